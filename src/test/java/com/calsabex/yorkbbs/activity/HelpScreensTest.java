/*
 * Drives the help-question list, detail and post form screens under Robolectric against a
 * StubServer that each test starts fresh and stops afterwards, so users, items and comments never
 * carry from one test to the next. Each test builds a screen from the Intent the previous screen
 * started, acts on its views, waits for a condition that only the server's reply can satisfy, then
 * compares screen text or server tables with fixed expectations. The list is checked through its
 * own fields (eventList, listView, pullRefreshList) as well as its views.
 */
package com.calsabex.yorkbbs.activity;

import static com.calsabex.yorkbbs.activity.PostTestSupport.await;
import static com.calsabex.yorkbbs.activity.PostTestSupport.nextStarted;
import static com.calsabex.yorkbbs.activity.PostTestSupport.scrollToLoadMore;
import static com.calsabex.yorkbbs.activity.PostTestSupport.search;
import static com.calsabex.yorkbbs.activity.PostTestSupport.text;
import static com.calsabex.yorkbbs.activity.PostTestSupport.withCategory;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.EventListItem;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static List<String> ids(HelpListActivity list) {
		// Ids in the order the list holds them, so an assertion checks order as well as content.
		return list.eventList.stream().map(EventListItem::getItemid).collect(Collectors.toList());
	}

	private HelpListActivity openList() throws Exception {
		// The list opens on category "23", the one that holds posts 1501 and 1502.
		HelpListActivity list = Robolectric.buildActivity(HelpListActivity.class,
				withCategory(HelpListActivity.class, "23")).setup().get();
		// Items can arrive after setup returns, so every test waits here before using the list.
		await(() -> list.eventList.size() > 0);
		return list;
	}

	@Test
	public void listPagesAndSearches() throws Exception {
		HelpListActivity list = openList();
		assertEquals(List.of("1501", "1502"), ids(list));
		assertEquals("求助问答", text(list, R.id.topic_textview));
		// Twelve copies plus the two posts make fourteen items, enough for a second page.
		PostTestSupport.addCopies(server, "1501", 12);
		// A blank keyword reloads the whole category and keeps only the first page of ten.
		search(list, R.id.search_imageview, "");
		await(() -> list.eventList.size() == 10);
		// Scrolling to row 9, the last of the ten, triggers the load of the remaining four (10 + 4
		// = 14).
		scrollToLoadMore(list.pullRefreshList, list.listView, 9);
		await(() -> list.eventList.size() == 14);
		assertEquals(2, list.listView.getFooterViewsCount());
		search(list, R.id.search_imageview, "驾照");
		// Of the two original posts, only 1502's title holds the keyword, so every copy of 1501
		// drops out as well.
		await(() -> ids(list).equals(List.of("1502")));
	}

	@Test
	public void detailShowsThePostFavoursReportsSharesMessagesAndReloadsComments() throws Exception {
		// The user is set before the list opens so that favouring, reporting and messaging run as
		// a logged-in user.
		PostTestSupport.user(server, "50", "tester", "key50");
		HelpListActivity list = openList();
		// Position 1 is 1502, the second id the list shows.
		list.listView.performItemClick(list.listView.getChildAt(1), 1, 1);
		HelpDetailActivity detail = Robolectric.buildActivity(HelpDetailActivity.class, nextStarted(list)).setup().get();
		await(() -> text(detail, R.id.textview_eatDetailTitle).equals("驾照考试流程请教"));
		// The four fields are joined with spaces so one assertion covers them all.
		assertEquals("浏览量 31 bob 暂无电话 暂无留言", text(detail, R.id.textview_view_count) + " "
				+ text(detail, R.id.textview_author) + " " + text(detail, R.id.textview_tel) + " "
				+ text(detail, R.id.textview_comments_title));

		detail.findViewById(R.id.imagebutton_favorite).performClick();
		await(() -> detail.findViewById(R.id.imagebutton_favorite).isSelected());
		detail.findViewById(R.id.textview_report).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.report_info_fault).performClick();
		assertEquals("0 信息错误", PostTestSupport.report(server));
		detail.findViewById(R.id.imagebutton_share).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The share chooser carries the actual share Intent as its EXTRA_INTENT, and that Intent
		// holds the subject.
		Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("驾照考试流程请教", share.getStringExtra(Intent.EXTRA_SUBJECT));
		detail.findViewById(R.id.contact_layout).performClick();
		Intent pm = shadowOf(detail).getNextStartedActivity();
		// The author's uid is expected as "43," exactly, trailing comma included.
		assertEquals(SendPMActivity.class.getName() + " bob 43,", pm.getComponent().getClassName() + " "
				+ pm.getStringExtra("uname") + " " + pm.getStringExtra("uid"));

		// A comment is stored, and the detail reloads with it once.
		detail.findViewById(R.id.row_comment).performClick();
		Intent write = shadowOf(detail).getNextStartedActivity();
		CategoryDetailCommentActivity comment = Robolectric.buildActivity(CategoryDetailCommentActivity.class, write)
				.setup().get();
		comment.commentEdit.setText("考场在哪里");
		comment.findViewById(R.id.ce_tv_submit).performClick();
		await(comment::isFinishing);
		// The detail sees the comment screen's result only when it is fed back by hand, and that
		// result is what triggers the reload.
		shadowOf(detail).receiveResult(write, shadowOf(comment).getResultCode(), null);
		await(() -> text(detail, R.id.textview_comments_title).equals("网友留言(1)"));
		LinearLayout rows = (LinearLayout) detail.findViewById(R.id.layout_comments_container);
		assertEquals("考场在哪里", ((TextView) rows.getChildAt(0).findViewById(R.id.item_comment_content)).getText());
	}

	@Test
	public void postChecksTheFormStoresThePostAndListsIt() throws Exception {
		HelpListActivity list = openList();
		list.findViewById(R.id.add_imageview).performClick();
		// With no user, the add button leads to the login screen instead of the form.
		assertEquals(LoginActivity.class.getName(), nextStarted(list).getComponent().getClassName());
		PostTestSupport.user(server, "50", "tester", "key50");
		list.findViewById(R.id.add_imageview).performClick();
		HelpEditActivity form = Robolectric.buildActivity(HelpEditActivity.class, nextStarted(list)).setup().get();
		// The contact field starts out as the user name; the test clears it so the contact check
		// can fail.
		await(() -> form.contactEdit.getText().toString().equals("tester"));
		form.contactEdit.setText("");
		EditText[] fields = { form.titleEdit, form.descriptionEdit, form.contactEdit };
		String[] messages = { "请输入标题", "请输入描述内容", "请输入联系人" };
		// Each submit toasts about the first empty field and then fills that field: the title
		// becomes "丢失钱包0", the description "丢失钱包1" and the contact "丢失钱包2".
		for (int i = 0; i < fields.length; i++) {
			form.findViewById(R.id.textview_submit).performClick();
			assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
			fields[i].setText("丢失钱包" + i);
		}
		form.remarkEdit.setText("有酬谢");
		form.findViewById(R.id.textview_submit).performClick();
		await(form::isFinishing);

		search(list, R.id.search_imageview, "丢失钱包");
		await(() -> ids(list).size() == 1);
		// The new post is the last row of the items table.
		JsonObject stored = server.table("items").get(server.table("items").size() - 1).getAsJsonObject();
		// The stored content is the description, a newline and the remark, so "丢失钱包1" plus "有酬谢"
		// gives "丢失钱包1\n有酬谢".
		assertEquals(ids(list).get(0) + " 丢失钱包1\n有酬谢", stored.get("itemid").getAsString() + " "
				+ stored.get("content").getAsString());
	}
}
