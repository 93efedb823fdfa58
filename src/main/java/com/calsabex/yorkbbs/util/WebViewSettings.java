package com.calsabex.yorkbbs.util;

import android.webkit.WebSettings;

/**
 * The article text size picked on this run, and the article page's settings it goes to: applyTo
 * keeps the settings of the page shown, refresh sets the picked size on them again.
 */
public class WebViewSettings {

	/** Null until a size is picked; the page then keeps the size stored in UserSession. */
	public static WebSettings.TextSize textSize;

	private static final WebViewSettings instance = new WebViewSettings();

	private WebSettings settings;

	public static WebViewSettings getInstance() {
		return instance;
	}

	public void applyTo(WebSettings settings) {
		this.settings = settings;
		refresh();
	}

	public void refresh() {
		if (settings != null && textSize != null) {
			settings.setTextSize(textSize);
		}
	}
}
