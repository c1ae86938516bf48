/*
 * Lists specials, each row showing a special's head section and a preview of its first two
 * products, and opens detail screens on tap. Binding takes the head and the products from each
 * SpecialListModel, tags each clickable view with the model it opens, and registers the adapter as
 * their listener. onClick reads the tag back and pushes either a product or a special detail
 * fragment onto the activity. setData replaces the list and rebinds every row.
 */
package com.talnelio.shop.adapters;

import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melvetix.activity.BaseFragmentActivity;
import com.melvetix.util.BigDecimalUtils;
import com.melvetix.util.StringUtils;
import com.talnelio.shop.R;
import com.talnelio.shop.fragments.ProductDetailFm;
import com.talnelio.shop.fragments.SpecialDetailFm;
import com.talnelio.shop.models.ProductModel;
import com.talnelio.shop.models.SpecialListModel;
import com.talnelio.shop.models.SpecialModel;

import java.util.List;

public class SpecialAdapter extends RecyclerView.Adapter<SpecialAdapter.ViewHolder> implements View.OnClickListener {

    private BaseFragmentActivity mainGroup;
    private Fragment             fragment;
    /**
     * Read without a null check by getItemCount and binding, so it must be set before the list is
     * shown.
     */
    private List<SpecialListModel> dataList;

    public SpecialAdapter(BaseFragmentActivity mainGroup, Fragment fragment, List<SpecialListModel> dataList) {
        this.mainGroup = mainGroup;
        this.fragment = fragment;
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.special_list_item, parent, false);

        // The holder is kept as the view's tag and built only when the tag is empty.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SpecialListModel specialListModel = dataList.get(position);
        SpecialModel specialModel = specialListModel.getHead();
        // With no head the head views keep whatever they showed before, and the see-more button
        // below is still tagged, with null.
        if (specialModel != null) {
            if (!StringUtils.isEmpty(specialModel.getHeadImgUrl())) {
                // The head URL gets a larger thumbnail query (1000x, 200k) than the product images
                // (500x, 100k).
                holder.specialHeadSdv.setImageURI(Uri.parse(specialModel.getHeadImgUrl() + "?imageMogr/thumbnail/1000x/size-limit/200k!"));

            }
            holder.specialNameTv.setText(specialModel.getTitle());
            holder.specialSubNameTv.setText(specialModel.getSubTitle());
            // Start and end times share one label, separated by four spaces.
            holder.specialDateBt.setText(specialModel.getStartTime() + "    " + specialModel.getEndTime());
            // The head image carries its SpecialModel so onClick can open that special.
            holder.specialHeadSdv.setTag(specialModel);
            holder.specialHeadSdv.setOnClickListener(this);
        }

        List<ProductModel> productModelList = specialListModel.getProducts();
        // Both slots are filled only when there are at least two products; index 0 goes to the
        // first slot and index 1 to the second. With fewer, both slots are hidden, so a recycled
        // row shows and opens no other special's products. getProducts must not return null.
        if (productModelList.size() > 1) {
            // Both slots are made visible again here because a recycled row may have hidden them.
            holder.productItemRl.setVisibility(View.VISIBLE);
            holder.productItemRl1.setVisibility(View.VISIBLE);
            ProductModel productModel    = productModelList.get(0);
            holder.productNameTv.setText(productModel.getName());
            holder.productDescriptionTv.setText(productModel.getDescription());
            // Market and sale prices are both shown as ¥ followed by the formatted amount.
            holder.productMarketPriceTv.setText("¥" + BigDecimalUtils.formatPrice(productModel.getMarketPrice()));
            // Strike-through is added to the paint's flags, which keep anti-aliasing.
            holder.productMarketPriceTv.getPaint().setFlags(holder.productMarketPriceTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.productPriceTv.setText("¥" + BigDecimalUtils.formatPrice(productModel.getPrice()));
            if (!StringUtils.isEmpty(productModel.getImgUrl())) {
                holder.productSdv.setImageURI(Uri.parse(productModel.getImgUrl() + "?imageMogr/thumbnail/500x/size-limit/100k!"));

            }
            // Each product slot is tagged with its own ProductModel, so both slots share one click
            // path that opens whichever product was tagged.
            holder.productItemRl.setTag(productModel);
            holder.productItemRl.setOnClickListener(this);

            // The second slot mirrors the first, using the product at index 1 and the views whose
            // names end in 1.
            ProductModel productModel1 = productModelList.get(1);
            holder.productNameTv1.setText(productModel1.getName());
            holder.productDescriptionTv1.setText(productModel1.getDescription());
            holder.productMarketPriceTv1.setText("¥" + BigDecimalUtils.formatPrice(productModel1.getMarketPrice()));
            holder.productMarketPriceTv1.getPaint().setFlags(holder.productMarketPriceTv1.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.productPriceTv1.setText("¥" + BigDecimalUtils.formatPrice(productModel1.getPrice()));
            if (!StringUtils.isEmpty(productModel1.getImgUrl())) {
                holder.productSdv1.setImageURI(Uri.parse(productModel1.getImgUrl() + "?imageMogr/thumbnail/500x/size-limit/100k!"));
            }
            holder.productItemRl1.setTag(productModel1);
            holder.productItemRl1.setOnClickListener(this);
        } else {
            holder.productItemRl.setVisibility(View.INVISIBLE);
            holder.productItemRl1.setVisibility(View.INVISIBLE);
        }

        // Set on every row, whether or not a head was present.
        holder.seeMoreProductBt.setTag(specialModel);
        holder.seeMoreProductBt.setOnClickListener(this);

    }

    @Override
    public int getItemCount() {
        // A null list throws here, as there is no guard.
        return dataList.size();
    }

    /**
     * Replaces the list reference with the one passed in, kept rather than copied, and rebinds
     * every row.
     */
    public void setData(List<SpecialListModel> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Tags are read back with casts that match what binding stored: ProductModel for the two
        // product slots, SpecialModel for the head image and the see-more button.
        switch (v.getId()) {
            case R.id.product_item_rl:
                mainGroup.addFragment(new ProductDetailFm(), (ProductModel) v.getTag());
                break;
            case R.id.special_head_sdv:
            case R.id.see_more_product_bt:
                mainGroup.addFragment(new SpecialDetailFm(), (SpecialModel) v.getTag());
                break;

            case R.id.product_item_rl1:
                mainGroup.addFragment(new ProductDetailFm(), (ProductModel) v.getTag());
                break;
            default:
                break;
        }
    }

    /**
     * Holds one special's head views and two parallel sets of product views, the plain names for
     * slot one and those ending in 1 for slot two.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView specialHeadSdv;      // 专题头部图片
        private TextView         specialNameTv;
        private TextView         specialSubNameTv;
        private TextView         specialDateBt;
        private View             productItemRl;
        private View             productItemRl1;
        private SimpleDraweeView productSdv;          // 第一个商品图片
        private SimpleDraweeView productSdv1;         // 第二个商品图片
        private TextView         productNameTv;       // 第一个商品
        private TextView         productNameTv1;      // 第二个商品
        private TextView         productDescriptionTv;
        private TextView         productDescriptionTv1;
        private TextView         productMarketPriceTv;
        private TextView         productMarketPriceTv1;
        private TextView         productPriceTv;
        private TextView         productPriceTv1;
        private Button           seeMoreProductBt;    // 想看更多

        public ViewHolder(View itemView) {
            super(itemView);
            productItemRl = itemView.findViewById(R.id.product_item_rl);
            productItemRl1 = itemView.findViewById(R.id.product_item_rl1);
            specialHeadSdv = (SimpleDraweeView) itemView.findViewById(R.id.special_head_sdv);
            productSdv = (SimpleDraweeView) itemView.findViewById(R.id.product_sdv);
            productSdv1 = (SimpleDraweeView) itemView.findViewById(R.id.product_sdv1);
            seeMoreProductBt = (Button) itemView.findViewById(R.id.see_more_product_bt);
            productNameTv = (TextView) itemView.findViewById(R.id.product_name_tv);
            productNameTv1 = (TextView) itemView.findViewById(R.id.product_name_tv1);
            productDescriptionTv = (TextView) itemView.findViewById(R.id.product_description_tv);
            productDescriptionTv1 = (TextView) itemView.findViewById(R.id.product_description_tv1);
            productMarketPriceTv = (TextView) itemView.findViewById(R.id.product_market_price_tv);
            productMarketPriceTv1 = (TextView) itemView.findViewById(R.id.product_market_price_tv1);
            productPriceTv = (TextView) itemView.findViewById(R.id.product_price_tv);
            productPriceTv1 = (TextView) itemView.findViewById(R.id.product_price_tv1);
            specialNameTv = (TextView) itemView.findViewById(R.id.special_name_tv);
            specialSubNameTv = (TextView) itemView.findViewById(R.id.special_sub_name_tv);
            specialDateBt = (TextView) itemView.findViewById(R.id.special_date_bt);

        }

    }

}
