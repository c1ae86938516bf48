/*
 * Picker fragment for choosing sex from a wheel of two localized options. The caller passes a
 * listener and the current value through setData(Object...). The no-argument setData later builds
 * the option list and preselects that value. Confirming sends the wheel's selected text to the
 * listener and pops the fragment; cancelling or tapping the outer area just pops it.
 */
package com.talnelio.shop.fragments;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.StringUtils;
import com.talnelio.shop.R;
import com.talnelio.shop.adapters.WheelStringAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 性别选择Fragment
 */
public class SexFm extends BaseFragment implements View.OnClickListener {


    private WheelView sexWv;
    private List<String> sexData;

    /**
     * Set from datas[0]; it is package-private, so code in this package can also assign it.
     */
    OnSexSelectedListener onSexSelectedListener;


    /**
     * Receives the displayed option text, for example the boy or girl string resource, not an
     * index.
     */
    interface OnSexSelectedListener {
        /**
         * 性别选中回调
         *
         * @param sex 选中性别
         */
        void onSexSelected(String sex);
    }

    private RelativeLayout sexRl;

    @Override
    protected int initLayoutId() {
        return R.layout.sex_wv;
    }

    @Override
    protected void initView(View view) {
        sexWv = (WheelView) view.findViewById(R.id.sex_wv);
        sexRl = (RelativeLayout) view.findViewById(R.id.sex_rl);
        view.findViewById(R.id.cancel_bt).setOnClickListener(this);
        view.findViewById(R.id.confirm_bt).setOnClickListener(this);
        // The outer layout also dismisses, so a tap outside the wheel acts like cancel.
        sexRl.setOnClickListener(this);
    }

    @Override
    protected void initEvent(View view) {

    }

    /**
     * The incoming current value; it is used only to preselect the matching wheel row.
     */
    private String sex;

    @Override
    protected void setData() {
        createSexDatas();
        initSexWv();
    }

    @Override
    public void setData(Object... datas) {
        super.setData(datas);
        // Expects at least two entries: datas[0] must implement OnSexSelectedListener or the cast
        // throws ClassCastException, and datas[1] must be non-null because toString is called on
        // it.
        onSexSelectedListener = (OnSexSelectedListener) datas[0];
        sex = datas[1].toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_bt:
                getFragmentManager().popBackStackImmediate();
                break;
            case R.id.confirm_bt:
                if (onSexSelectedListener != null)
                    onSexSelectedListener.onSexSelected(sexWv.getSelectionItem().toString());
                getFragmentManager().popBackStackImmediate();
                break;
            case R.id.sex_rl:
                getFragmentManager().popBackStackImmediate();
                break;
        }
    }

    /**
     * 初始化性别数据
     */
    private void createSexDatas() {
        // Order matters: index 0 is boy and index 1 is girl, and the preselection loop maps the
        // incoming text to these indices.
        sexData = new ArrayList<>();
        sexData.add(getString(R.string.boy));
        sexData.add(getString(R.string.girl));
    }


    /**
     * 初始化性别选择器
     */
    private void initSexWv() {
        sexWv.setWheelAdapter(new WheelStringAdapter(mainGroup)); // 文本数据源
        sexWv.setSkin(WheelView.Skin.Holo); // common皮肤
        sexWv.setWheelData(sexData); // 数据集合
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextSize = 20;
        style.textSize = 16;
        style.holoBorderColor = Color.parseColor("#535353");
        style.selectedTextColor = Color.parseColor("#009db7");
        sexWv.setStyle(style);

        // Matches by exact text; for example, if sex equals the girl string, i=1 is selected. A
        // value that matches neither option leaves the wheel's default selection.
        if (!StringUtils.isEmpty(sex)) {
            int len = sexData.size();
            for (int i = 0; i < len; i++) {
                if (sex.equals(sexData.get(i))) {
                    sexWv.setSelection(i);
                }
            }
        }
    }
}
