/*
 * Robolectric tests run the rental list, detail and post form for category 21 against a StubServer
 * started and stopped around each test. openList builds RentalListActivity with the shipped
 * category and waits for its first load, and ids reads the listed item ids in order. Tests pick
 * filters and sorts through PostTestSupport's popup helper and log in with PostTestSupport.user.
 * They check results both on screen and in the server's items, itemfavs, itemreports and sessions
 * tables. Screens started by a tap are built from the recorded intent, and their results are
 * passed back with receiveResult.
 */
package com.calsabex.yorkbbs.activity;

import static com.calsabex.yorkbbs.activity.PostTestSupport.await;
import static com.calsabex.yorkbbs.activity.PostTestSupport.nextStarted;
import static com.calsabex.yorkbbs.activity.PostTestSupport.pickFromPopup;
import static com.calsabex.yorkbbs.activity.PostTestSupport.scrollToLoadMore;
import static com.calsabex.yorkbbs.activity.PostTestSupport.text;
import static com.calsabex.yorkbbs.activity.PostTestSupport.withCategory;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.RentalListItem;
import com.calsabex.yorkbbs.db.FavorDatabase;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RentalScreensTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static List<String> ids(RentalListActivity list) {
		return list.rentalItems.stream().map(RentalListItem::getItemid).collect(Collectors.toList());
	}

	private RentalListActivity openList() throws Exception {
		RentalListActivity list = Robolectric.buildActivity(RentalListActivity.class,
				withCategory(RentalListActivity.class, "21")).setup().get();
		await(() -> list.rentalItems.size() > 0);
		return list;
	}

	@Test
	public void listLoadsFiltersSortsPagesAndSearches() throws Exception {
		RentalListActivity list = openList();
		// No key lists every rental, the newest first, with the "post" row after the last page.
		assertEquals(List.of("1003", "1002", "1001"), ids(list));
		// Footer count tells pages apart: 2 once the last page is in, with the post row, and 1
		// while another page can still load, as the checks further down confirm.
		assertEquals(2, list.listView.getFooterViewsCount());

		// Popup row indices pick the options. Sort row 1 orders 1001, 1003, 1002; type row 2 keeps
		// only 1002; type row 0 restores all three; area row 3 of the second list keeps 1001 and
		// labels the button with that area.
		pickFromPopup(list.sortButton, R.id.pop_view_list, 1);
		await(() -> ids(list).equals(List.of("1001", "1003", "1002")));
		pickFromPopup(list.typeButton, R.id.pop_view_list, 2);
		await(() -> ids(list).equals(List.of("1002")));
		pickFromPopup(list.typeButton, R.id.pop_view_list, 0);
		// Both loads land before the area is picked, so no late reload can follow.
		await(() -> list.areas != null && ids(list).equals(List.of("1001", "1003", "1002")));
		pickFromPopup(list.areaButton, R.id.pop_view_list_1, 3);
		await(() -> ids(list).equals(List.of("1001")));
		assertEquals("士嘉堡", list.areaButton.getText().toString());

		// Twelve more in the area: a full first page, then the rest at the bottom.
		for (int i = 0; i < 12; i++) {
			// Copies of the first items row get ids 2000 to 2011. With 1001 that makes 13 in the
			// area: ten on the first page, then three more after scrolling.
			JsonObject item = server.table("items").get(0).getAsJsonObject().deepCopy();
			item.addProperty("itemid", String.valueOf(2000 + i));
			item.addProperty("title", "单间" + i);
			server.table("items").add(item);
		}
		// Picking sort row 0 again reloads from the first page, so the new copies are counted.
		pickFromPopup(list.sortButton, R.id.pop_view_list, 0);
		await(() -> list.rentalItems.size() == 10);
		assertEquals(1, list.listView.getFooterViewsCount());
		scrollToLoadMore(list.pullRefreshListView, list.listView, 9);
		await(() -> list.rentalItems.size() == 13);
		assertEquals(2, list.listView.getFooterViewsCount());

		// The search screen hands its key back, and the list reloads with it.
		list.findViewById(R.id.act_rentallist_search).performClick();
		Intent searchIntent = nextStarted(list);
		YPSearchActivity search = Robolectric.buildActivity(YPSearchActivity.class, searchIntent).setup().get();
		((EditText) search.findViewById(R.id.search_input)).setText("两房");
		// The search action submits the typed key and finishes the search screen. Robolectric does
		// not pass results between built activities, so the search screen's result intent is
		// handed to the list by hand.
		search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(search.isFinishing());
		shadowOf(list).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		await(() -> ids(list).equals(List.of("1001")));
	}

	@Test
	public void detailShowsThePostActsAndTakesComments() throws Exception {
		// User 50 holds a session, so the detail's actions reach the server instead of opening
		// login.
		PostTestSupport.user(server, "50", "tester", "key50");
		RentalDetailActivity detail = Robolectric.buildActivity(RentalDetailActivity.class,
				withCategory(RentalDetailActivity.class, "21").putExtra("itemid", "1001")).setup().get();
		await(() -> text(detail, R.id.detail_title_text).equals("士嘉堡两房一厅出租"));
		assertEquals("出租", text(detail, R.id.type_text));
		assertEquals("$1800/月", text(detail, R.id.price_text));
		assertEquals("浏览量 31", text(detail, R.id.views_text));
		assertEquals("王小姐", text(detail, R.id.contact_text));
		assertEquals("暂无留言", text(detail, R.id.comments_title_text));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.comments_empty_layout).getVisibility());

		// The server stores the favourite with the viewer's uid 50, and the button turns selected
		// after the answer.
		detail.findViewById(R.id.favorites_button).performClick();
		await(() -> detail.findViewById(R.id.favorites_button).isSelected());
		assertEquals("50", server.table("itemfavs").get(0).getAsJsonObject().get("uid").getAsString());

		detail.findViewById(R.id.report_text).performClick();
		// The price-fraud choice is stored with code 1 and its label.
		ShadowDialog.getLatestDialog().findViewById(R.id.report_price_fraud).performClick();
		await(() -> server.table("itemreports").size() == 1);
		JsonObject report = server.table("itemreports").get(0).getAsJsonObject();
		assertEquals("1 价格欺诈", report.get("code").getAsString() + " " + report.get("label").getAsString());

		// Calling keeps the post in the local favourites and dials the number.
		detail.findViewById(R.id.favor_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.favor_call_button).performClick();
		// The dial intent is read without await, so it must be started during the click itself.
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:416-555-0101", dial.getAction() + " " + dial.getData());
		assertEquals(1001, FavorDatabase.getInstance(detail).getFavors().get(0).getItemid());

		detail.findViewById(R.id.message_layout).performClick();
		Intent pm = shadowOf(detail).getNextStartedActivity();
		assertEquals(SendPMActivity.class.getName(), pm.getComponent().getClassName());
		// The message goes to the poster, alice with uid 42; the uid extra carries a trailing
		// comma, as the expected string shows.
		assertEquals("alice 42,", pm.getStringExtra("uname") + " " + pm.getStringExtra("uid"));

		detail.findViewById(R.id.merchant_row).performClick();
		MerchantDetailActivity full = Robolectric.buildActivity(MerchantDetailActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		WebView web = (WebView) full.findViewById(R.id.webview);
		// The full description reaches the merchant screen's web view as HTML.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>近地铁站，家具齐全，拎包入住。</p>"));

		// A comment is stored, the detail reloads with it, and the comment list shows it.
		detail.findViewById(R.id.comment_row).performClick();
		Intent write = shadowOf(detail).getNextStartedActivity();
		CategoryDetailCommentActivity comment = Robolectric.buildActivity(CategoryDetailCommentActivity.class,
				write).setup().get();
		comment.commentEdit.setText("周末可以看房吗？");
		comment.findViewById(R.id.ce_tv_submit).performClick();
		await(comment::isFinishing);
		// The comment screen's result code is handed to the detail by hand. The detail then
		// reloads and shows one comment in place of the empty layout.
		shadowOf(detail).receiveResult(write, shadowOf(comment).getResultCode(), null);
		await(() -> text(detail, R.id.comments_title_text).equals("网友留言(1)"));
		assertEquals(View.GONE, detail.findViewById(R.id.comments_empty_layout).getVisibility());
		LinearLayout rows = (LinearLayout) detail.findViewById(R.id.comments_list_layout);
		assertEquals(1, rows.getChildCount());
		assertEquals("周末可以看房吗？", ((TextView) rows.getChildAt(0).findViewById(R.id.record_message_text)).getText());
		rows.getChildAt(0).performClick();
		CategoryCommentListActivity all = Robolectric.buildActivity(CategoryCommentListActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		// The comment list loads from the server and names the commenter tester, the logged-in
		// user.
		await(() -> all.comments.size() == 1);
		assertEquals("tester", all.comments.get(0).getUname());
	}

	@Test
	public void postChecksTheFormStoresTheRentalAndListsIt() throws Exception {
		PostTestSupport.user(server, "50", "tester", "key50");
		RentalListActivity list = openList();
		list.findViewById(R.id.act_rentallist_add).performClick();
		RentalEditActivity form = Robolectric.buildActivity(RentalEditActivity.class, nextStarted(list)).setup().get();
		// The contact field is filled with the logged-in name; waiting for it means the form has
		// finished setting up.
		await(() -> form.contactEdit.getText().toString().equals("tester"));
		// Each submit is refused with a toast naming the first empty field, then the loop fills
		// that field and submits again. The three parallel arrays must therefore follow the form's
		// check order: title, price, address, description.
		EditText[] fields = { form.titleEdit, form.priceEdit, form.addressEdit, form.descriptionEdit };
		String[] messages = { "请输入标题", "请输入费用", "请输入地点", "请输入描述内容" };
		String[] values = { "整租一室一厅", "$1500/月", "密西沙加", "近广场，可短租" };
		for (int i = 0; i < fields.length; i++) {
			form.findViewById(R.id.submit_button).performClick();
			assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
			fields[i].setText(values[i]);
		}
		// needRadio sets the rental type. Type filter row 2, which earlier kept only 1002, must
		// afterwards list two rentals with the new post first.
		form.needRadio.setChecked(true);
		form.findViewById(R.id.submit_button).performClick();
		await(form::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		pickFromPopup(list.typeButton, R.id.pop_view_list, 2);
		await(() -> list.rentalItems.size() == 2);
		assertEquals("整租一室一厅", list.rentalItems.get(0).getTitle());
		JsonArray items = server.table("items");
		// The last stored items row is the new post, credited to tester as poster.
		assertEquals("tester", items.get(items.size() - 1).getAsJsonObject().get("poster").getAsString());
	}

	@Test
	public void loggedOutActionsOpenLogin() throws Exception {
		RentalListActivity list = openList();
		list.findViewById(R.id.act_rentallist_add).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(list).getComponent().getClassName());
		// The row after the last page also posts.
		list.listView.performItemClick(null, list.rentalItems.size() + 1, 0);
		assertEquals(LoginActivity.class.getName(), nextStarted(list).getComponent().getClassName());

		RentalDetailActivity detail = Robolectric.buildActivity(RentalDetailActivity.class,
				withCategory(RentalDetailActivity.class, "21").putExtra("itemid", "1002")).setup().get();
		await(() -> text(detail, R.id.detail_title_text).length() > 0);
		// Favourite, report, comment and message each need a login, so each tap must start
		// LoginActivity.
		for (int id : new int[] { R.id.favorites_button, R.id.report_text, R.id.comment_row, R.id.message_layout }) {
			detail.findViewById(id).performClick();
			assertEquals(LoginActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
		}
		// Without a phone number, calling does nothing.
		detail.findViewById(R.id.favor_row).performClick();
		assertEquals("暂无电话", text(detail, R.id.tel_text));
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void serverRefusalsAreShown() throws Exception {
		PostTestSupport.user(server, "50", "tester", "key50");
		RentalDetailActivity detail = Robolectric.buildActivity(RentalDetailActivity.class,
				withCategory(RentalDetailActivity.class, "21").putExtra("itemid", "1001")).setup().get();
		await(() -> text(detail, R.id.detail_title_text).length() > 0);
		// The second favourite of the same post is refused by the server with its own toast,
		// distinct from the first one's success.
		detail.findViewById(R.id.favorites_button).performClick();
		await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		detail.findViewById(R.id.favorites_button).performClick();
		await(() -> "您已经收藏过了".equals(ShadowToast.getTextOfLatestToast()));

		// A session the server no longer knows: the post is refused and the form stays.
		server.table("sessions").remove(0);
		// The item count is taken first, so it can show that the refused post stored nothing.
		int stored = server.table("items").size();
		RentalEditActivity form = Robolectric.buildActivity(RentalEditActivity.class,
				withCategory(RentalEditActivity.class, "21")).setup().get();
		// Every required field gets a value, so the form's own checks pass and the request reaches
		// the server with the dropped session.
		for (EditText field : new EditText[] { form.titleEdit, form.priceEdit, form.addressEdit, form.descriptionEdit }) {
			field.setText("x");
		}
		form.findViewById(R.id.submit_button).performClick();
		await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		// A refused post keeps the form open instead of finishing it.
		assertFalse(form.isFinishing());
		assertEquals(stored, server.table("items").size());
	}
}
