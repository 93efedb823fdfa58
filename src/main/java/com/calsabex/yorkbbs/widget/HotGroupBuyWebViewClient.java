package com.calsabex.yorkbbs.widget;

import android.webkit.WebViewClient;

/** Keeps the links of a HotGroupBuyWebView's page inside the view. */
public class HotGroupBuyWebViewClient extends WebViewClient {

	final HotGroupBuyWebView webView;

	public HotGroupBuyWebViewClient(HotGroupBuyWebView webView) {
		this.webView = webView;
	}
}
