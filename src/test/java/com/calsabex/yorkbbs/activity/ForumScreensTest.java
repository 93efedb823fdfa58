/*
 * Robolectric tests that drive the forum, topic, profile, private message and search screens
 * against a local stub server. Each test fills the server's JSON tables, builds an activity from
 * an Intent, and uses await to wait for its asynchronous load. It then clicks views and checks
 * both the activity's fields and the rows the server holds afterwards. When one screen starts
 * another, the test builds the next activity from the recorded Intent and hands results back by
 * hand. Some tests use rows they never store, such as topics 101 and 102 and user 42, so they
 * depend on the tables the server starts with.
 */
package com.calsabex.yorkbbs.activity;

import static com.calsabex.yorkbbs.activity.PostTestSupport.await;
import static com.calsabex.yorkbbs.activity.PostTestSupport.nextStarted;
import static com.calsabex.yorkbbs.activity.PostTestSupport.scrollToLoadMore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.NewForumItem;
import com.calsabex.yorkbbs.constant.FontSize;
import com.calsabex.yorkbbs.db.SearchHistoryDb;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshListView;
import com.calsabex.yorkbbs.util.UserSession;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import lib.local.photo.PhotoItem;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ForumScreensTest {

	/**
	 * Started before each test and stopped after it, so each test talks to its own StubServer
	 * instance.
	 */
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
	}

	@After
	public void stopServer() {
		// JUnit runs this after every test, passed or failed, so a failing test still stops its
		// server.
		server.stop();
	}

	/** Stores a topic of the forum by york with the given number of posts (the first is the topic's own). */
	private void topic(String tid, String fid, String title, int posts) {
		JsonObject topic = new JsonObject();
		topic.addProperty("tid", tid);
		topic.addProperty("fid", fid);
		topic.addProperty("title", title);
		topic.addProperty("posterid", "1");
		topic.addProperty("username", "york");
		topic.addProperty("postdatetime", "2024-06-01 08:00:00");
		server.table("topics").add(topic);
		// Post ids are the topic id followed by the floor number. Topic 300 with 35 posts gets
		// pids 3001 to 30035; posts of 0 stores the topic with no floors.
		for (int i = 1; i <= posts; i++) {
			JsonObject post = new JsonObject();
			post.addProperty("pid", tid + i);
			post.addProperty("tid", tid);
			post.addProperty("fid", fid);
			post.addProperty("posterid", "1");
			post.addProperty("username", "york");
			// The minute is 10 plus the floor, so floors keep their order in time; 35 posts run
			// from minute 11 to minute 45.
			post.addProperty("postdatetime", "2024-06-01 08:" + (10 + i) + ":00");
			// Each message names its floor number, which is how the postHtml checks find a given
			// floor after paging.
			post.addProperty("message", "<p>第" + i + "楼</p>");
			// Starts with no likes; the like test waits for this array to reach one entry.
			post.add("apprlist", new JsonArray());
			server.table("posts").add(post);
		}
	}

	/**
	 * Builds and sets up the detail screen for the topic, always with forum id 12. It then blocks
	 * until topicDetails is non-empty, so callers can read floors at once.
	 */
	private static TopicDetailActivity openTopic(String tid) throws InterruptedException {
		TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class,
				new Intent().putExtra("tid", tid).putExtra("fid", "12")).setup().get();
		await(() -> detail.topicDetails.size() > 0);
		return detail;
	}

	/** The HTML the post's web view of the floor shown n-th on the page was given. */
	private static String postHtml(TopicDetailActivity detail, int n) {
		View web = floor(detail, n, R.id.item_tpic_post_webview);
		// Returns an empty string when the floor is absent, so await conditions built on contains
		// stay false while a page is still loading. The data is Robolectric's record of the web
		// view's last loadDataWithBaseURL call.
		return web == null ? "" : shadowOf((WebView) web).getLastLoadDataWithBaseURL().data;
	}

	private static View floor(TopicDetailActivity detail, int n, int id) {
		// The scroll view holds one LinearLayout. On page 1, child 0 is the topic title, so floor
		// n sits at child n + 1; later pages have no title and floor n is child n. Example: floor
		// 0 is child 1 on page 1 and child 0 on page 2.
		View post = ((LinearLayout) detail.scrollView.getChildAt(0)).getChildAt(detail.currentPage == 1 ? n + 1 : n);
		// getChildAt gives null past the last child, and that null is passed on instead of failing
		// in findViewById.
		return post == null ? null : post.findViewById(id);
	}

	private static JsonObject last(JsonArray table) {
		// An empty table makes get(-1) throw IndexOutOfBoundsException.
		return table.get(table.size() - 1).getAsJsonObject();
	}

	@Test
	public void forumTopicListPagesAndFavouritesTheForum() throws Exception {
		// Sixteen topics, tids 200 to 215, one post each, all in forum 12.
		for (int i = 0; i < 16; i++) {
			topic(String.valueOf(200 + i), "12", "话题" + i, 1);
		}
		NewForumItem forum = new NewForumItem();
		forum.setFid("12");
		forum.setFname("约克论坛综合区");
		ForumTopicActivity list = Robolectric.buildActivity(ForumTopicActivity.class,
				new Intent().putExtra("forum", forum).putExtra("isfav", true)).setup().get();
		// The first page holds 15 topics.
		await(() -> list.topics.size() == 15);
		scrollToLoadMore(list.refreshList, list.listView, 14);
		// The second page brings 3 more (15 + 3 = 18), so forum 12 holds two topics beyond the
		// sixteen stored here. Index 0 is the first seeded topic; index 16 is one of the other
		// two.
		await(() -> list.topics.size() == 18);
		assertEquals("话题0 新移民报税求助", list.topics.get(0).getTitle() + " " + list.topics.get(16).getTitle());

		// The favourite button sends a broadcast rather than starting a screen. The last broadcast
		// sent must carry action extra 1 and the forum with fid 12.
		list.findViewById(R.id.forum_topic_favor).performClick();
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent favour = broadcasts.get(broadcasts.size() - 1);
		assertEquals("com.calsabex.yorkbbs.topic.forum 1 12", favour.getAction() + " " + favour.getIntExtra("action", -1)
				+ " " + ((NewForumItem) favour.getSerializableExtra("forum")).getFid());

		// Position 1 opens tid 201, the second seeded topic, so list positions map straight onto
		// the topics list here.
		list.listView.performItemClick(null, 1, 1);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals("TopicDetailActivity 201", open.getComponent().getShortClassName().replace(".activity.", "")
				+ " " + open.getStringExtra("tid"));
	}

	@Test
	public void topicPagesFollowNextPreviousAndTheSeekBarInTheChosenFontSize() throws Exception {
		// 35 posts at 15 per page give 3 pages, the last holding floors 31 to 35.
		topic("300", "12", "长帖", 35);
		PostTestSupport.user(server, "50", "tester", "key50");
		// The large font setting is stored before the screen opens and must reach the post web
		// views as TextSize.LARGER.
		UserSession.setFontSize(RuntimeEnvironment.getApplication(), FontSize.LARGE.getValue());
		TopicDetailActivity detail = openTopic("300");
		// Child 0 of page 1 is the title view; the footer button shows the current page over the
		// page count.
		assertEquals("长帖 1/3", ((TextView) ((LinearLayout) detail.scrollView.getChildAt(0)).getChildAt(0)).getText()
				+ " " + ((Button) detail.findViewById(R.id.tpic_footer_page)).getText());
		WebView first = (WebView) floor(detail, 0, R.id.item_tpic_post_webview);
		assertEquals(WebSettings.TextSize.LARGER, first.getSettings().getTextSize());
		assertTrue(postHtml(detail, 0).contains("第1楼"));
		// Opening a topic stores a history row whose uuid joins t, the forum id and the topic id.
		assertEquals("t-12-300", last(server.table("topichistory")).get("uuid").getAsString());

		// Next page puts floor 16 first, which is (2 - 1) * 15 + 1; previous page brings floor 1
		// back.
		detail.findViewById(R.id.nextPage).performClick();
		await(() -> postHtml(detail, 0).contains("第16楼"));
		detail.findViewById(R.id.prevPage).performClick();
		await(() -> postHtml(detail, 0).contains("第1楼"));
		SeekBar seek = (SeekBar) detail.findViewById(R.id.pageSeekBar);
		// setProgress alone does not call onStopTrackingTouch, so the test calls the listener
		// itself. Progress 3 loads page 3, whose first floor is (3 - 1) * 15 + 1 = 31.
		seek.setProgress(3);
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		await(() -> postHtml(detail, 0).contains("第31楼"));
		// Page 3 holds the remaining 35 - 30 = 5 posts.
		assertEquals("3/3 5", ((Button) detail.findViewById(R.id.tpic_footer_page)).getText() + " "
				+ detail.topicDetails.size());
	}

	@Test
	public void replyQuotesNamesAContactAndCarriesAPicture() throws Exception {
		PostTestSupport.user(server, "50", "tester", "key50");
		// Makes user 50 follow user 2, the only contact the picker lists.
		JsonObject follow = new JsonObject();
		follow.addProperty("uid", "50");
		follow.addProperty("tuid", "2");
		server.table("follows").add(follow);
		TopicDetailActivity detail = openTopic("101");

		detail.findViewById(R.id.input_at).performClick();
		// The picker is built from the Intent the detail screen started, because Robolectric
		// records started activities without running them.
		Intent pick = nextStarted(detail);
		AtUserActivity picker = Robolectric.buildActivity(AtUserActivity.class, pick).setup().get();
		await(() -> picker.users != null && picker.users.size() == 1);
		// Selects the one contact and confirms with the title bar's right text.
		picker.listView.performItemClick(picker.listView.getChildAt(0), 0, 0);
		picker.findViewById(R.id.right_text).performClick();
		// The picker's result is handed back by hand. The reply box then holds @, the contact's
		// name and a space.
		shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals("@maple ", detail.replyInput.getText().toString());
		detail.findViewById(R.id.input_emotion).performClick();
		// The emotion grid is the first child of the first LinearLayout inside the emotion
		// scroller.
		GridView emotions = (GridView) ((LinearLayout) ((ViewGroup) detail.emotionFragment.getView()
				.findViewById(R.id.emotion_scroller)).getChildAt(0)).getChildAt(0);
		// Tapping the emotion at index 1 adds the code [e2] that the posted HTML shows later.
		emotions.getAdapter().getView(1, null, emotions).performClick();

		detail.tpFragment.getView().findViewById(R.id.ib_album).performClick();
		// The album screen is started for a result; its answer is supplied below as a list with
		// one PhotoItem.
		Intent album = shadowOf(detail).getNextStartedActivityForResult().intent;
		// A real three-byte file is written so the upload has data to send.
		File picture = File.createTempFile("park", ".jpg");
		Files.write(picture.toPath(), new byte[] { 1, 2, 3 });
		shadowOf(detail).receiveResult(album, Activity.RESULT_OK,
				new Intent().putExtra("pics", new ArrayList<PhotoItem>(List.of(new PhotoItem(picture.getPath())))));
		// One entry in the aids map means the picture has been uploaded and will go out with the
		// reply.
		await(() -> detail.tpFragment.getAidsMap().size() == 1);

		// Replying from floor 1 quotes that floor's text in a blockquote before the new text.
		floor(detail, 1, R.id.item_tpic_post_reply).performClick();
		detail.replyInput.append("一起去吧");
		detail.findViewById(R.id.input_send).performClick();
		// The new post becomes floor 2, the third post on page 1.
		await(() -> postHtml(detail, 2).contains("一起去吧"));
		String html = postHtml(detail, 2);
		// The HTML must hold the quoted line, the mention, the emotion code, the typed text and a
		// picture path under /upload/1/ ending in the temp file's name.
		assertTrue(html, html.contains("maple: 推荐去湖边公园，适合野餐。") && html.contains("</blockquote>@maple [e2]一起去吧")
				&& html.contains("/upload/1/" + picture.getName()));
		// A sent reply clears both the text box and the attached pictures.
		assertEquals("", detail.replyInput.getText().toString());
		assertEquals(0, detail.tpFragment.getAidsMap().size());
		// Two notices are stored: first a reply notice to user 1, then an at notice to user 2, the
		// mentioned contact.
		JsonArray notices = server.table("notices");
		assertEquals("1 reply 2 at", notices.get(0).getAsJsonObject().get("uid").getAsString() + " "
				+ notices.get(0).getAsJsonObject().get("type").getAsString() + " "
				+ notices.get(1).getAsJsonObject().get("uid").getAsString() + " "
				+ notices.get(1).getAsJsonObject().get("type").getAsString());

		// An empty uid counts as signed out, so the same reply button now opens the login screen
		// instead.
		UserSession.setUid(RuntimeEnvironment.getApplication(), "");
		floor(detail, 1, R.id.item_tpic_post_reply).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aLikeListsTheUserWhoseProfileOpensAndOwnPostsDelete() throws Exception {
		PostTestSupport.user(server, "50", "tester", "key50");
		// Topic 400 gets floor 4001 by user 1. A copy with pid 4002 by user 50 is appended after
		// it, so the signed-in user owns one floor.
		topic("400", "12", "我的帖子", 1);
		// deepCopy keeps edits to the copy off the stored first post.
		JsonObject mine = server.table("posts").get(server.table("posts").size() - 1).getAsJsonObject().deepCopy();
		mine.addProperty("pid", "4002");
		mine.addProperty("posterid", "50");
		server.table("posts").add(mine);
		TopicDetailActivity detail = openTopic("400");

		detail.findViewById(R.id.tpic_footer_praise).performClick();
		// The like from the footer lands on the topic's own post, which is second from last once
		// the copy has been appended.
		await(() -> server.table("posts").get(server.table("posts").size() - 2).getAsJsonObject()
				.getAsJsonArray("apprlist").size() == 1);
		// The like count text opens the list of likers; its first entry is the signed-in user.
		detail.praiseText.performClick();
		Intent likers = shadowOf(detail).getNextStartedActivity();
		PraiseUserActivity praise = Robolectric.buildActivity(PraiseUserActivity.class, likers).setup().get();
		assertEquals("tester", praise.apprList.get(0).getUsername());
		((PullToRefreshListView) praise.findViewById(R.id.praise_pull_refresh_list)).getRefreshableView()
				.performItemClick(null, 0, 0);
		// Tapping that entry opens the liker's profile with spaceid 50.
		assertEquals("50", shadowOf(praise).getNextStartedActivity().getStringExtra("spaceid"));

		// Floor 1 is the user's own post 4002, deleted once the confirm dialog's positive button
		// is pressed.
		floor(detail, 1, R.id.item_tpic_post_delete).performClick();
		(ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> detail.topicDetails.size() == 1);
		// Five posts remain: the four the server started with, plus post 4001.
		assertEquals(5, server.table("posts").size());
	}

	@Test
	public void onlyThePosterOrTheForumsModeratorDeletesAndTheModeratorBlocks() throws Exception {
		PostTestSupport.user(server, "50", "tester", "key50");
		TopicDetailActivity detail = openTopic("101");
		// Floor 1 of topic 101 is not user 50's post, so the delete is refused with a toast.
		floor(detail, 1, R.id.item_tpic_post_delete).performClick();
		(ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> "您没有权限删除该帖".equals(ShadowToast.getTextOfLatestToast()));

		// york moderates forum 12: he bars maple there, and removes the whole topic through its first post.
		PostTestSupport.user(server, "1", "york", "key1");
		server.table("users").remove(server.table("users").size() - 1);
		TopicDetailActivity moderator = openTopic("102");
		// The block button on floor 0 adds one row to blockedusers after the dialog is confirmed.
		floor(moderator, 0, R.id.item_tpic_post_block).performClick();
		(ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> server.table("blockedusers").size() == 1);
		// Deleting floor 0, the topic's own post, removes the whole topic and closes the screen.
		floor(moderator, 0, R.id.item_tpic_post_delete).performClick();
		(ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(moderator::isFinishing);
		// No post of topic 102 may remain in the table.
		for (JsonElement post : server.table("posts")) {
			assertTrue(!post.getAsJsonObject().get("tid").getAsString().equals("102"));
		}
	}

	@Test
	public void aProfileShowsTheUserFollowsListsAndLinksToTopicsItemsAndAMessage() throws Exception {
		PostTestSupport.user(server, "50", "tester", "key50");
		// User 50 views the profile of user 1.
		UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class,
				new Intent().putExtra("spaceid", "1")).setup().get();
		await(() -> profile.nameText.getText().length() > 0);
		// Name, fan and follow counts, then the topic and reply counts as the server reports them
		// for user 1.
		assertEquals("york 粉丝 1  关注 0 1 0", profile.nameText.getText() + " " + profile.infoText.getText() + " "
				+ profile.postText.getText() + " " + profile.replyText.getText());
		// The follow box toggles a follows row: added, removed, then added again.
		profile.attentionBox.performClick();
		await(() -> server.table("follows").size() == 2);
		profile.attentionBox.performClick();
		await(() -> server.table("follows").size() == 1);
		profile.attentionBox.performClick();
		await(() -> server.table("follows").size() == 2);
		// Reopened, the page shows the follow without undoing it.
		UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class,
				new Intent().putExtra("spaceid", "1")).setup().get();
		// The reopened box comes up checked from the server's data, and the follows table keeps
		// its two rows.
		await(() -> again.attentionBox.isChecked());
		// The view with id ll_authorized_topic opens the fans list. Its first tab shows two fans
		// and the forum tab shows none.
		again.findViewById(R.id.ll_authorized_topic).performClick();
		FansListActivity fans = Robolectric.buildActivity(FansListActivity.class,
				shadowOf(again).getNextStartedActivity()).setup().get();
		await(() -> fans.fans.size() == 2);
		assertEquals(2, server.table("follows").size());
		fans.findViewById(R.id.fans_list_forum_tab).performClick();
		await(() -> fans.fans.isEmpty());

		// ll_replied_topic opens the user's topic list, which holds only topic 101; the my_reply
		// tab lists none.
		again.findViewById(R.id.ll_replied_topic).performClick();
		MyTopicActivity topics = Robolectric.buildActivity(MyTopicActivity.class,
				shadowOf(again).getNextStartedActivity()).setup().get();
		await(() -> topics.topics.size() == 1);
		assertEquals("101", topics.topics.get(0).getTid());
		topics.findViewById(R.id.my_reply).performClick();
		await(() -> topics.topics.isEmpty());

		// On user 42's profile, ll_replied_forum opens the category items, and the last item must
		// carry the expected title.
		UserInfoActivity alice = Robolectric.buildActivity(UserInfoActivity.class,
				new Intent().putExtra("spaceid", "42")).setup().get();
		alice.findViewById(R.id.ll_replied_forum).performClick();
		UserCategoryActivity items = Robolectric.buildActivity(UserCategoryActivity.class,
				shadowOf(alice).getNextStartedActivity()).setup().get();
		await(() -> items.categories.size() > 0);
		assertEquals("士嘉堡两房一厅出租", items.categories.get(items.categories.size() - 1).getTitle());

		// The message button passes the profile's user name and uid 1 on to the next screen.
		again.findViewById(R.id.favormes_button).performClick();
		Intent pm = shadowOf(again).getNextStartedActivity();
		assertEquals("york 1", pm.getStringExtra("uname") + " " + pm.getStringExtra("uid"));
	}

	/**
	 * Stores a private message using the capitalised field names of the pms table. New set to 1
	 * marks it unread, and the time is a fixed count of seconds.
	 */
	private void pm(String pmid, String from, String fromName, String to, String toName, String text) {
		JsonObject pm = new JsonObject();
		pm.addProperty("Pmid", pmid);
		pm.addProperty("Msgfromid", from);
		pm.addProperty("Msgfrom", fromName);
		pm.addProperty("Msgtoid", to);
		pm.addProperty("Msgto", toName);
		pm.addProperty("Message", text);
		pm.addProperty("Postdatetime", "1717200000");
		pm.addProperty("New", "1");
		server.table("pms").add(pm);
	}

	@Test
	public void pmThreadsShowUnreadCountsOpenReadAndTakeAReply() throws Exception {
		PostTestSupport.user(server, "50", "tester", "key50");
		// Two messages come from user 1 and one from user 2, all sent to user 50.
		pm("1", "1", "york", "50", "tester", "你好");
		pm("2", "1", "york", "50", "tester", "在吗");
		pm("3", "2", "maple", "50", "tester", "周末见");
		PMListActivity list = Robolectric.buildActivity(PMListActivity.class).setup().get();
		// Messages group into one thread per sender, so three rows give two threads. New in each
		// thread is its unread count: 1 and 2.
		await(() -> list.pmList.size() == 2);
		assertEquals("maple 1 york 2", list.pmList.get(0).getMsgfrom() + " " + list.pmList.get(0).getNew() + " "
				+ list.pmList.get(1).getMsgfrom() + " " + list.pmList.get(1).getNew());

		// Position 1 is user 1's thread, opened for a result so the list can update afterwards.
		list.listView.performItemClick(list.listView.getChildAt(1), 1, 1);
		Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
		PMDetailActivity thread = Robolectric.buildActivity(PMDetailActivity.class, open).setup().get();
		await(() -> thread.messages.size() == 2);
		// Opening the thread marks its messages read on the server; row 1 is pmid 2.
		assertEquals("0", server.table("pms").get(1).getAsJsonObject().get("New").getAsString());
		thread.inputEditText.setText("在的");
		thread.findViewById(R.id.send).performClick();
		// Sending adds a fourth row and empties the input.
		await(() -> server.table("pms").size() == 4 && thread.inputEditText.length() == 0);
		assertEquals("1 在的", last(server.table("pms")).get("Msgtoid").getAsString() + " "
				+ last(server.table("pms")).get("Message").getAsString());
		thread.onBackPressed();
		// Back sets a result that is handed to the list by hand. The thread with the new reply
		// then moves to index 0.
		shadowOf(list).receiveResult(open, Activity.RESULT_OK, shadowOf(thread).getResultIntent());
		await(() -> "在的".equals(list.pmList.get(0).getMessage()));

		// The menu's second entry clears the other thread's unread mark, both in the list and in
		// row 2 (pmid 3) on the server.
		list.findViewById(R.id.pm_list_menu).performClick();
		((ListView) list.popupWindow.getContentView().findViewById(R.id.menu_list))
				.performItemClick(null, 1, 1);
		await(() -> "0".equals(list.pmList.get(1).getNew()));
		assertEquals("0", server.table("pms").get(2).getAsJsonObject().get("New").getAsString());
	}

	@Test
	public void aPmWrittenFromTheListClosesTheFormAndShowsInTheList() throws Exception {
		PostTestSupport.user(server, "50", "tester", "key50");
		PMListActivity list = Robolectric.buildActivity(PMListActivity.class).setup().get();
		// With no messages stored, the list loads empty.
		await(() -> list.pmList.isEmpty());
		list.findViewById(R.id.compose).performClick();
		Intent write = shadowOf(list).getNextStartedActivityForResult().intent;
		SendPMActivity form = Robolectric.buildActivity(SendPMActivity.class, write).setup().get();
		// The calling activity is set so the form's result code can be read back below.
		shadowOf(form).setCallingActivity(list.getComponentName());
		((TextView) form.findViewById(R.id.et_invoke_touser)).setText("maple");
		form.contentInput.setText("周末见");
		form.findViewById(R.id.bt_invoke_send).performClick();
		await(form::isFinishing);
		// Only the result code is forwarded; the list then shows the success toast and reloads
		// with the new thread.
		shadowOf(list).receiveResult(write, shadowOf(form).getResultCode(), null);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		await(() -> list.pmList.size() == 1 && "周末见".equals(list.pmList.get(0).getMessage()));
	}

	@Test
	public void searchRefusesAnEmptyKeyFindsTopicsAndKeepsTheKey() throws Exception {
		// The history outlives a test (other search screens keep theirs there too); it starts empty.
		SearchHistoryDb.getInstance(RuntimeEnvironment.getApplication()).clearHistory();
		TopicSearchActivity search = Robolectric.buildActivity(TopicSearchActivity.class).setup().get();
		// IME_ACTION_SEARCH on an empty box shows a toast and runs no search.
		search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		search.searchEdit.setText("报税");
		search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Exactly one topic, tid 102, matches the key.
		await(() -> search.topics.size() == 1);
		assertEquals("102", search.topics.get(0).getTid());
		search.listView.performItemClick(null, 0, 0);
		assertEquals("102", shadowOf(search).getNextStartedActivity().getStringExtra("tid"));

		// A fresh search screen shows the history, with the last key first.
		TopicSearchActivity again = Robolectric.buildActivity(TopicSearchActivity.class).setup().get();
		assertEquals(View.VISIBLE, again.historyLayout.getVisibility());
		assertEquals("报税", again.historyItems.get(0));
	}
}
