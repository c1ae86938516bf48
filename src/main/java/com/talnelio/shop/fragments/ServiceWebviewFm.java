/*
 * Shows a titled web page whose title and URL come from setData(Object...). Two tabs load the
 * customer-service and support-service pages, found by key through UrlConfigManager, and an
 * underline view marks the active tab.
 */
package com.talnelio.shop.fragments;

import android.view.View;
import android.widget.TextView;

import com.melvetix.fragment.BaseFragment;
import com.melvetix.net.URLData;
import com.melvetix.net.UrlConfigManager;
import com.melvetix.view.HWebView;
import com.talnelio.shop.R;

/**
 * 服务H5页面
 */
public class ServiceWebviewFm extends BaseFragment implements View.OnClickListener {

    private TextView titleTv; // 页面标题
    private HWebView customHwv; // H5页面控件
    private String title, url; // 标题,跳转url
    private View supportServerV, clientServerV; // 支持服务和客户服务View

    @Override
    protected int initLayoutId() {
        return R.layout.service_webview;
    }

    @Override
    protected void initView(View view) {
        titleTv = (TextView) view.findViewById(R.id.title_tv);
        customHwv = (HWebView) view.findViewById(R.id.custom_hwv);
    }

    @Override
    protected void initEvent(View view) {
        // Back uses the base fragment's shared back listener.
        view.findViewById(R.id.common_back).setOnClickListener(onClickListenerBack);
        view.findViewById(R.id.client_server_tv).setOnClickListener(this);
        view.findViewById(R.id.support_server_tv).setOnClickListener(this);
        supportServerV = view.findViewById(R.id.support_server_v);
        clientServerV = view.findViewById(R.id.client_server_v);
    }

    @Override
    protected void setData() {
        // Loads the caller's URL but marks the client-service tab as active.
        titleTv.setText(title);
        customHwv.getWebView().loadUrl(url);
        supportServerV.setVisibility(View.GONE);
        clientServerV.setVisibility(View.VISIBLE);
    }

    @Override
    public void setData(Object... objects) {
        // Needs at least two arguments, title then URL, stored as strings before setData() uses
        // them. Fewer than two throws an index exception, and a null element throws on toString.
        super.setData(objects);
        title = objects[0].toString();
        url = objects[1].toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.client_server_tv:
                // Each tab looks up its URL by key on every tap and then moves the underline to
                // itself.
                URLData urlData = UrlConfigManager.findURL(mainGroup, "CUSTOMER_SERVICE");
                customHwv.getWebView().loadUrl(urlData.getUrl());
                supportServerV.setVisibility(View.GONE);
                clientServerV.setVisibility(View.VISIBLE);
                break;
            case R.id.support_server_tv:
                URLData supportUrlData = UrlConfigManager.findURL(mainGroup, "SUPPORT_SERVICE");
                customHwv.getWebView().loadUrl(supportUrlData.getUrl());
                supportServerV.setVisibility(View.VISIBLE);
                clientServerV.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
