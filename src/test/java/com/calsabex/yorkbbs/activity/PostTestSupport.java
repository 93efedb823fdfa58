package com.calsabex.yorkbbs.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calsabex.yorkbbs.TestSupport;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.db.CategoryDao;
import com.calsabex.yorkbbs.util.UserSession;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Users, sessions and popups for the classified-post tests. */
class PostTestSupport {

	/** Stores the user on the server; with a session key, also a session, and logs the app in. */
	static void user(StubServer server, String uid, String name, String sessionKey) {
		JsonObject user = new JsonObject();
		user.addProperty("uid", uid);
		user.addProperty("username", name);
		server.table("users").add(user);
		if (sessionKey != null) {
			JsonObject session = new JsonObject();
			session.addProperty("sessionkey", sessionKey);
			session.addProperty("uid", uid);
			server.table("sessions").add(session);
			UserSession.setUid(RuntimeEnvironment.getApplication(), uid);
			UserSession.setUserName(RuntimeEnvironment.getApplication(), name);
			UserSession.setToken(RuntimeEnvironment.getApplication(), sessionKey);
		}
	}

	/** The category the app ships under the cid. */
	static Intent withCategory(Class<?> screen, String cid) {
		ParentCategory category = CategoryDao.getInstance(RuntimeEnvironment.getApplication()).getCategory(cid);
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("category", category);
	}

	/** The text the activity's text view of the id shows. */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text the row's text view of the id shows. */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Opens the popup button's list and taps the row. */
	static void pickFromPopup(View popupButton, int listId, int row) {
		popupButton.performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(listId);
		list.performItemClick(null, row, row);
	}

	/** Runs the main looper, 100 ms at a time, until the condition holds (background work included). */
	static void await(BooleanSupplier condition) throws InterruptedException {
		TestSupport.waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return condition.getAsBoolean();
		});
	}

	/** Waits for the next screen the activity starts and returns its intent. */
	static Intent nextStarted(Activity activity) throws InterruptedException {
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Scrolls the list to the row, then tells its pull-to-refresh wrapper that the scroll has stopped, which asks for the next page. */
	static void scrollToLoadMore(AbsListView.OnScrollListener wrapper, AbsListView list, int row) throws InterruptedException {
		list.setSelection(row);
		await(() -> list.getLastVisiblePosition() >= row);
		wrapper.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Opens the list's search screen by the button and hands the key back to the list as the screen's answer. */
	static void search(Activity list, int button, String key) throws InterruptedException {
		list.findViewById(button).performClick();
		Intent search = nextStarted(list);
		assertEquals(YPSearchActivity.class.getName(), search.getComponent().getClassName());
		shadowOf(list).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("skey", key));
	}

	/** A small PNG picture of the name in the app's cache. */
	static File picture(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Stores copies of the stored post, titled 副本0, 副本1..., under the ids 2000, 2001... */
	static void addCopies(StubServer server, String itemid, int count) {
		for (JsonElement row : server.table("items").deepCopy()) {
			if (row.getAsJsonObject().get("itemid").getAsString().equals(itemid)) {
				for (int i = 0; i < count; i++) {
					JsonObject copy = row.getAsJsonObject().deepCopy();
					copy.addProperty("itemid", String.valueOf(2000 + i));
					copy.addProperty("title", "副本" + i);
					server.table("items").add(copy);
				}
			}
		}
	}

	/** The code and label of the report stored first, once there is one. */
	static String report(StubServer server) throws InterruptedException {
		await(() -> server.table("itemreports").size() > 0);
		JsonObject report = server.table("itemreports").get(0).getAsJsonObject();
		return report.get("code").getAsString() + " " + report.get("label").getAsString();
	}
}
