/*
 * Shows the values of one product attribute group as selectable chips. Clicks keep one value
 * flagged as selected. The selection is held in two places: the isSelect flags in the list and
 * selectedPosition, which binding rebuilds from those flags. After each click the adapter reports
 * its group index, the selected index and the list to the ProductSkuAdapter that created it.
 */
package com.talnelio.shop.adapters;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvetix.activity.BaseFragmentActivity;
import com.talnelio.shop.R;
import com.talnelio.shop.models.ProductAttrSubModel;

import java.util.List;

public class ProductAttrAdapter extends RecyclerView.Adapter<ProductAttrAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * A value of -1 means nothing is selected. It is set from the flags only once the selected row
     * has been bound, and after that by clicks.
     */
    private int selectedPosition = -1;
    private BaseFragmentActivity mainGroup;
    private Fragment fragment;
    private List<ProductAttrSubModel> dataList;
    /**
     * Index of this group in the parent ProductSkuAdapter, passed back on every change.
     */
    private int parentPosition;
    private ProductSkuAdapter adapter;

    public ProductAttrAdapter(BaseFragmentActivity mainGroup,Fragment fragment,ProductSkuAdapter adapter,int position,List<ProductAttrSubModel> dataList){
        this.mainGroup = mainGroup;
        this.fragment = fragment;
        this.dataList = dataList;
        this.parentPosition = position;
        this.adapter = adapter;
    }

    @Override
    public ProductAttrAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_attribute_attr_item, parent, false);
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder == null ){
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ProductAttrAdapter.ViewHolder holder, int position) {
        ProductAttrSubModel productAttrSubModel = dataList.get(position);

        // Selection takes priority over stock: a selected value gets the selected shape whatever
        // its stock, and unselected values get the plain shape or the out-of-stock shape.
        if(productAttrSubModel.isSelect()){
            selectedPosition = position;

            holder.attrSubNameTv.setBackgroundResource(R.drawable.product_sel_solid_shape);
        }else{
            if (productAttrSubModel.isHasStock()){
                holder.attrSubNameTv.setBackgroundResource(R.drawable.product_solid_shape);
            } else {
                holder.attrSubNameTv.setBackgroundResource(R.drawable.product_solid_shape_unsel);
            }
        }

        holder.attrSubNameTv.setText(productAttrSubModel.getAttName());
        // The listener is set on every value, out-of-stock values included; the tag is the boxed
        // position that onClick reads back.
        holder.attrSubNameTv.setTag(position);
        holder.attrSubNameTv.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.attr_sub_name_tv:
                // Unboxes the Integer set as the tag in onBindViewHolder.
                int position = (int)v.getTag();
                // Clicking the selected value clears its flag and the selection. Clicking another
                // value clears the previous one first, which keeps a single selection per group.
                if(position == selectedPosition){
                    dataList.get(position).setSelect(false);
                    selectedPosition = -1;
                    notifyItemChanged(position);
                }else{
                    // Example: with value 1 selected, clicking 3 clears and redraws 1, then sets
                    // and redraws 3 and reports 3; clicking 3 again reports -1.
                    if(selectedPosition != -1){
                        dataList.get(selectedPosition).setSelect(false);
                        notifyItemChanged(selectedPosition);
                    }
                    selectedPosition = position;
                    dataList.get(position).setSelect(true);
                    notifyItemChanged(selectedPosition);
                }
                // The parent receives the selected row's index, -1 after a deselection. It reads
                // the select flags in the list.
                adapter.subListChanged(parentPosition,selectedPosition,dataList);
                break;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView attrSubNameTv;

        public ViewHolder(View itemView) {
            super(itemView);
            attrSubNameTv = (TextView) itemView.findViewById(R.id.attr_sub_name_tv);
        }
    }
}
