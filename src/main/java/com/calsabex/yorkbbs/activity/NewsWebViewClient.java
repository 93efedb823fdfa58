package com.calsabex.yorkbbs.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calsabex.yorkbbs.gallery.GalleryAnimationActivity;
import com.calsabex.yorkbbs.gallery.lib.AnimationRect;
import com.calsabex.yorkbbs.util.UserSession;

import java.util.ArrayList;

/**
 * Once the article has loaded: colours it for day or night, and makes each of its pictures open
 * the gallery of the article's pictures at that one.
 */
class NewsWebViewClient extends WebViewClient {

	/**
	 * This scheme is used only between the injected script and shouldOverrideUrlLoading, so both
	 * must use this one constant.
	 */
	private static final String IMAGE_SCHEME = "newsimage://";

	private final NewsDetailActivity activity;
	private final ArrayList<String> imageUrls;

	NewsWebViewClient(NewsDetailActivity activity, ArrayList<String> imageUrls) {
		this.activity = activity;
		this.imageUrls = imageUrls;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (UserSession.isDayMode(activity)) {
			activity.applyDayTheme();
		} else {
			activity.applyNightTheme();
		}
		view.loadUrl("javascript:(function(){var imgs=document.getElementsByTagName('img');"
				+ "for(var i=0;i<imgs.length;i++){imgs[i].setAttribute('data-index',i);"
				+ "imgs[i].onclick=function(){window.location.href='" + IMAGE_SCHEME
				+ "'+this.getAttribute('data-index');};}})()");
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith(IMAGE_SCHEME)) {
			activity.startActivity(GalleryAnimationActivity.newIntent(new ArrayList<AnimationRect>(), imageUrls,
					Integer.parseInt(url.substring(IMAGE_SCHEME.length()))));
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}
}
