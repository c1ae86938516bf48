/*
 * Lists the products of an order that can be returned, each with name, price, attributes with
 * quantity, and a thumbnail. The row's position is stored on its application button. A tap on that
 * button looks up the product in dataList and hands it to CanReturnFm.goDetail. addData replaces
 * the list for page 1 and appends for later pages, then redraws every row.
 */
package com.talnelio.shop.adapters;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melvetix.activity.BaseFragmentActivity;
import com.melvetix.util.BigDecimalUtils;
import com.melvetix.util.StringUtils;
import com.talnelio.shop.R;
import com.talnelio.shop.fragments.CanReturnFm;
import com.talnelio.shop.models.ProductModel;

import java.util.List;

public class OrderCanReturnListProductAdapter extends RecyclerView.Adapter<OrderCanReturnListProductAdapter.ViewHolder> implements View.OnClickListener {

    private BaseFragmentActivity mainGroup;
    private Fragment fragment;
    private List<ProductModel> dataList;

    public OrderCanReturnListProductAdapter(BaseFragmentActivity mainGroup, Fragment fragment, List<ProductModel> dataList) {
        this.mainGroup = mainGroup;
        this.fragment = fragment;
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_can_return_product_list_item, parent, false);
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder== null) {
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProductModel productModel=dataList.get(position);
         holder.productNameTv.setText(productModel.getName());
         // The formatted price is prefixed with the yuan sign.
         holder.priceTv.setText("¥"+BigDecimalUtils.formatPrice(productModel.getPrice()));
         // Attribute text, then "X", then the bought count; e.g. "Red" with count 2 shows "RedX2".
         holder.skuSelnumTv.setText(productModel.getAttStr()+"X"+productModel.getBuyCount());
         if(!StringUtils.isEmpty(productModel.getImgUrl())) {
             // The query asks the image host for a 300-wide thumbnail with a 100k size limit.
             holder.productSdv.setImageURI(Uri.parse(productModel.getImgUrl() + "?imageMogr/thumbnail/300x/size-limit/100k!"));
         }
        // The position tag is read back in onClick to pick the product.
        holder.applicationTv.setTag(position);
        holder.applicationTv.setOnClickListener(this);
    }

    private int getBaseItemCount(){

        // A null list counts as zero rows.
        return dataList==null?0:dataList.size();
    }
    @Override
    public int getItemCount() {
        return getBaseItemCount();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView productSdv;
        private TextView productNameTv;
        private TextView priceTv;
        private TextView skuSelnumTv;
        private TextView applicationTv;

        public ViewHolder(View itemView) {
            super(itemView);
            priceTv=(TextView)itemView.findViewById(R.id.price_tv);
            productNameTv=(TextView)itemView.findViewById(R.id.product_name_tv);
            productSdv=(SimpleDraweeView)itemView.findViewById(R.id.product_sdv);
            skuSelnumTv=(TextView)itemView.findViewById(R.id.sku_selnum_tv);
            applicationTv=(TextView)itemView.findViewById(R.id.application_tv);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
           case R.id.application_tv:
               ((CanReturnFm)fragment).goDetail(dataList.get((Integer) v.getTag()));
                break;
        }
    }

    /**
     * Page 1 replaces the list reference; other pages append to the current list, which must be
     * non-null.
     */
    public void addData(int pageNum,  List<ProductModel> tempList) {
        if(pageNum==1){
            dataList=tempList;
        }else{
            dataList.addAll(tempList);
        }
        notifyDataSetChanged();
    }
}
