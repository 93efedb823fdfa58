/*
 * Drives the event screens under Robolectric against a stub server that is started for each test
 * and stopped after it. Each test opens a list for a category id through openList. One test uses
 * its sort, area and category popups, pages it and searches it. Another seeds a comment and checks
 * the detail screen and its buttons. The third posts through the edit form and expects the new
 * event first in the list.
 */
package com.calsabex.yorkbbs.activity;

import static com.calsabex.yorkbbs.activity.PostTestSupport.await;
import static com.calsabex.yorkbbs.activity.PostTestSupport.nextStarted;
import static com.calsabex.yorkbbs.activity.PostTestSupport.pickFromPopup;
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
public class EventScreensTest {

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
	 * Item ids of the loaded rows in their shown order.
	 */
	private static List<String> ids(EventListActivity list) {
		return list.items.stream().map(EventListItem::getItemid).collect(Collectors.toList());
	}

	/**
	 * Also waits for the area list, because the filter test opens the area popup right away.
	 */
	private EventListActivity openList(String cid) throws Exception {
		EventListActivity list = Robolectric.buildActivity(EventListActivity.class,
				withCategory(EventListActivity.class, cid)).setup().get();
		await(() -> list.items.size() > 0 && list.areas != null);
		return list;
	}

	@Test
	public void listFiltersSortsPagesAndSearches() throws Exception {
		EventListActivity list = openList("14");
		assertEquals(List.of("1401", "1402"), ids(list));
		// Sort option 1 reverses the two rows; option 0 then restores the default before the area
		// filter is tried.
		pickFromPopup(list.sortButton, R.id.single_popup_list, 1);
		await(() -> ids(list).equals(List.of("1402", "1401")));
		pickFromPopup(list.sortButton, R.id.single_popup_list, 0);
		// Area 4 is 万锦, which keeps only 1402 and puts its name on the button; area 0 then clears
		// that filter.
		pickFromPopup(list.areaButton, R.id.area_list, 4);
		await(() -> ids(list).equals(List.of("1402")));
		assertEquals("万锦", list.areaButton.getText().toString());
		pickFromPopup(list.areaButton, R.id.area_list, 0);
		// Category 4 holds only 1403.
		pickFromPopup(list.categoryButton, R.id.single_popup_list, 4);
		await(() -> ids(list).equals(List.of("1403")));

		// With twelve copies of 1401 added, resetting the category reloads a first page of 10, and
		// scrolling past row 9 brings the total to 14.
		PostTestSupport.addCopies(server, "1401", 12);
		pickFromPopup(list.categoryButton, R.id.single_popup_list, 0);
		await(() -> list.items.size() == 10);
		scrollToLoadMore(list.refreshList, list.listView, 9);
		await(() -> list.items.size() == 14);
		assertEquals(2, list.listView.getFooterViewsCount());

		// Only 1402 matches this key, so the search replaces the rows.
		search(list, R.id.event_list_search_button, "电影");
		await(() -> ids(list).equals(List.of("1402")));
	}

	@Test
	public void detailShowsTheEventAndItsCommentsFavoursReportsSharesAndMessages() throws Exception {
		PostTestSupport.user(server, "50", "tester", "key50");
		// One comment on 1402, so its detail shows a count of one and a single message row.
		JsonObject comment = new JsonObject();
		comment.addProperty("itemid", "1402");
		comment.addProperty("uname", "carol");
		comment.addProperty("message", "需要报名吗");
		comment.addProperty("addtime", "1700300000");
		server.table("comments").add(comment);
		EventListActivity list = openList("14");
		// Row 1 is 1402, the event the seeded comment belongs to.
		list.listView.performItemClick(list.listView.getChildAt(1), 1, 1);
		EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class, nextStarted(list)).setup().get();
		await(() -> text(detail, R.id.event_detail_title).equals("免费电影之夜"));
		// The time and the fee come from the tapped row.
		assertEquals("2024-01-20 18:30 免费 万锦 暂无电话", text(detail, R.id.event_detail_time) + " "
				+ text(detail, R.id.event_detail_price) + " " + text(detail, R.id.event_detail_address) + " "
				+ text(detail, R.id.event_detail_tel));
		assertEquals("网友留言(1)", text(detail, R.id.event_detail_message_number));
		LinearLayout rows = (LinearLayout) detail.findViewById(R.id.event_detail_message_container);
		assertEquals("需要报名吗", ((TextView) rows.getChildAt(0).findViewById(R.id.cell_message)).getText());

		detail.findViewById(R.id.event_detail_favor).performClick();
		await(() -> detail.findViewById(R.id.event_detail_favor).isSelected());
		// Picks the price-fraud reason; the helper reads back what the stub server recorded.
		detail.findViewById(R.id.event_detail_report).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.report_price_fraud).performClick();
		assertEquals("0 价格欺诈", PostTestSupport.report(server));

		detail.findViewById(R.id.event_detail_share).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The started intent carries the share intent as its EXTRA_INTENT, whose subject is the
		// event's title.
		Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("免费电影之夜", share.getStringExtra(Intent.EXTRA_SUBJECT));
		// Messaging opens the private-message form for the event's poster.
		detail.findViewById(R.id.event_detail_message_layout).performClick();
		Intent pm = shadowOf(detail).getNextStartedActivity();
		assertEquals(SendPMActivity.class.getName() + " bob 43,", pm.getComponent().getClassName() + " "
				+ pm.getStringExtra("uname") + " " + pm.getStringExtra("uid"));
	}

	@Test
	public void postChecksTheFormStoresTheEventInThePickedCategoryAndListsIt() throws Exception {
		EventListActivity list = openList("10");
		// Publishing while logged out leads to the login screen first.
		list.findViewById(R.id.event_list_publish_button).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(list).getComponent().getClassName());
		PostTestSupport.user(server, "50", "tester", "key50");
		list.findViewById(R.id.event_list_publish_button).performClick();
		EventEditActivity form = Robolectric.buildActivity(EventEditActivity.class, nextStarted(list)).setup().get();
		// The contact field is filled from the logged-in user. It is cleared here so that its
		// check is the last one the loop reaches.
		await(() -> form.contactInput.getText().toString().equals("tester"));
		form.contactInput.setText("");
		// The category is chosen in a dialog, and the form must then show the picked name.
		form.findViewById(R.id.event_edit_category_row).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_wkst_yule).performClick();
		assertEquals("娱乐演出", form.categoryNameView.getText().toString());

		EditText[] fields = { form.titleInput, form.priceInput, form.addressInput, form.descriptionInput, form.contactInput };
		String[] messages = { "请输入标题", "请输入费用", "请输入地点", "请输入描述内容", "请输入联系人" };
		// Each submit stops at the first empty field in this order. Because fields[1] is the
		// price, the stored event's price becomes 春节庙会1.
		for (int i = 0; i < fields.length; i++) {
			form.findViewById(R.id.event_edit_submit).performClick();
			assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
			fields[i].setText("春节庙会" + i);
		}
		form.findViewById(R.id.event_edit_submit).performClick();
		await(form::isFinishing);

		// Resetting the category reloads the list, and the new event must then come first among
		// three rows.
		pickFromPopup(list.categoryButton, R.id.single_popup_list, 0);
		await(() -> ids(list).size() == 3 && list.items.get(0).getTitle().equals("春节庙会0"));
		assertEquals("春节庙会1", list.items.get(0).getPrice());
	}
}
