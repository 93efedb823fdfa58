package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps the links of a detail page's web view inside that view rather than in a browser. */
class DetailWebViewClient extends WebViewClient {

	DetailWebViewClient(Activity activity) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
