/*
 * Fills a wheel's rows with OrderReasonModel reason text.
 */
package com.talnelio.shop.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnelio.shop.models.order.OrderReasonModel;
import com.wx.wheelview.adapter.BaseWheelAdapter;

/**
 * Wheel rows showing a return reason.
 */
public class WheelOrderReasonAdapter extends BaseWheelAdapter<OrderReasonModel> {
    private Context context;

    public WheelOrderReasonAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView : WheelStringAdapter.newRow(context);
        // mList is the base adapter's data. Only the reason text is shown, and the row is built as
        // in the other wheel adapters.
        textView.setText(mList.get(position).getReason());
        return textView;
    }
}
