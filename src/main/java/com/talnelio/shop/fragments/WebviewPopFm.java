/*
 * Loads a link in a pop-up layout with no title view. The arguments supply the URL, setData()
 * loads it, and the close area triggers the inherited back listener.
 */
package com.talnelio.shop.fragments;

import android.view.View;

import com.melvetix.fragment.BaseFragment;
import com.melvetix.view.HWebView;
import com.talnelio.shop.R;

/**
 * 链接的弹窗展示
 */

public class WebviewPopFm extends BaseFragment {

    private String title, url;
    private HWebView customHwv;


    @Override
    protected int initLayoutId() {
        return R.layout.custom_webview_pop;
    }

    @Override
    protected void initView(View parent) {
        customHwv = (HWebView) parent.findViewById(R.id.custom_hwv);
    }

    @Override
    protected void initEvent(View parent) {
        parent.findViewById(R.id.close_rl).setOnClickListener(onClickListenerBack);
    }

    @Override
    protected void setData() {
        customHwv.getWebView().loadUrl(url);
    }

    @Override
    public void setData(Object... args) {
        super.setData(args);
        title = args[0].toString();
        url = args[1].toString();
    }
}
