/*
 * Shows cart entries as rows grouped under store headers, and turns taps on a row's controls into
 * changes to the shared cart list followed by a price recalculation on the hosting fragment. Each
 * clickable view carries its row position as a tag set in onBindViewHolder, and onClick routes by
 * view id to one private handler that reads that position back. Selection and count changes
 * refresh rows and then pass the whole list to the fragment's calPrice, so the fragment given to
 * the constructor must be a MyShopCartFm. The edit flag is kept on each entry but toggled for all
 * entries of one store together, switching rows between their plain and editing controls.
 */
package com.talnelio.shop.adapters;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melvetix.activity.BaseFragmentActivity;
import com.melvetix.util.BigDecimalUtils;
import com.melvetix.util.StringUtils;
import com.talnelio.shop.R;
import com.talnelio.shop.caches.CartUtil;
import com.talnelio.shop.fragments.MyShopCartFm;
import com.talnelio.shop.models.CartModel;
import com.talnelio.shop.models.ProductAttrModel;
import com.talnelio.shop.models.ProductAttrSubModel;

import java.util.List;

/**
 * The adapter itself is the listener for every clickable row view, so the handlers below work on
 * the same dataList and fragment that binding reads.
 */
public class ShopCartAdapter extends RecyclerView.Adapter<ShopCartAdapter.ViewHolder> implements View.OnClickListener {

    private BaseFragmentActivity mainGroup;
    private Fragment             fragment;
    /**
     * Live list shared with the caller: addData page 1 swaps in the caller's list, later pages
     * append to it, and getDataList hands it back without copying.
     */
    private List<CartModel>      dataList;

    public ShopCartAdapter(BaseFragmentActivity mainGroup, Fragment fragment, List<CartModel> dataList) {
        this.mainGroup = mainGroup;
        this.fragment = fragment;
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_shop_cart_list_item, parent, false);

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
        CartModel cartModel = dataList.get(position);
        // A store header shows only on the first row of each run of equal store ids, so the list
        // is expected to be grouped by store; for ids A, A, B the headers appear at rows 0 and 2.
        // Only header rows get the edit listener.
        if (position == 0 || (!cartModel.getStoreId().equals(dataList.get(position - 1).getStoreId()))) {
            holder.storeRl.setVisibility(View.VISIBLE);
            holder.storeNameTv.setText(cartModel.getProductModel().getStoreName());
            holder.editTv.setTag(position);
            holder.editTv.setOnClickListener(this);
        } else {
            holder.storeRl.setVisibility(View.GONE);
        }

        // isCan puts the row in editing mode: the edit label reads done and the delete, plus and
        // minus controls are shown and wired; otherwise they are hidden. The label is set even on
        // rows whose header is hidden.
        if (cartModel.isCan()) {
            holder.editTv.setText(mainGroup.getString(R.string.done));
            holder.actionContainerRl.setVisibility(View.VISIBLE);
            holder.deleteIv.setTag(position);
            holder.actionAddTv.setTag(position);
            holder.actionMulTv.setTag(position);
            holder.deleteIv.setOnClickListener(this);
            holder.actionAddTv.setOnClickListener(this);
            holder.actionMulTv.setOnClickListener(this);
        } else {
            holder.editTv.setText(mainGroup.getString(R.string.edit));
            holder.actionContainerRl.setVisibility(View.GONE);
        }

        // The radio image follows the entry's select flag, and its listener is wired on every row,
        // header or not.
        if (cartModel.isSelect()) {
            holder.selectIv.setBackgroundResource(R.mipmap.radio_button_sel);
        } else {
            holder.selectIv.setBackgroundResource(R.mipmap.radio_button);
        }
        holder.selectIv.setTag(position);
        holder.selectIv.setOnClickListener(this);
        // Appending an empty string turns the int count into text, so setText receives a string
        // rather than treating the number as a resource id.
        holder.actionNumTv.setText(cartModel.getSelectNum() + "");
        holder.productNameTv.setText(cartModel.getProductModel().getName());
        // The price is the formatted pay credit count followed by the integral label.
        holder.priceTv.setText(BigDecimalUtils.formatPrice(cartModel.getProductModel().getPayCreditCount()) + mainGroup.getString(R.string.integral));

        List<ProductAttrModel> productAttrModelList = cartModel.getProductAttrModelList();
        // For each attribute only its first selected sub-value is written, as name:value and a
        // space, then the count after " X "; Color with Red and Size with M at count 2 gives
        // "Color:Red Size:M  X 2". An attribute with no selected sub-value adds nothing.
        if (productAttrModelList != null && productAttrModelList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (ProductAttrModel pam : productAttrModelList) {
                for (ProductAttrSubModel pasm : pam.getSubList()) {
                    if (pasm.isSelect()) {
                        sb.append(pam.getAttCName() + "");
                        sb.append(":");
                        sb.append(pasm.getAttName());
                        sb.append(" ");
                        break;
                    }
                }
            }
            sb.append(" X ");
            sb.append(cartModel.getSelectNum());
            holder.skuSelnumTv.setText(sb.toString());
        } else {
            // No attributes: a recycled row keeps no other item's attribute text.
            holder.skuSelnumTv.setText("");
        }

        // The image is set only when a URL is present, and cleared otherwise.
        if (!StringUtils.isEmpty(cartModel.getProductModel().getImgUrl())) {
            holder.productSdv.setImageURI(Uri.parse(cartModel.getProductModel().getImgUrl()));
        } else {
            holder.productSdv.setImageURI((Uri) null);
        }
    }

    /**
     * A null list counts as empty, giving zero rows.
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

        // Each case casts the tag back to an int position, so every routed view must have had its
        // position tagged during binding.
        switch (v.getId()) {
            case R.id.select_iv:
                setSelect((int) v.getTag());
                break;
            case R.id.edit_tv:
                setProductCan((int) v.getTag());
                break;
            case R.id.action_mul_tv:
                mulProduct((int) v.getTag());
                break;
            case R.id.action_add_tv:
                addProduct((int) v.getTag());
                break;
            case R.id.delete_iv:
                removeProduct((int) v.getTag());
                break;

            default:
                break;
        }

    }

    /**
     * Returns the adapter's own list, not a copy, so changes the caller makes show on the next
     * redraw.
     */
    public List<CartModel> getDataList() {
        return dataList;
    }

    /**
     * 全选
     */
    public void selectAll() {
        // Only rows whose flag actually changes are redrawn; unlike a single tap, no price
        // recalculation is triggered here.
        if (this.dataList != null && this.dataList.size() > 0) {
            int len = this.dataList.size();
            for (int i = 0; i < len; i++) {
                if (!dataList.get(i).isSelect()) {
                    dataList.get(i).setSelect(true);
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * 全不选
     */
    public void unSelectAll() {
        // Mirror of selectAll: clears set flags and redraws only the rows that were set, again
        // without recalculating the price.
        if (this.dataList != null && this.dataList.size() > 0) {
            int len = this.dataList.size();
            for (int i = 0; i < len; i++) {
                if (dataList.get(i).isSelect()) {
                    dataList.get(i).setSelect(false);
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Flips the row's flag, redraws that row, then has the fragment recompute the total from the
     * whole list.
     */
    private void setSelect(int position) {
        dataList.get(position).setSelect(!dataList.get(position).isSelect());
        notifyItemChanged(position);
        ((MyShopCartFm) fragment).calPrice(dataList);

    }

    /**
     * Only this row is redrawn, so the count change is taken to leave the list's length alone.
     */
    private void addProduct(int position) {
        CartUtil.addSelectNumCardCache(mainGroup, dataList.get(position));
        notifyItemChanged(position);
        ((MyShopCartFm) fragment).calPrice(dataList);
    }

    private void mulProduct(int position) {
        CartUtil.subSelectNumCardCache(mainGroup, dataList.get(position));
        // at 1 CartUtil drops the entry from this same list, so the rows after it move up
        notifyDataSetChanged();
        ((MyShopCartFm) fragment).calPrice(dataList);
    }

    private void removeProduct(int position) {
        CartUtil.removeProductByProductId(mainGroup, dataList.get(position));
        // The whole list is redrawn since rows after the removed entry shift up and their position
        // tags must be rebound.
        notifyDataSetChanged();
        ((MyShopCartFm) fragment).calPrice(dataList);

    }

    /**
     * The tapped row's flag decides the new value for its whole store: if it is off, every row
     * with that store id is switched on, otherwise off, and each is redrawn wherever it sits in
     * the list.
     */
    private void setProductCan(int position) {
        CartModel cartModel = dataList.get(position);
        boolean resultCan;
        if (!cartModel.isCan()) {
            resultCan = true;
        } else {
            resultCan = false;
        }
        int len = getItemCount();
        for (int i = 0; i < len; i++) {
            if (dataList.get(i).getStoreId().equals(cartModel.getStoreId())) {
                dataList.get(i).setCan(resultCan);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Page 1 swaps in tempList itself as the backing list; later pages append into the current
     * list, which must be non-null and modifiable. Either way every row is rebound.
     */
    public void addData(int pageNum, List<CartModel> tempList) {
        if (pageNum == 1) {
            dataList = tempList;
        } else {
            dataList.addAll(tempList);
        }

        notifyDataSetChanged();
    }

    /**
     * Looks up each row view once when the holder is built, so binding reuses the references.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView            storeNameTv;                                                       // 店铺名字
        private TextView            editTv;                                                            // 编辑
        /**
         * Header container, hidden on rows that continue the previous row's store.
         */
        private View                storeRl;                                                        
        private TextView            priceTv;                                                           // 价格
        private TextView            productNameTv;                                                     // 商品名字
        private SimpleDraweeView    productSdv;                                                        // 商品图片
        private ImageView           selectIv;                                                          // 选择
        private View                actionContainerRl;                                                 // 购买操作
        private TextView            actionMulTv;                                                       // 减
        private TextView            actionNumTv;                                                       // 数量
        private TextView            actionAddTv;                                                       // 加
        /**
         * Attribute summary with the count, set to blank when the entry has no attributes.
         */
        private TextView            skuSelnumTv;
        private TextView            deleteIv;                                                          // 删除

        public ViewHolder(View itemView) {
            super(itemView);
            storeNameTv = (TextView) itemView.findViewById(R.id.store_name_tv);
            editTv = (TextView) itemView.findViewById(R.id.edit_tv);
            priceTv = (TextView) itemView.findViewById(R.id.price_tv);
            productNameTv = (TextView) itemView.findViewById(R.id.product_name_tv);
            selectIv = (ImageView) itemView.findViewById(R.id.select_iv);
            productSdv = (SimpleDraweeView) itemView.findViewById(R.id.product_sdv);
            actionContainerRl = itemView.findViewById(R.id.action_container_rl);
            storeRl = itemView.findViewById(R.id.store_rl);
            skuSelnumTv = (TextView) itemView.findViewById(R.id.sku_selnum_tv);
            deleteIv = (TextView) itemView.findViewById(R.id.delete_iv);
            actionNumTv = (TextView) itemView.findViewById(R.id.action_num_tv);
            actionAddTv = (TextView) itemView.findViewById(R.id.action_add_tv);
            actionMulTv = (TextView) itemView.findViewById(R.id.action_mul_tv);

        }

    }

}
