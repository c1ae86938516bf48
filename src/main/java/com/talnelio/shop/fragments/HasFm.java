/*
 * Shows a two-entry wheel picker whose texts come from the is_ and no_ strings, and reports the
 * chosen text to a listener supplied by the caller. The caller passes the listener and the current
 * value through setData(Object...). setData() then builds the list and styles the wheel,
 * preselecting the entry equal to that value. Confirm reports the choice and closes; cancel or a
 * tap on the surrounding layout closes without reporting.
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

public class HasFm extends BaseFragment implements View.OnClickListener {
    /**
     * 性别选择的布局
     */
    private RelativeLayout sexRl;

    /**
     * 性别WheelView
     */
    private WheelView sexWv;
    /**
     * 性别的数据
     */
    private List<String> sexData;

    /**
     * 性别
     */
    private String sex;

    OnSelectedListener onSelectedListener;

    @Override
    protected int initLayoutId() {
        return R.layout.sex_wv;
    }

    @Override
    protected void initView(View rootView) {
        sexWv = (WheelView) rootView.findViewById(R.id.sex_wv);
        sexRl = (RelativeLayout) rootView.findViewById(R.id.sex_rl);

        rootView.findViewById(R.id.cancel_bt).setOnClickListener(this);
        rootView.findViewById(R.id.confirm_bt).setOnClickListener(this);
        // A tap on the outer layout closes the picker just as cancel does.
        sexRl.setOnClickListener(this);

    }

    @Override
    protected void initEvent(View rootView) {

    }

    @Override
    protected void setData() {
        createSexDatas();

        initSexWv();
    }

    /**
     * @param obj 参数
     */
    @Override
    public void setData(Object... obj) {
        super.setData(obj);
        // Expects at least two arguments: obj[0] must be an OnSelectedListener or the cast throws,
        // and obj[1] must be non-null because toString() is called on it.
        onSelectedListener = (OnSelectedListener) obj[0];
        sex = obj[1].toString();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_bt:
                getFragmentManager().popBackStackImmediate();
                break;
            case R.id.confirm_bt:
                if (onSelectedListener != null) {
                    // Reports the wheel's current entry text, which is one of the two strings
                    // built in createSexDatas.
                    onSelectedListener.onSelected(sexWv.getSelectionItem().toString());
                }
                getFragmentManager().popBackStackImmediate();
                break;

            case R.id.sex_rl:
                getFragmentManager().popBackStackImmediate();
                break;
            default:
                break;
        }
    }

    /**
     * 创建性别的数据
     */
    private void createSexDatas() {
        sexData = new ArrayList<>();
        sexData.add(getString(R.string.is_));
        sexData.add(getString(R.string.no_));
    }


    /**
     * 初始化性别选择
     */
    private void initSexWv() {
        sexWv.setWheelAdapter(new WheelStringAdapter(mainGroup)); // 文本数据源
        sexWv.setSkin(WheelView.Skin.Holo); // common皮肤
        sexWv.setWheelData(sexData);  // 数据集合

        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextSize = 20;
        style.textSize = 16;
        style.holoBorderColor = Color.parseColor("#535353");
        style.selectedTextColor = Color.parseColor("#009db7");
        sexWv.setStyle(style);

        // There is no break, so with duplicate texts the later index would win; a value matching
        // neither entry leaves the wheel on its default selection.
        if (!StringUtils.isEmpty(sex)) {
            int len = sexData.size();
            for (int i = 0; i < len; i++) {
                if (sex.equals(sexData.get(i))) {
                    sexWv.setSelection(i);
                }
            }
        }
    }

    interface OnSelectedListener {
        public void onSelected(String sex);
    }

}
