/*
 * Tests pieces shared by several post screens: sending private messages, the paged comment list
 * and the picture gallery. Before each test a fresh StubServer starts with user 50 logged in, and
 * it stops after the test. The screens talk to that server, and the tests read its "pms" and
 * "comments" tables to see what arrived. Requests complete asynchronously, so checks wait for a
 * condition with await instead of asserting at once. The message test is ordered: the first send
 * must clear the input, the contact picker then offers that first recipient, and typed names are
 * resolved last.
 */
package com.calsabex.yorkbbs.activity;

import static com.calsabex.yorkbbs.activity.PostTestSupport.await;
import static com.calsabex.yorkbbs.activity.PostTestSupport.nextStarted;
import static com.calsabex.yorkbbs.activity.PostTestSupport.scrollToLoadMore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.gallery.GalleryAnimationActivity;
import com.calsabex.yorkbbs.gallery.lib.AnimationRect;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SharedPostPiecesTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		// Makes user 50, named tester, the logged-in user, so tester is the sender stored on each
		// message.
		PostTestSupport.user(server, "50", "tester", "key50");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * The recipient id stored on the i-th message row.
	 */
	private static String to(JsonArray pms, int i) {
		return pms.get(i).getAsJsonObject().get("Msgtoid").getAsString();
	}

	/**
	 * Builds the message screen from the intent, types the text and presses send, then returns the
	 * screen so the caller can continue with it.
	 */
	private static SendPMActivity send(Intent intent, String message) {
		SendPMActivity pm = Robolectric.buildActivity(SendPMActivity.class, intent).setup().get();
		pm.contentInput.setText(message);
		pm.findViewById(R.id.bt_invoke_send).performClick();
		return pm;
	}

	@Test
	public void pmGoesToThePosterThePickedContactOrTheTypedName() throws Exception {
		JsonArray pms = server.table("pms");
		// A detail screen passes the poster's id with a comma, and the screen adds another.
		Intent toPoster = new Intent(RuntimeEnvironment.getApplication(), SendPMActivity.class)
				.putExtra("uname", "alice").putExtra("uid", "42,");
		// The screen drops the extra trailing comma, so the stored row reads recipient 42 with
		// tester as sender.
		SendPMActivity pm = send(toPoster, "房子还在吗？");
		await(() -> pms.size() == 1);
		assertEquals("42 房子还在吗？ tester", to(pms, 0) + " " + pms.get(0).getAsJsonObject().get("Message").getAsString()
				+ " " + pms.get(0).getAsJsonObject().get("Msgfrom").getAsString());
		// Waiting for the input to clear keeps the next step from overlapping the first request.
		await(() -> pm.contentInput.getText().length() == 0);

		// The picker lists the recent contact; the picked one is the next recipient.
		pm.findViewById(R.id.iv_invoke_touser).performClick();
		// The picker is started for a result; the test builds it from that same intent and later
		// passes its result back by hand.
		Intent pick = nextStarted(pm);
		PMUserActivity picker = Robolectric.buildActivity(PMUserActivity.class, pick).setup().get();
		// The recent contacts come from the server; exactly one is expected, the first message's
		// recipient.
		await(() -> picker.users != null && picker.users.size() == 1);
		picker.listView.performItemClick(picker.listView.getChildAt(0), 0, 0);
		picker.findViewById(R.id.btn_confirm).performClick();
		// The picker's result is delivered under the original request intent, as a real return
		// would be.
		shadowOf(pm).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals("alice", ((TextView) pm.findViewById(R.id.et_invoke_touser)).getText().toString());
		pm.contentInput.setText("可以看房吗");
		pm.findViewById(R.id.bt_invoke_send).performClick();
		await(() -> pms.size() == 2);
		// The picked contact resolves to id 42.
		assertEquals("42", to(pms, 1));

		// Without an id the typed names are the recipients, empty ones skipped; an unknown name is refused.
		send(new Intent(RuntimeEnvironment.getApplication(), SendPMActivity.class).putExtra("uname", "bob，，alice"), "你好");
		// The names are split on full-width commas, and the empty name between them is skipped.
		// Two rows arrive in typed order: bob as 43, then alice as 42.
		await(() -> pms.size() == 4);
		assertEquals("43 42", to(pms, 2) + " " + to(pms, 3));
		send(new Intent(RuntimeEnvironment.getApplication(), SendPMActivity.class).putExtra("uname", "nobody"), "你好");
		// An unknown name is refused with a toast, and no message is stored.
		await(() -> "用户nobody不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, pms.size());
	}

	@Test
	public void commentListLoadsPageByPage() throws Exception {
		// Twelve comments on item 1001 with rising addtime, so the last one added is the newest.
		for (int i = 0; i < 12; i++) {
			JsonObject comment = new JsonObject();
			comment.addProperty("itemid", "1001");
			comment.addProperty("uname", "alice");
			comment.addProperty("message", "留言" + i);
			comment.addProperty("addtime", String.valueOf(1700000000 + i));
			server.table("comments").add(comment);
		}
		CategoryCommentListActivity list = Robolectric.buildActivity(CategoryCommentListActivity.class,
				new Intent().putExtra("itemid", "1001")).setup().get();
		// The first page holds ten comments, newest first, so comment 11 is at the top.
		await(() -> list.comments.size() == 10);
		assertEquals("留言11", list.comments.get(0).getMessage());
		// An offline attempt keeps the page for the next one.
		ConnectivityManager manager = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = manager.getActiveNetworkInfo();
		// Clearing the active network makes the next load-more attempt run offline.
		shadowOf(manager).setActiveNetworkInfo(null);
		// Scrolls to row 9, the last of the ten rows shown.
		scrollToLoadMore(list.pullListView, list.listView, 9);
		shadowOf(manager).setActiveNetworkInfo(online);
		// The second attempt runs online and must still ask for page two, so all twelve comments
		// arrive with the oldest last.
		scrollToLoadMore(list.pullListView, list.listView, 9);
		await(() -> list.comments.size() == 12);
		assertEquals("留言0", list.comments.get(11).getMessage());
	}

	@Test
	public void galleryOpensOnTheTappedPictureAndClosesOnTap() {
		// Opens on index 1 with an empty rectangle list.
		ArrayList<String> urls = new ArrayList<String>(List.of("http://img.example/a.jpg", "http://img.example/b.jpg"));
		GalleryAnimationActivity gallery = Robolectric.buildActivity(GalleryAnimationActivity.class,
				GalleryAnimationActivity.newIntent(new ArrayList<AnimationRect>(), urls, 1)).setup().get();
		// The counter is one-based, so index 1 of two pictures reads 2/2.
		assertEquals("2/2", ((TextView) gallery.findViewById(R.id.textView_page)).getText() + "/"
				+ ((TextView) gallery.findViewById(R.id.textView_total)).getText());
		// A tap on the first fragment's view closes the gallery.
		gallery.getSupportFragmentManager().getFragments().get(0).getView().performClick();
		assertTrue(gallery.isFinishing());
	}
}
