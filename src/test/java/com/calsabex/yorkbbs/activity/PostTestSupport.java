package com.calsabex.yorkbbs.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calsabex.yorkbbs.TestSupport;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.db.CategoryDao;
import com.calsabex.yorkbbs.util.UserSession;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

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
