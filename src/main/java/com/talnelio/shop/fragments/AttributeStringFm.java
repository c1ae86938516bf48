/*
 * Shows a wheel picker over a list of order reasons that the caller supplies through
 * setData(Object...). The no-arg setData binds the list to the wheel and styles it. Confirm passes
 * the reason at the wheel's current position to the listener. Cancel or a background tap just pops
 * the fragment.
 */
package com.talnelio.shop.fragments;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.melvetix.fragment.BaseFragment;
import com.talnelio.shop.R;
import com.talnelio.shop.adapters.WheelOrderReasonAdapter;
import com.talnelio.shop.models.order.OrderReasonModel;
import com.wx.wheelview.widget.WheelView;

import java.util.List;

public class AttributeStringFm extends BaseFragment implements View.OnClickListener {
    private WheelView attributeWv;
    private RelativeLayout attributeRl;
    /**
     * This list is the wheel's data, so the wheel's position indexes straight into it.
     */
    private List<OrderReasonModel> dataList;
    OnAttributeSelectedListener onAttributeSelectedListener;

    @Override
    protected int initLayoutId() {
        return R.layout.attribute_wv;
    }

    @Override
    protected void initView(View view) {
        attributeWv = (WheelView) view.findViewById(R.id.attribute_wv);
        attributeRl = (RelativeLayout) view.findViewById(R.id.attribute_rl);
        view.findViewById(R.id.cancel_bt).setOnClickListener(this);
        view.findViewById(R.id.confirm_bt).setOnClickListener(this);
        attributeRl.setOnClickListener(this);
    }

    @Override
    protected void initEvent(View view) {

    }

    @Override
    protected void setData() {
        // dataList and the listener come from setData(Object...), so it must run before this
        // method.
        attributeWv.setWheelAdapter(new WheelOrderReasonAdapter(mainGroup));
        attributeWv.setSkin(WheelView.Skin.Holo);
        attributeWv.setWheelData(dataList);
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        // The selected row text is 20 and other rows are 16, with a gray border and a teal
        // highlight.
        style.selectedTextSize = 20;
        style.textSize = 16;
        style.holoBorderColor = Color.parseColor("#535353");
        style.selectedTextColor = Color.parseColor("#009db7");
        attributeWv.setStyle(style);
    }

    @Override
    public void setData(Object... objects) {
        super.setData(objects);
        // Index 0 must implement OnAttributeSelectedListener; index 1 is cast unchecked to a list
        // of OrderReasonModel.
        onAttributeSelectedListener = (OnAttributeSelectedListener) objects[0];
        dataList = (List<OrderReasonModel>) objects[1];
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_bt:
                getFragmentManager().popBackStackImmediate();
                break;
            case R.id.confirm_bt:
                // Because the wheel was loaded from dataList, position n on the wheel is
                // dataList.get(n).
                onAttributeSelectedListener.onAttributeSelected(dataList.get(attributeWv.getCurrentPosition()));
                getFragmentManager().popBackStackImmediate();
                break;
            // A tap on the background area closes the picker just as Cancel does.
            case R.id.attribute_rl:
                getFragmentManager().popBackStackImmediate();
                break;
        }


    }


    interface OnAttributeSelectedListener {
        void onAttributeSelected(OrderReasonModel orderReasonModel);
    }
}
