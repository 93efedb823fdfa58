package com.calsabex.yorkbbs.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps links inside the web page screen and shows the page's title. */
class PageWebViewClient extends WebViewClient {

	private final WebViewActivity activity;

	PageWebViewClient(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (view.getTitle() != null) {
			activity.titleText.setText(view.getTitle());
		}
	}
}
