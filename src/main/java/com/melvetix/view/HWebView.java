/*
 * The constructor builds both children in code. A full-size WebView goes in first, and a
 * horizontal ProgressBar is added after it so it draws on top. A WebChromeClient progress callback
 * keeps the bar in step with the page.
 */
package com.melvetix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A WebView with JavaScript on that opens links in itself, under a thin progress bar shown while
 * a page loads.
 */
public class HWebView extends FrameLayout {

	private WebView webView;
	private ProgressBar progressBar;

	@SuppressLint("SetJavaScriptEnabled")
	public HWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		webView = new WebView(context);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load each navigated URL itself instead of
				// handing it to another app.
				return false;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// progressBar is assigned later in this constructor. Pages load only after
				// construction, so the field is set by the time this runs.
				progressBar.setProgress(newProgress);
				// At 100 the page is done and the bar goes away; any lower value shows it.
				progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
		addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		progressBar.setVisibility(View.GONE);
		// 3 dp in pixels, rounded the same way as ScreenUtils.dip2px: density 2 gives 6 px.
		int height = (int) (3 * getResources().getDisplayMetrics().density + 0.5f);
		addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
	}

	public WebView getWebView() {
		return webView;
	}
}
