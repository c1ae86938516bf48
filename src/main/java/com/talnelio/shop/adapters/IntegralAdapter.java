/*
 * Lists points records under a header row that shows the accumulated points total and a link to
 * the points rules. Position 0 is always the header and position n maps to dataList element n-1,
 * so the item count is the list size plus one, and a null list shows only the header. Pages are
 * loaded through addData, which replaces the list on page 1 and appends to it on later pages. The
 * rules link opens a web view fragment through the host activity.
 */
package com.talnelio.shop.adapters;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvetix.activity.BaseFragmentActivity;
import com.melvetix.net.URLData;
import com.melvetix.net.UrlConfigManager;
import com.melvetix.util.BigDecimalUtils;
import com.melvetix.util.StringUtils;
import com.talnelio.shop.R;
import com.talnelio.shop.fragments.WebviewPopFm;
import com.talnelio.shop.models.IntegralModel;

import java.util.List;

public class IntegralAdapter extends RecyclerView.Adapter<IntegralAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * View-type codes: HEAD is the header row and ITEM is a record row.
     */
    private final int HEAD = 1;
    private final int ITEM = 2;
    private BaseFragmentActivity mainGroup;
    private Fragment fragment;
    private String integralCount;//累计消费积分
    private List<IntegralModel> dataList; //列表数据

    public IntegralAdapter(BaseFragmentActivity mainGroup, Fragment fragment, List<IntegralModel> dataList,String integralCount) {
        this.mainGroup = mainGroup;
        this.fragment = fragment;
        this.dataList = dataList;
        this.integralCount = integralCount;
    }

    @Override
    public IntegralAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView;
        ViewHolder viewHolder;
        if (viewType == HEAD) {
            itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.integral_list_head, viewGroup, false);
            viewHolder = (ViewHolder) itemView.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder(itemView);
                itemView.setTag(viewHolder);
            }
        } else if (viewType == ITEM) {
            itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.integral_list_item, viewGroup, false);
            viewHolder = (ViewHolder) itemView.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder(itemView);
                itemView.setTag(viewHolder);
            }
        }else{
            // Only HEAD and ITEM come from getItemViewType, so any other type is rejected with a
            // RuntimeException.
            throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(IntegralAdapter.ViewHolder viewHolder, int position) {
        if (position ==0){
            // An empty total is replaced by "0" and written back to the field before formatting,
            // so the header never shows a blank value.
            if (StringUtils.isEmpty(integralCount)){
                integralCount = "0";
            }
            viewHolder.integralCountTv.setText(BigDecimalUtils.formatPrice(integralCount));
            viewHolder.integralRegxTv.setOnClickListener(this);
        }else{
            // Offsets by one for the header: with 3 records the count is 4, and position 2 shows
            // dataList.get(1).
            IntegralModel integralModel = dataList.get(position-1);
            viewHolder.actionDesTv.setText(integralModel.getActionDes());
            viewHolder.inputtimeTv.setText(integralModel.getInputTime());
            viewHolder.payCreditTv.setText(integralModel.getPayCredit());
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? HEAD : ITEM;
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The extra 1 is the header row, which is present even when dataList is null or empty.
        return getBaseItemCount() + 1;
    }

    private int getBaseItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private TextView integralCountTv; //累计消费积分
        private TextView actionDesTv; //积分描述
        private TextView payCreditTv; //积分变化
        private TextView inputtimeTv; //积分变化时间
        private TextView integralRegxTv; //积分规则

        public ViewHolder(View itemView) {
            super(itemView);
            integralCountTv = (TextView)itemView.findViewById(R.id.integral_count_tv);
            payCreditTv = (TextView)itemView.findViewById(R.id.pay_credit_tv);
            inputtimeTv = (TextView)itemView.findViewById(R.id.inputtime_tv);
            integralRegxTv = (TextView)itemView.findViewById(R.id.integral_regx_tv);
            actionDesTv = (TextView)itemView.findViewById(R.id.action_des_tv);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.integral_regx_tv:
                // 积分规则
                URLData urlData = UrlConfigManager.findURL(mainGroup, "INTEGRAL_REGX");
                // Opens WebviewPopFm, titled with the integral_regx string, on the URL configured
                // under "INTEGRAL_REGX".
                mainGroup.addFragment(new WebviewPopFm(), mainGroup.getString(R.string.integral_regx), urlData.getUrl());
                break;
        }
    }

    /**
     * Only stores the value; nothing is redrawn until the adapter is notified, for example by a
     * later addData call.
     */
    public void setIntegralCount(String integralCount){
        this.integralCount = integralCount;
    }

    /**
     * Page 1 replaces the list reference with tempList. Later pages append to the current list, so
     * a list must already be held, from the constructor or from page 1, before page 2 arrives.
     * Both paths rebind all rows, including the header.
     */
    public void addData(int pageNum,List<IntegralModel> tempList){
        if(pageNum==1){
            dataList = tempList;
        }else{
            dataList.addAll(tempList);
        }
        notifyDataSetChanged();
    }
}
