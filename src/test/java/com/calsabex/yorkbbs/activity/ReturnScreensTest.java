/*
 * Drives the return-trip screens under Robolectric against a stub server that is started before
 * each test and stopped after it. Each test opens the list through openList, which waits for the
 * first rows. It then clicks views and checks the loaded items, the intents started, toasts and
 * dialogs. The tests cover list paging and search, the actions on the detail screen, and posting a
 * trip that a later search finds.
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
import android.widget.TextView;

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

import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReturnScreensTest {

	/**
	 * A new server is started for every test, so rows and users added in one test are made on that
	 * test's own instance.
	 */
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
	 * Item ids in list order, so a whole page can be checked with one equals.
	 */
	private static List<String> ids(ReturnListActivity list) {
		return list.items.stream().map(EventListItem::getItemid).collect(Collectors.toList());
	}

	/**
	 * Opens the list for category "20" and waits only until at least one item has arrived; tests
	 * that need an exact count wait again.
	 */
	private ReturnListActivity openList() throws Exception {
		ReturnListActivity list = Robolectric.buildActivity(ReturnListActivity.class,
				withCategory(ReturnListActivity.class, "20")).setup().get();
		await(() -> list.items.size() > 0);
		return list;
	}

	@Test
	public void listPagesAndSearches() throws Exception {
		ReturnListActivity list = openList();
		// Only the two seeded trips are shown at first.
		assertEquals(List.of("1601", "1602"), ids(list));
		// Joins the first row's route text and its time text with a space.
		assertEquals("多伦多-上海 2024-3-15", ((TextView) list.innerList.getChildAt(0).findViewById(R.id.event_item_info))
				.getText() + " " + ((TextView) list.innerList.getChildAt(0).findViewById(R.id.item_time)).getText());
		// With 12 more copies the server holds 14 matching trips, more than one page.
		PostTestSupport.addCopies(server, "1601", 12);
		// An empty search reloads from the first page, which holds ten of the 14 trips.
		search(list, R.id.complains_searchButton, "");
		await(() -> list.items.size() == 10);
		// Scrolling to row 9 reaches the end of the first page, which loads the next page with the
		// 4 trips left, giving 14.
		scrollToLoadMore(list.listView, list.innerList, 9);
		await(() -> list.items.size() == 14);
		// The list has two footer views once the last page is in.
		assertEquals(2, list.innerList.getFooterViewsCount());
		// Searching for a city leaves only trip 1602.
		search(list, R.id.complains_searchButton, "北京");
		await(() -> ids(list).equals(List.of("1602")));
	}

	@Test
	public void detailShowsTheTripFavoursReportsSharesAndMessages() throws Exception {
		// Logs in user 50 before the detail opens, so favouring and reporting act as that user.
		PostTestSupport.user(server, "50", "tester", "key50");
		ReturnListActivity list = openList();
		// Tapping the first row starts the detail, which is built from the intent the list
		// started.
		list.innerList.performItemClick(list.innerList.getChildAt(0), 0, 0);
		ReturnDetailActivity detail = Robolectric.buildActivity(ReturnDetailActivity.class, nextStarted(list))
				.setup().get();
		// The detail loads from the server, so the test waits for the title before reading other
		// fields.
		await(() -> text(detail, R.id.yp_title).equals("三月多伦多回上海"));
		assertEquals("2024-3-15 出发 多伦多-上海 温哥华", text(detail, R.id.yp_startTimeText) + " "
				+ text(detail, R.id.yp_flyRouteText) + " " + text(detail, R.id.yp_tagsText));

		detail.findViewById(R.id.yp_favorIcon).performClick();
		// The icon is only selected after the favour request returns.
		await(() -> detail.findViewById(R.id.yp_favorIcon).isSelected());
		detail.findViewById(R.id.yp_reportText).performClick();
		// Picks the fake-review option in the report dialog; the assert reads back what the server
		// stored for it.
		ShadowDialog.getLatestDialog().findViewById(R.id.report_fake_review).performClick();
		assertEquals("2 虚假评论", PostTestSupport.report(server));
		detail.findViewById(R.id.yp_favorButton).performClick();
		// The favour button opens a choice dialog, and item 0 starts a chooser that wraps the
		// share intent in EXTRA_INTENT.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("三月多伦多回上海", share.getStringExtra(Intent.EXTRA_SUBJECT));
		detail.findViewById(R.id.yp_sendMSGBar).performClick();
		Intent pm = shadowOf(detail).getNextStartedActivity();
		// The message bar opens SendPMActivity with the poster's name and uid, and the uid carries
		// a trailing comma as read.
		assertEquals(SendPMActivity.class.getName() + " alice 42,", pm.getComponent().getClassName() + " "
				+ pm.getStringExtra("uname") + " " + pm.getStringExtra("uid"));
	}

	@Test
	public void postChecksTheFormSendsTheTripAndListsIt() throws Exception {
		ReturnListActivity list = openList();
		list.findViewById(R.id.addReturnInfo).performClick();
		// While logged out, the add button starts the login screen instead of the form.
		assertEquals(LoginActivity.class.getName(), nextStarted(list).getComponent().getClassName());
		PostTestSupport.user(server, "50", "tester", "key50");
		list.findViewById(R.id.addReturnInfo).performClick();
		ReturnEditActivity form = Robolectric.buildActivity(ReturnEditActivity.class, nextStarted(list)).setup().get();
		EditText[] fields = { form.titleEdit, form.startEdit, form.endEdit, form.routeEdit };
		String[] messages = { "请输入标题", "请输入起点", "请输入终点", "请输入途经地" };
		String[] values = { "六月卡尔加里回成都", "卡尔加里", "成都", "温哥华" };
		// Each submit with the next field still empty shows that field's toast, so the loop also
		// checks the order of validation: title, start, end, then route.
		for (int i = 0; i < fields.length; i++) {
			form.findViewById(R.id.editreturn_submitEdit).performClick();
			assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
			fields[i].setText(values[i]);
		}
		form.findViewById(R.id.editreturn_dateRow).performClick();
		// Confirming the date dialog without changing it writes the default date into dateView.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_date_ok).performClick();
		String date = form.dateView.getText().toString();
		// The picker opens on today, the default date.
		Calendar today = Calendar.getInstance();
		// Calendar months start at 0, so 1 is added; the format pads month and day to two digits.
		assertEquals(String.format("%d-%02d-%02d", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
				today.get(Calendar.DAY_OF_MONTH)), date);
		form.findViewById(R.id.editreturn_submitEdit).performClick();
		// The form finishes only after the post succeeds, so waiting on isFinishing waits for the
		// upload.
		await(form::isFinishing);

		// The list opened earlier is searched again, and only the new trip matches the end city.
		search(list, R.id.complains_searchButton, "成都");
		await(() -> ids(list).size() == 1);
		EventListItem trip = list.items.get(0);
		assertEquals("卡尔加里-成都 " + date, trip.getFlystart() + "-" + trip.getFlyend() + " " + trip.getStarttime());
	}
}
