/*
 * Shows user attributes as a checkable list where each tap toggles only the tapped row, so any
 * number of rows may be selected. The selection lives in the models' own flags, which binding
 * mirrors into the check boxes and getSelectedUserAttribute collects. Rows share one layout and
 * holder shape with the single-choice list.
 */
package com.talnelio.shop.adapters;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvetix.activity.BaseFragmentActivity;
import com.talnelio.shop.R;
import com.talnelio.shop.models.UserAttributeModel;

import java.util.ArrayList;
import java.util.List;

// 配项是多选
public class UserAttributeMultAdapter extends RecyclerView.Adapter<UserAttributeMultAdapter.ViewHolder> implements
        View.OnClickListener {

    private BaseFragmentActivity   mainGroup;
    private Fragment               fragment;
    /**
     * Shared with the caller; addData may replace it or append to it.
     */
    private List<UserAttributeModel> dataList;

    public UserAttributeMultAdapter(BaseFragmentActivity mainGroup, Fragment fragment, List<UserAttributeModel> dataList) {
        this.mainGroup = mainGroup;
        this.fragment = fragment;
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.attribute_mult_list_item, parent, false);

        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        UserAttributeModel userAttributeModel = dataList.get(position);
        holder.attributeNameTv.setText(userAttributeModel.getUaName());
        // The check box is set both ways because a recycled row keeps its previous checked state.
        if (userAttributeModel.isSelect()) {
            holder.attributeCb.setChecked(true);
        } else {
            holder.attributeCb.setChecked(false);
        }

        // Position tag read back by onClick to find the model.
        holder.itemRl.setTag(position);
        holder.itemRl.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.item_rl:
                // Toggles only the tapped model and redraws its row; other selections are
                // untouched.
                int position = (int) v.getTag();
                dataList.get(position).setSelect(!dataList.get(position).isSelect());
                notifyItemChanged(position);
                break;

            default:
                break;
        }

    }

    /**
     * Page 1 adopts tempList itself; later pages append to the current list, which must be
     * non-null and modifiable. Every row is then rebound.
     */
    public void addData(int pageNum, List<UserAttributeModel> tempList) {
        if (pageNum == 1) {
            dataList = tempList;
        } else {
            dataList.addAll(tempList);
        }

        notifyDataSetChanged();
    }

    /**
     * Collects selected models in list order into a new list, empty rather than null when nothing
     * is selected or the list is null.
     */
    public List<UserAttributeModel> getSelectedUserAttribute() {
        List<UserAttributeModel> selUserAttributeModelList = new ArrayList<>();
        if (dataList != null && dataList.size() > 0) {
            for (UserAttributeModel uam : dataList) {
                if (uam.isSelect()) {
                    selUserAttributeModelList.add(uam);
                }
            }
        }

        return selUserAttributeModelList;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout   itemRl;
        private TextView attributeNameTv;
        private CheckBox attributeCb;

        public ViewHolder(View itemView) {
            super(itemView);
            itemRl = (RelativeLayout) itemView.findViewById(R.id.item_rl);
            attributeNameTv = (TextView) itemView.findViewById(R.id.attribute_name_tv);
            attributeCb = (CheckBox) itemView.findViewById(R.id.attribute_cb);
            
        }

    }

}
