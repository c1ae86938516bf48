/*
 * Shows a web page under a title bar. setData(Object...) stores the title and URL, and the
 * no-argument setData later puts the title in the text view and loads the URL into the web view.
 * The back control uses the inherited onClickListenerBack.
 */
package com.talnelio.shop.fragments;

import android.view.View;
import android.widget.TextView;

import com.melvetix.fragment.BaseFragment;
import com.melvetix.view.HWebView;
import com.talnelio.shop.R;

/**
 * 链接显示
 */

public class WebviewFm extends BaseFragment {

    private String title, url;
    private TextView titleTv;
    private HWebView customHwv;


    @Override
    protected int initLayoutId() {
        return R.layout.custom_webview;
    }

    @Override
    protected void initView(View parent) {
        titleTv = (TextView) parent.findViewById(R.id.title_tv);
        customHwv = (HWebView) parent.findViewById(R.id.custom_hwv);
    }

    @Override
    protected void initEvent(View parent) {
        parent.findViewById(R.id.common_back).setOnClickListener(onClickListenerBack);
    }

    @Override
    protected void setData() {
        // If setData(Object...) was never called, title and url are still null at this point.
        titleTv.setText(title);
        customHwv.getWebView().loadUrl(url);
    }

    @Override
    public void setData(Object... args) {
        super.setData(args);
        title = args[0].toString();
        url = args[1].toString();
    }
}
