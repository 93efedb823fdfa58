package com.calsabex.yorkbbs.activity;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calsabex.yorkbbs.gallery.GalleryAnimationActivity;
import com.calsabex.yorkbbs.gallery.lib.AnimationRect;
import com.calsabex.yorkbbs.util.UserSession;

import java.util.ArrayList;

/**
 * Once a post has loaded: colours it for day or night, and makes each of its pictures open the
 * gallery of the post's pictures at that one.
 */
class PostWebViewClient extends WebViewClient {

	/**
	 * Only the injected script and shouldOverrideUrlLoading use this scheme, so they must agree on
	 * it.
	 */
	private static final String IMAGE_SCHEME = "postimage://";

	private final Context context;
	private final ArrayList<String> imageUrls;

	PostWebViewClient(Context context, ArrayList<String> imageUrls) {
		this.context = context;
		this.imageUrls = imageUrls;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// load_day and load_night must be defined by the loaded page; the mode is read on each
		// page finish, so a reload picks up a change.
		view.loadUrl(UserSession.isDayMode(context) ? "javascript:load_day()" : "javascript:load_night()");
		view.loadUrl("javascript:(function(){var imgs=document.getElementsByTagName('img');"
				+ "for(var i=0;i<imgs.length;i++){imgs[i].setAttribute('data-index',i);"
				+ "imgs[i].onclick=function(){window.location.href='" + IMAGE_SCHEME
				+ "'+this.getAttribute('data-index');};}})()");
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith(IMAGE_SCHEME)) {
			context.startActivity(GalleryAnimationActivity.newIntent(new ArrayList<AnimationRect>(), imageUrls,
					Integer.parseInt(url.substring(IMAGE_SCHEME.length()))));
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}
}
