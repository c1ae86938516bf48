/*
 * Shows one product's purchase options and turns the chosen options and quantity into a cart
 * entry. The product must first be passed through setData(Object...), since the view's setData()
 * fills the header from it and then requests the buy detail by its id. That reply supplies the
 * attribute groups listed in the view and the filter entries, each of which links attribute ids to
 * a sku id and a stock count. The buttons change the quantity, toggle the favorite, or, when a
 * login record exists, check the selection in addShopCar and cache it in the cart. The detail and
 * favorite requests share one subscription field, so each new request cancels the previous one.
 */
package com.talnelio.shop.fragments;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melvetix.AppFragmentManager;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.BigDecimalUtils;
import com.melvetix.util.PreferencesUtils;
import com.melvetix.util.ScreenUtils;
import com.melvetix.util.StringUtils;
import com.melvetix.util.ToastUtils;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.talnelio.shop.R;
import com.talnelio.shop.activitys.LoginActivity;
import com.talnelio.shop.activitys.ShopProgressActivity;
import com.talnelio.shop.adapters.ProductSkuAdapter;
import com.talnelio.shop.caches.CartUtil;
import com.talnelio.shop.models.BaseModel;
import com.talnelio.shop.models.CartModel;
import com.talnelio.shop.models.ProductAttrModel;
import com.talnelio.shop.models.ProductAttrSubModel;
import com.talnelio.shop.models.ProductFilterModel;
import com.talnelio.shop.models.ProductModel;
import com.talnelio.shop.models.ProductSkuModel;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProductSpecFm extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private SimpleDraweeView productSdv;
    private TextView productNameTv, productTagTv, productPriceTv;
    /**
     * The adapter gets this list, but addShopCar reads the selections back through the adapter's
     * getDataList and not through this field.
     */
    private List<ProductAttrModel> dataList = new ArrayList<ProductAttrModel>();
    /**
     * Filter entries from the buy-detail reply. addShopCar matches the selected options against
     * each entry's attribute ids to find the sku and its stock.
     */
    private List<ProductFilterModel> filterDataList = new ArrayList<ProductFilterModel>();
    private RecyclerView productAttrRv;
    private EditText actionNumTv;
    private ProductSkuAdapter productSkuAdapter;
    /**
     * Kept from initView so the list height can be set from the option counts once data arrives.
     */
    private ViewGroup.LayoutParams productAttrRvParams;
    /**
     * Set by setData(Object...) and replaced by the product in the buy-detail reply when the reply
     * carries one.
     */
    private ProductModel productModel;
    private ImageView favoriteIv;

    @Override
    protected int initLayoutId() {
        return R.layout.product_spec;
    }

    @Override
    protected void initView(View view) {
        productSdv = (SimpleDraweeView) view.findViewById(R.id.product_sdv);
        productNameTv = (TextView) view.findViewById(R.id.product_name_tv);
        actionNumTv = (EditText) view.findViewById(R.id.action_num_tv);
        productTagTv = (TextView) view.findViewById(R.id.product_tag_tv);
        productPriceTv = (TextView) view.findViewById(R.id.product_price_tv);
        productAttrRv = (RecyclerView) view.findViewById(R.id.product_attr_rv);
        productAttrRv.setLayoutManager(new LinearLayoutManager(mainGroup));
        productSkuAdapter = new ProductSkuAdapter(mainGroup, this, dataList);
        productAttrRv.setAdapter(productSkuAdapter);
        productAttrRvParams = productAttrRv.getLayoutParams();
        favoriteIv = (ImageView) view.findViewById(R.id.favorite_iv);
    }

    @Override
    protected void initEvent(View view) {
        view.findViewById(R.id.server_ll).setOnClickListener(this);
        view.findViewById(R.id.favorite_ll).setOnClickListener(this);
        view.findViewById(R.id.add_shop_car_tv).setOnClickListener(this);
        view.findViewById(R.id.shop_now_tv).setOnClickListener(this);
        view.findViewById(R.id.action_add_tv).setOnClickListener(this);
        view.findViewById(R.id.action_mul_tv).setOnClickListener(this);
    }

    @Override
    protected void setData() {
        if (productModel != null) {
            productNameTv.setText(productModel.getName());
            productTagTv.setText(productModel.getTag());
            productPriceTv.setText("¥" + BigDecimalUtils.formatPrice(productModel.getPrice()));
            if (!StringUtils.isEmpty(productModel.getImgUrl())) {
                productSdv.setImageURI(Uri.parse(productModel.getImgUrl()));
            }
        }
        // The header shows the product as it was passed in. A product from the detail reply
        // updates productModel and the favorite icon, but this header text is not set again.
        loadProductDetail();
    }

    @Override
    public void setData(Object... objects) {
        super.setData(objects);
        // Only the first argument is read, and it is cast to ProductModel.
        productModel = (ProductModel) objects[0];
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_mul_tv:
                // An emptied quantity field counts as 0, here, in the increment branch and in
                // addShopCar.
                int mulNum = selectNum();
                // The quantity never goes below 1 through this button. At 1, or with the field
                // emptied, it is set to 1 and a toast is shown.
                if (mulNum > 1) {
                    mulNum = mulNum - 1;
                } else {
                    mulNum = 1;
                    ToastUtils.showToast(mainGroup, mainGroup.getString(R.string.stock_zero));
                }
                actionNumTv.setText("" + mulNum);
                // Moves the cursor to the end of the new text.
                actionNumTv.setSelection(actionNumTv.getText().toString().length());
                break;
            case R.id.action_add_tv:
                int addNum = selectNum();
                // The count is held at 999999999. For example, 41 becomes 42, while 999999999 or
                // any larger typed value shows 999999999 and a toast.
                if (addNum >= 999999999) {
                    addNum = 999999999;
                    ToastUtils.showToast(mainGroup, getString(R.string.stock_fail));
                } else {
                    addNum = addNum + 1;
                }
                actionNumTv.setText("" + addNum);
                actionNumTv.setSelection(actionNumTv.getText().toString().length());
                break;
            case R.id.server_ll:
                // An empty "user_data_info" preference counts as logged out and opens
                // LoginActivity instead. The same test guards the favorite, add-to-cart and
                // buy-now buttons.
                if (StringUtils.isEmpty(PreferencesUtils.getString(mainGroup, "user_data_info", ""))) {
                    mainGroup.openActivity(LoginActivity.class);
                } else {
                    // The intent carries the stored access token as its customized id and the
                    // product name as a message to send first.
                    Intent intent = new MQIntentBuilder(mainGroup)
                            .setCustomizedId(PreferencesUtils.getString(mainGroup, "access_token", ""))
                            .setPreSendTextMessage(productModel.getName())
                            .build();
                    startActivity(intent);
                }
                break;
            case R.id.favorite_ll:
                if (StringUtils.isEmpty(PreferencesUtils.getString(mainGroup, "user_data_info", ""))) {
                    mainGroup.openActivity(LoginActivity.class);
                    return;
                }
                // The product's current favorite flag picks the request: a favorite product goes
                // to delFavorite, and anything else, including a null product, goes to favorite.
                if (productModel != null && productModel.isFavorite()) {
                    delFavorite();
                } else {
                    favorite();
                }
                break;
            case R.id.add_shop_car_tv:
                if (StringUtils.isEmpty(PreferencesUtils.getString(mainGroup, "user_data_info", ""))) {
                    mainGroup.openActivity(LoginActivity.class);
                    return;
                }
                if (addShopCar()) {
                    ToastUtils.showToast(mainGroup, getString(R.string.add_shop_cart_success));
                    // This fragment is popped off the back stack right after the success toast.
                    getFragmentManager().popBackStackImmediate();
                }
                break;
            case R.id.shop_now_tv:
                if (StringUtils.isEmpty(PreferencesUtils.getString(mainGroup, "user_data_info", ""))) {
                    mainGroup.openActivity(LoginActivity.class);
                    return;
                }
                if (addShopCar()) {
                    // The new activity is started before this fragment is popped.
                    startActivity(new Intent(mainGroup, ShopProgressActivity.class));
                    getFragmentManager().popBackStackImmediate();
                }
                break;
        }
    }

    /**
     * Returns true only when all of these hold: every attribute group has a selected option; some
     * filter entry has all its attribute ids among the selected ones; the quantity is at least 1
     * and does not exceed that entry's stock. Each failing case shows a toast and caches nothing.
     */
    private boolean addShopCar() {
        // These two lists stay in step: the n-th selected option belongs to the n-th group in
        // selProductAttrModel.
        List<ProductAttrSubModel> selProductAttrSubModel = new ArrayList<ProductAttrSubModel>();
        List<ProductAttrModel> selProductAttrModel = new ArrayList<ProductAttrModel>();
        List<ProductAttrModel> tempList = productSkuAdapter.getDataList();
        if (tempList == null || tempList.size() == 0) {
            ToastUtils.showToast(mainGroup, getString(R.string.please_select_attr));
            return false;
        }
        boolean flag = false;
        for (ProductAttrModel pam : tempList) {
            // A group without an option list has no option to choose, like an empty one.
            List<ProductAttrSubModel> productAttrSubModelList = pam.getSubList() == null
                    ? new ArrayList<ProductAttrSubModel>() : pam.getSubList();
            boolean childFlag = false;
            for (ProductAttrSubModel pasm : productAttrSubModelList) {
                // Only the first selected option in each group is taken.
                if (pasm.isSelect()) {
                    childFlag = true;
                    selProductAttrSubModel.add(pasm);
                    selProductAttrModel.add(pam);
                    break;
                }
            }
            // A group with no selected option, or with an empty or missing option list, aborts the whole add.
            if (!childFlag) {
                flag = true;
                break;
            }
        }
        if (flag) {
            ToastUtils.showToast(mainGroup, getString(R.string.please_select_attr));
            return false;
        }
        // Without filter entries no sku can match, so the add is refused with the same toast as an
        // incomplete selection.
        if (filterDataList == null || filterDataList.size() == 0) {
            ToastUtils.showToast(mainGroup, getString(R.string.please_select_attr));
            return false;
        }
        if (selProductAttrSubModel != null && selProductAttrSubModel.size() != 0) {
            ProductFilterModel selProductFilterModel = null;
            int stock = 0;//商品库存数量
            for (ProductFilterModel pfm : filterDataList) {
                // Entries without attribute ids are skipped, so they can never match.
                String[] attListArr = pfm.getAttListId();
                if(attListArr == null || attListArr.length <= 0) {
                    continue;
                }
                // The ids are copied into a mutable list because matched ids are removed from it
                // below.
                List<String> attList = new ArrayList<String>();
                for (String ala: attListArr) {
                    attList.add(ala);
                }
                // a filter entry matches when every selected attribute removes one of its ids
                for (ProductAttrSubModel pasm: selProductAttrSubModel) {
                    int attLen = attList.size();
                    for(int ai=0; ai<attLen; ai++) {
                        if(pasm.getAttId().equals(attList.get(ai))) {
                            attList.remove(ai);
                            ai--;
                            attLen--;
                            break;
                        }
                    }
                }
                // Example: selected options with attIds "3" and "7" clear ["3","7"], so that entry
                // matches. Against ["3","7","9"] the "9" is left and the entry is skipped. Against
                // ["3"] it also matches, because "7" simply removes nothing.
                if(attList.size() == 0) {
                    // The stock arrives as a string and is parsed here. The first matching entry
                    // in list order wins.
                    stock = Integer.parseInt(pfm.getStock());
                    selProductFilterModel = pfm;
                    break;
                }
            }
            // The quantity is read only after matching, so a zero quantity with a matching entry
            // fails here and not on stock.
            int selStock = selectNum();
            if(selStock < 1) {
                ToastUtils.showToast(mainGroup, getString(R.string.stock_zero));
                return false;
            }
            // If no entry matched, there is no sku to buy, and the choice counts as out of stock.
            if(selProductFilterModel == null || selStock > stock) {
                ToastUtils.showToast(mainGroup, getString(R.string.stock_fail));
                return false;
            }
            // The sku id is written onto productModel, which the cart entry also holds.
            productModel.setSkuId(selProductFilterModel.getSkuId());
            CartModel cartModel = new CartModel();
            cartModel.setProductAttrModelList(selProductAttrModel);
            cartModel.setProductFilterModel(selProductFilterModel);
            // The cart entry's id is the product's pId, and it is added already selected with the
            // chosen quantity.
            cartModel.setId(productModel.getpId());
            cartModel.setSelect(true);
            cartModel.setProductModel(productModel);
            cartModel.setStoreId(productModel.getStoreId());
            cartModel.setSelectNum(selStock);
            CartUtil.addCardCache(mainGroup, cartModel);
            return true;
        } else {
            ToastUtils.showToast(mainGroup, getString(R.string.please_select_attr));
            return false;
        }
    }

    private void loadProductDetail() {
        // This also cancels a favorite or unfavorite request that is still in flight, since all
        // three requests store into the same subscription.
        unsubscribe();
        subscription = Network.getProductApi()
                .buyDetail(RequestUtil.getBuyDetail(mainGroup, productModel.getpId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel<ProductSkuModel>>() {
                    @Override
                    public void onCompleted() {
                        cancelProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        cancelProgressDialog();
                        mainGroup.networkError(e);
                    }

                    @Override
                    public void onNext(BaseModel<ProductSkuModel> baseModel) {
                        if (baseModel.getCode() == 200) {
                            if (baseModel.getData() != null) {
                                ProductSkuModel productSkuModel = baseModel.getData();
                                // The product from the response replaces the one passed in through
                                // setData; a response without one keeps the one passed in.
                                if (productSkuModel.getProduct() != null) {
                                    productModel = productSkuModel.getProduct();
                                }
                                if(productModel != null && productModel.isFavorite()) {
                                    favoriteIv.setBackgroundResource(R.mipmap.product_favorite_sel);
                                } else {
                                    favoriteIv.setBackgroundResource(R.mipmap.product_favorite);
                                }
                                // Both lists are replaced from the same reply and may be null, and
                                // the adapter receives dataList as it is.
                                dataList = productSkuModel.getAttList();
                                filterDataList = productSkuModel.getFilter();
                                productSkuAdapter.setData(dataList);
                                if (dataList != null && dataList.size() > 0) {
                                    // one title row plus one 50dp row per four options, at least 150dp
                                    int height = ScreenUtils.dip2px(mainGroup, 150f);
                                    int finalHeigh = 0;
                                    ProductAttrModel productAttrModel;
                                    int len = dataList.size();
                                    // Example: groups with 3 and 9 options give 25+50 = 75dp and
                                    // 25+ceil(9/4)*50 = 175dp, or 250dp in all. A single group of
                                    // 2 options gives 75dp, which is raised to the 150dp minimum.
                                    // Each term is converted to pixels separately.
                                    for (int i = 0; i < len; i++) {
                                        productAttrModel = dataList.get(i);
                                        if(productAttrModel.getSubList() == null || productAttrModel.getSubList().size() < 4) {
                                            finalHeigh += ScreenUtils.dip2px(mainGroup, 25f) + ScreenUtils.dip2px(mainGroup, 50f);
                                        } else {
                                            finalHeigh += ScreenUtils.dip2px(mainGroup, 25f) + (int) Math.ceil(BigDecimalUtils.div(productAttrModel.getSubList().size(), 4d)) * ScreenUtils.dip2px(mainGroup, 50f);
                                        }
                                    }
                                    if (finalHeigh < height) {
                                        finalHeigh = height;
                                    }
                                    productAttrRvParams.height = finalHeigh;
                                    productAttrRv.setLayoutParams(productAttrRvParams);
                                }
                                // After each reply, every listed option is marked as having stock.
                                initAttrSelect(dataList);
                            }
                        } else {
                            // A non-200 reply shows the server message and leaves the lists and
                            // the product unchanged.
                            ToastUtils.showToast(mainGroup, baseModel.getMessage());
                        }
                    }
                });
    }

    /** The count in the quantity field; an emptied field counts as 0. */
    private int selectNum() {
        String num = actionNumTv.getText().toString();
        // Integer.parseInt throws NumberFormatException for text that is not a whole int, such as
        // a value above 2147483647.
        return StringUtils.isEmpty(num) ? 0 : Integer.parseInt(num);
    }

    /**
     * Sets hasStock to true on every option of every group. Groups with a null or empty option
     * list are passed over, and a null or empty argument does nothing.
     */
    public void initAttrSelect(List<ProductAttrModel> tempList) {
        if (tempList == null || tempList.size() == 0) {
            return;
        }
        for (ProductAttrModel productAttrModel : tempList) {
            List<ProductAttrSubModel> tempSubList = productAttrModel.getSubList();
            if (tempSubList != null && tempSubList.size() > 0) {
                for (ProductAttrSubModel model : tempSubList) {
                    model.setHasStock(true);
                }
            }
        }
    }

    /**
     * Returns the list it is given, unchanged.
     */
    public List<ProductAttrModel> setProductStock(List<ProductAttrModel> tempList) {
        return tempList;
    }

    /**
     * On a 200 reply it sets the local favorite flag and the filled icon, and it also sets
     * ProductDetailFm's flag when that fragment is on the stack. Other codes show the server
     * message and change nothing.
     */
    private void favorite() {
        unsubscribe();
        // The progress dialog is closed in both onCompleted and onError.
        showProgressDialog(getString(R.string.requesting));
        subscription = Network.getProductApi()
                .favorite(RequestUtil.productFavorite(mainGroup, productModel.getpId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onCompleted() {
                        cancelProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        cancelProgressDialog();
                        mainGroup.networkError(e);
                    }

                    @Override
                    public void onNext(BaseModel baseModel) {
                        if (baseModel.getCode() == 200) {
                            productModel.setFavorite(true);
                            favoriteIv.setBackgroundResource(R.mipmap.product_favorite_sel);
                            ProductDetailFm productDetailFm = (ProductDetailFm) AppFragmentManager.getAppManager().getStrackFragment(ProductDetailFm.class);
                            if (productDetailFm != null) {
                                productDetailFm.setFacorite(true);
                            }
                        } else {
                            ToastUtils.showToast(mainGroup, baseModel.getMessage());
                        }
                    }
                });
    }

    /**
     * Works like favorite but calls delFavorite, built with the same productFavorite request, and
     * on success clears the flags and shows the plain icon.
     */
    private void delFavorite() {
        unsubscribe();
        showProgressDialog(getString(R.string.requesting));
        subscription = Network.getProductApi()
                .delFavorite(RequestUtil.productFavorite(mainGroup, productModel.getpId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onCompleted() {
                        cancelProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        cancelProgressDialog();
                        mainGroup.networkError(e);
                    }

                    @Override
                    public void onNext(BaseModel baseModel) {
                        if (baseModel.getCode() == 200) {
                            productModel.setFavorite(false);
                            favoriteIv.setBackgroundResource(R.mipmap.product_favorite);
                            ProductDetailFm productDetailFm = (ProductDetailFm) AppFragmentManager.getAppManager().getStrackFragment(ProductDetailFm.class);
                            if (productDetailFm != null) {
                                productDetailFm.setFacorite(false);
                            }
                        } else {
                            ToastUtils.showToast(mainGroup, baseModel.getMessage());
                        }
                    }
                });
    }
}
