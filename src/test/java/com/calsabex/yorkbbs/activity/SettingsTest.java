/*
 * Drives the settings screens under Robolectric and checks what each one leaves behind: a
 * preference read back through UserSession, a started intent, a toast, or a WebView load. The two
 * radio-button tests depend on their order of steps. The first screen shows the default, a click
 * stores the new choice, and a freshly built second screen must show that choice checked, which
 * proves the value came from storage and not from the first screen. The about tests click rows and
 * read each started intent from the activity's shadow.
 */
package com.calsabex.yorkbbs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.constant.FontSize;
import com.calsabex.yorkbbs.constant.PageType;
import com.calsabex.yorkbbs.util.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settings screens that keep their choice on the device, and the about and rating pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * The application context, used to read the preferences the screens store.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Casts to RadioButton, so an id naming any other kind of view throws ClassCastException.
	 */
	private static boolean checked(Activity activity, int id) {
		return ((RadioButton) activity.findViewById(id)).isChecked();
	}

	/** Clicks the view and returns the intent it started. */
	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Each call takes the intent off the shadow's queue, so consecutive clicks read their own
		// intents; null means the click started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void fontSizeChoiceIsStoredAndRestored() {
		FontSizeActivity screen = Robolectric.buildActivity(FontSizeActivity.class).setup().get();
		// Middle is the size shown before any choice is stored.
		assertTrue(checked(screen, R.id.font_size_middle));
		screen.findViewById(R.id.font_size_small).performClick();
		assertEquals(FontSize.SMALL.getValue(), UserSession.getFontSize(app));
		// A new instance, not the first, must show small, so this check reads the stored value.
		screen = Robolectric.buildActivity(FontSizeActivity.class).setup().get();
		assertTrue(checked(screen, R.id.font_size_small));
	}

	@Test
	public void defaultPageChoiceIsStoredAndRestored() {
		DefaultPageActivity screen = Robolectric.buildActivity(DefaultPageActivity.class).setup().get();
		// News is the page shown before any choice is stored.
		assertTrue(checked(screen, R.id.news_radio));
		screen.findViewById(R.id.mine_radio).performClick();
		assertEquals(PageType.MINE.getValue(), UserSession.getPageType(app));
		screen = Robolectric.buildActivity(DefaultPageActivity.class).setup().get();
		assertTrue(checked(screen, R.id.mine_radio));
	}

	@Test
	public void aboutShowsPackageVersionAndContactRowsStartTheirIntents() {
		AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("Version:1.0", ((TextView) screen.findViewById(R.id.version)).getText().toString());
		Intent website = click(screen, R.id.website);
		assertEquals(Intent.ACTION_VIEW, website.getAction());
		assertEquals("http://www.forum.example", website.getDataString());
		Intent email = click(screen, R.id.email);
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		assertEquals("mailto:admin@forum.example", email.getDataString());
		Intent phone = click(screen, R.id.phone);
		// The phone row must use ACTION_CALL, not ACTION_DIAL.
		assertEquals(Intent.ACTION_CALL, phone.getAction());
		assertEquals("tel:555-010-0100", phone.getDataString());
	}

	@Test
	public void aboutUsRowsStartTheirIntentsAndStoreRowFallsBackToToast() {
		AboutUsActivity screen = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		// The about row names AboutActivity as its explicit component.
		assertEquals(AboutActivity.class.getName(), click(screen, R.id.about_layout).getComponent().getClassName());
		Intent feedback = click(screen, R.id.feedback_layout);
		assertEquals("mailto:admin@forum.example", feedback.getDataString());
		// The feedback and report rows share the mailto address and differ only in the subject
		// extra.
		assertEquals("意见反馈", feedback.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("举报投诉", click(screen, R.id.report_layout).getStringExtra(Intent.EXTRA_SUBJECT));

		// With checkActivities on, Robolectric refuses to start an intent that no activity
		// resolves, so the store row's launch fails and the screen must fall back to a toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// Nothing was recorded as started, so click returns null.
		assertNull(click(screen, R.id.googlestore_layout));
		assertEquals("请安装Google商店", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ratePageLoadsReloadsAndShowsProgressWhileLoading() {
		RateActivity screen = Robolectric.buildActivity(RateActivity.class).setup().get();
		WebView webView = (WebView) screen.findViewById(R.id.webview);
		String page = "http://cn.bbs-api.example/www/link/apprate.html";
		// Setup alone loads the rating page.
		assertEquals(page, shadowOf(webView).getLastLoadedUrl());
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// The client is called directly; the progress view must be visible between page start and
		// page finish and gone after finish.
		client.onPageStarted(webView, page, null);
		assertEquals(View.VISIBLE, screen.progressView.getVisibility());
		client.onPageFinished(webView, page);
		assertEquals(View.GONE, screen.progressView.getVisibility());

		// Loading a blank page first means the next check proves that the right button reloaded
		// the rating page, rather than the old URL still being the last one.
		webView.loadUrl("about:blank");
		screen.findViewById(R.id.right_button).performClick();
		assertEquals(page, shadowOf(webView).getLastLoadedUrl());
		screen.findViewById(R.id.rate_left_button).performClick();
		// The left button closes the screen.
		assertTrue(screen.isFinishing());
	}
}
