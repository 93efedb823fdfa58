/*
 * Shows a rating web page in a WebView, with back and reload buttons.
 */
package com.calsabex.yorkbbs.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;

import lib.material.style.ProgressView;

/**
 * 打星评价
 * */
public class RateActivity extends Activity implements View.OnClickListener {

	private WebView webView;
	ProgressView progressView;
	
	private ImageView backButton;
	private ImageView reloadButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rate);
		AppGl.getInstance().addActivity(this);
		
		backButton = (ImageView) findViewById(R.id.rate_left_button);
		backButton.setOnClickListener(this);
		reloadButton = (ImageView) findViewById(R.id.right_button);
		reloadButton.setOnClickListener(this);
		
		webView = (WebView) findViewById(R.id.webview);
		progressView = (ProgressView) findViewById(R.id.progress_view);
		// The settings and client are applied before the first loadUrl, so they take effect for
		// the initial page.
		setupWebView();
		
		webView.loadUrl("http://cn.bbs-api.example/www/link/apprate.html");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rate_left_button:
				finish();
				break;
			case R.id.right_button:
				// Reloads the same address as onCreate; with LOAD_NO_CACHE set, the page is
				// requested again rather than read from cache.
				webView.loadUrl("http://cn.bbs-api.example/www/link/apprate.html");
				break;
			default:
				break;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	private void setupWebView() {
		WebSettings webSettings = webView.getSettings();
		// JavaScript is on, zoom is off, the page is laid out in a single column, and the cache is
		// never used.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		webView.setDrawingCacheEnabled(true);
		// swallow move events so the page cannot be scrolled
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				// Every event except a move reaches the WebView, so taps still work.
				return false;
			}
		});
		// Scroll bars are hidden, matching the blocked scrolling.
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Page navigation is handled by RateWebViewClient, which is given this activity.
		webView.setWebViewClient(new RateWebViewClient(RateActivity.this));
	}
	
}
