/*
 * Shows year, month and day wheels for choosing a birthday, starting from a date the caller passes
 * in. setData(Object...) stores the listener and the year, month and day strings. The no-arg
 * setData strips leading zeros, builds the wheel data, inflates the wheel layout from a ViewStub
 * and sets up the wheels in year, month, day order. The day wheel is joined to the month wheel
 * through a map of day lists keyed by month. After a delay it selects the starting day and makes
 * the wheels visible. Confirm sends the chosen values zero-padded to two digits.
 */
package com.talnelio.shop.fragments;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.DateUtils;
import com.melvetix.util.StringUtils;
import com.talnelio.shop.R;
import com.talnelio.shop.adapters.WheelStringAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BirthdayFm extends BaseFragment implements View.OnClickListener {
    private View view;
    private ViewStub birthdayVs;
    private RelativeLayout birthdayRl;
    private WheelView yearWv;
    private WheelView monthWv;
    private WheelView dayWv;
    private List<String> monthData;
    private List<String> yearData;
    /**
     * Keys are the month texts "1" to "12", the same strings as in monthData, so a selected month
     * can look up its day list.
     */
    private HashMap<String, List<String>> dayData;

    /**
     * Zero-padded input such as "03" is stripped to "3" in setData so it matches the wheel
     * entries.
     */
    private String year;
    private String month;
    private String day;

    OnBirthdaySelectedListener onBirthdaySelectedListener;

    @Override
    protected int initLayoutId() {
        return R.layout.birthday;
    }

    @Override
    protected void initView(View view) {
        this.view = view;
        birthdayVs = (ViewStub) view.findViewById(R.id.birthday_vs);
    }

    @Override
    protected void initEvent(View view) {

    }

    @Override
    protected void setData() {
        // Only the second character is kept: "03" becomes "3" and "07" becomes "7", while "10" is
        // left alone because it starts with "1".
        if (month.length() > 1 && month.substring(0, 1).equals("0")) {
            month = month.substring(1, 2);
        }
        if (day.length() > 1 && day.substring(0, 1).equals("0")) {
            day = day.substring(1, 2);
        }

        createYearDatas();
        createMonthDatas();
        createDayDatas();

        birthdayVs.setLayoutResource(R.layout.birthday_wv);
        birthdayVs.inflate();

        yearWv = (WheelView) view.findViewById(R.id.year_wv);
        monthWv = (WheelView) view.findViewById(R.id.month_wv);
        dayWv = (WheelView) view.findViewById(R.id.day_wv);
        birthdayRl = (RelativeLayout) view.findViewById(R.id.birthday_rl);

        view.findViewById(R.id.cancel_bt).setOnClickListener(this);
        view.findViewById(R.id.confirm_bt).setOnClickListener(this);
        birthdayRl.setOnClickListener(this);
        initYearWv();
        initMonthWv();
        initDayWv();
    }

    @Override
    public void setData(Object... objects) {
        super.setData(objects);
        onBirthdaySelectedListener = (OnBirthdaySelectedListener) objects[0];
        year = objects[1].toString();
        month = objects[2].toString();
        day = objects[3].toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_bt:
                getFragmentManager().popBackStackImmediate();
                break;
            case R.id.confirm_bt:
                if (onBirthdaySelectedListener != null) {
                    // One-character values get a leading zero: month "3" is sent as "03", while
                    // "12" is sent unchanged.
                    onBirthdaySelectedListener.onBirthdaySelected(yearWv.getSelectionItem().toString(),
                            monthWv.getSelectionItem().toString().length() > 1 ? monthWv.getSelectionItem().toString()
                                    : "0" + monthWv.getSelectionItem().toString(),
                            dayWv.getSelectionItem().toString().length() > 1 ? dayWv.getSelectionItem().toString()
                                    : "0" + dayWv.getSelectionItem().toString());
                }
                getFragmentManager().popBackStackImmediate();
                break;
            case R.id.birthday_rl:
                // The overlay is hidden before the pop, so it disappears at once on a background
                // tap.
                birthdayRl.setVisibility(View.GONE);
                getFragmentManager().popBackStackImmediate();
                break;
        }
    }

    private void createYearDatas() {
        yearData = new ArrayList<>();
        // getCurrentYear returns a string, which is parsed here; a non-numeric result would throw
        // NumberFormatException.
        int currentYear = Integer.parseInt(DateUtils.getCurrentYear());

        // Years run from 1950 up to and including the current year, which is currentYear - 1949
        // entries.
        for (int i = 1950; i <= currentYear; i++) {
            yearData.add("" + i);
        }
    }

    private void createMonthDatas() {
        monthData = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            monthData.add("" + i);
        }
    }

    private void createDayDatas() {

        // Each month's entry is this single list or a subList view of it, so all months share the
        // same backing list.
        List<String> dayList = new ArrayList<>();

        for (int i = 1; i <= 31; i++) {
            dayList.add("" + i);
        }

        dayData = new HashMap<>();

        for (int i = 1; i <= 12; i++) {
            if (i == 2) {
                // subList(0, 29) gives "1" to "29" for February in every year, leap or not.
                dayData.put("" + i, dayList.subList(0, 29));
            } else if (i == 1 || i == 3 || i == 5 || i == 7 || i == 8 || i == 10 || i == 12) {
                dayData.put("" + i, dayList);
            } else {
                // Months 4, 6, 9 and 11 get "1" to "30".
                dayData.put("" + i, dayList.subList(0, 30));
            }
        }
    }

    private void initYearWv() {
        yearWv.setWheelAdapter(new WheelStringAdapter(mainGroup));
        yearWv.setSkin(WheelView.Skin.Holo);
        yearWv.setWheelData(yearData);
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextSize = 20;
        style.textSize = 16;
        style.holoBorderColor = Color.parseColor("#535353");
        style.selectedTextColor = Color.parseColor("#009db7");
        yearWv.setStyle(style);
        yearWv.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int position, String data) {
            }
        });
        // The year must equal an entry exactly. A year outside 1950 to the current year leaves the
        // wheel at its default position.
        if (!StringUtils.isEmpty(year)) {
            int len = yearData.size();
            for (int i = 0; i < len; i++) {
                if (year.equals(yearData.get(i))) {
                    yearWv.setSelection(i);
                }
            }
        }
    }

    private void initMonthWv() {
        monthWv.setWheelAdapter(new WheelStringAdapter(mainGroup));
        monthWv.setSkin(WheelView.Skin.Holo);
        monthWv.setWheelData(monthData);
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextSize = 20;
        style.textSize = 16;
        style.holoBorderColor = Color.parseColor("#535353");
        style.selectedTextColor = Color.parseColor("#009db7");
        monthWv.setStyle(style);
        monthWv.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int position, String data) {

            }
        });
        // Matching depends on the leading-zero strip in setData, since monthData holds "1" rather
        // than "01".
        if (!StringUtils.isEmpty(month)) {
            int len = monthData.size();
            for (int i = 0; i < len; i++) {
                if (month.equals(monthData.get(i))) {
                    monthWv.setSelection(i);
                }
            }
        }
    }

    private void initDayWv() {
        dayWv.setWheelAdapter(new WheelStringAdapter(mainGroup));
        dayWv.setSkin(WheelView.Skin.Holo);
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextSize = 20;
        style.textSize = 16;
        style.holoBorderColor = Color.parseColor("#535353");
        style.selectedTextColor = Color.parseColor("#009db7");
        dayWv.setStyle(style);
        // getSelection is zero-based, so adding 1 gives the month key; for example, selection 2
        // looks up "3", which has 31 days.
        dayWv.setWheelData(dayData.get((monthWv.getSelection() + 1) + ""));
        // join links the month wheel to the day wheel, and joinDatas gives it dayData, keyed the
        // same way as the month entries.
        monthWv.join(dayWv);
        monthWv.joinDatas(dayData);
        // Select the day once the joined wheels have settled, then show them
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!StringUtils.isEmpty(day)) {
                    // The lookup uses the stripped month from setData, not the wheel's current
                    // value. For example, month "2" with day "30" finds no match among 29 entries,
                    // so no day is selected.
                    int len = dayData.get(month).size();
                    for (int i = 0; i < len; i++) {
                        if (day.equals(dayData.get(month).get(i))) {
                            dayWv.setSelection(i);
                        }
                    }
                }
                yearWv.setVisibility(View.VISIBLE);
                monthWv.setVisibility(View.VISIBLE);
                dayWv.setVisibility(View.VISIBLE);
            }
        }, 500);
    }

    /**
     * The year arrives as its wheel text; month and day arrive padded to two digits.
     */
    interface OnBirthdaySelectedListener {
        void onBirthdaySelected(String year, String month, String day);
    }
}
