/*
 * Ties the rating screen's progress view to the web view's page loads: it is shown when a page
 * starts and hidden when it finishes.
 */
package com.calsabex.yorkbbs.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Shows the rating page's progress view while a page loads. */
class RateWebViewClient extends WebViewClient {

	private final RateActivity activity;

	RateWebViewClient(RateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.progressView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// GONE rather than INVISIBLE, so the view also gives up its layout space.
		activity.progressView.setVisibility(View.GONE);
	}
}
