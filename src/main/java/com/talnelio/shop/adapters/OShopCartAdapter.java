/*
 * Renders cart items as a checkout order grouped by store. The code expects items of one store to
 * sit next to each other. A store header is shown on the first row of each run, and a footer with
 * coupon and total credit on the last. Each row's remark field writes back to its CartModel
 * through a per-holder TextWatcher. Taps on the invoice and coupon areas go to PreOrderFm, which
 * reports choices back through reslutInvoice and reslutCoupon; these update the model and rebind
 * that one row. getDataList exposes the live list.
 */
package com.talnelio.shop.adapters;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melvetix.activity.BaseFragmentActivity;
import com.melvetix.util.BigDecimalUtils;
import com.melvetix.util.StringUtils;
import com.talnelio.shop.R;
import com.talnelio.shop.fragments.PreOrderFm;
import com.talnelio.shop.models.CartModel;
import com.talnelio.shop.models.CouponModel;

import java.util.List;

public class OShopCartAdapter extends RecyclerView.Adapter<OShopCartAdapter.ViewHolder> implements View.OnClickListener {

    private BaseFragmentActivity mainGroup;
    private Fragment fragment;
    private List<CartModel> dataList;

    public OShopCartAdapter(BaseFragmentActivity mainGroup, Fragment fragment, List<CartModel> dataList) {
        this.mainGroup = mainGroup;
        this.fragment = fragment;
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.o_shop_cart_list_item, parent, false);
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder== null) {
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CartModel cartModel=dataList.get(position);
        // Header when the store differs from the previous row; e.g. store ids A, A, B show headers
        // at positions 0 and 2. getStoreId must not be null, since equals is called on it.
        if(position==0 || !cartModel.getStoreId().equals(dataList.get(position-1).getStoreId())){
            holder.storeRl.setVisibility(View.VISIBLE);
            holder.storeNameTv.setText(cartModel.getProductModel().getStoreName());
        }else{
            holder.storeRl.setVisibility(View.GONE);
        }
        // Footer when the store differs from the next row; with A, A, B the footers appear at
        // positions 1 and 2.
        if(position==dataList.size()-1 || !cartModel.getStoreId().equals(dataList.get(position+1).getStoreId())){
            holder.bottomActionLl.setVisibility(View.VISIBLE);
            if(cartModel.getCunnSelCoupon()!=null){
                holder.couponInfoTv.setText(BigDecimalUtils.formatPrice(cartModel.getCunnSelCoupon().getName()));
            }else{
                holder.couponInfoTv.setText(mainGroup.getString(R.string.un_used_coupon));
            }
            // The order credit is formatted into the all_integral_ string resource.
            holder.totlePriceTv.setText(String.format(mainGroup.getResources().getString(R.string.all_integral_),cartModel.getOrderCredit()));
        }else{
            holder.bottomActionLl.setVisibility(View.GONE);
            // Rows without a footer still reset the coupon text, so the view never carries another
            // row's coupon.
            holder.couponInfoTv.setText(mainGroup.getString(R.string.un_used_coupon));
        }
        // "0" shows the no-invoice text and "1" or "2" show the invoice title. Any other non-empty
        // type leaves the text as the previous binding set it, and an empty type also shows
        // no-invoice.
        if(!StringUtils.isEmpty(cartModel.getInvoiceType())) {
            if ("0".equals(cartModel.getInvoiceType())) {
                holder.invoiceInfoTv.setText(mainGroup.getString(R.string.un_need_invoice));
            } else if("1".equals(cartModel.getInvoiceType())){
                holder.invoiceInfoTv.setText(cartModel.getInvoiceTitle());
            }else if("2".equals(cartModel.getInvoiceType())){
                holder.invoiceInfoTv.setText(cartModel.getInvoiceTitle());
            }
        }else{
            holder.invoiceInfoTv.setText(mainGroup.getString(R.string.un_need_invoice));
        }

        // Both areas carry the adapter position, which onClick uses to index dataList and pass on
        // to PreOrderFm.
        holder.invoiceRl.setTag(position);
        holder.invoiceRl.setOnClickListener(this);
        holder.couponRl.setTag(position);
        holder.couponRl.setOnClickListener(this);

         holder.postPriceTv.setText(mainGroup.getString(R.string.post_price)+"："+mainGroup.getString(R.string.post_to_pay));
         holder.productNameTv.setText(cartModel.getProductModel().getName());
         holder.priceTv.setText(BigDecimalUtils.formatPrice(cartModel.getProductModel().getPayCreditCount())+mainGroup.getString(R.string.integral));
         holder.skuSelnumTv.setText(cartModel.getProductModel().getAttStr()+"X"+cartModel.getSelectNum());
         if(!StringUtils.isEmpty(cartModel.getProductModel().getImgUrl())) {
             // The query asks for a 300-wide thumbnail with a 100k size limit.
             holder.productSdv.setImageURI(Uri.parse(cartModel.getProductModel().getImgUrl() + "?imageMogr/thumbnail/300x/size-limit/100k!"));
         }

        // a recycled holder still carries the watcher of the item it showed before
        if(holder.remarkWatcher!=null){
            holder.remarkEt.removeTextChangedListener(holder.remarkWatcher);
        }
        // Set after the old watcher is removed, so the old item's model is not overwritten. Set
        // before the new watcher is added, so loading the text does not write it straight back.
        holder.remarkEt.setText(cartModel.getRemark());
        // After a rebind, such as one from notifyItemChanged, focus returns to the remark of the
        // row the user last focused.
        if(selectPosition==position){
            holder.remarkEt.requestFocus();
        }
        holder.remarkEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // hasFocus is not checked, so both gaining and losing focus record this position.
                selectPosition=position;
            }
        });
        holder.remarkWatcher=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is written back too, so clearing the field clears the model's remark.
                if(s!=null){
                    // Writes through the position captured at bind time into that item's remark.
                    dataList.get(position).setRemark(s.toString());
                }
            }
        };
        holder.remarkEt.addTextChangedListener(holder.remarkWatcher);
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
        private TextView storeNameTv;
        private View storeRl;
        private SimpleDraweeView productSdv;
        private TextView productNameTv;
        private TextView priceTv;
        private TextView skuSelnumTv;
        private TextView postPriceTv;
        private EditText remarkEt;
        private TextWatcher remarkWatcher;
        private TextView totlePriceTv;
        private TextView couponInfoTv;
        private TextView invoiceInfoTv;
        private View couponRl;
        private View invoiceRl;
        private View bottomActionLl;

        public ViewHolder(View itemView) {
            super(itemView);
            storeNameTv=(TextView)itemView.findViewById(R.id.store_name_tv);
            priceTv=(TextView)itemView.findViewById(R.id.price_tv);
            productNameTv=(TextView)itemView.findViewById(R.id.product_name_tv);
            productSdv=(SimpleDraweeView)itemView.findViewById(R.id.product_sdv);
            storeRl=itemView.findViewById(R.id.store_rl);
            couponRl=itemView.findViewById(R.id.coupon_rl);
            invoiceRl=itemView.findViewById(R.id.invoice_rl);
            skuSelnumTv=(TextView)itemView.findViewById(R.id.sku_selnum_tv);
            postPriceTv=(TextView)itemView.findViewById(R.id.post_price_tv);
            bottomActionLl=itemView.findViewById(R.id.bottom_action_ll);
            couponInfoTv=(TextView)itemView.findViewById(R.id.coupon_info_tv);
            invoiceInfoTv=(TextView)itemView.findViewById(R.id.invoice_info_tv);
            totlePriceTv=(TextView)itemView.findViewById(R.id.totle_price_tv);

            remarkEt=(EditText)itemView.findViewById(R.id.remark_et);
            remarkEt.setFocusable(true);
            remarkEt.setFocusableInTouchMode(true);
        }
    }
    /**
     * Defaults to 0, so the first row's remark requests focus when bound until another row's
     * remark gets focus.
     */
    private int selectPosition;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
           case R.id.invoice_rl:
               ((PreOrderFm)fragment).selInvoice((Integer)v.getTag());
                break;
            case R.id.coupon_rl:
                ((PreOrderFm)fragment).selCoupon((Integer)v.getTag(), dataList.get((Integer)v.getTag()).getCouponList());
                break;
        }
    }

    /**
     * Returns the live list, so remarks, invoices and coupons edited here are visible to the
     * caller.
     */
    public List<CartModel> getDataList() {

        return dataList;
    }
    /**
     * Page 1 replaces the list reference; other pages append to a list that must be non-null.
     */
    public void addData(int pageNum, List<CartModel> tempList) {
        if(pageNum==1){
            dataList=tempList;
        }else{
            dataList.addAll(tempList);
        }
        notifyDataSetChanged();
    }

    public void reslutInvoice(int position,String invoiceTitle,String invoiceType) {
        // Positions at or past the end are ignored; otherwise only this row is rebound to show the
        // new invoice.
        if(position<dataList.size()){
            dataList.get(position).setInvoiceTitle(invoiceTitle);
            dataList.get(position).setInvoiceType(invoiceType);
            notifyItemChanged(position);
        }
    }

    public void reslutCoupon(int position,CouponModel couponModel) {
        // Positions at or past the end are ignored; the chosen coupon, possibly null, is stored
        // and the row is rebound so its footer shows it.
        if(position<dataList.size()){
            dataList.get(position).setCunnSelCoupon(couponModel);
            notifyItemChanged(position);
        }
    }
}
