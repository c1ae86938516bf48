/*
 * Shows one row per product attribute, each with the attribute's name and a nested four-column
 * grid of its options served by a ProductAttrAdapter. The grid height is set from the option count
 * so the nested list fits inside its row. subListChanged writes an updated option list back into
 * dataList for a given row and then redraws all rows.
 */
package com.talnelio.shop.adapters;

import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvetix.activity.BaseFragmentActivity;
import com.melvetix.util.BigDecimalUtils;
import com.melvetix.util.ScreenUtils;
import com.talnelio.shop.R;
import com.talnelio.shop.fragments.ProductDetailFm;
import com.talnelio.shop.models.ProductAttrModel;
import com.talnelio.shop.models.ProductAttrSubModel;
import com.talnelio.shop.models.ProductModel;

import java.util.List;

public class ProductSkuAdapter extends RecyclerView.Adapter<ProductSkuAdapter.ViewHolder> implements View.OnClickListener {
    private BaseFragmentActivity mainGroup;
    private Fragment fragment;
    private List<ProductAttrModel> dataList;


    public ProductSkuAdapter(BaseFragmentActivity mainGroup, Fragment fragment, List<ProductAttrModel> dataList) {
        this.mainGroup = mainGroup;
        this.fragment = fragment;
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_attribute_item,parent,false);
        ViewHolder viewHolder = (ViewHolder)view.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProductAttrModel productAttrModel = dataList.get(position);

        holder.attributeNameTv.setText(productAttrModel.getAttCName());
        // A new four-column layout manager and a new nested adapter are set on every bind, so a
        // recycled holder never keeps the previous row's options.
        holder.attributeItemRv.setLayoutManager(new GridLayoutManager(mainGroup,4));

        // Fewer than four options, or none, get a single 50 dp grid row. With four or more, the
        // result of BigDecimalUtils.div(size, 4.0) is rounded up and multiplied by 50 dp: 9
        // options give 2.25, so 3 rows and 150 dp, while 4 options give exactly 1 row.
        if (productAttrModel.getSubList() == null || productAttrModel.getSubList().size() < 4){
            ViewGroup.LayoutParams layoutParams = holder.attributeItemRv.getLayoutParams();
            layoutParams.height = ScreenUtils.dip2px(mainGroup,50f);
            holder.attributeItemRv.setLayoutParams(layoutParams);
        }else{
            ViewGroup.LayoutParams layoutParams = holder.attributeItemRv.getLayoutParams();
            layoutParams.height = (int)Math.ceil(BigDecimalUtils.div(productAttrModel.getSubList().size(),4.0)) * ScreenUtils.dip2px(mainGroup,50f);
            holder.attributeItemRv.setLayoutParams(layoutParams);
        }

        // The nested adapter is given this adapter and the row position, which are the two things
        // a caller needs to reach subListChanged for this row.
        ProductAttrAdapter productAttrAdapter = new ProductAttrAdapter(mainGroup,fragment,this,position,productAttrModel.getSubList());
        holder.attributeItemRv.setAdapter(productAttrAdapter);

    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public void setData(List<ProductAttrModel> dataList){
        // Null or empty input is ignored, and the current list stays on screen.
        if (dataList != null && dataList.size() > 0){
            this.dataList = dataList;
            notifyDataSetChanged();
        }
    }

    public void subListChanged(int position,int selectedPosition,List<ProductAttrSubModel> subDataList){
        // A position past the end is ignored. Otherwise the row's options are replaced and every
        // row is rebound, which rebuilds each nested grid and its height.
        if (dataList != null && position < dataList.size()){
            dataList.get(position).setSubList(subDataList);
            notifyDataSetChanged();
        }
    }

    public List<ProductAttrModel> getDataList() {
        // Returns the adapter's own list, so changes made through it show up on the next bind.
        return dataList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.product_item_rl:
                // The clicked view's tag must hold a ProductModel, which is handed to
                // ProductDetailFm.
                mainGroup.addFragment(new ProductDetailFm(), (ProductModel) v.getTag());
                break;
        }

    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private TextView attributeNameTv;
        private RecyclerView attributeItemRv;

        public ViewHolder(View itemView) {
            super(itemView);
            attributeNameTv = (TextView)itemView.findViewById(R.id.attribute_name_tv);
            attributeItemRv = (RecyclerView)itemView.findViewById(R.id.attribute_item_rv);
        }
    }
}
