/*
 * Robolectric tests drive the MineActivity tab, the discover tab and the screens they lead to,
 * against a StubServer started before and stopped after every test. Each test seeds server tables
 * or local stores such as FavorDatabase, builds an activity, clicks views, and uses await to idle
 * the main looper until background loads land. It then checks text, visibility or the intent of
 * the next started screen. Uploads are checked by reading back the server's users and uploads
 * tables. The nearby test sets the yorkbbs.latitude and yorkbbs.longitude system properties, which
 * stopServer clears.
 */
package com.calsabex.yorkbbs.activity;

import static com.calsabex.yorkbbs.activity.PostTestSupport.await;
import static com.calsabex.yorkbbs.activity.PostTestSupport.nextStarted;
import static com.calsabex.yorkbbs.activity.PostTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.MainActivity;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.CategoryFavor;
import com.calsabex.yorkbbs.db.FavorDatabase;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Base64;

import javax.imageio.ImageIO;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {

	/**
	 * JUnit builds a new instance for each test, so every test gets its own server, assigned by
	 * startServer before the test body runs.
	 */
	private StubServer server;
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
		// System properties belong to the whole JVM, so the location set by the nearby test is
		// cleared here to keep it out of later tests run in the same process.
		System.clearProperty("yorkbbs.latitude");
		System.clearProperty("yorkbbs.longitude");
	}

	/** The class the activity opens next, once it does. */
	private static String opened(Activity activity) throws Exception {
		// getShortClassName drops the app's package prefix, so a screen in the activity package
		// reads as ".activity.LoginActivity". nextStarted waits until a start is recorded and
		// consumes it, so the next call sees the following start.
		return nextStarted(activity).getComponent().getShortClassName();
	}

	/** MainActivity with the tab of the button shown, and that tab's screen. */
	private static Activity tab(MainActivity main, int button, String tag) {
		((RadioButton) main.findViewById(button)).setChecked(true);
		// The tab is switched by checking its radio button before the embedded activity is looked
		// up under the tag, here "MINE" or "DISCOVER".
		return main.getLocalActivityManager().getActivity(tag);
	}

	/**
	 * Appends one row to the server table from alternating key and value strings: ("nid", "1",
	 * "uid", "1") yields {"nid":"1","uid":"1"}. Every value is added as a JSON string, and an odd
	 * number of arguments throws ArrayIndexOutOfBoundsException at the last key.
	 */
	private void unread(String table, String... pairs) {
		JsonObject row = new JsonObject();
		for (int i = 0; i < pairs.length; i += 2) {
			row.addProperty(pairs[i], pairs[i + 1]);
		}
		server.table(table).add(row);
	}

	@Test
	public void mineTabSendsGuestsToLoginAndShowsTheUserWithUnreadBadges() throws Exception {
		// setup() runs the activity through create, start and resume, so the guest layout can be
		// checked without waiting.
		ActivityController<MineActivity> screen = Robolectric.buildActivity(MineActivity.class).setup();
		MineActivity guest = screen.get();
		assertEquals(View.VISIBLE, guest.findViewById(R.id.login_prompt_layout).getVisibility());
		guest.findViewById(R.id.topic_layout).performClick();
		assertEquals(".activity.LoginActivity", opened(guest));
		guest.findViewById(R.id.about_layout).performClick();
		assertEquals(".activity.AboutUsActivity", opened(guest));
		screen.destroy();
		// Destroying the guest screen must leave no receiver for the unread-count action, so a
		// later broadcast cannot reach the dead screen.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("com.calsabex.yorkbbs.message.newnum")));

		AccountTest.login("york", "yorkpass1");
		// Only the first of the two notices has nisview "0", while both private messages have New
		// "1"; the badge check below expects 1 and 2 to match these rows.
		unread("notices", "nid", "1", "uid", "1", "nisview", "0");
		unread("notices", "nid", "2", "uid", "1", "nisview", "1");
		unread("pms", "Pmid", "1", "Msgfromid", "2", "Msgtoid", "1", "New", "1");
		unread("pms", "Pmid", "2", "Msgfromid", "2", "Msgtoid", "1", "New", "1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The counts are gathered in the background, and waiting for both entries before opening
		// the tab keeps the badge assertions from racing that load.
		await(() -> AppGl.getInstance().getMsgCounts().size() == 2);
		MineActivity mine = (MineActivity) tab(main, R.id.tab_mine, "MINE");
		// The nick name arrives from the server after the tab opens, so waiting for it marks the
		// profile load as done before fans, follows and badges are read.
		await(() -> text(mine, R.id.nick_name_text).equals("约克"));
		assertEquals(View.GONE, mine.findViewById(R.id.login_prompt_layout).getVisibility());
		assertEquals("1 0", text(mine, R.id.fans_count_text) + " " + text(mine, R.id.follow_hot_count_text));
		assertEquals("1 2", text(mine, R.id.notice_badge) + " " + text(mine, R.id.pm_badge));

		// rows and screens are parallel arrays: the row at index i must open the screen at index
		// i, so both must keep the same length (nine) and order.
		int[] rows = { R.id.account_layout, R.id.topic_layout, R.id.category_layout, R.id.fans_layout, R.id.pm_layout,
				R.id.notice_layout, R.id.favor_layout, R.id.history_layout, R.id.about_layout };
		String[] screens = { "AccountManagerActivity", "MyTopicActivity", "MineCategoryActivity", "FansListActivity",
				"PMListActivity", "NoticeListActivity", "FavorTopicActivity", "MyHistoryActivity", "AboutUsActivity" };
		for (int i = 0; i < rows.length; i++) {
			mine.findViewById(rows[i]).performClick();
			assertEquals(".activity." + screens[i], opened(mine));
		}

		// The PM list's count: none left hides the badge, and the tab host counts again.
		server.table("pms").forEach(pm -> pm.getAsJsonObject().addProperty("New", "0"));
		app.sendBroadcast(new Intent("com.calsabex.yorkbbs.message.newnum").putExtra("num", 0));
		// The second entry of getMsgCounts is the one that must fall to "0" once every pm row has
		// New "0". The size check guards the get(1) call.
		await(() -> AppGl.getInstance().getMsgCounts().size() == 2
				&& AppGl.getInstance().getMsgCounts().get(1).getMccount().equals("0"));
		assertEquals(View.GONE, mine.findViewById(R.id.pm_badge).getVisibility());
	}

	@Test
	public void gotoMineBroadcastShowsTheMineTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The broadcast is handled on the main looper, which await idles. The tag and the current
		// activity then confirm that the host changed tab, and not just the button.
		app.sendBroadcast(new Intent("com.calsabex.yorkbbs.goto.mine"));
		await(() -> ((RadioButton) main.findViewById(R.id.tab_mine)).isChecked());
		assertEquals("MINE", main.getTabHost().getCurrentTabTag());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof MineActivity);
	}

	/**
	 * Encodes an all-black RGB picture of the given size as PNG bytes with ImageIO; only the size
	 * matters, because the tests tell pictures apart by width.
	 */
	private static byte[] png(int width, int height) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", bytes);
		return bytes.toByteArray();
	}

	/** Taps the view, picks a picture from the album, crops it to the picture given and waits for the upload. */
	private void pickAndCrop(MineActivity mine, int view, byte[] picture) throws Exception {
		mine.findViewById(view).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_pickphoto).performClick();
		// Two starts are expected in order: the album pick, answered with the file Uri of a 10 by
		// 10 picture, then the crop, which must receive that Uri as its data.
		Intent pick = shadowOf(mine).getNextStartedActivity();
		File picked = new File(app.getCacheDir(), "picked.png");
		Files.write(picked.toPath(), png(10, 10));
		shadowOf(mine).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadowOf(mine).getNextStartedActivity();
		assertEquals(Uri.fromFile(picked), crop.getData());
		// Writing the given bytes to the crop's EXTRA_OUTPUT Uri does what a crop app would. The
		// picked file is 10 wide and these pictures 30 or 40, so later widths show which file was
		// uploaded and shown.
		try (OutputStream out = app.getContentResolver().openOutputStream(
				(Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			out.write(picture);
		}
		// The toast count is taken before the result, so the wait needs a new toast and is not
		// satisfied by a matching one left from an earlier upload.
		int toasts = ShadowToast.shownToastCount();
		shadowOf(mine).receiveResult(crop, Activity.RESULT_OK, null);
		await(() -> ShadowToast.shownToastCount() > toasts && "上传成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static int shownWidth(ImageView view) {
		Drawable drawable = view.getDrawable();
		// A null or non-bitmap drawable gives 0, so a caller waiting for a real width keeps
		// polling until the picture is decoded.
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : 0;
	}

	/**
	 * Robolectric's legacy ImageDecoder shadow lacks the file-descriptor form that SDK 35 decodes a
	 * content Uri through (ImageView.setImageURI), so it answers no decoder: this one reads the file
	 * as a stream.
	 */
	@Implements(ImageDecoder.class)
	public static class ShadowFdImageDecoder extends ShadowImageDecoder {
		@Implementation
		protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source source)
				throws IOException {
			// Wraps the descriptor in a FileInputStream and passes it to the inherited stream form
			// of nCreate with an 8192-byte scratch buffer.
			return nCreate(new FileInputStream(fd), new byte[8192], animated, source);
		}
	}

	/**
	 * The Config annotation installs ShadowFdImageDecoder for this test only, so the reloaded
	 * screen can decode the stored pictures.
	 */
	@Test
	@Config(shadows = ShadowFdImageDecoder.class)
	public void avatarAndBackgroundUploadAndShowAfterReload() throws Exception {
		AccountTest.login("york", "yorkpass1");
		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		// Avatar 30x20 and background 40x25 differ in width from each other and from the 10-pixel
		// picked file, so each shown width names exactly one source.
		byte[] avatar = png(30, 20), background = png(40, 25);
		pickAndCrop(mine, R.id.avatar, avatar);
		pickAndCrop(mine, R.id.background_fill, background);
		// The first users row is read as york's. Each of its icon and profiletopbg URLs is reduced
		// to a path and matched against an uploads row's url, and that row's file must hold the
		// Base64 of the matching bytes. findFirst().get() throws when no upload has the path,
		// failing the test.
		JsonObject york = server.table("users").get(0).getAsJsonObject();
		for (String field : new String[] { "icon", "profiletopbg" }) {
			String path = Uri.parse(york.get(field).getAsString()).getPath();
			JsonObject upload = server.table("uploads").asList().stream()
					.filter(row -> row.getAsJsonObject().get("url").getAsString().equals(path)).findFirst().get()
					.getAsJsonObject();
			assertEquals(Base64.getEncoder().encodeToString(field.equals("icon") ? avatar : background),
					upload.get("file").getAsString());
		}

		// A second MineActivity reads the profile again, so widths 30 and 40 show that the stored
		// URLs lead back to the uploaded pictures rather than to state held by the first screen.
		MineActivity again = Robolectric.buildActivity(MineActivity.class).setup().get();
		await(() -> shownWidth(again.avatarImage) == 30 && shownWidth(again.backgroundImage) == 40);
	}

	@Test
	public void myItemsCommentsAndFavouritesOpenTheirDetails() throws Exception {
		// Logs in as uid 42 with a session and gives that user one comment, on item 1102, which
		// the comment tab must list alone.
		PostTestSupport.user(server, "42", "alice", "key42");
		unread("comments", "itemid", "1102", "uid", "42");
		// The favourite is stored only in the local FavorDatabase, not on the server; its tab's
		// first row is tapped without any wait.
		CategoryFavor favor = new CategoryFavor();
		favor.setItemid(1201);
		favor.setCid(22);
		favor.setTitle("寻找志同道合的朋友");
		FavorDatabase.getInstance(app).saveFavor(favor);
		MineCategoryActivity mine = Robolectric.buildActivity(MineCategoryActivity.class).setup().get();
		// Nine items come from the seeded server data; the first, 1701, must open
		// TravelDetailActivity.
		await(() -> mine.items.size() == 9);
		assertEquals("1701", mine.items.get(0).getItemid());
		mine.listView.performItemClick(null, 0, 0);
		Intent detail = nextStarted(mine);
		assertEquals(".activity.TravelDetailActivity 1701",
				detail.getComponent().getShortClassName() + " " + detail.getStringExtra("itemid"));

		mine.findViewById(R.id.comment_radio).performClick();
		await(() -> mine.items.size() == 1);
		mine.listView.performItemClick(null, 0, 0);
		assertEquals("1102", nextStarted(mine).getStringExtra("itemid"));

		// Unlike the first tab's TravelDetailActivity, the favourite with cid 22 must open
		// DatingDetailActivity.
		mine.findViewById(R.id.favor_radio).performClick();
		mine.listView.performItemClick(null, 0, 0);
		detail = nextStarted(mine);
		assertEquals(".activity.DatingDetailActivity 1201",
				detail.getComponent().getShortClassName() + " " + detail.getStringExtra("itemid"));
	}

	@Test
	public void nearbyUsersAreListedNearestFirstAndOpenTheirPages() throws Exception {
		AccountTest.login("york", "yorkpass1");
		PostTestSupport.user(server, "3", "pine", null);
		// Pine's stored location differs from the device position set below. The expected list
		// orders york at 0.00, pine at 5.38 and maple, from the seeded data, at 16.43.
		unread("nearlocations", "uid", "3", "lat", "43.70", "lng", "-79.40", "time", "1717300000");
		// The expected AppGl latitude of 43.6532 below shows that these properties become the
		// device position.
		System.setProperty("yorkbbs.latitude", "43.6532");
		System.setProperty("yorkbbs.longitude", "-79.3832");
		NearbyActivity nearby = Robolectric.buildActivity(NearbyActivity.class).setup().get();
		await(() -> nearby.nearbys.size() == 3);
		StringBuilder names = new StringBuilder();
		nearby.nearbys.forEach(user -> names.append(user.getUsername()).append(' ').append(user.getDistance()).append(", "));
		assertEquals("york 0.00, pine 5.38, maple 16.43, ", names.toString());
		assertEquals(43.6532, AppGl.getInstance().getLatitude(), 0);
		// The device position is stored as a third nearlocations row after the two already there.
		// Clearing it through the menu leaves those two, so the size is 2 at the end.
		assertEquals("-79.3832", server.table("nearlocations").get(2).getAsJsonObject().get("lng").getAsString());

		// Position 1 is pine (uid 3), opened in UserInfoActivity by spaceid; position 0 is york's
		// own row, whose intent carries from "near".
		nearby.listView.performItemClick(null, 1, 1);
		Intent profile = nextStarted(nearby);
		assertEquals(".activity.UserInfoActivity 3",
				profile.getComponent().getShortClassName() + " " + profile.getStringExtra("spaceid"));
		nearby.listView.performItemClick(null, 0, 0);
		assertEquals("near", nextStarted(nearby).getStringExtra("from"));

		nearby.findViewById(R.id.menu_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.menu_clear).performClick();
		await(nearby::isFinishing);
		assertEquals(2, server.table("nearlocations").size());
	}

	@Test
	public void discoverTabOpensNearbySecondHandAndGroupBuys() throws Exception {
		// No login is made, so the discover tab's three entries must open their screens for a
		// guest.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Activity discover = tab(main, R.id.tab_discover, "DISCOVER");
		discover.findViewById(R.id.discover_nearby).performClick();
		assertEquals(".activity.NearbyActivity", opened(discover));
		discover.findViewById(R.id.discover_second).performClick();
		assertEquals(".activity.SecondActivity", opened(discover));
		discover.findViewById(R.id.discover_groupbuy).performClick();
		assertEquals(".activity.GroupBuyListActivity", opened(discover));
	}
}
