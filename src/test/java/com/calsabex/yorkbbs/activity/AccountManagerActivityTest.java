/*
 * Tests the profile screen against a stub server that starts and stops around each test. Nickname
 * edits through UpdateInfoActivity, sex edits through a dialog and birthday edits through a date
 * picker must reach the server's users table and still show after the screen reopens. A replaced
 * session token must be refused without changing data, and the cache clear must empty the cache
 * directory and show the new size.
 */
package com.calsabex.yorkbbs.activity;

import static com.calsabex.yorkbbs.activity.PostTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.TestSupport;
import com.calsabex.yorkbbs.util.UserSession;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerActivityTest {

	private StubServer server;
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Opens the profile screen and waits for the stored profile to show. */
	private static AccountManagerActivity open() throws Exception {
		// Needs a logged-in york account; without one, the wait for the username fails after 10 s.
		AccountManagerActivity screen = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
		TestSupport.waitUntil(() -> text(screen, R.id.account_username).equals("york"));
		return screen;
	}

	/** Waits for this save's own message (each save shows the same text). */
	private void waitForSaved() throws Exception {
		// The toast count is taken first because every save shows the same text, so an earlier
		// save's toast would otherwise satisfy the wait at once.
		int toasts = ShadowToast.shownToastCount();
		TestSupport.waitUntil(() -> ShadowToast.shownToastCount() > toasts && "修改成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void profileEditsAreStoredAndShownAfterReload() throws Exception {
		AccountTest.login("york", "yorkpass1");
		AccountManagerActivity screen = open();
		assertEquals("约克", text(screen, R.id.account_nickname));

		screen.findViewById(R.id.nickname_layout).performClick();
		Intent edit = shadowOf(screen).getNextStartedActivity();
		assertEquals("修改昵称", edit.getStringExtra("tittle"));
		UpdateInfoActivity editor = Robolectric.buildActivity(UpdateInfoActivity.class, edit).setup().get();
		((EditText) editor.findViewById(R.id.et_content_userinfo_update)).setText("小约");
		editor.findViewById(R.id.save).performClick();
		// Robolectric does not pass results between activities by itself, so the editor's result
		// code and intent are handed to the profile screen by hand, as the system would do.
		shadowOf(screen).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		waitForSaved();

		screen.findViewById(R.id.sex_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_gender_female).performClick();
		waitForSaved();
		screen.findViewById(R.id.birthday_layout).performClick();
		((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.date_picker)).updateDate(1988, 6, 9);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_date_ok).performClick();
		waitForSaved();

		// Row 0 of the users table is the york account, the one that is logged in.
		JsonObject stored = server.table("users").get(0).getAsJsonObject();
		assertEquals("小约", stored.get("nickname").getAsString());
		assertEquals("女", stored.get("sex").getAsString());
		assertEquals("1988-07-09", stored.get("birthday").getAsString());
		screen = open();
		assertEquals("小约", text(screen, R.id.account_nickname));
		assertEquals("女", text(screen, R.id.account_sex));
		assertEquals("1988-07-09", text(screen, R.id.account_birthday));
	}

	@Test
	public void updateWithStaleSessionIsRefused() throws Exception {
		AccountTest.login("york", "yorkpass1");
		AccountManagerActivity screen = open();
		// The server holds no such token, so the next update must come back with the login prompt.
		UserSession.setToken(app, "stale");
		screen.findViewById(R.id.sex_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_gender_female).performClick();
		TestSupport.waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		// The stored sex still has its original value.
		assertEquals("男", server.table("users").get(0).getAsJsonObject().get("sex").getAsString());
	}

	@Test
	public void cacheClearEmptiesCacheAndShowsNewSize() throws Exception {
		try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "picture.jpg"))) {
			// 2048 zero bytes, which the screen shows as 2048 / 1024 = 2.0KB.
			out.write(new byte[2048]);
		}
		AccountManagerActivity screen = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
		assertEquals("当前缓存:2.0KB", text(screen, R.id.cache_size));
		screen.findViewById(R.id.cache_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cache_yes).performClick();
		// The new size is read at once after the confirm tap, with no wait.
		assertEquals("当前缓存:0.0KB", text(screen, R.id.cache_size));
		assertEquals(0, app.getCacheDir().list().length);
	}
}
