/*
 * Shows an HTML fragment, passed in the "content" extra, inside a WebView. onCreate wraps the
 * fragment in a full XHTML page with wrapContent, applies the WebView settings and then loads the
 * page as in-memory data; the back button finishes the activity.
 */
package com.calsabex.yorkbbs.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.ImageView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;

import lib.material.style.ProgressView;

public class MerchantDetailActivity extends Activity {

	//控件
	private ImageView backButton;
	private WebView webView;
	ProgressView progressView;
	
	private String content;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_detail);
		AppGl.getInstance().addActivity(this);
		
		// The extra is required, since wrapContent calls replace on it and a null value would
		// throw.
		content = getIntent().getStringExtra("content");
		
		backButton = (ImageView) findViewById(R.id.merchant_back_imageview);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		webView = (WebView) findViewById(R.id.webview);
		progressView = (ProgressView) findViewById(R.id.pb_loading);

		content = wrapContent(content);
		
		// The settings and the client are applied before the page loads.
		initWebSettings();
		// With a null base URL the page has no site origin, so any relative links in the fragment
		// have nothing to resolve against.
		webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
	}
	
	@SuppressLint("SetJavaScriptEnabled") 
	private void initWebSettings(){
		WebSettings webSettings = webView.getSettings();		
		webSettings.setJavaScriptEnabled(true); //启用js
		webSettings.setSupportZoom(false);	
		webSettings.setDefaultTextEncodingName("utf-8"); //设置字符编码
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);  
		// LOAD_NO_CACHE makes the WebView skip its cache for loads.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //不使用缓存  
		
		webView.setDrawingCacheEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);  

		webView.setWebViewClient(new MerchantWebViewClient(this));		
	}
	
	private String wrapContent(String body) {
		StringBuilder sb = new StringBuilder();
		// The img max-width of 100% keeps pictures inside the div's width, and the div's
		// word-break rules wrap long words.
		sb.append(
				"<!DOCTYPE html PUBLIC '-//W3C//DTD XHTML 1.0 Transitional//EN' 'http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd'> " +
						"<html xmlns='http://www.w3.org/1999/xhtml'> " +
						"<head> " +
						"<meta http-equiv='Content-Type' content='text/html; charset=utf-8' /> " +
						"<title></title> " +
						"<style type='text/css'>  " +
						"<!-- body {text-align:left; margin:0px; padding: 0px; } #pic{width:%fpx; border:0px solid #000; } #pic img{ max-width:100%; border:0px dashed #000; margin-top:13px;}-->" +
						" </style>" +
						"</head>" +
		"<body> " +
		"<div id='pic' style='font-size:%fpx;vertical-align:top;line-height:%fpt;margin:10px 10px 10px 10px;word-break:break-all;word-wrap:break-word;'>");
		// Only empty paragraphs written exactly as "<p>&nbsp;</p>" are removed; forms with
		// attributes or extra spaces are kept.
		String content = body.replace("<p>&nbsp;</p>", "");
		sb.append(content);
		// Closes the div, body and html elements opened in the header string.
		sb.append("</div></body></html>");
		return sb.toString();
	} 
}
