/*
 * Robolectric tests of the launch screen against a local stub server, which starts before each
 * test and stops after it. Online, the screen must store the server's forums, load the ad, then
 * open Main and finish. Offline, it shows a toast and opens Main after two seconds. A tapped ad
 * opens a web page whose back press leads to Main, and two back presses exit. Main-looper time is
 * moved forward by hand, so delayed and posted work runs at points the test chooses.
 */
package com.calsabex.yorkbbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.calsabex.yorkbbs.activity.WebViewActivity;
import com.calsabex.yorkbbs.db.DataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Reads every forum row as a "fid/group/section/isfav" string, in cursor order, so that one
	 * list comparison checks the whole store.
	 */
	private static List<String> storedForums() {
		List<String> rows = new ArrayList<String>();
		Cursor cursor = DataManager.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.rawQuery("SELECT fid, gruopname, section, isfav FROM forum", null);
		while (cursor.moveToNext()) {
			rows.add(cursor.getString(0) + "/" + cursor.getString(1) + "/" + cursor.getInt(2) + "/" + cursor.getInt(3));
		}
		cursor.close();
		return rows;
	}

	@Test
	public void onlineStartStoresServerForumsThenOpensMain() throws Exception {
		// The store outlives a test; it starts empty so that only this launch fills it.
		DataManager.getInstance(RuntimeEnvironment.getApplication()).deleteAll();
		// setup() takes the activity through create, start and resume, so the launch logic starts
		// here.
		LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		// Main opens only after this launch has stored the forums (a late task of an earlier launch stores them too).
		TestSupport.waitUntil(() -> {
			// Each poll moves the main looper's clock forward by 100 ms, so the screen's delayed
			// tasks come due while the background threads finish.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return shadowOf(activity).peekNextStartedActivity() != null;
		});
		// Sections become group names and numbers; fid 12 is the favourite.
		assertEquals(List.of("12/社区/1/1", "20/社区/1/0", "354/反馈/2/0"), storedForums());
		assertEquals("http://cn.api.example/infoiphone/1527862.html", activity.url);
		assertTrue(activity.adImage.hasOnClickListeners());
		// The ad picture arrives separately, so the test polls until the ImageView has a drawable
		// before it reads the started activity.
		TestSupport.waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idle();
			return activity.adImage.getDrawable() != null;
		});
		// getNextStartedActivity removes the intent that peek only looked at, so this is the Main
		// intent found above.
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void offlineStartToastsThenOpensMainAfterTwoSeconds() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With a null active network, the app sees no connection.
		shadowOf(manager).setActiveNetworkInfo(null);
		LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		assertEquals("网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());

		// Nothing has started at 1.9 s, and the next 100 ms crosses the two-second mark and Main
		// opens, so the delay falls between 1.9 and 2.0 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(activity).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void adClickOpensPageAndBackFromItOpensMain() throws Exception {
		LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		// The test waits for the ad's click listener to be set before it clicks.
		TestSupport.waitUntil(() -> activity.adImage.hasOnClickListeners());
		activity.adImage.performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://cn.api.example/infoiphone/1527862.html", page.getStringExtra("url"));
		// The fromLaunch flag is what the web page reads, further down, to go on to Main when back
		// is pressed.
		assertTrue(page.getBooleanExtra("fromLaunch", false));

		// The clicked ad keeps the launch screen from opening Main itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(activity).peekNextStartedActivity());

		// Builds the web page from the exact intent the launch screen sent, so its url and
		// fromLaunch extras reach it.
		WebViewActivity webPage = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		webPage.onBackPressed();
		Intent main = shadowOf(webPage).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(webPage.isFinishing());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
		LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		// One ACTION_DOWN event serves both presses, and the clock does not move between them, so
		// both fall inside the two-second window.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出示例论坛", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
	}
}
