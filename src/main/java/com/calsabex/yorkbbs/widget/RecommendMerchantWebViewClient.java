package com.calsabex.yorkbbs.widget;

import android.webkit.WebViewClient;

/** Keeps the links of a RecommendMerchantWebView's page inside the view. */
public class RecommendMerchantWebViewClient extends WebViewClient {

	final RecommendMerchantWebView webView;

	public RecommendMerchantWebViewClient(RecommendMerchantWebView webView) {
		this.webView = webView;
	}
}
