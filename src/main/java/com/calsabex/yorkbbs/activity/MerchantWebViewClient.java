package com.calsabex.yorkbbs.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Hides the screen's progress view once the page has loaded. */
class MerchantWebViewClient extends WebViewClient {

	private final MerchantDetailActivity activity;

	MerchantWebViewClient(MerchantDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.progressView.setVisibility(View.GONE);
	}
}
