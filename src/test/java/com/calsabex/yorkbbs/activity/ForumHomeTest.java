/*
 * Drives the forum side of the app under Robolectric, with a stub server and a local forum store
 * that are both reset for each test. The tests log in through helpers and save forum lists into
 * the store, or seed server tables. They then build screens: the BBS tabs, the forum picker, the
 * topic form and edit screen, favourites, history, notices and settings. The private helpers find
 * views by text or by forum id, send touch and swipe events, and shorten started intents for
 * comparison. Assertions read both the screens and the server's tables.
 */
package com.calsabex.yorkbbs.activity;

import static com.calsabex.yorkbbs.activity.PostTestSupport.await;
import static com.calsabex.yorkbbs.activity.PostTestSupport.nextStarted;
import static com.calsabex.yorkbbs.activity.PostTestSupport.pickFromPopup;
import static com.calsabex.yorkbbs.activity.PostTestSupport.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.MainActivity;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.NewForumItem;
import com.calsabex.yorkbbs.db.DataManager;
import com.calsabex.yorkbbs.bean.Topic;
import com.calsabex.yorkbbs.bean.TopicDetail;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import lib.local.photo.PhotoItem;
import lib.fortysevendeg.swipelistview.SwipeListView;
import server.StubServer;

/** The forum home: the BBS tab, the forums, new and edited topics, favourites, history, notices, settings. */
@RunWith(RobolectricTestRunner.class)
public class ForumHomeTest {

	/**
	 * The application context, used for the forum store and for the files the tests write.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		// Forum lists saved under the keys 1 and -1 are wiped, so tabs saved by one test cannot
		// shape another.
		DataManager store = DataManager.getInstance(app);
		store.clearForums("1");
		store.clearForums("-1");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * A forum with its fid set and the same text in name and fname.
	 */
	private static NewForumItem forum(String fid, String name) {
		NewForumItem forum = new NewForumItem();
		forum.setFid(fid);
		forum.setName(name);
		forum.setFname(name);
		return forum;
	}

	/** The texts of the views in the group, by a space. */
	private static String texts(ViewGroup group) {
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < group.getChildCount(); i++) {
			// Each child is cast to TextView, so any other kind of child makes the helper fail.
			texts.append(i > 0 ? " " : "").append(((TextView) group.getChildAt(i)).getText());
		}
		return texts.toString();
	}

	@Test
	public void bbsTabShowsTheUserForumsWithTheirTopicsAndGotoBbsOpensIt() throws Exception {
		user(server, "1", "york", "k1");
		List<NewForumItem> forums = new ArrayList<NewForumItem>();
		// The saved list starts with a blank forum; the tabs still read 首页 and then the two named
		// forums.
		forums.add(new NewForumItem());
		forums.add(forum("12", "综合区"));
		forums.add(forum("20", "二手"));
		DataManager.getInstance(app).saveForums(forums, "1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		NoticeListActivity notices = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
		// Menu item 1 on the notices screen switches the main screen to its BBS tab.
		pickFromPopup(notices.findViewById(R.id.menu), R.id.menu_list, 1);
		await(() -> "BBS".equals(main.getTabHost().getCurrentTabTag()));

		// The BBS tab runs as a child activity of the main screen and is looked up by its tag.
		BBSActivity bbs = (BBSActivity) main.getLocalActivityManager().getActivity("BBS");
		assertEquals("首页 综合区 二手", texts(bbs.tabContainer));
		bbs.tabContainer.getChildAt(2).performClick();
		// A page may not exist yet, so topics() can return null; the condition checks for that
		// before reading the count.
		await(() -> topics(bbs, "20") != null && topics(bbs, "20").getCount() == 2);
		assertEquals("出一辆九成新自行车", ((Topic) topics(bbs, "20").getItem(0)).getTitle());
	}

	@Test
	public void loggingInWithTheBbsTabOpenShowsTheNewUsersTabs() throws Exception {
		List<NewForumItem> forums = new ArrayList<NewForumItem>();
		forums.add(forum("20", "二手"));
		// Only 二手 is saved under -1, yet the tabs also show 综合区.
		DataManager.getInstance(app).saveForums(forums, "-1");
		ActivityController<BBSActivity> screen = Robolectric.buildActivity(BBSActivity.class).setup();
		BBSActivity bbs = screen.get();
		assertEquals("首页 综合区 二手", texts(bbs.tabContainer));
		bbs.tabContainer.getChildAt(2).performClick();
		AccountTest.login("york", "yorkpass1");
		// The main looper is idled so the change made by logging in shows before the tabs are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("首页 综合区", texts(bbs.tabContainer));
		// The rebuilt tabs start on the home page, so writing asks for a forum, not 二手 as before.
		assertTrue(bbs.tabContainer.getChildAt(0).isSelected());
		bbs.findViewById(R.id.write).performClick();
		assertEquals(ForumActivity.class.getName(), nextStarted(bbs).getComponent().getClassName());
		bbs.tabContainer.getChildAt(1).performClick();
		await(() -> topics(bbs, "12") != null && topics(bbs, "12").getCount() > 0);
		// Destroying the screen must also remove its forum receiver.
		screen.destroy();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("com.calsabex.yorkbbs.user.getforum")));
	}

	/** The topic list of the BBS page of the forum, once the page is made. */
	private static ListAdapter topics(BBSActivity bbs, String fid) {
		// Pages are matched by the forum in their arguments. A page without a view is skipped, so
		// null means the page is not made yet.
		for (Fragment page : bbs.getSupportFragmentManager().getFragments()) {
			if (page.getView() != null && fid.equals(((NewForumItem) page.getArguments().getSerializable("forum")).getFid())) {
				return ((PullToRefreshListView) page.getView()).getRefreshableView().getAdapter();
			}
		}
		return null;
	}

	/** The cell of the grid showing the forum's name. */
	private static View cell(ViewGroup grid, String name) {
		// Cells without a name view are passed over; a missing name fails the test with that name.
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView text = (TextView) grid.getChildAt(i).findViewById(R.id.forum_cell_name);
			if (text != null && name.contentEquals(text.getText())) {
				return grid.getChildAt(i);
			}
		}
		throw new AssertionError("no cell " + name);
	}

	private static void touch(View view, int action, View at) {
		// The event lands on the centre of the target cell. Child left and top are relative to
		// their parent, so the point is in the coordinates of the view the event is sent to.
		MotionEvent event = MotionEvent.obtain(0, 0, action, at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static String names(List<NewForumItem> forums) {
		StringBuilder names = new StringBuilder();
		for (NewForumItem forum : forums) {
			names.append(names.length() > 0 ? " " : "").append(forum.getName());
		}
		return names.toString();
	}

	@Test
	public void forumsComeFromTheServerAndTheFavouritesSortedThereBecomeTheTabs() throws Exception {
		// With the store emptied, the sections must come from the server.
		DataManager.getInstance(app).deleteAll();
		ActivityController<ForumActivity> screen = Robolectric.buildActivity(ForumActivity.class).setup();
		ForumActivity forums = screen.get();
		await(() -> forums.sectionAdapter != null);
		assertEquals("综合区 二手 意见反馈", names(DataManager.getInstance(app).getSectionForums()));
		forums.findViewById(R.id.textview_favorite_toggle).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		cell(forums.sectionGrid, "二手").performClick();
		cell(forums.sectionGrid, "意见反馈").performClick();
		// The cells are tapped as 二手, 意见反馈, 综合区, yet the favourites keep the section order.
		cell(forums.sectionGrid, "综合区").performClick();
		assertEquals("综合区 二手 意见反馈", names(forums.favoriteForums));

		forums.findViewById(R.id.textview_forum_sort_toggle).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup grid = (ViewGroup) forums.findViewById(R.id.userGridView);
		View from = cell(grid, "意见反馈");
		// Dragging 意见反馈 onto 二手 moves it ahead of 二手, so 综合区 二手 意见反馈 becomes 综合区 意见反馈 二手.
		touch(grid, MotionEvent.ACTION_DOWN, from);
		touch(grid, MotionEvent.ACTION_MOVE, cell(grid, "二手"));
		touch(grid, MotionEvent.ACTION_UP, cell(grid, "二手"));
		assertEquals("综合区 意见反馈 二手", names(forums.favoriteForums));
		shadowOf(Looper.getMainLooper()).idle();
		// Tapping 二手 in the sort grid drops it, which is why the tabs below show only 综合区 and
		// 意见反馈.
		cell(grid, "二手").performClick();
		forums.onBackPressed();
		screen.destroy();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("com.calsabex.yorkbbs.topic.forum")));

		BBSActivity bbs = Robolectric.buildActivity(BBSActivity.class).setup().get();
		// A new BBS screen rebuilds its tabs from the picker's result. A second new screen shows
		// the same tabs, so the order must have been stored.
		bbs.onActivityResult(2, Activity.RESULT_OK, shadowOf(forums).getResultIntent());
		assertEquals("首页 综合区 意见反馈", texts(bbs.tabContainer));
		bbs = Robolectric.buildActivity(BBSActivity.class).setup().get();
		assertEquals("首页 综合区 意见反馈", texts(bbs.tabContainer));
	}

	@Test
	public void aNewTopicWithAPictureIsKeptAsADraftUntilSentThenListedFirst() throws Exception {
		BBSActivity bbs = Robolectric.buildActivity(BBSActivity.class).setup().get();
		bbs.findViewById(R.id.write).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(bbs).getNextStartedActivity().getComponent().getClassName());
		user(server, "1", "york", "k1");
		// Page 1 is forum 12, so the form opens for that forum.
		bbs.viewPager.setCurrentItem(1);
		bbs.findViewById(R.id.write).performClick();
		Intent form = shadowOf(bbs).getNextStartedActivity();
		assertEquals(SendTopicActivity.class.getName() + " 12", form.getComponent().getClassName() + " "
				+ ((NewForumItem) form.getSerializableExtra("forum")).getFid());

		// The controller is kept so the form can be destroyed in the middle of an edit.
		ActivityController<SendTopicActivity> controller = Robolectric.buildActivity(SendTopicActivity.class, form).setup();
		SendTopicActivity send = controller.get();
		send.contentEdit.setText("湖边公园野餐");
		send.findViewById(R.id.send_topic_send).performClick();
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		send.subjectEdit.setText("周末去野餐");
		File picture = new File(app.getFilesDir(), "lake.jpg");
		Files.write(picture.toPath(), new byte[] { 1, 2, 3 });
		// Hands back one picked picture; the test then waits until getAidsMap holds one entry for
		// it.
		send.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("pics",
				new ArrayList<PhotoItem>(List.of(new PhotoItem(picture.getPath())))));
		await(() -> send.photoFragment.getAidsMap().size() == 1);
		// Destroying the half-filled form must leave it kept as a draft.
		controller.pause().stop().destroy();

		// A new form built with the same intent must bring back the subject, the content and the
		// picture path.
		SendTopicActivity again = Robolectric.buildActivity(SendTopicActivity.class, form).setup().get();
		assertEquals("周末去野餐 湖边公园野餐 " + picture.getPath(), again.subjectEdit.getText() + " "
				+ again.contentEdit.getText() + " " + again.photoFragment.getImages().get(0));
		again.findViewById(R.id.send_topic_send).performClick();
		await(again::isFinishing);
		JsonObject post = server.table("posts").get(server.table("posts").size() - 1).getAsJsonObject();
		// The sent message is the content, then a line break and an image tag.
		assertTrue(post.get("message").getAsString().startsWith("湖边公园野餐<br /><img src="));
		ForumTopicActivity list = Robolectric.buildActivity(ForumTopicActivity.class,
				new Intent().putExtra("forum", forum("12", "综合区"))).setup().get();
		await(() -> list.topics.size() > 0);
		assertEquals("周末去野餐", list.topics.get(0).getTitle());
		// Sending clears the draft kept for forum 12.
		assertEquals(null, AppGl.getInstance().getDraftStore().get("12"));
	}

	/** The view of the post shown n-th (from 0) on the topic's page. */
	private static View post(TopicDetailActivity detail, int n, int id) {
		// On page 1 the layout holds one extra child before the posts, so n 0 is child 1 there; on
		// any other page n is the child index itself.
		return ((LinearLayout) detail.scrollView.getChildAt(0)).getChildAt(detail.currentPage == 1 ? n + 1 : n).findViewById(id);
	}

	@Test
	public void ownTopicIsEditedAndShowsTheNewTextOnReload() throws Exception {
		user(server, "1", "york", "k1");
		TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class,
				new Intent().putExtra("tid", "101").putExtra("fid", "12")).setup().get();
		await(() -> detail.topicDetails.size() > 0);
		// The reply button opens a popup, and its edit item starts the edit screen for a result.
		post(detail, 0, R.id.item_tpic_post_reply).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.topic_post_edit).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(1001, edit.requestCode);

		TopicUpdateActivity update = Robolectric.buildActivity(TopicUpdateActivity.class, edit.intent).setup().get();
		await(() -> update.contentEdit.length() > 0);
		assertEquals("天气转暖了，周末想带家人出去走走，大家有推荐吗？", update.contentEdit.getText().toString());
		update.contentEdit.setText("周末去湖边\n带上野餐垫");
		update.findViewById(R.id.button_submit).performClick();
		await(update::isFinishing);
		// Handing back the result must reload the post, and the WebView's new HTML must show the
		// typed newline as <br>.
		shadowOf(detail).receiveResult(edit.intent, Activity.RESULT_OK, null);
		// (?s) lets . match across lines, and \s* allows whitespace before the <br>.
		await(() -> shadowOf((WebView) post(detail, 0, R.id.item_tpic_post_webview)).getLastLoadDataWithBaseURL().data
				.matches("(?s).*周末去湖边\\s*<br>带上野餐垫.*"));
	}

	/** Swipes the list's row to the left, then taps the delete button its swipe shows. */
	private static void swipeAway(SwipeListView list, int position) {
		// Adapter position minus the first visible position gives the child index.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f;
		// A leftward drag along the row's middle line from x 300 through 200 to 50, 250 pixels in
		// all.
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 300 }, { MotionEvent.ACTION_MOVE, 200 }, { MotionEvent.ACTION_UP, 50 } }) {
			MotionEvent event = MotionEvent.obtain(0, 0, step[0], step[1], y, 0);
			list.dispatchTouchEvent(event);
			event.recycle();
		}
		View delete = row.findViewById(R.id.swipelist_backview);
		// The swipe must have shown the delete view before it is tapped.
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
	}

	private static String opened(android.app.Activity screen) throws InterruptedException {
		Intent open = nextStarted(screen);
		// The short class name is relative to the package, so .activity.TopicDetailActivity
		// becomes TopicDetailActivity, followed by the tid extra.
		return open.getComponent().getShortClassName().replace(".activity.", "") + " " + open.getStringExtra("tid");
	}

	@Test
	public void favouritesAndHistoryAreListedOpenedAndRemovedBySwipe() throws Exception {
		user(server, "1", "york", "k1");
		// One item favourite and one history row, both for user 1 and the server's first item.
		JsonObject item = new JsonObject();
		item.addProperty("uid", "1");
		item.addProperty("itemid", server.table("items").get(0).getAsJsonObject().get("itemid").getAsString());
		item.addProperty("addtime", "1714640000");
		server.table("itemfavs").add(item);
		server.table("itemhistory").add(item.deepCopy());
		// Opening topic 103 must record it in the topic history.
		Robolectric.buildActivity(TopicDetailActivity.class, new Intent().putExtra("tid", "103").putExtra("fid", "20")).setup();
		await(() -> server.table("topichistory").size() == 1);

		FavorTopicActivity favour = Robolectric.buildActivity(FavorTopicActivity.class).setup().get();
		await(() -> favour.topics.size() == 1);
		// Tapping the row's front view opens topic 102.
		favour.listView.getChildAt(0).findViewById(R.id.swipelist_frontview).performClick();
		assertEquals("TopicDetailActivity 102", opened(favour));
		// Swiping a row away must remove it on the server and from the shown list.
		swipeAway(favour.listView, 0);
		await(() -> server.table("topicfavs").size() == 0);
		assertEquals(0, favour.topics.size());
		// Switches to the item favourites.
		favour.findViewById(R.id.category_radio_button).performClick();
		// The row must be laid out before it can be swiped.
		await(() -> favour.categoryFavors.size() == 1 && favour.listView.getChildCount() > 1);
		swipeAway(favour.listView, 0);
		await(() -> server.table("itemfavs").size() == 0);

		MyHistoryActivity history = Robolectric.buildActivity(MyHistoryActivity.class).setup().get();
		await(() -> history.historyTopics.size() == 1);
		history.listView.getChildAt(0).findViewById(R.id.swipelist_frontview).performClick();
		assertEquals("TopicDetailActivity 103", opened(history));
		swipeAway(history.listView, 0);
		await(() -> server.table("topichistory").size() == 0);
		// Switches the history to items.
		history.findViewById(R.id.category_favor).performClick();
		await(() -> history.favorItems.size() == 1 && history.listView.getChildCount() > 1);
		swipeAway(history.listView, 0);
		await(() -> server.table("itemhistory").size() == 0);
	}

	private void notice(String uid, String type, String from) {
		JsonObject notice = new JsonObject();
		// nid follows the table size, so the three notices here get 1, 2 and 3.
		notice.addProperty("nid", String.valueOf(server.table("notices").size() + 1));
		notice.addProperty("uid", uid);
		notice.addProperty("type", type);
		notice.addProperty("ntid", "101");
		notice.addProperty("fid", "12");
		notice.addProperty("subject", "周末多伦多哪里好玩？");
		notice.addProperty("fromusername", from);
		notice.addProperty("message", "@york 一起去吧");
		notice.addProperty("addtime", "2024-06-01 08:00:00");
		notice.addProperty("nisview", "0");
		server.table("notices").add(notice);
	}

	private static boolean marked(NoticeListActivity screen, int row) {
		// A fresh row is built from the adapter, so the mark follows the adapter's current data
		// and not a recycled view.
		return screen.adapter.getView(row, null, screen.listView).findViewById(R.id.notice_new).getVisibility() == View.VISIBLE;
	}

	@Test
	public void noticesOfTheUserAreListedOpenTheirTopicAndAreAllMarkedRead() throws Exception {
		user(server, "1", "york", "k1");
		notice("1", "reply", "maple");
		// Only the first and third notices are for user 1, so this one must not be listed.
		notice("2", "reply", "york");
		notice("1", "at", "tester");
		NoticeListActivity screen = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
		await(() -> screen.notices.size() == 2);
		TextView first = (TextView) screen.adapter.getView(0, null, screen.listView).findViewById(R.id.notice_title);
		// The mention comes first, and its title names the sender and the topic.
		assertEquals("tester 在帖子中提到了您：周末多伦多哪里好玩？", first.getText().toString());
		// Both rows still show the new mark, while the server already holds the mention as viewed.
		assertEquals("true true 1", marked(screen, 0) + " " + marked(screen, 1) + " "
				+ server.table("notices").get(2).getAsJsonObject().get("nisview").getAsString());

		// Row 1 opens its notice's topic, 101.
		screen.listView.performItemClick(null, 1, 1);
		assertEquals("TopicDetailActivity 101", opened(screen));
		// Menu item 2 clears the new mark from both rows.
		pickFromPopup(screen.findViewById(R.id.menu), R.id.menu_list, 2);
		assertEquals("false false", marked(screen, 0) + " " + marked(screen, 1));
	}

	@Test
	public void settingsClearTheCacheShownPostFeedbackToForum354AndOpenThePageAndFontScreens() throws Exception {
		File cached = new File(app.getCacheDir(), "pictures.bin");
		try (RandomAccessFile file = new RandomAccessFile(cached, "rw")) {
			// Gives the cache file a large length without writing any bytes to it.
			file.setLength(Runtime.getRuntime().maxMemory() / 8 / 4);
		}
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.layout_cache).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		// Clearing asks for a permission; the result is fed back as granted, and the file must
		// then be gone.
		String[] asked = shadowOf(settings).getLastRequestedPermission().requestedPermissions;
		settings.onRequestPermissionsResult(7001, asked, new int[] { PackageManager.PERMISSION_GRANTED });
		assertFalse(cached.exists());

		settings.findViewById(R.id.layout_default_page).performClick();
		assertEquals(DefaultPageActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
		settings.findViewById(R.id.layout_font_size).performClick();
		assertEquals(FontSizeActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
		settings.findViewById(R.id.layout_feedback).performClick();
		Intent form = nextStarted(settings);
		// The user is set before the feedback form is built, and the form then posts as that user.
		user(server, "1", "york", "k1");
		SendTopicActivity feedback = Robolectric.buildActivity(SendTopicActivity.class, form).setup().get();
		assertEquals("意见反馈", ((TextView) feedback.findViewById(R.id.send_topic_title)).getText().toString());
		feedback.subjectEdit.setText("建议");
		feedback.contentEdit.setText("希望加入夜间模式");
		feedback.findViewById(R.id.send_topic_send).performClick();
		await(feedback::isFinishing);
		JsonObject topic = server.table("topics").get(server.table("topics").size() - 1).getAsJsonObject();
		// Feedback is stored under forum 354 with the typed title.
		assertEquals("354 建议", topic.get("fid").getAsString() + " " + topic.get("title").getAsString());
	}

	@Test
	public void aRefusedTopicOrEditShowsTheServersWordsAndTheFormStays() throws Exception {
		user(server, "1", "york", "k1");
		// A topic with only a title, which the stub server refuses; its words must show as a
		// toast.
		SendTopicActivity send = Robolectric.buildActivity(SendTopicActivity.class,
				new Intent().putExtra("forum", forum("12", "综合区"))).setup().get();
		send.subjectEdit.setText("只有标题");
		send.findViewById(R.id.send_topic_send).performClick();
		await(() -> "内容不能为空".equals(ShadowToast.getTextOfLatestToast()));

		// For post 1002 the server answers that only one's own posts can be edited, both when the
		// screen opens and on submit.
		TopicDetail others = new Gson().fromJson("{\"tid\": \"101\", \"pid\": 1002}", TopicDetail.class);
		TopicUpdateActivity update = Robolectric.buildActivity(TopicUpdateActivity.class,
				new Intent().putExtra("detail", others)).setup().get();
		await(() -> "只能编辑自己的帖子".equals(ShadowToast.getTextOfLatestToast()));
		update.contentEdit.setText("改成我的话");
		update.findViewById(R.id.button_submit).performClick();
		// The toasts are cleared, so the wait needs a new toast from the submit and not the one
		// shown on opening.
		ShadowToast.reset();
		await(() -> "只能编辑自己的帖子".equals(ShadowToast.getTextOfLatestToast()));
		// Neither form finishes, and post row 1 keeps its stored text.
		assertEquals("false false <p>推荐去湖边公园，适合野餐。</p>", send.isFinishing() + " " + update.isFinishing() + " "
				+ server.table("posts").get(1).getAsJsonObject().get("message").getAsString());
	}
}
