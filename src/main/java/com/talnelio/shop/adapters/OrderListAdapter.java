/*
 * Shows a paged list of orders as RecyclerView rows, each with the order number, state text,
 * total, a nested list of the order's products and action buttons chosen from the order's state
 * code. onBindViewHolder fills a row and tags each clickable view with either the OrderModel or
 * the order number string. onClick reads that tag back and either calls the host fragment, which
 * must be a MyOrderListFm for those buttons, or asks the activity to open another fragment.
 * addData replaces the data on page 1 and appends on later pages.
 */
package com.talnelio.shop.adapters;

import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvetix.activity.BaseFragmentActivity;
import com.melvetix.util.ScreenUtils;
import com.melvetix.util.StringUtils;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.talnelio.shop.R;
import com.talnelio.shop.fragments.CanReturnFm;
import com.talnelio.shop.fragments.EvalFm;
import com.talnelio.shop.fragments.MyOrderListFm;
import com.talnelio.shop.fragments.OrderDetailFm;
import com.talnelio.shop.models.ProductModel;
import com.talnelio.shop.models.order.OrderListModel;
import com.talnelio.shop.models.order.OrderModel;

import java.util.List;

/**
 * One onClick handles the buttons of every row and tells them apart by view id, so each listener
 * registration passes this.
 */
public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * Activity used for string resources, dp conversion, the nested layout managers and opening
     * fragments.
     */
    private BaseFragmentActivity mainGroup;
    /**
     * Host fragment; it is passed on to each nested product adapter and cast to MyOrderListFm for
     * the order actions.
     */
    private Fragment fragment;
    /**
     * Backing list. A null list is reported as zero rows, and addData may swap it for the caller's
     * list.
     */
    private List<OrderListModel> dataList;

    public OrderListAdapter(BaseFragmentActivity mainGroup,Fragment fragment,List<OrderListModel> dataList) {
        this.mainGroup = mainGroup;
        this.fragment = fragment;
        this.dataList = dataList;
    }

    @Override
    public OrderListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_list_item, parent, false);
        // A freshly inflated view normally has no tag, so a new holder is built and stored on it,
        // and the view lookups run once per created row.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder == null ){
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(OrderListAdapter.ViewHolder holder, int position) {
        OrderListModel orderListModel = dataList.get(position);
        if(orderListModel != null){
            if(orderListModel.getOrder() != null){
                OrderModel orderModel = orderListModel.getOrder();
                // The detail icon carries the whole OrderModel, since OrderDetailFm is opened with
                // the model rather than its number.
                holder.orderInfoIv.setTag(orderModel);
                holder.orderInfoIv.setOnClickListener(this);
                // An empty state string clears the state text, so a recycled row keeps no old state.
                if(!StringUtils.isEmpty(orderModel.getOrderStateStr())){
                    holder.orderStateTv.setText(orderModel.getOrderStateStr());
                }else{
                    holder.orderStateTv.setText("");
                }
                // The order number and total are formatted into string-resource templates; the
                // amount becomes text by concatenation with an empty string.
                holder.orderSnTv.setText(String.format(mainGroup.getResources().getString(R.string.order_sn),orderModel.getOrderSn()));
                holder.priceTv.setText(String.format(mainGroup.getResources().getString(R.string.all_price),orderModel.getOrderAmount() + ""));

                holder.orderItemRl.setTag(position);
                holder.orderItemRl.setOnClickListener(this);

                // Set when any product still lacks a comment or an appended comment; only the
                // state "140" branch reads it.
                boolean isShowEval = false;

                if(orderListModel.getProductList() != null && orderListModel.getProductList().size() > 0){
                    OrderListProductAdapter adapter = new OrderListProductAdapter(mainGroup,fragment,orderListModel.getProductList());
                    holder.productSrv.setAdapter(adapter);
                    ViewGroup.LayoutParams layoutParams = holder.productSrv.getLayoutParams();
                    // Each product is given 125 dp, so three products give three times dip2px(125)
                    // pixels and the nested list is tall enough to show every product.
                    layoutParams.height = ScreenUtils.dip2px(mainGroup,125) * orderListModel.getProductList().size();
                    holder.productSrv.setLayoutParams(layoutParams);

                    // Example: a product with isComment true but isAppendComment false still sets
                    // the flag, so the eval button can appear while any product has either kind of
                    // comment pending.
                    for (ProductModel pm: orderListModel.getProductList()) {
                        if(!pm.isComment()){
                            isShowEval = true;
                        }
                        if(!pm.isAppendComment()){
                            isShowEval = true;
                        }
                    }
                }else{
                    // No products: a recycled row drops the nested list and height of the order it
                    // showed before.
                    holder.productSrv.setAdapter(null);
                    ViewGroup.LayoutParams layoutParams = holder.productSrv.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    holder.productSrv.setLayoutParams(layoutParams);
                }

                // All seven action buttons are hidden first, because a recycled row may still show
                // the buttons of the order it bound before; each branch below then shows only its
                // own.
                holder.orderLogisticsTv.setVisibility(View.GONE);
                holder.orderServerTv.setVisibility(View.GONE);
                holder.orderEvalTv.setVisibility(View.GONE);
                holder.orderCancelTv.setVisibility(View.GONE);
                holder.orderReplyPayTv.setVisibility(View.GONE);
                holder.orderConfirmTv.setVisibility(View.GONE);
                holder.orderDelTv.setVisibility(View.GONE);
                // The state is compared as text for "30", "140" and "200" and parsed as an integer
                // for the range check; a state matching no branch leaves every button hidden.
                if(orderModel.getOrderState().equals("30")){
                    holder.orderReplyPayTv.setVisibility(View.VISIBLE);
                    holder.orderReplyPayTv.setTag(orderModel);
                    holder.orderReplyPayTv.setOnClickListener(this);
                    holder.orderCancelTv.setVisibility(View.VISIBLE);
                    holder.orderCancelTv.setTag(orderModel.getOrderSn());
                    holder.orderCancelTv.setOnClickListener(this);
                }else if(Integer.parseInt(orderModel.getOrderState())>= 50 && Integer.parseInt(orderModel.getOrderState()) < 140){
                    holder.orderLogisticsTv.setVisibility(View.VISIBLE);
                    holder.orderLogisticsTv.setTag(orderModel.getOrderSn());
                    holder.orderLogisticsTv.setOnClickListener(this);
                    holder.orderConfirmTv.setVisibility(View.VISIBLE);
                    holder.orderConfirmTv.setTag(orderModel.getOrderSn());
                    holder.orderConfirmTv.setOnClickListener(this);
                }else if(orderModel.getOrderState().equals("140")){
                    holder.orderServerTv.setVisibility(View.VISIBLE);
                    holder.orderServerTv.setTag(orderModel.getOrderSn());
                    holder.orderServerTv.setOnClickListener(this);
                    // Eval appears beside the service button only when the product loop above
                    // found a pending comment.
                    if(isShowEval){
                        holder.orderEvalTv.setVisibility(View.VISIBLE);
                        holder.orderEvalTv.setTag(orderModel.getOrderSn());
                        holder.orderEvalTv.setOnClickListener(this);
                    }
                }else if(orderModel.getOrderState().equals("200")){
                    holder.orderDelTv.setVisibility(View.VISIBLE);
                    holder.orderDelTv.setTag(orderModel.getOrderSn());
                    holder.orderDelTv.setOnClickListener(this);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public void onClick(View v) {
        // Tags read here were set in onBindViewHolder: the pay and detail views carry an
        // OrderModel, and every other button carries the order number as a String, so toString
        // yields that number.
        switch (v.getId()){
            case R.id.order_logistics_tv:
                ((MyOrderListFm)fragment).logistics(v.getTag().toString());
                break;
            case R.id.order_server_tv:
                // CanReturnFm and EvalFm are opened through the activity with the order number as
                // their argument.
                mainGroup.addFragment(new CanReturnFm(),v.getTag().toString());
                break;
            case R.id.order_eval_tv:
                mainGroup.addFragment(new EvalFm(),v.getTag().toString());
                break;
            case R.id.order_cancel_tv:
                ((MyOrderListFm)fragment).preCancelOrder(v.getTag().toString());
                break;
            case R.id.order_confirm_tv:
                ((MyOrderListFm)fragment).receiveOrder(v.getTag().toString());
                break;
            case R.id.order_reply_pay_tv:
                ((MyOrderListFm)fragment).payOrder((OrderModel)v.getTag());
                break;
            case R.id.order_del_tv:
                ((MyOrderListFm)fragment).preDelOrder(v.getTag().toString());
                break;
            case R.id.order_info_iv:
                mainGroup.addFragment(new OrderDetailFm(),(OrderModel)v.getTag());
                break;
        }
    }

    /**
     * Page 1 replaces the list reference with tempList, so later appends go into the caller's
     * list. Any other page number appends to the current list, which must then be non-null and
     * support addAll. Example: ten rows plus a page-2 list of ten give twenty. Either way every
     * row is redrawn.
     */
    public void addData(int pageNum,List<OrderListModel> tempList){
        if(pageNum == 1){
            dataList = tempList;
        } else {
            dataList.addAll(tempList);
        }
        notifyDataSetChanged();
    }

    /**
     * An inner, non-static class, so it can read mainGroup for the nested list's layout manager.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout orderItemRl;
        private SuperRecyclerView productSrv;
        private TextView orderSnTv;
        private TextView orderStateTv;
        private TextView priceTv;
        private TextView orderReplyPayTv;
        private TextView orderServerTv;
        private TextView orderCancelTv;
        private TextView orderEvalTv;
        private TextView orderLogisticsTv;
        private TextView orderDelTv;
        private TextView orderConfirmTv;
        private ImageView orderInfoIv;

        public ViewHolder(View itemView) {
            super(itemView);
            orderItemRl = (RelativeLayout) itemView.findViewById(R.id.order_item_rl);
            productSrv = (SuperRecyclerView) itemView.findViewById(R.id.product_srv);
            orderSnTv = (TextView) itemView.findViewById(R.id.order_sn_tv);
            orderStateTv = (TextView) itemView.findViewById(R.id.order_state_tv);
            priceTv = (TextView) itemView.findViewById(R.id.price_tv);
            orderReplyPayTv = (TextView) itemView.findViewById(R.id.order_reply_pay_tv);
            orderServerTv = (TextView) itemView.findViewById(R.id.order_server_tv);
            orderCancelTv = (TextView) itemView.findViewById(R.id.order_cancel_tv);
            orderEvalTv = (TextView) itemView.findViewById(R.id.order_eval_tv);
            orderLogisticsTv = (TextView) itemView.findViewById(R.id.order_logistics_tv);
            orderDelTv = (TextView) itemView.findViewById(R.id.order_del_tv);
            orderConfirmTv = (TextView) itemView.findViewById(R.id.order_confirm_tv);
            orderInfoIv = (ImageView) itemView.findViewById(R.id.order_info_iv);
            // Each row's nested product list gets a vertical LinearLayoutManager once, when the
            // holder is created; binding only swaps its adapter.
            productSrv.setLayoutManager(new LinearLayoutManager(mainGroup));
        }
    }
}
