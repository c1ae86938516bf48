/*
 * Binds one order's products into a nested RecyclerView. Each row shows the name, the price with a
 * yen sign, the attribute text with the buy count, and a thumbnail loaded through a
 * SimpleDraweeView. OrderListAdapter creates one instance per order row, and the rows register no
 * click listener.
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
import com.talnelio.shop.models.ProductModel;

import java.util.List;

public class OrderListProductAdapter extends RecyclerView.Adapter<OrderListProductAdapter.ViewHolder> implements View.OnClickListener {

    private BaseFragmentActivity mainGroup;
    private Fragment fragment;
    private List<ProductModel> dataList;

    public OrderListProductAdapter(BaseFragmentActivity mainGroup,Fragment fragment,List<ProductModel> dataList) {
        this.mainGroup = mainGroup;
        this.fragment = fragment;
        this.dataList = dataList;
    }

    @Override
    public OrderListProductAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_list_product_list_item, parent, false);
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder == null ){
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(OrderListProductAdapter.ViewHolder holder, int position) {
        // The product at this position is dereferenced directly, so the list must hold no null
        // entries.
        ProductModel productModel = dataList.get(position);
        holder.productNameTv.setText(productModel.getName());
        // formatPrice formats the price value, and the yen sign is prefixed as a literal.
        holder.priceTv.setText("¥" + BigDecimalUtils.formatPrice(productModel.getPrice()));
        // The attribute text and the count are joined by an "X", so "Red" with a count of 2 shows
        // as "RedX2".
        holder.skuSelnumTv.setText(productModel.getAttStr() + "X" + productModel.getBuyCount());
        // The thumbnail query suffix is appended to the stored URL. An empty URL skips loading and
        // clears the image view.
        if(!StringUtils.isEmpty(productModel.getImgUrl())){
            holder.productSdv.setImageURI(Uri.parse(productModel.getImgUrl() + "?imageMogr/thumbnail/300x/size-limit/100k!"));
        }else{
            holder.productSdv.setImageURI((Uri) null);
        }
    }

    /**
     * A null list counts as zero rows; getItemCount delegates here.
     */
    private int getBaseItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemCount() {
        return getBaseItemCount();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Follows the same paging rule as OrderListAdapter.addData: page 1 replaces the list
     * reference, and other pages append to the current list, which must then be non-null.
     */
    public void addData(int pageNum,List<ProductModel> tempList){
        if(pageNum == 1){
            dataList = tempList;
        } else {
            dataList.addAll(tempList);
        }
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView priceTv;
        private TextView productNameTv;
        private SimpleDraweeView productSdv;
        private TextView skuSelnumTv;

        public ViewHolder(View itemView) {
            super(itemView);
            priceTv = (TextView) itemView.findViewById(R.id.price_tv);
            productNameTv = (TextView) itemView.findViewById(R.id.product_name_tv);
            productSdv = (SimpleDraweeView) itemView.findViewById(R.id.product_sdv);
            skuSelnumTv = (TextView) itemView.findViewById(R.id.sku_selnum_tv);
        }
    }
}
