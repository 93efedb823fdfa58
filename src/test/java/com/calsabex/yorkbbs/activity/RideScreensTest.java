/*
 * Drives the ride-sharing list, detail and post screens under Robolectric against a stub server
 * that is started for each test and stopped after it. openList loads category "19" and waits for
 * the first rows, and pickKind sets a filter in two steps: one popup chooses who is sought, then a
 * sub-list chooses the kind of ride. The list test checks order under each sort, filtering, paging
 * and search. The detail test checks the displayed fields, the report, favour and message actions,
 * and how comments reload. The post test checks validation and then finds the new ride through the
 * filter.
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
import com.calsabex.yorkbbs.bean.RideListItem;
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
public class RideScreensTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static List<String> ids(RideListActivity list) {
		// Ride ids in list order, for comparing the whole list at once.
		return list.rideItems.stream().map(RideListItem::getItemid).collect(Collectors.toList());
	}

	private RideListActivity openList() throws Exception {
		// Opens category "19" and waits only until some rides have arrived.
		RideListActivity list = Robolectric.buildActivity(RideListActivity.class,
				withCategory(RideListActivity.class, "19")).setup().get();
		await(() -> list.rideItems.size() > 0);
		return list;
	}

	/** Picks who is sought, then the kind of ride in the list that opens beside it. */
	private static void pickKind(RideListActivity list, int sought, int kind) {
		// Opens the filter popup and picks the row for who is sought; this shows the sub-list used
		// on the next line.
		pickFromPopup(list.filterButton, R.id.bbsListSpinnerDropdownList, sought);
		// The row view is null and both position and id are the kind index, which is enough for
		// the list's item-click handling.
		list.subFilterListView.performItemClick(null, kind, kind);
	}

	@Test
	public void listLoadsFiltersSortsPagesAndSearches() throws Exception {
		RideListActivity list = openList();
		// Default order of the three seeded rides.
		assertEquals(List.of("1103", "1102", "1101"), ids(list));
		// Sort option 1 reorders the same three rides.
		pickFromPopup(list.sortButton, R.id.bbsListSpinnerDropdownSortList, 1);
		await(() -> ids(list).equals(List.of("1102", "1101", "1103")));
		// By start time, the ones without one last.
		pickFromPopup(list.sortButton, R.id.bbsListSpinnerDropdownSortList, 2);
		await(() -> ids(list).equals(List.of("1101", "1102", "1103")));
		// Kind 2 under sought row 1 leaves only ride 1102, and the filter button then shows that
		// kind's label.
		pickKind(list, 1, 2);
		await(() -> ids(list).equals(List.of("1102")));
		assertEquals("长途拼车", list.filterButton.getText().toString());
		// Kind 0 under the same sought row shows both rides of that kind of seeker.
		pickKind(list, 1, 0);
		await(() -> ids(list).equals(List.of("1102", "1103")));

		for (int i = 0; i < 12; i++) {
			// The row at index 4 is deep-copied, so setting the new itemid leaves the source row
			// unchanged; the copies get ids 2000 to 2011.
			JsonObject item = server.table("items").get(4).getAsJsonObject().deepCopy();
			item.addProperty("itemid", String.valueOf(2000 + i));
			server.table("items").add(item);
		}
		// Filter row 0 reloads with the wider filter, and the first page holds ten rides.
		pickFromPopup(list.filterButton, R.id.bbsListSpinnerDropdownList, 0);
		await(() -> list.rideItems.size() == 10);
		// Fifteen rides match this filter, so loading the next page adds the five left and the
		// list reaches 15.
		scrollToLoadMore(list.refreshListView, list.rideListView, 9);
		await(() -> list.rideItems.size() == 15);
		// The list has two footer views after the last page.
		assertEquals(2, list.rideListView.getFooterViewsCount());

		// The search box takes a place name and narrows the list to ride 1103.
		search(list, R.id.searchView, "约克大学");
		await(() -> ids(list).equals(List.of("1103")));
	}

	@Test
	public void detailShowsTheRideFavoursReportsMessagesAndReloadsComments() throws Exception {
		// Logs in user 50, so report, favour and message actions run as that user.
		PostTestSupport.user(server, "50", "tester", "key50");
		RideListActivity list = openList();
		// Row 1 is ride 1102 in the default order.
		list.rideListView.performItemClick(list.rideListView.getChildAt(1), 1, 1);
		RideDetailActivity detail = Robolectric.buildActivity(RideDetailActivity.class, nextStarted(list)).setup().get();
		// Fields fill in after the detail request returns, so the test waits for the title first.
		await(() -> text(detail, R.id.title).equals("周末去蒙特利尔"));
		// Who is sought and the kind come from the row that was tapped.
		assertEquals("找车主 长途拼车", text(detail, R.id.title_type) + " " + text(detail, R.id.riding_kind_txt));
		assertEquals("多伦多-蒙特利尔", text(detail, R.id.route_txt));
		assertEquals("2024-02-10 09:00 $60 401高速", text(detail, R.id.start_time_txt) + " "
				+ text(detail, R.id.price_txt) + " " + text(detail, R.id.ride_routes));
		// A ride with no phone shows the placeholder text.
		assertEquals("暂无电话", text(detail, R.id.tel_txt));

		detail.findViewById(R.id.report_ad).performClick();
		// Choosing "other" in the report dialog stores one report with code "3".
		ShadowDialog.getLatestDialog().findViewById(R.id.report_other).performClick();
		await(() -> server.table("itemreports").size() == 1);
		assertEquals("3", server.table("itemreports").get(0).getAsJsonObject().get("code").getAsString());
		detail.findViewById(R.id.favour_btn).performClick();
		// The favour button is only selected after the server answers.
		await(() -> detail.findViewById(R.id.favour_btn).isSelected());
		detail.findViewById(R.id.message_layout).performClick();
		Intent pm = shadowOf(detail).getNextStartedActivity();
		// The message row starts SendPMActivity with the poster's name and a uid that ends in a
		// comma.
		assertEquals(SendPMActivity.class.getName() + " bob 43,", pm.getComponent().getClassName() + " "
				+ pm.getStringExtra("uname") + " " + pm.getStringExtra("uid"));

		// Each reload after a comment lists the comments once.
		detail.findViewById(R.id.comment_row).performClick();
		// The intent that opens the comment screen is captured once and reused to build each
		// comment screen.
		Intent write = nextStarted(detail);
		// For each message the comment screen is built, submitted and awaited until it finishes,
		// then its result code is handed to the detail as the result of that same intent.
		for (String message : new String[] { "还有座位吗", "几点出发" }) {
			CategoryDetailCommentActivity comment = Robolectric.buildActivity(CategoryDetailCommentActivity.class,
					write).setup().get();
			comment.commentEdit.setText(message);
			comment.findViewById(R.id.ce_tv_submit).performClick();
			await(comment::isFinishing);
			shadowOf(detail).receiveResult(write, shadowOf(comment).getResultCode(), null);
		}
		// After both reloads the counter shows two comments, not a repeated list.
		await(() -> text(detail, R.id.latest_msg).equals("网友留言(2)"));
		LinearLayout rows = (LinearLayout) detail.findViewById(R.id.comment_container);
		await(() -> rows.getChildCount() == 2);
		// The comment posted last, "几点出发", is the first row.
		assertEquals("几点出发", ((TextView) rows.getChildAt(0).findViewById(R.id.msg_item_msg)).getText());
	}

	@Test
	public void postChecksTheFormStoresTheRideAndListsIt() throws Exception {
		RideListActivity list = openList();
		list.findViewById(R.id.addView).performClick();
		// While logged out, the add button leads to the login screen.
		assertEquals(LoginActivity.class.getName(), nextStarted(list).getComponent().getClassName());
		PostTestSupport.user(server, "50", "tester", "key50");
		list.findViewById(R.id.addView).performClick();
		RideEditActivity form = Robolectric.buildActivity(RideEditActivity.class, nextStarted(list)).setup().get();
		EditText[] fields = { form.titleEdit, form.startEdit, form.routeEdit, form.feeEdit };
		String[] messages = { "请输入标题", "请输入起始地", "请输入途经地", "请输入费用" };
		String[] values = { "多伦多去渥太华", "多伦多", "金斯顿", "$40" };
		// Each submit toasts the first empty field, so the loop checks that title, start, route
		// and fee are validated in that order.
		for (int i = 0; i < fields.length; i++) {
			form.findViewById(R.id.submit).performClick();
			assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
			fields[i].setText(values[i]);
		}
		// These two choices give the ride the sought side and type that are checked at the end.
		form.findViewById(R.id.radio2).performClick();
		form.radioOption4.setChecked(true);
		form.findViewById(R.id.submit).performClick();
		// Waiting for the form to finish waits for the post to be stored.
		await(form::isFinishing);

		// Sought row 2, kind 2 matches the new ride, and the kind adapter records position 2 as
		// selected.
		pickKind(list, 2, 2);
		assertEquals(2, list.passengerKindAdapter.getSelectedPosition());
		await(() -> list.rideItems.size() == 1);
		RideListItem ride = list.rideItems.get(0);
		// The tags read back are the route that was entered.
		assertEquals("多伦多去渥太华 找乘客 长途拼车 多伦多 金斯顿", ride.getTitle() + " " + ride.getRidestatus() + " "
				+ ride.getRidetypes() + " " + ride.getStart() + " " + ride.getTags());
	}
}
