/*
 * Shows a list of products and routes taps on its rows. onBindViewHolder fills each row from
 * dataList, and a tap on the row body opens ProductDetailFm with that row's ProductModel. A tap on
 * the delete button records the row in selectPosition and selectModel, then shows the confirmation
 * dialog that the constructor configures once. Confirming calls delFavorite on the host fragment
 * only when that fragment is a ProductFavoriteListFm, then resets selectPosition. setIsEdit turns
 * every row's delete button on or off, and addData replaces or extends the list page by page.
 */
package com.talnelio.shop.adapters;

import android.graphics.Paint;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melvetix.activity.BaseFragmentActivity;
import com.melvetix.util.BigDecimalUtils;
import com.melvetix.util.StringUtils;
import com.talnelio.shop.R;
import com.talnelio.shop.fragments.ProductDetailFm;
import com.talnelio.shop.fragments.ProductFavoriteListFm;
import com.talnelio.shop.models.ProductModel;

import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ViewHolder> implements View.OnClickListener, View.OnLongClickListener{
    private BaseFragmentActivity mainGroup;
    private Fragment fragment;
    private List<ProductModel> dataList;
    private MaterialDialog.Builder dialog;

    /**
     * Index of the row awaiting delete confirmation, where -1 means none; the positive button sets
     * it back to -1 after acting.
     */
    private int selectPosition = -1;
    /**
     * Model of that row, captured when the dialog opens so the confirmation acts on the item that
     * was actually tapped.
     */
    private ProductModel selectModel;

    /**
     * When true, every bound row shows its delete button; only setIsEdit changes it, and that call
     * rebinds all rows.
     */
    private boolean isEdit;

    public ProductListAdapter(BaseFragmentActivity mainGroup, Fragment fragment, List<ProductModel> dataList) {
        this.mainGroup = mainGroup;
        this.fragment = fragment;
        this.dataList = dataList;


        // The dialog is configured once here and reused by every delete tap, and its callbacks
        // read selectPosition and selectModel at the moment the user answers.
        dialog = new MaterialDialog.Builder(mainGroup)
                .title(R.string.title_tip)
                .content(R.string.delete_confirm)
                .negativeText(R.string.cancel)
                .positiveText(R.string.submit)
                .positiveColorRes(R.color.dark_gray)
                .negativeColorRes(R.color.dark_gray)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // Both the index and the model must be set, so a confirmation with no
                        // recorded selection deletes nothing.
                        if (selectPosition > -1 && selectModel != null){
                            if (fragment instanceof ProductFavoriteListFm){
                                ((ProductFavoriteListFm)fragment).delFavorite(selectModel.getpId());
                            }
                        }
                        selectPosition = -1;
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_list_item,parent,false);
        // A freshly inflated view holds a holder only if its tag is already set; otherwise a new
        // holder is created and stored as the tag.
        ViewHolder viewHolder = (ViewHolder)view.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProductModel productModel = dataList.get(position);

        holder.productNameTv.setText(productModel.getName());
        holder.productDescriptionTv.setText(productModel.getTag());

        // A market price of zero or less switches the row to credit pricing: the market price is
        // hidden and the getPayCreditCount value is shown with the R.string.integral suffix.
        // Otherwise both prices are shown with a currency sign. The market price string must parse
        // as a number, or parseDouble throws NumberFormatException.
        if (Double.parseDouble(productModel.getMarketPrice()) <= 0){
            // INVISIBLE rather than GONE keeps the hidden view's space in the layout.
            holder.productMarketPriceTv.setVisibility(View.INVISIBLE);
            holder.productPriceTv.setText(BigDecimalUtils.formatPrice(productModel.getPayCreditCount()) +mainGroup.getString(R.string.integral));
        }else{
            holder.productMarketPriceTv.setVisibility(View.VISIBLE);
            holder.productMarketPriceTv.setText("\u00A5" + BigDecimalUtils.formatPrice(productModel.getMarketPrice()));
            holder.productPriceTv.setText("\u00A5" + BigDecimalUtils.formatPrice(productModel.getPrice()));
        }

        // Set on every bind because holders are recycled across rows. Strike-through is added to
        // the paint's flags, which keep anti-aliasing.
        holder.productMarketPriceTv.getPaint().setFlags(holder.productMarketPriceTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        if(!StringUtils.isEmpty(productModel.getImgUrl())){
            // A fixed thumbnail query is appended to the image URL; an empty URL sets a null URI,
            // so a recycled holder drops the previous row's image.
            holder.productSdv.setImageURI(Uri.parse(productModel.getImgUrl() + "?imageMogr/thumbnail/500x/size-limit/100k!"));
        }else{
            holder.productSdv.setImageURI((Uri) null);
        }

        // Both tags hold the adapter position, which onClick and onLongClick read back to index
        // dataList. They are rewritten on every bind because holders move between rows.
        holder.productItemRl.setTag(position);
        holder.deleteTv.setTag(position);
        holder.deleteTv.setOnClickListener(this);
        // 点击事件
        holder.productItemRl.setOnClickListener(this);
        if (isEdit){
            holder.deleteTv.setVisibility(View.VISIBLE);
        }else{
            holder.deleteTv.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.product_item_rl:
                // The row's tag gives the index, so the detail fragment receives the same
                // ProductModel this row displays.
                mainGroup.addFragment(new ProductDetailFm(), dataList.get((Integer)v.getTag()));
                break;
            case R.id.delete_tv:
                // The selection is stored before show() so that the dialog's positive callback can
                // find it.
                selectPosition = (Integer)v.getTag();
                selectModel = dataList.get(selectPosition);
                dialog.show();
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()){
            case R.id.product_item_rl:
                selectPosition = (Integer)v.getTag();
                selectModel = dataList.get(selectPosition);
                dialog.show();
                break;
        }
        return true;
    }

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout productItemRl;
        private SimpleDraweeView productSdv;
        private TextView productNameTv;
        private TextView productDescriptionTv;
        private TextView productMarketPriceTv;
        private TextView productPriceTv;
        private TextView deleteTv;

        public ViewHolder(View itemView) {
            super(itemView);
            productItemRl = (RelativeLayout)itemView.findViewById(R.id.product_item_rl);
            productSdv = (SimpleDraweeView)itemView.findViewById(R.id.product_sdv);
            productNameTv = (TextView)itemView.findViewById(R.id.product_name_tv);
            productDescriptionTv = (TextView)itemView.findViewById(R.id.product_description_tv);
            productMarketPriceTv = (TextView)itemView.findViewById(R.id.product_market_price_tv);
            productPriceTv = (TextView)itemView.findViewById(R.id.product_price_tv);
            deleteTv = (TextView)itemView.findViewById(R.id.delete_tv);
        }
    }

    public void addData(int page,List<ProductModel> tempList){
        // Page 1 takes over the caller's list; later pages append to the current list, which must
        // then be non-null and modifiable.
        if (page == 1){
            dataList = tempList;
        }else{
            dataList.addAll(tempList);
        }
        notifyDataSetChanged();
    }
}
