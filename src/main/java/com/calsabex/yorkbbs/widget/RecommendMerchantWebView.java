/*
 * A WebView whose every constructor enables JavaScript, turns off zoom and caching, sets UTF-8 and
 * single-column layout, and installs RecommendMerchantWebViewClient with this view. It then starts
 * loading one fixed page. setCustomCallBack only stores the callback in a package-private field
 * that the client can reach.
 */
package com.calsabex.yorkbbs.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class RecommendMerchantWebView extends WebView{
	Context context;
	RecommendMerchantCallback callback;
	public RecommendMerchantWebView(Context context) {
		super(context);
		this.context=context;
		initSettings();
	}

	public RecommendMerchantWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initSettings();
	}

	public RecommendMerchantWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		initSettings();
	}
	
	public void setCustomCallBack(RecommendMerchantCallback callback){
		this.callback=callback;
	}
	
	/**
	 * Called last in each constructor, so the page request is issued during construction. The
	 * settings are applied before loadUrl so that the first load uses them.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initSettings() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 允许缓存
		this.setDrawingCacheEnabled(true);
		// 滽底水平滚动条
		this.setHorizontalScrollBarEnabled(false);
		// 滚动条风格，为0指滚动条不占用空间，直接覆盖在网页上
		this.setScrollBarStyle(0);
				
		setWebViewClient(new RecommendMerchantWebViewClient(this));
		
		loadUrl("http://cn.api.example/infoiphone/1527862.html");
	}
	
}
