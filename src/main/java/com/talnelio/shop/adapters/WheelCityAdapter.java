/*
 * Fills a wheel's rows with CityModel names.
 */
package com.talnelio.shop.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnelio.shop.models.CityModel;
import com.wx.wheelview.adapter.BaseWheelAdapter;

/**
 * Wheel rows showing a province's or city's name.
 */
public class WheelCityAdapter extends BaseWheelAdapter<CityModel> {
    private Context context;

    public WheelCityAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only if it is a TextView; otherwise the shared newRow builds
        // one, so city rows look like the plain text wheel's rows.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : WheelStringAdapter.newRow(context);
        textView.setText(mList.get(position).getName());
        return textView;
    }
}
