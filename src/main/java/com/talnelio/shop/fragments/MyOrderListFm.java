/*
 * Shows one category of the user's orders as a paged, pull-to-refresh list and runs the order
 * actions started from that list. loadData asks for the page held in pageNum, passes the result to
 * OrderListAdapter, and moves pageNum on while the server's pagination reports more pages. A
 * refresh, or a successful cancel, delete or receive, resets the paging and reloads from page one.
 * Every network call first calls unsubscribe() and then stores its request in the shared
 * subscription field, so starting one request replaces whichever request was held there. Cancel
 * and delete ask for confirmation first, and the shipping lookup shows its result through a dialog
 * builder that is kept between calls.
 */
package com.talnelio.shop.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melvetix.AppManager;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.StringUtils;
import com.melvetix.util.ToastUtils;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talnelio.shop.R;
import com.talnelio.shop.activitys.MainActivity;
import com.talnelio.shop.activitys.ShopProgressActivity;
import com.talnelio.shop.adapters.OrderListAdapter;
import com.talnelio.shop.models.BaseModel;
import com.talnelio.shop.models.order.OPayModel;
import com.talnelio.shop.models.order.OrderListListModel;
import com.talnelio.shop.models.order.OrderListModel;
import com.talnelio.shop.models.order.OrderModel;
import com.talnelio.shop.models.order.OrderShipInfoModel;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;
import com.talnelio.shop.pay.PayModel;
import com.talnelio.shop.views.ScrollableHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyOrderListFm extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        OnMoreListener, ScrollableHelper.ScrollableContainer {

    private SuperRecyclerView superRv;
    private OrderListAdapter adapter;
    private List<OrderListModel> dataList = new ArrayList<OrderListModel>();

    /**
     * Category filter sent with every list request; it is set only by newInstance or read back
     * from saved state, so a fragment made any other way requests with null.
     */
    private String category;
    /**
     * One-based number of the next page to request. It is advanced only after a page arrives that
     * reports more pages, so a failed or rejected request asks for the same page again.
     */
    private int pageNum = 1;
    /**
     * Gates onMoreAsked: it turns false once a page arrives without pagination or with hasMore
     * false, and stays false until a refresh or a successful order action sets it back to true.
     */
    private boolean isHasMore = true;

    /**
     * Built on the first shipping lookup and kept, so later lookups reuse the same title and
     * buttons and only replace the content text.
     */
    private MaterialDialog.Builder dialog;

    @Override
    protected int initLayoutId() {
        return R.layout.order_list;
    }

    /**
     * The category goes straight into the field rather than into fragment arguments;
     * onSaveInstanceState writes it out so that onViewStateRestored can recover it after
     * recreation.
     */
    public static MyOrderListFm newInstance(String category) {
        MyOrderListFm f = new MyOrderListFm();
        f.category = category;
        return f;
    }

    @Override
    protected void initView(View rootView) {
        superRv = (SuperRecyclerView) rootView.findViewById(R.id.activity_srv);
        superRv.setLayoutManager(new LinearLayoutManager(mainGroup));
        adapter = new OrderListAdapter(mainGroup, this, dataList);
        superRv.setAdapter(adapter);
    }

    @Override
    protected void initEvent(View rootView) {
        superRv.setRefreshListener(this);
        superRv.setOnMoreListener(this);
    }

    @Override
    protected void setData() {
        loadData();
    }

    @Override
    public void onRefresh() {
        // Both fields are reset because earlier scrolling may have left pageNum past 1 or
        // isHasMore false, which would make the refresh skip the first page or block later loads.
        pageNum = 1;
        isHasMore = true;
        loadData();
    }

    @Override
    public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
        // The load-more spinner is hidden before the check, so it is cleared whether or not
        // another page is requested.
        superRv.hideMoreProgress();
        if (isHasMore) {
            loadData();
        }
    }

    @Override
    public View getScrollableView() {
        return superRv.getRecyclerView();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // A non-null bundle means the fragment is being recreated, so the saved category is read
        // and the list reloads from the first page. On first creation the bundle is null and the
        // load comes from setData instead.
        if (savedInstanceState != null) {
            category = savedInstanceState.getString("categoryId");
            pageNum = 1;
            loadData();
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same "categoryId" key that onViewStateRestored reads.
        outState.putString("categoryId", category);
    }

    private void loadData() {
        // Cancels a page still in flight, so one reply fills the list and moves pageNum on.
        unsubscribe();
        subscription = Network
                .getProductApi()
                .orderList(RequestUtil.orderList(mainGroup, category, "" + pageNum))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel<OrderListListModel>>() {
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
                    public void onNext(BaseModel<OrderListListModel> m) {
                        // Only code 200 with data present is applied; any other reply is ignored
                        // without a message and leaves pageNum and isHasMore as they were.
                        if (m.getCode() == 200 && m.getData() != null) {
                            if (pageNum == 1) {
                                // For a first page, such as after a refresh or an order change,
                                // the adapter is attached again so the recycler view rebinds from
                                // the top.
                                superRv.setAdapter(adapter);
                            }

                            dataList = m.getData().getList();
                            // pageNum still holds the page that was requested, because it is
                            // advanced only below. For example, page 1 arriving with hasMore true
                            // gives the adapter 1 and sets pageNum to 2, so the next load-more
                            // asks for page 2.
                            adapter.addData(pageNum, dataList);
                            if (m.getData().getPagination() != null && m.getData().getPagination().isHasMore()) {
                                isHasMore = true;
                                pageNum++;
                            } else {
                                isHasMore = false;
                            }
                        }
                    }
                });
    }

    /**
     * Sends the order's sn with the fixed value "1". A 200 reply with data closes
     * ShopProgressActivity and broadcasts MainActivity.ACTION_PAY_SUCCESS; a 200 reply without
     * data shows the network-error toast; any other code shows the server's message.
     */
    public void payOrder(OrderModel orderModel) {
        // The progress dialog opened here is closed in onCompleted or onError, whichever ends the
        // stream.
        showProgressDialog(getString(R.string.loading));
        unsubscribe();
        subscription = Network
                .getProductApi()
                .orderPay(RequestUtil.payOrder(mainGroup, orderModel.getOrderSn(), "1"))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel<OPayModel>>() {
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
                    public void onNext(BaseModel<OPayModel> m) {
                        if (m.getCode() == 200) {
                            if (m.getData() != null) {
                                AppManager.getAppManager().finishActivity(ShopProgressActivity.class);
                                Intent intent = new Intent();
                                intent.setAction(MainActivity.ACTION_PAY_SUCCESS);
                                mainGroup.sendBroadcast(intent);
                            } else {
                                ToastUtils.showToast(mainGroup, getString(R.string.network_error));
                            }
                        } else {
                            ToastUtils.showToast(mainGroup, m.getMessage());
                        }
                    }
                });
    }

    /**
     * Only the positive button goes on to cancelOrder; the negative button just closes the dialog.
     * orderSn is final so that the callback can capture it.
     */
    public void preCancelOrder(final String orderSn) {
        new MaterialDialog.Builder(mainGroup)
                .title(R.string.title_tip)
                .content(R.string.cancel_confirm)
                .negativeText(R.string.cancel)
                .positiveText(R.string.submit)
                .positiveColorRes(R.color.dark_gray)
                .negativeColorRes(R.color.dark_gray)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        cancelOrder(orderSn);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }


    /**
     * Builds its request with RequestUtil.uncommentlist, the same builder delOrder and
     * receiveOrder use; only the API method differs. A 200 reply rebuilds the list from page one,
     * and other codes show the server's message.
     */
    public void cancelOrder(String orderSn) {
        showProgressDialog(getString(R.string.loading));
        unsubscribe();
        subscription = Network
                .getProductApi()
                .ordercancel(RequestUtil.uncommentlist(mainGroup, orderSn))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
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
                    public void onNext(BaseModel m) {
                        if (m.getCode() == 200) {
                            // The order's state has changed on the server, so the list is reloaded
                            // from the first page rather than edited in place.
                            pageNum = 1;
                            isHasMore = true;
                            loadData();
                        } else {
                            ToastUtils.showToast(mainGroup, m.getMessage());
                        }
                    }
                });
    }

    /**
     * Same confirmation flow as preCancelOrder, but with the delete text; only the positive button
     * leads on to delOrder.
     */
    public void preDelOrder(final String orderSn) {
        new MaterialDialog.Builder(mainGroup)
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
                        delOrder(orderSn);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * On a 200 reply the list is reloaded from page one without the deleted order; other codes
     * show the server's message.
     */
    public void delOrder(String orderSn) {
        showProgressDialog(getString(R.string.loading));
        unsubscribe();
        subscription = Network
                .getProductApi()
                .orderdel(RequestUtil.uncommentlist(mainGroup, orderSn))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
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
                    public void onNext(BaseModel m) {
                        if (m.getCode() == 200) {
                            pageNum = 1;
                            isHasMore = true;
                            loadData();
                        } else {
                            ToastUtils.showToast(mainGroup, m.getMessage());
                        }
                    }
                });
    }

    /**
     * Unlike cancel and delete, this action runs straight away without a confirmation dialog; a
     * 200 reply reloads the list from page one.
     */
    public void receiveOrder(String orderSn) {
        showProgressDialog(getString(R.string.loading));
        unsubscribe();
        subscription = Network
                .getProductApi()
                .orderreceive(RequestUtil.uncommentlist(mainGroup, orderSn))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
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
                    public void onNext(BaseModel m) {
                        if (m.getCode() == 200) {
                            pageNum = 1;
                            isHasMore = true;
                            loadData();
                        } else {
                            ToastUtils.showToast(mainGroup, m.getMessage());
                        }
                    }
                });
    }

    /**
     * A null model shows the pay_error toast and pops the back stack at once. Otherwise payment
     * starts only if the installed WeChat app reports an API level at or above the SDK's payment
     * minimum; below that, the wechat_un_pay toast is shown.
     */
    private void pay(PayModel m) {
        if (m == null) {
            ToastUtils.showToast(mainGroup, mainGroup.getString(R.string.pay_error));
            this.getFragmentManager().popBackStackImmediate();
            return;
        }

        IWXAPI msgApi = WXAPIFactory.createWXAPI(mainGroup, "YOUR_WECHAT_APP_ID");
        // minimum WeChat API level that supports payment
        boolean isPaySupported = msgApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
        if (isPaySupported) {
            // The seven fields are copied from the server's PayModel unchanged, because WeChat
            // checks sign against the other values and any change would make the request fail.
            PayReq request = new PayReq();
            request.appId = m.getAppid();
            request.partnerId = m.getPartnerid();
            request.prepayId = m.getPrepayid();
            request.packageValue = m.getPackage_w();
            request.nonceStr = m.getNoncestr();
            request.timeStamp = m.getTimestamp();
            request.sign = m.getSign();

            msgApi.sendReq(request);
        } else {
            ToastUtils.showToast(mainGroup, mainGroup.getString(R.string.wechat_un_pay));
        }
    }

    /**
     * Fetches shipping details for one order. A 200 reply passes its data, which may be null, to
     * the private overload; other codes show the server's message.
     */
    public void logistics(String orderSn) {
        showProgressDialog(getString(R.string.loading));
        unsubscribe();
        subscription = Network
                .getProductApi()
                .ordershipinfo(RequestUtil.logistics(mainGroup, orderSn))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel<OrderShipInfoModel>>() {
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
                    public void onNext(BaseModel<OrderShipInfoModel> m) {
                        if (m.getCode() == 200) {
                            logistics(m.getData());
                        } else {
                            ToastUtils.showToast(mainGroup, m.getMessage());
                        }
                    }
                });
    }

    /**
     * Both dialog buttons only dismiss. The delete_confirm text set at build time is always
     * replaced below before the dialog is shown.
     */
    private void logistics(OrderShipInfoModel m) {
        if (dialog == null) {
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
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    });
        }

        // Null shipping data shows nothing at all.
        if (m != null) {
            // The fallback text appears only when both company and number are empty; if just one
            // is present, the other is still joined in, e.g. company "Express" with an empty
            // number gives "Express: ".
            if (StringUtils.isEmpty(m.getShipCompany()) && StringUtils.isEmpty(m.getShipSn())) {
                dialog.content(mainGroup.getString(R.string.un_logistics_info));
            } else {
                dialog.content(m.getShipCompany() + ": " + m.getShipSn());
            }
            // The builder's show() makes a new dialog each time, so the kept builder can be reused
            // for every lookup.
            dialog.show();
        }
    }
}
