/*
 * Binds each ProductCategoryModel in dataList to a grid cell showing its title and, when it has a
 * head image URL, a thumbnail. The adapter is also the click listener for every cell. A click
 * reads the cell's position from its tag and pushes a ProductFm onto mainGroup, passing the whole
 * list and the tapped model.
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
import com.melvetix.util.StringUtils;
import com.talnelio.shop.R;
import com.talnelio.shop.fragments.ProductFm;
import com.talnelio.shop.models.ProductCategoryModel;

import java.util.List;

/**
 * The subcategory grid of one category card. A tap opens the product screen with the tab of that
 * subcategory.
 */
public class ProductCategoryAdapter extends RecyclerView.Adapter<ProductCategoryAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * Used only in onClick, to push the product screen onto this activity.
     */
    private BaseFragmentActivity mainGroup;
    /**
     * Kept by reference, so a change to the caller's list shows up here after a notify call.
     */
    private List<ProductCategoryModel> dataList;

    /**
     * fragment and category (the card's own category) are not needed: the grid shows dataList.
     */
    public ProductCategoryAdapter(BaseFragmentActivity mainGroup, Fragment fragment, List<ProductCategoryModel> dataList,
                                  ProductCategoryModel category) {
        this.mainGroup = mainGroup;
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.core_product_category_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProductCategoryModel model = dataList.get(position);
        holder.productCategoryTitleTv.setText(model.getTitle());
        if (!StringUtils.isEmpty(model.getHeadImgUrl())) {
            // The query suffix is added only when a URL exists, so an empty or null URL never
            // reaches Uri.parse.
            holder.productCategoryIconSdv.setImageURI(Uri.parse(model.getHeadImgUrl() + "?imageMogr/thumbnail/250x/size-limit/31k!"));
        }
        // The position is stored on the view because the one shared listener has no other way to
        // tell which item was tapped. It is set again on every bind, so a recycled view always
        // points at its current item.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as an empty grid, not as an error.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public void onClick(View v) {
        // The tag holds the Integer boxed in onBindViewHolder, so this cast unboxes it.
        int position = (int) v.getTag();
        mainGroup.addFragment(new ProductFm(), dataList, dataList.get(position));
    }

    /**
     * Finds the icon and title views once per cell, so binding does not look them up again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView productCategoryIconSdv;
        private TextView productCategoryTitleTv;

        public ViewHolder(View itemView) {
            super(itemView);
            productCategoryIconSdv = (SimpleDraweeView) itemView.findViewById(R.id.core_product_category_icon_sdv);
            productCategoryTitleTv = (TextView) itemView.findViewById(R.id.core_product_category_title_tv);
        }
    }
}
