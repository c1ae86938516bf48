/*
 * Lists product categories. Each row shows a header image with a title and subtitle, plus a
 * four-column grid of the category's subcategories. The header's height is derived from the number
 * of grid rows the subcategories fill. Clicking the title or subtitle asks the activity to open
 * ProductFm with that category and its subcategories, using the row position stored as the view's
 * tag.
 */
package com.talnelio.shop.adapters;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melvetix.activity.BaseFragmentActivity;
import com.melvetix.util.CommonUtils;
import com.melvetix.util.StringUtils;
import com.talnelio.shop.R;
import com.talnelio.shop.fragments.ProductFm;
import com.talnelio.shop.models.ProductCategoryListModel;

import java.util.List;

public class ProductCategoryListAdapter extends RecyclerView.Adapter<ProductCategoryListAdapter.ViewHolder> implements View.OnClickListener {

    private BaseFragmentActivity mainGroup;
    private Fragment fragment;
    /**
     * The list is replaced wholesale by addData, and a null list counts as zero rows.
     */
    private List<ProductCategoryListModel> dataList;

    public ProductCategoryListAdapter(BaseFragmentActivity mainGroup,Fragment fragment,List<ProductCategoryListModel> dataList){
        this.mainGroup = mainGroup;
        this.fragment = fragment;
        this.dataList = dataList;
    }

    @Override
    public ProductCategoryListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_category_list_item, parent, false);
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder == null ){
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ProductCategoryListAdapter.ViewHolder holder, int position) {
        ProductCategoryListModel productCategoryListModel = dataList.get(position);
        // getCategory is dereferenced without a check, so each row model must carry a category.
        holder.productCategoryTitleTv.setText(productCategoryListModel.getCategory().getTitle());
        holder.productCategorySubTitleTv.setText(productCategoryListModel.getCategory().getSubTitle());
        holder.productCategoryTitleTv.setTag(position);
        holder.productCategoryTitleTv.setOnClickListener(this);
        holder.productCategorySubTitleTv.setTag(position);
        holder.productCategorySubTitleTv.setOnClickListener(this);
        ViewGroup.LayoutParams params = holder.productCategoryBgSrv.getLayoutParams();
        // A new ProductCategoryAdapter is built on every bind and given both the subcategory list
        // and the parent category.
        if(productCategoryListModel.getSubList() != null){
            ProductCategoryAdapter adapter = new ProductCategoryAdapter(mainGroup,fragment,productCategoryListModel.getSubList(),productCategoryListModel.getCategory());
            holder.productCategoryRv.setAdapter(adapter);
            // The height is 203 dp plus 80 dp per grid row, with rows rounded up to whole groups
            // of four. Example: five subcategories give 5/4 = 1 plus 1 for the remainder, so two
            // rows and 203 + 160 = 363 dp. Zero subcategories give 203 dp.
            params.height = CommonUtils.dip2px(mainGroup,203 + 80 * ((productCategoryListModel.getSubList().size()%4 > 0 ? 1 : 0) + productCategoryListModel.getSubList().size()/4));
        }else{
            // Without a subcategory list the header gets 363 dp, the same height as two grid rows.
            params.height = CommonUtils.dip2px(mainGroup,363);
        }
        holder.productCategoryBgSrv.setLayoutParams(params);
        // The header image is requested only when a URL is present, with a thumbnail query suffix
        // appended to the stored URL.
        if (!StringUtils.isEmpty(productCategoryListModel.getCategory().getHeadImgUrl())) {
            holder.productCategoryBgSrv.setImageURI(Uri.parse(productCategoryListModel.getCategory().getHeadImgUrl()+ "?imageMogr/thumbnail/1000x/size-limit/200k!"));
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public void onClick(View v) {
        int position;
        switch (v.getId()){
            case R.id.product_category_title_tv:
                // The position was stored as a boxed Integer at bind time. The title and the
                // subtitle both open the same ProductFm with the row's subcategories and category.
                position = (int)v.getTag();
                mainGroup.addFragment(new ProductFm(),dataList.get(position).getSubList(),dataList.get(position).getCategory());
                break;
            case R.id.product_category_subtitle_tv:
                position = (int)v.getTag();
                mainGroup.addFragment(new ProductFm(),dataList.get(position).getSubList(),dataList.get(position).getCategory());
        }
    }

    /**
     * Always replaces the list, with no paging, and redraws every row.
     */
    public void addData(List<ProductCategoryListModel> tempList){
        dataList = tempList;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView productCategoryBgSrv;
        private TextView productCategoryTitleTv;
        private TextView productCategorySubTitleTv;
        private RecyclerView productCategoryRv;

        public ViewHolder(View itemView) {
            super(itemView);
            productCategoryBgSrv = (SimpleDraweeView) itemView.findViewById(R.id.product_category_bg_srv);
            productCategoryTitleTv = (TextView) itemView.findViewById(R.id.product_category_title_tv);
            productCategorySubTitleTv = (TextView) itemView.findViewById(R.id.product_category_subtitle_tv);
            productCategoryRv = (RecyclerView) itemView.findViewById(R.id.product_category_rv);
            // The four columns match the divisor of 4 in the height formula in onBindViewHolder.
            productCategoryRv.setLayoutManager(new GridLayoutManager(mainGroup, 4));
        }
    }
}
