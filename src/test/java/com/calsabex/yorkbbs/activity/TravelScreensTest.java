/*
 * Tests the travel screens against a StubServer. On the list it checks the sort and type popups,
 * paging and search. On the detail screen it checks favourite, report, call, share and message,
 * and it also covers the post form. openList opens category 18 and waits until rows have arrived
 * and the discount adapter is set. The list test expects the seeded trips 1701 to 1703 and
 * compares their order through ids. Steps within each test build on one another: a type filter
 * stays in effect while paging and search are tried, and the post test must reach the login screen
 * before any user exists.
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

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.EventListItem;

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
public class TravelScreensTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static List<String> ids(TravelListActivity list) {
		// The item ids of the rows now held, in list order.
		return list.eventItems.stream().map(EventListItem::getItemid).collect(Collectors.toList());
	}

	private TravelListActivity openList() throws Exception {
		TravelListActivity list = Robolectric.buildActivity(TravelListActivity.class,
				withCategory(TravelListActivity.class, "18")).setup().get();
		// Waiting on both conditions means later steps find the rows loaded and the adapter set.
		await(() -> list.eventItems.size() > 0 && list.discountAdapter != null);
		return list;
	}

	@Test
	public void listFiltersSortsPagesAndSearches() throws Exception {
		TravelListActivity list = openList();
		// The seeded order before any sort is picked.
		assertEquals(List.of("1701", "1702", "1703"), ids(list));
		// Sort option 1 reorders the trips to 1703, 1701, 1702.
		pickFromPopup(list.sortButton, R.id.listview, 1);
		await(() -> ids(list).equals(List.of("1703", "1701", "1702")));
		// Type option 1 keeps only trip 1702, and the button takes that type's name.
		pickFromPopup(list.typeButton, R.id.listview, 1);
		await(() -> ids(list).equals(List.of("1702")));
		assertEquals("多日游", list.typeButton.getText().toString());

		// Twelve more trips of 1702's kind plus the original make 13 matches. Sort option 2
		// reloads ten of them, and scrolling to row 9 fetches the remaining three.
		PostTestSupport.addCopies(server, "1702", 12);
		pickFromPopup(list.sortButton, R.id.listview, 2);
		await(() -> list.eventItems.size() == 10);
		scrollToLoadMore(list.refreshListView, list.contentList, 9);
		await(() -> list.eventItems.size() == 13);
		assertEquals(2, list.contentList.getFooterViewsCount());

		// The search keeps the type filter, and the term matches only trip 1702.
		search(list, R.id.filtrate, "魁北克");
		await(() -> ids(list).equals(List.of("1702")));
	}

	@Test
	public void detailShowsTheTripFavoursReportsSharesCallsAndMessages() throws Exception {
		// Logs in user 50 before the detail opens, so favourite and report requests carry a
		// session.
		PostTestSupport.user(server, "50", "tester", "key50");
		TravelListActivity list = openList();
		// Taps the first row; the detail screen is built from the intent the list started.
		list.contentList.performItemClick(list.contentList.getChildAt(0), 0, 0);
		TravelDetailActivity detail = Robolectric.buildActivity(TravelDetailActivity.class, nextStarted(list))
				.setup().get();
		// The title arrives from the server, so the test waits for it before reading the other
		// fields.
		await(() -> text(detail, R.id.textview_title).equals("尼亚加拉瀑布一日游"));
		// The type and the dates come from the tapped row.
		assertEquals("一日游 2024-6-1至2024-6-1 尼亚加拉", text(detail, R.id.textview_type) + " "
				+ text(detail, R.id.textview_time) + " " + text(detail, R.id.textview_tags));

		detail.findViewById(R.id.button_favorite).performClick();
		// The favourite button turns selected only after the request completes.
		await(() -> detail.findViewById(R.id.button_favorite).isSelected());
		detail.findViewById(R.id.row_report).performClick();
		// Picking the fault reason in the report dialog stores a report; the expected line pairs
		// that reason with the value report reads back.
		ShadowDialog.getLatestDialog().findViewById(R.id.report_info_fault).performClick();
		assertEquals("1 虚假信息", PostTestSupport.report(server));
		detail.findViewById(R.id.row_book).performClick();
		// The booking dialog's call button uses ACTION_DIAL with the trip's number.
		ShadowDialog.getLatestDialog().findViewById(R.id.favor_call_button).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:416-555-0701", dial.getAction() + " " + dial.getData());
		detail.findViewById(R.id.button_share).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The share choice starts a chooser, so the subject is read from the intent wrapped in its
		// EXTRA_INTENT.
		Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("尼亚加拉瀑布一日游", share.getStringExtra(Intent.EXTRA_SUBJECT));
		detail.findViewById(R.id.layout_message).performClick();
		Intent pm = shadowOf(detail).getNextStartedActivity();
		// The message row passes the poster's name and id, with a trailing comma, to
		// SendPMActivity.
		assertEquals(SendPMActivity.class.getName() + " alice 42,", pm.getComponent().getClassName() + " "
				+ pm.getStringExtra("uname") + " " + pm.getStringExtra("uid"));
	}

	@Test
	public void postChecksTheFormStoresTheTripUnderItsTypeAndListsIt() throws Exception {
		TravelListActivity list = openList();
		list.findViewById(R.id.writeArticle).performClick();
		// With no user logged in, the write button leads to the login screen.
		assertEquals(LoginActivity.class.getName(), nextStarted(list).getComponent().getClassName());
		PostTestSupport.user(server, "50", "tester", "key50");
		list.findViewById(R.id.writeArticle).performClick();
		TravelEditActivity form = Robolectric.buildActivity(TravelEditActivity.class, nextStarted(list)).setup().get();
		// The form's two types load from the server.
		await(() -> form.typeSpinner.getCount() == 2);
		EditText[] fields = { form.titleEdit, form.destinationEdit };
		String[] messages = { "请输入标题", "请输入目的地" };
		String[] values = { "落基山脉五日游", "班夫" };
		// Each press of send with a required field empty shows that field's toast. Filling the
		// field lets the next press reach the following check, title first and then destination.
		for (int i = 0; i < fields.length; i++) {
			form.findViewById(R.id.imageSendEdit).performClick();
			assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
			fields[i].setText(values[i]);
		}
		// Type 1 is the one the list's type filter picks later.
		form.typeSpinner.setSelection(1);
		form.findViewById(R.id.imageSendEdit).performClick();
		// The form finishes once the post succeeds.
		await(form::isFinishing);

		pickFromPopup(list.typeButton, R.id.listview, 1);
		// Filtered by type 1, the list now holds two trips, with the new one first.
		await(() -> ids(list).size() == 2);
		EventListItem trip = list.eventItems.get(0);
		assertEquals("落基山脉五日游 多日游", trip.getTitle() + " " + trip.getCategoryname());
	}
}
