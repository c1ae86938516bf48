/*
 * Shows the locally cached shopping cart, lets the user select all items or none, shows the credit
 * total of the selected items, and passes the selected items on to a PreOrderFm. loadData reads
 * the cache through CartUtil and fills ShopCartAdapter. selectAll and unSelectAll change the
 * adapter's selection and then recompute the total through calPrice. selectAllType holds the
 * select-all state that the icon reflects.
 */
package com.talnelio.shop.fragments;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvetix.AppManager;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.BigDecimalUtils;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.talnelio.shop.R;
import com.talnelio.shop.activitys.MyOrderActivity;
import com.talnelio.shop.activitys.ShopProgressActivity;
import com.talnelio.shop.adapters.ShopCartAdapter;
import com.talnelio.shop.caches.CartUtil;
import com.talnelio.shop.models.CartModel;

import java.util.ArrayList;
import java.util.List;

public class MyShopCartFm extends BaseFragment implements View.OnClickListener {
    private TextView priceTv;
    private ImageView selectAllIv;
    private TextView settlementTv;
    private SuperRecyclerView superRv;
    private ShopCartAdapter adapter;
    private List<CartModel> dataList = new ArrayList<CartModel>();

    /**
     * 1 means select-all is on and 0 means off; it starts at 1, and both the icon and the label
     * click handler toggle it.
     */
    private int selectAllType = 1;

    @Override
    protected int initLayoutId() {
        return R.layout.my_shop_cart;
    }

    @Override
    protected void initView(View rootView) {
        setText((TextView) rootView.findViewById(R.id.title_tv), getResources().getString(R.string.shoop_cart));
        priceTv = (TextView) rootView.findViewById(R.id.price_tv);
        selectAllIv = (ImageView) rootView.findViewById(R.id.select_all_iv);
        settlementTv = (TextView) rootView.findViewById(R.id.settlement_tv);
        superRv = (SuperRecyclerView) rootView.findViewById(R.id.shop_cart_srv);
        superRv.setLayoutManager(new LinearLayoutManager(mainGroup));
        adapter = new ShopCartAdapter(mainGroup, this, dataList);
        superRv.setAdapter(adapter);
    }

    @Override
    protected void initEvent(View rootView) {
        rootView.findViewById(R.id.common_back).setOnClickListener(this);
        selectAllIv.setOnClickListener(this);
        rootView.findViewById(R.id.select_all_tv).setOnClickListener(this);
        settlementTv.setOnClickListener(this);
    }

    @Override
    protected void setData() {
        // Only the icon is set from selectAllType here; the adapter's item selection is not
        // changed.
        if (selectAllType == 1) {
            selectAllIv.setBackgroundResource(R.mipmap.radio_button_sel);
        } else {
            selectAllIv.setBackgroundResource(R.mipmap.radio_button);
        }

        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                // Back closes both activities instead of popping this fragment.
                AppManager.getAppManager().finishActivity(MyOrderActivity.class);
                AppManager.getAppManager().finishActivity(ShopProgressActivity.class);
                break;
            // The icon and the label share identical toggle logic, so a tap on either flips the
            // state, the icon and the adapter's selection together.
            case R.id.select_all_iv:
                if (selectAllType == 1) {
                    selectAllType = 0;
                    selectAllIv.setBackgroundResource(R.mipmap.radio_button);
                    unSelectAll();
                } else {
                    selectAllType = 1;
                    selectAll();
                    selectAllIv.setBackgroundResource(R.mipmap.radio_button_sel);
                }
                break;
            case R.id.select_all_tv:
                if (selectAllType == 1) {
                    selectAllType = 0;
                    selectAllIv.setBackgroundResource(R.mipmap.radio_button);
                    unSelectAll();
                } else {
                    selectAllType = 1;
                    selectAll();
                    selectAllIv.setBackgroundResource(R.mipmap.radio_button_sel);
                }
                break;
            case R.id.settlement_tv:
                // The adapter's list is used rather than the field, so selection changes made
                // inside the adapter are taken into account.
                List<CartModel> tempList = adapter.getDataList();
                if (tempList != null && tempList.size() > 0) {
                    List<CartModel> oList = new ArrayList<CartModel>();
                    for (CartModel cm : tempList) {
                        // An item is passed on only if it is selected and has a quantity above
                        // zero; if none qualify, the tap does nothing.
                        if (cm.isSelect() && cm.getSelectNum() > 0) {
                            oList.add(cm);
                        }
                    }
                    if (oList != null && oList.size() > 0) {
                        mainGroup.addFragment(new PreOrderFm(), oList);
                    }
                }
                break;
        }
    }

    /**
     * Sums selectNum times payCreditCount over the selected items and shows that credit total. For
     * example, two selected items with quantities 3 and 1 and credit counts "10" and "5" give 35.
     * A null or empty list shows "0" and hides the settlement button.
     */
    public void calPrice(List<CartModel> tempList) {
        if (tempList != null && tempList.size() > 0) {
            double price = 0;
            double integral = 0;
            for (CartModel cm : tempList) {
                if (cm.isSelect()) {
                    // Double.parseDouble throws NumberFormatException if a product's price or
                    // credit string is not numeric, which would stop the whole calculation.
                    price = BigDecimalUtils.add(price, BigDecimalUtils.mul(cm.getSelectNum(), Double.parseDouble(cm.getProductModel().getPrice())));
                    integral = BigDecimalUtils.add(integral, BigDecimalUtils.mul(cm.getSelectNum(), Double.parseDouble(cm.getProductModel().getPayCreditCount())));
                }
            }
            priceTv.setText(String.format(getResources().getString(R.string.all_integral), BigDecimalUtils.formatPrice("" + integral)));
            // The button is shown whenever the list has items, even if none is selected; onClick
            // then filters to the selected items.
            settlementTv.setVisibility(View.VISIBLE);
        } else {
            priceTv.setText(String.format(getResources().getString(R.string.all_integral), "0"));
            settlementTv.setVisibility(View.GONE);
        }
    }

    private void selectAll() {
        adapter.selectAll();
        calPrice(adapter.getDataList());
    }

    private void unSelectAll() {
        adapter.unSelectAll();
        calPrice(adapter.getDataList());
    }

    private void loadData() {
        // The field now points to the cached list. The adapter was built in initView with the
        // earlier empty list, so addData is what hands it the cached items.
        dataList = CartUtil.getCardCache(mainGroup);
        if (dataList != null && dataList.size() > 0) {
            for (CartModel cm : dataList) {
                // Clears each cached item's can flag before the items are shown.
                cm.setCan(false);
            }
            adapter.addData(1, dataList);
        }

        // Called even when the cache is null or empty, so the total reads "0" and the settlement
        // button is hidden.
        calPrice(dataList);
    }
}
