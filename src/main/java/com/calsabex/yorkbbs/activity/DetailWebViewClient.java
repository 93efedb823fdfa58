package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calsabex.yorkbbs.R;

/**
 * Keeps a detail page's links in its web view rather than in a browser, and hides the screen's
 * progress view once a page has loaded.
 */
public class DetailWebViewClient extends WebViewClient {

	private final Activity activity;

	public DetailWebViewClient(Activity activity) {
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
		View progress = activity.findViewById(R.id.progress);
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
	}
}
