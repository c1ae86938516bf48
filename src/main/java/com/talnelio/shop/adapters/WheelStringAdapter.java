/*
 * Fills a wheel with plain String rows. Its static newRow also builds the rows of the city and
 * order reason wheels, so all three wheels share one row size and alignment.
 */
package com.talnelio.shop.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.melvetix.util.ScreenUtils;
import com.wx.wheelview.adapter.BaseWheelAdapter;

/**
 * Wheel rows of plain text.
 */
public class WheelStringAdapter extends BaseWheelAdapter<String> {
    private Context context;

    public WheelStringAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent) {
        // The convertView is reused only when it is already a TextView, and is otherwise replaced
        // by a fresh row.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : newRow(context);
        textView.setText(mList.get(position));
        return textView;
    }

    /**
     * One centred text row, 45dp high; the wheel styles its text.
     */
    static TextView newRow(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // AbsListView.LayoutParams is used because the rows are list items. The 45dp height is
        // converted to pixels for the device density, so rows keep the same physical size on every
        // screen.
        textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.dip2px(context, 45f)));
        return textView;
    }
}
