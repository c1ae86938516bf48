/*
 * Shows an order-confirmation screen for a list of cart items. It sends the items, grouped by
 * store, in a checkout request, then fills the address panel and a product list from the reply,
 * and submits the order when the user confirms. The cart list must be handed in through
 * setData(Object...) before the loading setData() runs, because loadData sends nothing while that
 * list is null or empty. The checkout reply kept in orderCheckModel is the shared state:
 * loadDataSuccess renders it, resultShipAddress replaces its address and triggers a ship-fee
 * recalculation, and getOrder reads its address before submitting. Invoice and coupon choices open
 * other fragments, and their results reach the adapter by row position.
 */
package com.talnelio.shop.fragments;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.melvetix.AppManager;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.ScreenUtils;
import com.melvetix.util.ToastUtils;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talnelio.shop.R;
import com.talnelio.shop.activitys.MainActivity;
import com.talnelio.shop.activitys.ShopProgressActivity;
import com.talnelio.shop.adapters.OShopCartAdapter;
import com.talnelio.shop.caches.CacheUtils;
import com.talnelio.shop.caches.CartUtil;
import com.talnelio.shop.models.BaseModel;
import com.talnelio.shop.models.CartModel;
import com.talnelio.shop.models.CouponModel;
import com.talnelio.shop.models.ProductModel;
import com.talnelio.shop.models.ShipAddressModel;
import com.talnelio.shop.models.UserModel;
import com.talnelio.shop.models.order.OCartCheckModel;
import com.talnelio.shop.models.order.OCartCheckProductModel;
import com.talnelio.shop.models.order.OGetOrderModel;
import com.talnelio.shop.models.order.OGetOrderProductModel;
import com.talnelio.shop.models.order.OOrderCheckModel;
import com.talnelio.shop.models.order.OOrderListModel;
import com.talnelio.shop.models.order.OPayModel;
import com.talnelio.shop.models.order.OProductListModel;
import com.talnelio.shop.models.order.OShipFreeListModel;
import com.talnelio.shop.models.order.OShipFreeModel;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;
import com.talnelio.shop.pay.PayModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own click listener for the address row, the add-address text and the confirm button,
 * and passes itself to the adapter's constructor in initView.
 */
public class PreOrderFm extends BaseFragment implements View.OnClickListener {
    private View shipAddressAddTv;

    private TextView nameTv;

    private TextView mobileTv;

    private TextView addressTv;

    private TextView priceTv;

    private TextView addressDetailTv;

    private SuperRecyclerView productSrv;

    private View shipAddressRl;

    private SimpleDraweeView headSdv;

    private OShopCartAdapter adapter;

    /**
     * Cart items given by the caller; they feed the checkout and ship-fee request bodies and are
     * removed from the stored cart after a successful submit.
     */
    private List<CartModel> cartModelList;

    /**
     * Checkout reply; null until loadData gets a 200 response with data, and getOrder refuses to
     * submit while it is null.
     */
    private OOrderCheckModel orderCheckModel;

    /**
     * Rows shown by the list; the same instance goes to the adapter in initView and is refilled in
     * loadDataSuccess with one CartModel per product.
     */
    private List<CartModel> dataList = new ArrayList<>();

    /**
     * Address last delivered to resultShipAddress; it stays null until then, so changeAddress
     * sends no request before the user picks one.
     */
    private ShipAddressModel shipAddressModel;
    protected int initLayoutId() {
        return R.layout.pre_order;
    }

    @Override
    protected void initView(View view) {
        TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
        setText(titleTv, getResources().getString(R.string.shoop_cart));

        shipAddressAddTv = view.findViewById(R.id.ship_address_add_tv);
        shipAddressRl = view.findViewById(R.id.ship_address_rl);

        nameTv = (TextView) view.findViewById(R.id.name_tv);
        mobileTv = (TextView) view.findViewById(R.id.mobile_tv);
        addressTv = (TextView) view.findViewById(R.id.address_tv);
        priceTv = (TextView) view.findViewById(R.id.price_tv);
        addressDetailTv = (TextView) view.findViewById(R.id.address_detail_tv);
        headSdv = (SimpleDraweeView) view.findViewById(R.id.head_sdv);
        productSrv = (SuperRecyclerView) view.findViewById(R.id.product_srv);
        // mainGroup serves as the context for the layout manager and the adapter.
        productSrv.setLayoutManager(new LinearLayoutManager(mainGroup));
        adapter = new OShopCartAdapter(mainGroup, this, dataList);
        productSrv.setAdapter(adapter);
    }

    @Override
    protected void initEvent(View view) {
        view.findViewById(R.id.common_back).setOnClickListener(onClickListenerBack);
        shipAddressAddTv.setOnClickListener(this);
        view.findViewById(R.id.ship_address_rl).setOnClickListener(this);
        view.findViewById(R.id.confirm_order_tv).setOnClickListener(this);
    }

    @Override
    protected void setData() {
        IWXAPI api = WXAPIFactory.createWXAPI(mainGroup, null);
        api.registerApp("YOUR_WX_APP_ID");

        // Starts the checkout request; it relies on cartModelList having already been set through
        // setData(Object...).
        loadData();
    }

    @Override
    public void setData(Object... objects) {
        super.setData(objects);
        // objects[0] must be a List of CartModel: a non-list value throws ClassCastException here,
        // and an empty array throws ArrayIndexOutOfBoundsException.
        cartModelList = (List<CartModel>) objects[0];
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ship_address_rl:
                // The address row and the add-address text both open ShipAddressFm with the same
                // "PreOrderFm" argument, so either one leads to the same picker.
                mainGroup.addFragment(new ShipAddressFm(), "PreOrderFm");
                break;
            case R.id.confirm_order_tv:
                getOrder();
                break;
            case R.id.ship_address_add_tv:
                mainGroup.addFragment(new ShipAddressFm(), "PreOrderFm");
                break;
            default:
                break;
        }
    }

    /**
     * Builds one submit entry per run of same-store rows in the adapter's list and sends them with
     * the chosen address id; success clears those items from the cart and announces payment
     * success.
     */
    private void getOrder() {
        // Until checkout has answered with its data there is no address either. A saId of "0" is
        // treated the same as no address, and submitting is refused.
        ShipAddressModel shipAddressModel = orderCheckModel == null ? null : orderCheckModel.getShipAddress();
        if (shipAddressModel == null || "0".equals(shipAddressModel.getSaId())) {
            ToastUtils.showToast(mainGroup, getString(R.string.please_select_shipaddress));
            return;
        }

        List<OGetOrderModel> oGetOrderModelList = new ArrayList<>();

        // Reads the adapter's rows rather than cartModelList, so coupons and remarks picked in the
        // list travel with the order.
        List<CartModel> tempList = adapter.getDataList();
        int len = tempList.size();
        // Buffer of products for the store run in progress; it is emptied each time an order is
        // closed.
        List<OGetOrderProductModel> oGetOrderProductModelList = new ArrayList<>();

        // Consecutive items of the same store are collected into one order
        for (int i = 0; i < len; i++) {
            CartModel cartModel = tempList.get(i);
            OGetOrderProductModel oGetOrderProductModel = new OGetOrderProductModel();
            oGetOrderProductModel.setSkuId(cartModel.getProductModel().getSkuId());
            oGetOrderProductModel.setQuantity(cartModel.getSelectNum() + "");
            oGetOrderProductModelList.add(oGetOrderProductModel);
            // A run ends at the last row or where the next row's store differs; for stores A, A, B
            // this gives an order for A with two products and an order for B with one.
            if (i != len - 1) {
                String storeId = cartModel.getStoreId();
                String nextStoreId = tempList.get(i + 1).getStoreId();
                if (storeId.equals(nextStoreId)) {
                    continue;
                }
            }
            List<OGetOrderProductModel> productList = new ArrayList<>();
            OGetOrderModel oGetOrderModel = new OGetOrderModel();
            oGetOrderModel.setStoreId(cartModel.getStoreId());
            // Coupon and remark are taken from the last row of the run, which is the row that
            // closes the order.
            if (cartModel.getCunnSelCoupon() != null) {
                oGetOrderModel.setCouponSn(cartModel.getCunnSelCoupon().getCouponSn());
            }
            oGetOrderModel.setRemark(cartModel.getRemark());
            oGetOrderModel.setInvoiceType("0");
            oGetOrderModelList.add(oGetOrderModel);
            // Products are copied into a fresh list before the buffer is cleared at the end of the
            // loop; otherwise every order would share one list and end up empty.
            for(OGetOrderProductModel ogopm : oGetOrderProductModelList) {
                productList.add(ogopm);
            }
            oGetOrderModel.setProductList(productList);
            oGetOrderProductModelList.clear();
        }

        // The subscription field holds only the latest request, and a new request replaces it.
        unsubscribe();
        showProgressDialog(getString(R.string.requesting));
        // The per-store orders are serialized with Gson into a single JSON string for the request.
        subscription = Network.getProductApi().submit(RequestUtil.submit(mainGroup, shipAddressModel.getSaId(), new Gson().toJson(oGetOrderModelList), "1"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseModel<OPayModel>>() {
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
                    public void onNext(BaseModel<OPayModel> baseModel) {
                        cancelProgressDialog();
                        // Only code 200 counts as success; any other code shows the server message
                        // and leaves the screen as it is so the user can retry.
                        if (baseModel.getCode() == 200) {
                            // Removes the original cartModelList entries, not the displayed rows,
                            // from the stored cart.
                            CartUtil.removeByCardModelList(mainGroup, cartModelList);
                            AppManager.getAppManager().finishActivity(ShopProgressActivity.class);
                            Intent intent = new Intent();
                            intent.setAction(MainActivity.ACTION_PAY_SUCCESS);
                            mainGroup.sendBroadcast(intent);
                        } else {
                            ToastUtils.showToast(mainGroup, baseModel.getMessage());
                        }
                    }
                });
    }

    /**
     * Turns cartModelList into the JSON body for checkout and ship-fee requests: one entry per
     * item with a one-product list, then adjacent same-store entries merged; returns null when the
     * list is empty.
     */
    private String getCart() {
        String data = null;
        List<OCartCheckModel> oCartCheckModelList = new ArrayList<>();

        int len = cartModelList.size();
        for (int i = 0; i < len; i++) {
            OCartCheckModel cartCheckModel = new OCartCheckModel();
            cartCheckModel.setStoreId(cartModelList.get(i).getStoreId());
            OCartCheckProductModel oCartCheckProductModel = new OCartCheckProductModel();
            // skuId must be a numeric string, otherwise parseInt throws NumberFormatException and
            // no request is sent.
            oCartCheckProductModel.setSkuId(Integer.parseInt(cartModelList.get(i).getProductModel().getSkuId()));
            oCartCheckProductModel.setQuantity(cartModelList.get(i).getSelectNum());
            List<OCartCheckProductModel> oCartCheckProductModelList = new ArrayList<>();
            oCartCheckProductModelList.add(oCartCheckProductModel);
            cartCheckModel.setProductList(oCartCheckProductModelList);
            oCartCheckModelList.add(cartCheckModel);
        }

        if (oCartCheckModelList != null && oCartCheckModelList.size() != 0) {
            int len1 = oCartCheckModelList.size();
            // Merge adjacent entries of the same store
            for (int i = 1; i < len1; i++) {
                // After a merge the index steps back so the merged entry is compared with the next
                // one again; stores A, A, B, A give three entries, A(2), B and A, because the last
                // A is not adjacent.
                if (oCartCheckModelList.get(i - 1).getStoreId().equals(oCartCheckModelList.get(i).getStoreId())) {
                    oCartCheckModelList.get(i - 1).getProductList().addAll(oCartCheckModelList.get(i).getProductList());
                    oCartCheckModelList.remove(i);
                    len1--;
                    i--;
                }
            }
            if (oCartCheckModelList != null && oCartCheckModelList.size() != 0) {
                data = new Gson().toJson(oCartCheckModelList);
            }
        }
        return data;
    }

    private void loadData() {
        // Without cart items there is nothing to check out, so no request and no progress dialog.
        if (cartModelList == null || cartModelList.size() == 0) {
            return;
        }

        unsubscribe();
        showProgressDialog(getString(R.string.requesting));
        subscription = Network.getProductApi().checkout(RequestUtil.checkout(mainGroup, getCart()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel<OOrderCheckModel>>() {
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
                    public void onNext(BaseModel<OOrderCheckModel> baseModel) {
                        cancelProgressDialog();
                        // A 200 response without data only shows a network-error toast and keeps
                        // the screen; a non-200 code also pops this fragment off the back stack.
                        if (baseModel.getCode() == 200) {
                            if (baseModel.getData() != null) {
                                // Stored before rendering, so getOrder and resultShipAddress can
                                // work on the same model.
                                orderCheckModel = baseModel.getData();

                                loadDataSuccess();
                            } else {
                                ToastUtils.showToast(mainGroup, getString(R.string.network_error));
                            }
                        } else {
                            ToastUtils.showToast(mainGroup, baseModel.getMessage());
                            getFragmentManager().popBackStackImmediate();
                        }
                    }
                });
    }

    private void loadDataSuccess() {
        if (orderCheckModel != null) {
            ShipAddressModel shipAddressModel = orderCheckModel.getShipAddress();
            // A missing address or a saId of "0" shows the add-address prompt in place of the
            // address panel.
            if (shipAddressModel == null || "0".equals(shipAddressModel.getSaId())) {
                shipAddressRl.setVisibility(View.GONE);
                shipAddressAddTv.setVisibility(View.VISIBLE);
            } else {
                shipAddressRl.setVisibility(View.VISIBLE);
                shipAddressAddTv.setVisibility(View.GONE);
                mobileTv.setText(shipAddressModel.getMobile());
                addressTv.setText(shipAddressModel.getProvinceName() + shipAddressModel.getCityName());
                addressDetailTv.setText(shipAddressModel.getAddress());
                nameTv.setText(shipAddressModel.getConsignee());

                // The head image comes from the cached user, not from the address, and is left
                // unchanged when no user is cached.
                UserModel userModel = CacheUtils.getUserModel();
                if (userModel != null) {
                    headSdv.setImageURI(Uri.parse(userModel.getHeadImgUrl()));
                }
            }

            // The total order credit is filled into the all_integral format string as text.
            priceTv.setText(String.format(getResources().getString(R.string.all_integral), orderCheckModel.getTotalOrderCredit() + ""));
            // With no store orders the list and its height stay as they were.
            List<OOrderListModel> oOrderListModelList = orderCheckModel.getOrderList();
            if (oOrderListModelList != null && oOrderListModelList.size() > 0) {
                dataList.clear();
                int productNum = 0;
                int storeNum = 0;
                int len = oOrderListModelList.size();
                for (int i = 0; i < len; i++) {
                    OOrderListModel oolm = oOrderListModelList.get(i);
                    // Counts store changes between neighbouring orders, so stores A, A, B count as
                    // 2; the value is used only for the list height.
                    if (i == 0) {
                        storeNum++;
                    } else {
                        if (!oolm.getStoreId().equals(oOrderListModelList.get(i - 1).getStoreId())) {
                            storeNum++;
                        }
                    }
                    List<OProductListModel> oProductListModels = oolm.getProductList();
                    for (OProductListModel oplm : oProductListModels) {
                        productNum++;
                        CartModel cartModel = new CartModel();
                        // Every product row of a store order gets that order's full coupon list,
                        // with the first coupon preselected.
                        if (oolm.getCouponList() != null && oolm.getCouponList().size() > 0) {
                            cartModel.setCouponList(oolm.getCouponList());
                            cartModel.setCunnSelCoupon(oolm.getCouponList().get(0));
                        }
                        ProductModel productModel = new ProductModel();
                        productModel.setImgUrl(oplm.getImgUrl());
                        productModel.setPrice(oplm.getPrice());
                        productModel.setPayCreditCount(oplm.getPayCreditCount());
                        productModel.setShipFee(oplm.getShipFee());
                        productModel.setSkuId(oplm.getSkuId());
                        productModel.setAttStr(oplm.getAttStr());
                        productModel.setStoreName(oolm.getStoreName());
                        productModel.setName(oplm.getName());

                        cartModel.setOrderCredit(oolm.getOrderCredit());
                        cartModel.setStoreId(oolm.getStoreId());
                        // Quantity arrives as a string and must parse as an int, or
                        // NumberFormatException is thrown here.
                        cartModel.setSelectNum(Integer.parseInt(oplm.getQuantity()));
                        cartModel.setProductModel(productModel);
                        dataList.add(cartModel);
                    }
                }
                adapter.addData(1, dataList);

                ViewGroup.LayoutParams params = productSrv.getLayoutParams();
                // The list is sized to its content: 120dp per product plus 30dp and 191dp per
                // store, so 3 products in 2 stores give 360 + 60 + 382 = 802dp before conversion
                // to pixels.
                params.height = ScreenUtils.dip2px(mainGroup, 120) * productNum + ScreenUtils.dip2px(mainGroup, 30) * storeNum + ScreenUtils.dip2px(mainGroup, 191) * storeNum ;
                productSrv.setLayoutParams(params);
            }
        }
    }

    private void changeAddress() {
        // Needs cart items and a chosen address; without either, no request is made.
        if (cartModelList == null || cartModelList.size() == 0 || shipAddressModel == null) {
            return;
        }

        unsubscribe();
        showProgressDialog(getString(R.string.requesting));
        // Recalculates ship fees for the address in the field together with the current cart; with
        // no address in the field nothing is recalculated.
        subscription = Network.getProductApi().changeaddresscalcshipfee(RequestUtil.changeaddresscalcshipfee(mainGroup, shipAddressModel.getSaId(), getCart()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel<List<OShipFreeListModel>>>() {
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
                    public void onNext(BaseModel<List<OShipFreeListModel>> baseModel) {
                        cancelProgressDialog();
                        if (baseModel.getCode() == 200) {
                            if (baseModel.getData() != null) {
                                // Fees are written into the adapter's existing rows; a row matches
                                // only when both store id and skuId equal an entry of the reply,
                                // and rows without a match keep their old fee.
                                List<CartModel> tempList = adapter.getDataList();

                                List<OShipFreeListModel> oShipFreeListModels = baseModel.getData();
                                int len = tempList.size();
                                for(int i = 0; i < len; i++) {
                                    for (OShipFreeListModel osflm : oShipFreeListModels) {
                                        List<OShipFreeModel> oShipFreeModelList = osflm.getProductList();
                                        for(OShipFreeModel osfm : oShipFreeModelList) {
                                            if (tempList.get(i).getStoreId().equals(osflm.getStoreId()) && tempList.get(i).getProductModel().getSkuId().equals(osfm.getSkuId())) {
                                                tempList.get(i).getProductModel().setShipFee(osfm.getShipFee());
                                            }
                                        }
                                    }
                                }

                                adapter.addData(1, dataList);
                            } else {
                                ToastUtils.showToast(mainGroup, getString(R.string.network_error));
                            }
                        } else {
                            ToastUtils.showToast(mainGroup, baseModel.getMessage());
                        }
                    }
                });
    }

    /**
     * Receives the address picked in ShipAddressFm, shows it the same way loadDataSuccess does,
     * and recalculates shipping fees.
     */
    public void resultShipAddress(ShipAddressModel shipAddressModel) {
        // The checkout model is updated as well, because getOrder reads the address from it and
        // not from the field.
        if (orderCheckModel != null) {
            orderCheckModel.setShipAddress(shipAddressModel);
        }
        this.shipAddressModel = shipAddressModel;

        if (shipAddressModel == null || "0".equals(shipAddressModel.getSaId())) {
            shipAddressRl.setVisibility(View.GONE);
            shipAddressAddTv.setVisibility(View.VISIBLE);
        } else {
            shipAddressRl.setVisibility(View.VISIBLE);
            shipAddressAddTv.setVisibility(View.GONE);
            mobileTv.setText(shipAddressModel.getMobile());
            addressTv.setText(shipAddressModel.getProvinceName() + shipAddressModel.getCityName());
            addressDetailTv.setText(shipAddressModel.getAddress());
            nameTv.setText(shipAddressModel.getConsignee());

            UserModel userModel = CacheUtils.getUserModel();
            if (userModel != null) {
                headSdv.setImageURI(Uri.parse(userModel.getHeadImgUrl()));
            }
        }
        // Runs after the field is set, so changeAddress sees the new address; a null address
        // returns there without a request.
        changeAddress();
    }

    private void pay(PayModel model) {
        if (model == null) {
            ToastUtils.showToast(mainGroup, mainGroup.getString(R.string.pay_error));
            getFragmentManager().popBackStackImmediate();
            return;
        }

        IWXAPI api = WXAPIFactory.createWXAPI(mainGroup, "YOUR_WX_APP_ID");
        // Minimum WeChat API level that supports payment
        boolean isPaySupported = api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
        if (isPaySupported) {
            PayReq request = new PayReq();
            request.appId = model.getAppid();
            request.partnerId = model.getPartnerid();
            request.prepayId= model.getPrepayid();
            request.packageValue = model.getPackage_w();
            request.nonceStr= model.getNoncestr();
            request.timeStamp= model.getTimestamp();
            request.sign = model.getSign();
            api.sendReq(request);
        } else {
            ToastUtils.showToast(mainGroup, mainGroup.getString(R.string.wechat_un_pay));
        }
    }

    /**
     * Opens InvoiceFm for the given row; the same position is expected back in reslutInvoice.
     */
    public void selInvoice(int position) {
        mainGroup.addFragment(new InvoiceFm(), position);
    }

    /**
     * Hands the chosen invoice title and type to the adapter for the row at the position given to
     * selInvoice.
     */
    public void reslutInvoice(int position, String invoiceTitle, String invoiceType) {
        adapter.reslutInvoice(position, invoiceTitle, invoiceType);
    }

    /**
     * Opens the coupon list with the row's position and the coupons already in use, so the result
     * can be matched back to that row.
     */
    public void selCoupon(int position, List<CouponModel> useCoupon) {
        mainGroup.addFragment(new OCouponListFm(), position, useCoupon);
    }

    /**
     * Passes the chosen coupon to the adapter for that row; getOrder later reads it from the row
     * that closes each store order.
     */
    public void reslutCoupon(int position, CouponModel couponModel) {
        adapter.reslutCoupon(position, couponModel);
    }
}
