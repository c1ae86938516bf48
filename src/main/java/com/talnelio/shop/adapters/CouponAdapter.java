/*
 * Shows coupons as rows of amount, store name, coupon name and validity period, and passes a tap
 * on a row to the hosting coupon-list fragment. Binding tags each row's container with its
 * CouponModel and sets this adapter as the container's click listener. onClick then hands that
 * model to OCouponListFm.onItemClicked when the host fragment is of that type. Rows come from the
 * constructor and are replaced or appended page by page through addData, which rebinds every row.
 */
package com.talnelio.shop.adapters;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvetix.activity.BaseFragmentActivity;
import com.talnelio.shop.R;
import com.talnelio.shop.fragments.OCouponListFm;
import com.talnelio.shop.models.CouponModel;

import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.ViewHolder>
        implements View.OnClickListener {

    private BaseFragmentActivity mainGroup;
    private Fragment fragment;

    /**
     * Backing rows. A null list gives a count of zero, so nothing is bound.
     */
    private List<CouponModel> dataList;

    public CouponAdapter(final BaseFragmentActivity mainGroup,
                         final Fragment fragment, final List<CouponModel> dataList) {
        this.mainGroup = mainGroup;
        this.fragment = fragment;
        this.dataList = dataList;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout couponItemRl;
        private TextView moneyTv;
        private TextView storeNameTv;
        private TextView couponNameTv;
        private TextView dateNameTv;

        public ViewHolder(final View itemView) {
            super(itemView);
            couponItemRl = (RelativeLayout) itemView.findViewById(R.id.coupon_item_rl);
            moneyTv = (TextView) itemView.findViewById(R.id.money_tv);
            storeNameTv = (TextView) itemView.findViewById(R.id.store_name_tv);
            couponNameTv = (TextView) itemView.findViewById(R.id.coupon_name_tv);
            dateNameTv = (TextView) itemView.findViewById(R.id.date_name_tv);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_list_item, parent, false);
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder == null) {
            // A freshly inflated view has no holder in its tag, so one is normally created here
            // and stored on the view.
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CouponModel couponModel = dataList.get(position);
        holder.moneyTv.setText(couponModel.getMoney());
        holder.storeNameTv.setText(couponModel.getStoreName());
        holder.couponNameTv.setText(couponModel.getName());
        // store_date is a format string that takes the use start time and the use end time as its
        // first and second arguments.
        String format = mainGroup.getResources().getString(R.string.store_date);
        holder.dateNameTv.setText(String.format(format, couponModel.getUseStartTime(), couponModel.getUseEndTime()));

        // The tag holds the model itself, not the position, so the click handler needs no lookup
        // in dataList.
        holder.couponItemRl.setTag(couponModel);
        holder.couponItemRl.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coupon_item_rl:
                // Clicks are ignored unless the host fragment is an OCouponListFm.
                if(fragment instanceof OCouponListFm) {
                    ((OCouponListFm)fragment).onItemClicked((CouponModel)v.getTag());
                }
                break;
        }
    }

    /**
     * For page 1, tempList becomes the backing list without the old list being cleared. For later
     * pages, tempList is appended to the current list, which must be non-null.
     */
    public void addData(final int pageNum, final List<CouponModel> tempList) {
        if(pageNum == 1) {
            dataList = tempList;
        } else {
            dataList.addAll(tempList);
        }
        notifyDataSetChanged();
    }
}
