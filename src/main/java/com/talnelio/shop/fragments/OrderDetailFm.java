/*
 * Shows one order that is handed in through setData(Object...): it fetches the full order record
 * from the server, fills the screen from it and offers the actions allowed by the order's state
 * code. The order model must arrive first, because setData() reads it to start the detail request
 * and to decide at once which action buttons are visible. The detail response then fills the text
 * views and the product list. Each action (pay, cancel, confirm receipt, delete, logistics) calls
 * unsubscribe() and stores its new Rx request in the shared subscription field. Cancel, confirm
 * and delete fetch the detail again on success, and pay hands a server-built request to the WeChat
 * SDK.
 */
package com.talnelio.shop.fragments;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.BigDecimalUtils;
import com.melvetix.util.ScreenUtils;
import com.melvetix.util.StringUtils;
import com.melvetix.util.ToastUtils;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talnelio.shop.R;
import com.talnelio.shop.adapters.OrderListProductAdapter;
import com.talnelio.shop.models.BaseModel;
import com.talnelio.shop.models.ProductModel;
import com.talnelio.shop.models.order.OOrderDetailModel;
import com.talnelio.shop.models.order.OPayModel;
import com.talnelio.shop.models.order.OrderModel;
import com.talnelio.shop.models.order.OrderShipInfoModel;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;
import com.talnelio.shop.pay.PayModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the click listener for its own action buttons. setData() registers it on whichever
 * buttons it makes visible, and the product adapter also receives it.
 */
public class OrderDetailFm extends BaseFragment implements View.OnClickListener{

    /**
     * Summary fields, filled only by loadDataSuccess() once a detail response arrives.
     */
    private TextView orderStateTv, orderPriceTv, orderSnTv, orderDateTv, shipSnTv, postPriceTv,
            couponInfoTv, invoiceInfoTv, remarkTv, priceTv;

    private OrderListProductAdapter adapter;

    /**
     * Action buttons; setData() hides all of them and then shows the set that matches the order
     * state.
     */
    private TextView orderDelTv, orderConfirmTv, orderEvalTv, orderLogisticsTv, orderReplyPayTv,
            orderCancelTv, orderServerTv;

    private TextView mobileTv, addressTv, addressDetailTv,nameTv;

    private View shipAddressAddTv, shipAddressRl, shipSnLl;

    private SuperRecyclerView productSrv;

    /**
     * Starts empty so the adapter has a list before any detail arrives; loadDataSuccess() later
     * points this field at the server's product list.
     */
    private List<ProductModel> dataList = new ArrayList<>();

    /**
     * Must be set through setData(Object...) before setData() runs, because setData() reads it
     * directly; its order number keys every request and its state code drives the buttons.
     */
    private OrderModel orderModel;

    /**
     * Null until a detail response with code 200 and non-null data has been received.
     */
    private OOrderDetailModel oOrderDetailModel;

    /**
     * Built lazily by logistics(OrderShipInfoModel) and kept, so later calls only replace its
     * content before showing it again.
     */
    private MaterialDialog.Builder dialog;


    @Override
    protected int initLayoutId() {
        return R.layout.order_detail;
    }

    @Override
    protected void initView(View view) {
        setText((TextView) view.findViewById(R.id.title_tv), getResources().getString(R.string.order_detail));

        orderStateTv = (TextView) view.findViewById(R.id.order_state_tv);
        orderPriceTv = (TextView) view.findViewById(R.id.order_price_tv);

        orderSnTv = (TextView) view.findViewById(R.id.order_sn_tv);
        orderDateTv = (TextView) view.findViewById(R.id.order_date_tv);
        shipSnTv = (TextView) view.findViewById(R.id.ship_sn_tv);
        postPriceTv = (TextView) view.findViewById(R.id.post_price_tv);

        couponInfoTv = (TextView) view.findViewById(R.id.coupon_info_tv);
        invoiceInfoTv = (TextView) view.findViewById(R.id.invoice_info_tv);

        remarkTv = (TextView) view.findViewById(R.id.remark_tv);

        shipAddressAddTv = view.findViewById(R.id.ship_address_add_tv);
        shipAddressRl = view.findViewById(R.id.ship_address_rl);

        nameTv = (TextView) view.findViewById(R.id.name_tv);
        mobileTv = (TextView) view.findViewById(R.id.mobile_tv);
        addressTv = (TextView) view.findViewById(R.id.address_tv);
        priceTv = (TextView) view.findViewById(R.id.price_tv);
        addressDetailTv = (TextView) view.findViewById(R.id.address_detail_tv);

        orderReplyPayTv = (TextView) view.findViewById(R.id.order_reply_pay_tv);
        orderServerTv = (TextView) view.findViewById(R.id.order_server_tv);
        orderCancelTv = (TextView) view.findViewById(R.id.order_cancel_tv);
        orderEvalTv = (TextView) view.findViewById(R.id.order_eval_tv);
        orderLogisticsTv = (TextView) view.findViewById(R.id.order_logistics_tv);
        orderDelTv = (TextView) view.findViewById(R.id.order_del_tv);
        orderConfirmTv = (TextView) view.findViewById(R.id.order_confirm_tv);

        shipSnLl = view.findViewById(R.id.ship_sn_ll);

        orderReplyPayTv = (TextView) view.findViewById(R.id.order_reply_pay_tv);
        orderServerTv = (TextView) view.findViewById(R.id.order_server_tv);
        orderCancelTv = (TextView) view.findViewById(R.id.order_cancel_tv);
        orderEvalTv = (TextView) view.findViewById(R.id.order_eval_tv);
        orderLogisticsTv = (TextView) view.findViewById(R.id.order_logistics_tv);
        orderDelTv = (TextView) view.findViewById(R.id.order_del_tv);
        orderConfirmTv = (TextView) view.findViewById(R.id.order_confirm_tv);

        productSrv = (SuperRecyclerView) view.findViewById(R.id.product_srv);
        // mainGroup serves as the context for the layout manager, the adapter, the dialogs and the
        // toasts.
        productSrv.setLayoutManager(new LinearLayoutManager(mainGroup));
        // The adapter receives this fragment and the initial, empty dataList.
        adapter = new OrderListProductAdapter(mainGroup, this, dataList);
        productSrv.setAdapter(adapter);

    }


    @Override
    protected void initEvent(View view) {
        view.findViewById(R.id.common_back).setOnClickListener(onClickListenerBack);
    }

    @Override
    protected void setData() {
        // loadData() only starts the request, so the button logic below runs straight away on the
        // state already in orderModel, not on the fetched detail.
        loadData();
        // All seven buttons are hidden first, so only those chosen for the current state end up
        // visible.
        orderLogisticsTv.setVisibility(View.GONE);
        orderServerTv.setVisibility(View.GONE);
        orderEvalTv.setVisibility(View.GONE);
        orderCancelTv.setVisibility(View.GONE);
        orderReplyPayTv.setVisibility(View.GONE);
        orderConfirmTv.setVisibility(View.GONE);
        orderDelTv.setVisibility(View.GONE);

        // State codes are strings: "30" shows pay and cancel. For example "60" fails the equals
        // check, parses to 60, falls in [50, 140) and shows logistics and confirm. "140" shows
        // service and evaluate, and "200" shows delete. A code such as "40" shows none, and a
        // non-numeric code other than "30" makes Integer.parseInt throw.
        if(orderModel.getOrderState().equals("30")){
            orderReplyPayTv.setVisibility(View.VISIBLE);
            orderReplyPayTv.setOnClickListener(this);

            orderCancelTv.setVisibility(View.VISIBLE);
            orderCancelTv.setOnClickListener(this);
        }else if(Integer.parseInt(orderModel.getOrderState()) >= 50 && Integer.parseInt(orderModel.getOrderState()) < 140){
            orderLogisticsTv.setVisibility(View.VISIBLE);
            orderLogisticsTv.setOnClickListener(this);

            orderConfirmTv.setVisibility(View.VISIBLE);
            orderConfirmTv.setOnClickListener(this);
        }else if(orderModel.getOrderState().equals("140")){
            orderServerTv.setVisibility(View.VISIBLE);

            orderEvalTv.setVisibility(View.VISIBLE);
            orderEvalTv.setOnClickListener(this);

        }else if(orderModel.getOrderState().equals("200")){
            orderDelTv.setVisibility(View.VISIBLE);
            orderDelTv.setOnClickListener(this);
        }

        // This check runs separately from the chain above, so a state of 120 shows logistics,
        // confirm and the shipping number row. The row is only ever made visible here.
        if(Integer.parseInt(orderModel.getOrderState()) >= 110){
            shipSnLl.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void setData(Object... dataArr) {
        super.setData(dataArr);
        orderModel = (OrderModel) dataArr[0];
    }

    @Override
    public void onClick(View v) {
        // Routes each registered button to its action. The cancel and delete buttons go through a
        // confirmation dialog first, while confirm receipt and pay send their request at once.
        switch (v.getId()){
            case R.id.order_logistics_tv:
                logistics();
                break;
            case R.id.order_eval_tv:
                // EvalFm takes the order number of the order shown here.
                mainGroup.addFragment(new EvalFm(), orderModel.getOrderSn());
                break;
            case R.id.order_cancel_tv:
                preCancelOrder();
                break;
            case R.id.order_confirm_tv:
                receiveOrder();
                break;
            case R.id.order_reply_pay_tv:
                payOrder();
                break;
            case R.id.order_del_tv:
                preDelOrder();
                break;
        }
    }

    /**
     * Fetches the order detail on the io scheduler and handles the result on the main thread. Code
     * 200 with data stores it and renders it. Code 200 with null data shows a generic error toast
     * and keeps the screen. Any other code shows the server message and pops the back stack, which
     * leaves this screen.
     */
    private void loadData() {
        // Called before the new request is assigned to subscription, as every request method here
        // does.
        unsubscribe();
        showProgressDialog(getString(R.string.requesting));
        subscription = Network.getProductApi().orderDetail(RequestUtil.orderDetail(mainGroup, orderModel.getOrderSn()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel<OOrderDetailModel>>() {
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
                    public void onNext(BaseModel<OOrderDetailModel> o) {
                        // The progress dialog is dismissed here as well as in onCompleted(), so it
                        // closes as soon as the response is handled.
                        cancelProgressDialog();
                        if (o.getCode() == 200) {
                            if(o.getData() != null){
                                oOrderDetailModel = o.getData();
                                loadDataSuccess();
                            }else {
                                ToastUtils.showToast(mainGroup, getString(R.string.network_error));
                            }
                        } else {
                            ToastUtils.showToast(mainGroup, o.getMessage());
                            getFragmentManager().popBackStackImmediate();
                        }
                    }
                });
    }

    /**
     * Copies the stored detail into the views. The order number comes from orderModel, while every
     * other value comes from the fetched detail.
     */
    private void loadDataSuccess(){
        if(oOrderDetailModel != null){
            orderStateTv.setText(oOrderDetailModel.getOrderStateStr());
            // The order amount is shown twice: in brackets in the header and plain in the bottom
            // price field.
            orderPriceTv.setText("[ ¥" + BigDecimalUtils.formatPrice(oOrderDetailModel.getOrderAmount()) + " ]");
            priceTv.setText("¥" + BigDecimalUtils.formatPrice(oOrderDetailModel.getOrderAmount()));

            // The order_sn string is used as a format pattern that receives the order number.
            orderSnTv.setText(String.format(mainGroup.getResources().getString(R.string.order_sn), orderModel.getOrderSn()));

            orderDateTv.setText(oOrderDetailModel.getCreateTime());

            mobileTv.setText(oOrderDetailModel.getMobile());
            // Province and city are joined with no separator between them.
            addressTv.setText(oOrderDetailModel.getProvince()+ oOrderDetailModel.getCity());
            addressDetailTv.setText(oOrderDetailModel.getAddress());
            nameTv.setText(oOrderDetailModel.getConsignee());

            shipSnTv.setText(oOrderDetailModel.getShipSn());

            // The shipping fee string is parsed as a double. For example "0.00" gives 0.0 and
            // shows the post_zero text, while "8" shows "¥" followed by the formatted fee. A null
            // fee throws NullPointerException, and a non-numeric fee throws NumberFormatException.
            if(Double.parseDouble(oOrderDetailModel.getShipFee()) <= 0){
                postPriceTv.setText(getString(R.string.post_zero));
            }else {
                postPriceTv.setText("¥" + BigDecimalUtils.formatPrice(oOrderDetailModel.getShipFee()));
            }

            // Coupon name and amount are joined with one space and shown as they are; a null value
            // prints as "null" through string concatenation.
            couponInfoTv.setText(oOrderDetailModel.getCouponName() + " " + oOrderDetailModel.getCouponMoney());

            // Invoice type "0" shows the no-invoice text, and "1" and "2" both show the invoice
            // title. Any other value leaves the field's text unchanged.
            if("0".equals(oOrderDetailModel.getInvoiceType())){
                invoiceInfoTv.setText(getString(R.string.un_need_invoice));
            }else if("1".equals(oOrderDetailModel.getInvoiceType())){
                invoiceInfoTv.setText(oOrderDetailModel.getInvoiceTitle());
            }else if("2".equals(oOrderDetailModel.getInvoiceType())){
                invoiceInfoTv.setText(oOrderDetailModel.getInvoiceTitle());
            }

            remarkTv.setText(oOrderDetailModel.getBugerRemark());

            // A null product list skips both the adapter update and the height change.
            dataList = oOrderDetailModel.getOrderProductList();
            if(dataList != null){
                adapter.addData(1, dataList);
                ViewGroup.LayoutParams params = productSrv.getLayoutParams();
                // The list gets a fixed height of one 125dp row per product, converted with
                // ScreenUtils.dip2px; three products give 3 × dip2px(125) pixels.
                params.height = dataList.size() * ScreenUtils.dip2px(mainGroup, 125.0F);
                productSrv.setLayoutParams(params);
            }

        }

    }

    /**
     * Asks the server for the payment parameters of this order, sending the order number and "1".
     * Unlike loadData(), onNext does not close the progress dialog; onCompleted() or onError()
     * closes it.
     */
    public void payOrder() {
        showProgressDialog(getString(R.string.loading));
        unsubscribe();
        subscription = Network.getProductApi().orderPay(RequestUtil.payOrder(mainGroup,orderModel.getOrderSn(),"1"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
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
                    public void onNext(BaseModel<OPayModel> o) {
                        if (o.getCode() == 200) {
                            if(o.getData() != null){
                                // The request object can still be null here; pay(PayModel) handles
                                // that case.
                                pay(o.getData().getRequest());
                            }else {
                                ToastUtils.showToast(mainGroup, getString(R.string.network_error));
                            }
                        } else {
                            ToastUtils.showToast(mainGroup, o.getMessage());
                        }
                    }
                });
    }

    /**
     * Asks for confirmation first; the positive button dismisses the dialog and then calls
     * cancelOrder(), and the negative button only dismisses it.
     */
    public void preCancelOrder(){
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
                        cancelOrder();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Builds its request with RequestUtil.uncommentlist from the order number alone, the same
     * helper that delOrder() and receiveOrder() use.
     */
    public void cancelOrder() {
        showProgressDialog(getString(R.string.loading));
        unsubscribe();
        subscription = Network.getProductApi().ordercancel(RequestUtil.uncommentlist(mainGroup, orderModel.getOrderSn()))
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
                    public void onNext(BaseModel o) {
                        if (o.getCode() == 200) {
                            // On success the order is no longer waiting for payment, so pay and
                            // cancel are hidden, and the order detail is fetched again.
                            orderReplyPayTv.setVisibility(View.GONE);
                            orderCancelTv.setVisibility(View.GONE);
                            loadData();
                        } else {
                            ToastUtils.showToast(mainGroup, o.getMessage());
                        }
                    }
                });
    }

    /**
     * Same confirmation pattern as preCancelOrder(), but with the delete_confirm text; a confirmed
     * choice calls delOrder().
     */
    public void preDelOrder(){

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
                        delOrder();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Sends the delete request for this order; a failure code only shows the server's message.
     */
    public void delOrder() {
        showProgressDialog(getString(R.string.loading));
        unsubscribe();
        subscription = Network.getProductApi().orderdel(RequestUtil.uncommentlist(mainGroup, orderModel.getOrderSn()))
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
                    public void onNext(BaseModel o) {
                        if (o.getCode() == 200) {
                            // A successful call only triggers a fresh detail request.
                            loadData();
                        } else {
                            ToastUtils.showToast(mainGroup, o.getMessage());
                        }
                    }
                });
    }

    /**
     * Runs straight from the confirm button with no confirmation dialog.
     */
    public void receiveOrder(){
        showProgressDialog(getString(R.string.loading));
        unsubscribe();
        subscription = Network.getProductApi().orderreceive(RequestUtil.uncommentlist(mainGroup, orderModel.getOrderSn()))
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
                    public void onNext(BaseModel o) {
                        if (o.getCode() == 200) {
                            // A received order has no logistics or confirm action, so both are
                            // hidden before the detail reloads.
                            orderLogisticsTv.setVisibility(View.GONE);
                            orderConfirmTv.setVisibility(View.GONE);
                            loadData();
                        } else {
                            ToastUtils.showToast(mainGroup, o.getMessage());
                        }
                    }
                });
    }

    /**
     * Fetches the shipping info; on code 200 the data, possibly null, goes to the overload below,
     * which shows it in a dialog.
     */
    public void logistics(){
        showProgressDialog(getString(R.string.loading));
        unsubscribe();
        subscription = Network.getProductApi().ordershipinfo(RequestUtil.logistics(mainGroup, orderModel.getOrderSn()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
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
                    public void onNext(BaseModel<OrderShipInfoModel> o) {
                        if (o.getCode() == 200) {
                            logistics(o.getData());
                        } else {
                            ToastUtils.showToast(mainGroup, o.getMessage());
                        }
                    }
                });
    }

    /**
     * Shows nothing when the model is null. When both company and shipping number are empty it
     * shows the un_logistics_info text; otherwise it shows "company: number", for example "SF:
     * 123". If only one of them is empty, the other still shows with the colon.
     */
    private void logistics(OrderShipInfoModel orderShipInfoModel){

        // The builder is made once with two buttons that only dismiss the dialog; the content set
        // below replaces the initial content each time.
        if(dialog == null){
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

        if(orderShipInfoModel != null){
            if(StringUtils.isEmpty(orderShipInfoModel.getShipCompany()) && StringUtils.isEmpty(orderShipInfoModel.getShipSn())){
                dialog.content(mainGroup.getString(R.string.un_logistics_info));
            }else {
                dialog.content(orderShipInfoModel.getShipCompany() + ": " + orderShipInfoModel.getShipSn() );
            }

            // MaterialDialog.Builder.show() builds a new dialog from the builder each time it is
            // called.
            dialog.show();
        }


    }

    /**
     * A null model shows the pay_error toast and leaves the screen by popping the back stack.
     */
    private void pay(PayModel model) {
        if (model == null) {
            ToastUtils.showToast(mainGroup, mainGroup.getString(R.string.pay_error));
            getFragmentManager().popBackStackImmediate();
            return;
        }

        IWXAPI msgApi = WXAPIFactory.createWXAPI(mainGroup, "YOUR_WECHAT_APP_ID");

        // minimum WeChat API level that supports payment
        boolean isPaySupported = msgApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
        // When WeChat is missing or below the required level, only the wechat_un_pay toast is
        // shown.
        if (isPaySupported) {
            // Each field comes unchanged from the server's response; packageValue is taken from
            // getPackage_w().
            PayReq request = new PayReq();
            request.appId = model.getAppid();
            request.partnerId = model.getPartnerid();
            request.prepayId = model.getPrepayid();
            request.packageValue = model.getPackage_w();
            request.nonceStr = model.getNoncestr();
            request.timeStamp = model.getTimestamp();
            request.sign = model.getSign();
            // This only hands the request to WeChat; this class does not receive the payment
            // result.
            msgApi.sendReq(request);
        }else {
            ToastUtils.showToast(mainGroup, mainGroup.getString(R.string.wechat_un_pay));
        }
    }
}
