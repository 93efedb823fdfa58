/*
 * Drives the discount screens under Robolectric against a stub server that is started for each
 * test and stopped after it. Each test opens the list for category 11 through openList. From there
 * it pages and searches the list, taps into a detail screen and works its buttons, or posts
 * through the edit form and then finds the new offer by search. Tests seed and read the server's
 * tables directly, so the stub's data fixes the ids and texts the assertions expect.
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
import com.calsabex.yorkbbs.bean.DiscountListItem;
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
public class DiscountScreensTest {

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
	 * Item ids of the loaded rows in their shown order, so a whole page can be compared in one
	 * assertion.
	 */
	private static List<String> ids(DiscountListActivity list) {
		return list.items.stream().map(DiscountListItem::getItemid).collect(Collectors.toList());
	}

	/**
	 * Opens the list for category 11 and returns only once rows have arrived, because every caller
	 * reads rows straight away.
	 */
	private DiscountListActivity openList() throws Exception {
		DiscountListActivity list = Robolectric.buildActivity(DiscountListActivity.class,
				withCategory(DiscountListActivity.class, "11")).setup().get();
		await(() -> list.items.size() > 0);
		return list;
	}

	@Test
	public void listPagesAndSearches() throws Exception {
		DiscountListActivity list = openList();
		assertEquals(List.of("1301", "1302"), ids(list));
		assertEquals("优惠打折 2024-3-31", text(list, R.id.discount_list_title) + " "
				+ ((TextView) list.listView.getChildAt(0).findViewById(R.id.discount_item_endtime)).getText());
		// The search screens start the list with their key.
		DiscountListActivity found = Robolectric.buildActivity(DiscountListActivity.class,
				withCategory(DiscountListActivity.class, "11").putExtra("skey", "午市")).setup().get();
		await(() -> ids(found).equals(List.of("1301")));

		// The two seeded rows plus twelve copies make 14. The blank search reloads a first page of
		// 10, and scrolling past row 9 loads the last 4.
		PostTestSupport.addCopies(server, "1301", 12);
		search(list, R.id.discount_list_search, "");
		await(() -> list.items.size() == 10);
		scrollToLoadMore(list.refreshList, list.listView, 9);
		await(() -> list.items.size() == 14);
		assertEquals(2, list.listView.getFooterViewsCount());

		// Only 1302 matches this key, and the ids must equal just that one, so a search replaces
		// the rows rather than adding to them.
		search(list, R.id.discount_list_search, "会员");
		await(() -> ids(list).equals(List.of("1302")));
	}

	@Test
	public void detailShowsTheOfferFavoursReportsSharesCallsAndMessages() throws Exception {
		PostTestSupport.user(server, "50", "tester", "key50");
		DiscountListActivity list = openList();
		// Tapping the first row starts the detail screen; the test takes that intent from the list
		// and builds the screen with it.
		list.listView.performItemClick(list.listView.getChildAt(0), 0, 0);
		DiscountDetailActivity detail = Robolectric.buildActivity(DiscountDetailActivity.class, nextStarted(list))
				.setup().get();
		await(() -> text(detail, R.id.title_text).equals("中餐馆午市八折"));
		// The end date comes from the list's row.
		assertEquals("至2024-3-31 浏览量 23 416-555-0301", text(detail, R.id.time_text) + " "
				+ text(detail, R.id.views_text) + " " + text(detail, R.id.tel_text));

		// After two taps the button must be back on its show-all picture.
		detail.findViewById(R.id.show_all).performClick();
		detail.findViewById(R.id.show_all).performClick();
		assertEquals(R.drawable.category_button_show_all,
				shadowOf(((android.widget.ImageView) detail.findViewById(R.id.show_all)).getDrawable()).getCreatedFromResId());

		// The test waits for the selection rather than checking at once, since selecting may
		// follow the server's answer.
		detail.findViewById(R.id.fav_button).performClick();
		await(() -> detail.findViewById(R.id.fav_button).isSelected());
		detail.findViewById(R.id.report_button).performClick();
		// Picks the fake-review reason in the report dialog; the helper then reads back what the
		// stub server recorded.
		ShadowDialog.getLatestDialog().findViewById(R.id.report_fake_review).performClick();
		assertEquals("2 虚假评论", PostTestSupport.report(server));

		detail.findViewById(R.id.call_layout).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:416-555-0301", call.getAction() + " " + call.getData());
		detail.findViewById(R.id.share_button).performClick();
		// The intent started by item 0 carries the share intent as its EXTRA_INTENT, whose subject
		// must be the offer's title.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("中餐馆午市八折", share.getStringExtra(Intent.EXTRA_SUBJECT));
		// Messaging opens the private-message form for the offer's poster; the uid extra keeps its
		// trailing comma.
		detail.findViewById(R.id.message_layout).performClick();
		Intent pm = shadowOf(detail).getNextStartedActivity();
		assertEquals(SendPMActivity.class.getName() + " alice 42,", pm.getComponent().getClassName() + " "
				+ pm.getStringExtra("uname") + " " + pm.getStringExtra("uid"));
	}

	@Test
	public void postChecksTheFormStoresTheOfferAndListsIt() throws Exception {
		DiscountListActivity list = openList();
		// Publishing while logged out leads to the login screen first.
		list.findViewById(R.id.discount_list_publish).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(list).getComponent().getClassName());
		PostTestSupport.user(server, "50", "tester", "key50");
		list.findViewById(R.id.discount_list_publish).performClick();
		DiscountEditActivity form = Robolectric.buildActivity(DiscountEditActivity.class, nextStarted(list)).setup().get();
		// The form is used only once its type spinner holds both types.
		await(() -> form.typeSpinner.getCount() == 2);
		EditText[] fields = { form.titleEdit, form.contentEdit };
		String[] messages = { "请输入标题", "请输入描述内容" };
		// Each pass submits with the next field still empty and expects that field's message. Pass
		// 0 gets the title message and then sets the title to 春季特惠0; pass 1 gets the content
		// message and then sets the content.
		for (int i = 0; i < fields.length; i++) {
			form.findViewById(R.id.submit_button).performClick();
			assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
			fields[i].setText("春季特惠" + i);
		}
		// Spinner position 1 is stored as typeid 2, as the last assertion checks.
		form.typeSpinner.setSelection(1);
		form.urlEdit.setText("http://shop.example/sale");
		// Confirming the date dialog fills date_text, and the listed offer's end time must then
		// match it.
		form.findViewById(R.id.date_row).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_date_ok).performClick();
		String endDate = text(form, R.id.date_text);
		form.findViewById(R.id.submit_button).performClick();
		await(form::isFinishing);

		search(list, R.id.discount_list_search, "春季特惠0");
		await(() -> list.items.size() == 1);
		assertEquals(endDate, list.items.get(0).getEndtime());
		// The last row of the items table is the one this form just stored.
		JsonObject stored = server.table("items").get(server.table("items").size() - 1).getAsJsonObject();
		assertEquals("2 http://shop.example/sale", stored.get("typeid").getAsString() + " " + stored.get("weburl").getAsString());
	}
}
