package com.calsabex.yorkbbs.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Opens a link tapped in the category screen's top banner in the web page screen. */
class TopWebViewClient extends WebViewClient {

	private final CategoryActivity activity;

	TopWebViewClient(CategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("url", url));
		return true;
	}
}
