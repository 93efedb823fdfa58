/*
 * Robolectric tests that drive the group-buy screens against a stub server: the deal list and its
 * filters, deal detail, ordering and payment, codes and orders, refunds, the merchant view and
 * server or network errors. Each test gets a fresh server and edits seeded rows in place through
 * row. It opens screens with open and to, taps views, and awaits asynchronous loads. It then
 * checks view text together with the server tables. The payment outcome is steered through
 * PaymentService.approveNextPayment.
 */
package com.calsabex.yorkbbs.activity;

import static com.calsabex.yorkbbs.activity.PostTestSupport.await;
import static com.calsabex.yorkbbs.activity.PostTestSupport.nextStarted;
import static com.calsabex.yorkbbs.activity.PostTestSupport.scrollToLoadMore;
import static com.calsabex.yorkbbs.activity.PostTestSupport.text;
import static com.calsabex.yorkbbs.activity.PostTestSupport.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.GroupBuyList;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import billing.PaymentService;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GroupBuyScreensTest {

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
	 * Builds the activity through setup (create, start and resume) and returns it.
	 */
	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static Intent to(Class<?> screen) {
		// An explicit Intent for the screen, with the application as context.
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	/** Taps the view, then lets the binders' click debouncing reset. */
	private static void tap(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private JsonObject row(String table, String field, String value) {
		// Scans the table in order and returns the first row whose field equals value, or null if
		// none does. The row itself is returned, so edits to it change the stored table. A row
		// without the field makes get return null, and getAsString then throws.
		for (JsonElement row : server.table(table)) {
			if (row.getAsJsonObject().get(field).getAsString().equals(value)) {
				return row.getAsJsonObject();
			}
		}
		return null;
	}

	private static List<String> merchants(GroupBuyListActivity list) {
		// Merchant names in list order, for comparison with expected lists.
		List<String> names = new ArrayList<String>();
		for (GroupBuyList merchant : list.groupBuyItems) {
			names.add(merchant.getMerchantname());
		}
		return names;
	}

	/** Opens the near popup, picks the kind (area, nearby, business area), then the row. */
	private static void pickNear(GroupBuyListActivity list, int kind, int row) {
		list.popupNear.performClick();
		// The near popup is read back as the latest popup window Robolectric has seen.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) popup.getContentView().findViewById(R.id.lv_group_type)).performItemClick(null, kind, kind);
		((ListView) popup.getContentView().findViewById(R.id.lv_group_item)).performItemClick(null, row, row);
	}

	@Test
	public void dealsListFiltersByAreaBusinessAreaAndCategoryAndLoadsTheNextPage() throws Exception {
		// Fifteen copies of merchant 3003 (ids 4000 to 4014) go in area 3 with no business area.
		// Each gets a copy of deal 9004, numbered 9500 to 9514.
		for (int i = 0; i < 15; i++) {
			JsonObject merchant = row("gbmerchants", "id", "3003").deepCopy();
			merchant.addProperty("id", String.valueOf(4000 + i));
			merchant.addProperty("merchantname", "烤肉" + i);
			merchant.addProperty("areaid", "3");
			merchant.addProperty("busid", "");
			server.table("gbmerchants").add(merchant);
			JsonObject deal = row("groupbuys", "id", "9004").deepCopy();
			deal.addProperty("id", String.valueOf(9500 + i));
			deal.addProperty("merchantid", String.valueOf(4000 + i));
			server.table("groupbuys").add(deal);
		}
		GroupBuyListActivity list = open(GroupBuyListActivity.class, to(GroupBuyListActivity.class));
		// The first page is 15 merchants; the filters below need both adapters loaded as well.
		await(() -> list.groupBuyItems.size() == 15 && list.areaAdapter != null && list.busAreaAdapter != null);
		// The merchants the server started with come before the seeded ones.
		assertEquals(List.of("川味小馆", "港式茶餐厅", "多伦多烤肉"), merchants(list).subList(0, 3));
		View first = list.listView.getAdapter().getView(0, null, list.listView);
		// Row 0 renders its comment count with a suffix.
		assertEquals("36人评价", text(first, R.id.tv_comment));
		scrollToLoadMore(list.pulltorefresh, list.listView, 14);
		// A second page adds 3, giving 18 merchants in all.
		await(() -> list.groupBuyItems.size() == 18);

		// Area row 2 leaves one merchant, and the button takes that area's name.
		pickNear(list, 0, 2);
		await(() -> merchants(list).equals(List.of("港式茶餐厅")));
		assertEquals("士嘉堡", list.popupNear.getText().toString());
		// Business area row 5 leaves one merchant.
		pickNear(list, 2, 5);
		await(() -> merchants(list).equals(List.of("多伦多烤肉")));

		// 中餐 in the business area has no deal; in all business areas, one merchant's.
		list.popupAll.performClick();
		GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.gv_parent_category);
		// Category index 1 in the chosen business area gives an empty list and shows the empty
		// layout.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		await(() -> list.groupBuyItems.isEmpty() && list.layoutNull.getVisibility() == View.VISIBLE);
		assertEquals("中餐", list.popupAll.getText().toString());
		pickNear(list, 2, 0);
		await(() -> merchants(list).equals(List.of("川味小馆")));
		// The remaining merchant carries both of its deals.
		assertEquals(2, list.groupBuyItems.get(0).getGroupbuy().size());
	}

	@Test
	public void dealDetailShowsPriceRulesPackageMerchantAndCountdownAndOpensTheMerchantsOtherDeals() throws Exception {
		// The end time is now plus 26 h 3 min 30 s: ((26 * 60 + 3) * 60 + 30) * 1000 = 93,810,000
		// ms, which is one day, two hours and three minutes plus seconds.
		long end = System.currentTimeMillis() + ((26 * 60 + 3) * 60 + 30) * 1000L;
		// The deal row is edited in place, so the server serves this end time.
		row("groupbuys", "id", "9001").addProperty("endtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(end)));
		// The device position set here is the point the distance to the merchant is worked out
		// from.
		AppGl.getInstance().setLatitude(43.7800);
		AppGl.getInstance().setLongitude(-79.4111);
		GrouponDetailActivity detail = open(GrouponDetailActivity.class, to(GrouponDetailActivity.class).putExtra("id", "9001"));
		await(() -> detail.detail != null);
		assertEquals("双人套餐", detail.tittle.getText().toString());
		assertEquals("39.99", detail.newPrice.getText().toString());
		assertEquals("$58.00", detail.oldPrice.getText().toString());
		assertEquals("剩余数量：80", detail.left.getText().toString());
		assertEquals("离我2.1km", detail.distance.getText().toString());
		// 0.01 tolerance for the float rating.
		assertEquals(4.5f, detail.ratingbar.getRating(), 0.01);
		assertEquals(View.VISIBLE, detail.tag1.getVisibility());
		assertEquals(View.GONE, detail.tag2.getVisibility());
		// Three package rows are shown; the first gives its count and price.
		assertEquals(3, detail.packageLayout.getChildCount());
		assertEquals("1份 $28.00", text(detail.packageLayout.getChildAt(0), R.id.package_count) + " "
				+ text(detail.packageLayout.getChildAt(0), R.id.package_price));
		// Rules are rows prefixed with a bullet; child 3 is the fourth rule.
		assertEquals("▪无需预约", ((TextView) detail.rules.getChildAt(3)).getText().toString());
		// One day, two hours and three minutes to go, shown day/hour/minute/second.
		assertEquals("010203", countdown(detail).substring(0, 6));
		// A second after a day and one second, a day is borrowed as 23 hours; at zero it stops.
		detail.timer.setTime(1, 0, 0, 1);
		await(() -> countdown(detail).equals("00235959"));
		detail.timer.setTime(0, 0, 0, 1);
		await(() -> countdown(detail).equals("00000000"));
		// Waits more than a second of real time, then runs the main looper, to show the stopped
		// timer does not tick below zero.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("00000000", countdown(detail));

		// The merchant row opens the catering page for item 3001.
		tap(detail.merchant);
		Intent merchant = nextStarted(detail);
		assertEquals(CateringDetailActivity.class.getName(), merchant.getComponent().getClassName());
		assertEquals("3001", merchant.getStringExtra("itemid"));
		// The package link opens a page that repeats the price and loads a web page for deal 9001.
		tap(detail.packageMore);
		GrouponMoreActivity more = open(GrouponMoreActivity.class, nextStarted(detail));
		assertEquals("39.99", more.newPrice.getText().toString());
		assertEquals("http://cn.api.example/infoiphone/gb9001.html", shadowOf(more.webview).getLastLoadedUrl());

		// The merchant's other-deals list has one entry; tapping it reloads this screen in place
		// for deal 9002.
		assertEquals(1, detail.list.getAdapter().getCount());
		detail.list.performItemClick(null, 0, 0);
		await(() -> "50元代金券".equals(detail.tittle.getText().toString()));
		assertEquals("9002", detail.itemId);
		// Deal 9002 has no packages and two rules, so the old rows are replaced rather than added
		// to.
		assertEquals(0, detail.packageLayout.getChildCount());
		assertEquals(2, detail.rules.getChildCount());
	}

	/**
	 * Reads eight single-digit views in id order into one string. Per the test's comment, the
	 * pairs show day, hour, minute and second, so a string starting 010203 reads 1 day 2 h 3 min.
	 */
	private static String countdown(Activity detail) {
		String digits = "";
		for (int id : new int[] { R.id.merchant_fragment_hour_tens, R.id.merchant_fragment_hour_units,
				R.id.merchant_fragment_minute_tens, R.id.merchant_fragment_minute_units, R.id.merchant_fragment_second_tens,
				R.id.merchant_fragment_second_units, R.id.merchant_fragment_centisecond_tens,
				R.id.merchant_fragment_centisecond_units }) {
			digits += text(detail, id);
		}
		return digits;
	}

	@Test
	public void orderKeepsTheLimitCreatesTheOrderAndPaysOnlyWhenThePaymentServiceSaysPaid() throws Exception {
		user(server, "2", "maple", "key-maple");
		// Price 88.88 plus 13% tax gives 88.88 * 1.13 = 100.4344, shown as 100.43.
		row("groupbuys", "id", "9001").addProperty("price", "88.88");
		GrouponDetailActivity detail = open(GrouponDetailActivity.class, to(GrouponDetailActivity.class).putExtra("id", "9001"));
		await(() -> detail.detail != null);
		tap(detail.buy);
		OrderBuyActivity order = open(OrderBuyActivity.class, nextStarted(detail));
		assertEquals("HST(13%)", text(order, R.id.taxLabel));
		assertEquals("100.43", order.totalText.getText().toString());
		// Typing 5 keeps the value and shows no toast; Robolectric starts each test with no toast
		// recorded.
		order.countEdit.setText("5");
		assertEquals("5", order.countEdit.getText().toString());
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		// Plus beyond 5 is refused: the count stays 5 and a toast appears.
		order.plusButton.performClick();
		assertEquals("5 超出购买数量,请重新选择数量", order.countEdit.getText() + " " + ShadowToast.getTextOfLatestToast());
		// Typing 6 also toasts, and the count falls back to 1 with the one-unit total.
		order.countEdit.setText("6");
		assertEquals("超出购买数量,请重新选择数量", ShadowToast.getTextOfLatestToast());
		assertEquals("1 100.43", order.countEdit.getText() + " " + order.totalText.getText());
		order.countEdit.setText("2");
		// Two units give 2 * 100.43 = 200.86. Since 2 * 88.88 * 1.13 = 200.8688 would round to
		// 200.87, the total is the rounded unit total times the count.
		assertEquals("200.86", order.totalText.getText().toString());
		order.findViewById(R.id.buyButton).performClick();
		// Buying before ticking the terms checkbox only shows a toast.
		assertEquals("您尚未确认团购条款", ShadowToast.getTextOfLatestToast());
		order.findViewById(R.id.agreeCheckBox).performClick();
		order.findViewById(R.id.buyButton).performClick();

		// The order gets id 100004. The payment screen receives the count, unit price and total as
		// strings, and the stored row holds the same total.
		Intent payIntent = nextStarted(order);
		assertEquals("100004", payIntent.getStringExtra("orderid"));
		assertEquals("2 88.88 200.86", payIntent.getStringExtra("num") + " " + payIntent.getStringExtra("price") + " "
				+ payIntent.getStringExtra("total"));
		JsonObject stored = row("gborders", "orderid", "100004");
		assertEquals(200.86, stored.get("totalamount").getAsDouble(), 0.001);
		OrderPayActivity pay = open(OrderPayActivity.class, payIntent);
		assertEquals("$200.86", text(pay, R.id.tv_total));
		// Without approval the payment fails, the fail screen opens, and the order stays at status
		// 1.
		pay.findViewById(R.id.btn_pay).performClick();
		assertEquals(GroupBuyFailActivity.class.getName(), nextStarted(pay).getComponent().getClassName());
		assertEquals(1, stored.get("status").getAsInt());

		PaymentService.approveNextPayment();
		// After approveNextPayment, the same button opens the success screen.
		pay.findViewById(R.id.btn_pay).performClick();
		Intent success = nextStarted(pay);
		assertEquals(GroupBuySuccessActivity.class.getName(), success.getComponent().getClassName());
		// Two codes for two units are stored in gbcodes against order 100004; the order moves to
		// status 2 and soldcount rises by 2 to 22.
		List<String> codes = success.getStringArrayListExtra("codes");
		assertEquals(2, codes.size());
		assertEquals("100004", row("gbcodes", "code", codes.get(1)).get("orderid").getAsString());
		assertEquals(2, stored.get("status").getAsInt());
		assertEquals("22", row("groupbuys", "id", "9001").get("soldcount").getAsString());
		GroupBuySuccessActivity done = open(GroupBuySuccessActivity.class, success);
		assertEquals("双人套餐 2张", text(done, R.id.tv_title) + " " + text(done, R.id.tv_coupn_num));
	}

	@Test
	public void myCodesAndOrdersListByStateAndOpenACodeOrTheUnpaidOrdersPayment() throws Exception {
		user(server, "2", "maple", "key-maple");
		MyGroupBuyOrderActivity mine = open(MyGroupBuyOrderActivity.class, to(MyGroupBuyOrderActivity.class));
		// User 2's screen opens on the code tab with one ticket.
		await(() -> mine.tickets.size() == 1);
		mine.listView.performItemClick(null, 0, 0);
		// Tapping the ticket opens the code's detail: the merchant and deal name, the code with
		// its expiry, the order number, a refund button and a loaded image.
		CodeDetailActivity code = open(CodeDetailActivity.class, nextStarted(mine));
		await(() -> code.grouponDetail != null);
		assertEquals("【川味小馆】双人套餐", code.name.getText().toString());
		assertEquals("500000000001 有效期至：2030-12-31", code.code.getText() + " " + code.time.getText());
		assertEquals("20261115100002", code.orderNum.getText().toString());
		assertEquals(View.VISIBLE, code.refund.getVisibility());
		assertNotNull(code.img.getDrawable());

		// The community tab lists orders: one by default, four under rbId and one under rbId13.
		mine.rgTitle.check(R.id.rbCommunity);
		await(() -> mine.orders.size() == 1 && "500000000001".equals(mine.orders.get(0).getCode()));
		mine.rgState.check(R.id.rbId);
		await(() -> mine.orders.size() == 4);
		mine.rgState.check(R.id.rbId13);
		// Under rbId13 the one order has status 1, and its row offers payment.
		await(() -> mine.orders.size() == 1 && mine.orders.get(0).getStatus() == 1);
		assertEquals("付款", text(mine.listView.getAdapter().getView(0, null, mine.listView), R.id.tv_state));
		mine.listView.performItemClick(null, 0, 0);
		Intent pay = nextStarted(mine);
		assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
		// Tapping an unpaid order opens payment; the total 14.46 is 12.80 * 1.13 = 14.464,
		// rounded.
		assertEquals("100001 港式下午茶 1 12.80 14.46", pay.getStringExtra("orderid") + " " + pay.getStringExtra("title") + " "
				+ pay.getStringExtra("num") + " " + pay.getStringExtra("price") + " " + pay.getStringExtra("total"));
	}

	@Test
	public void refundSendsTheReasonAndShowsTheRefundsState() throws Exception {
		user(server, "2", "maple", "key-maple");
		// The code detail is opened directly by code.
		CodeDetailActivity code = open(CodeDetailActivity.class, to(CodeDetailActivity.class).putExtra("codes", "500000000001"));
		await(() -> code.grouponDetail != null);
		tap(code.refund);
		RefundActivity refund = open(RefundActivity.class, nextStarted(code));
		assertEquals("$39.99", refund.price.getText().toString());
		// Confirming with no reason chosen shows a toast and starts nothing.
		tap(refund.confirm);
		assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
		// radio2's reason and the checkbox are set before confirming again.
		refund.radiogroup.check(R.id.radio2);
		refund.cb.setChecked(true);
		tap(refund.confirm);
		RefundDetailActivity detail = open(RefundDetailActivity.class, nextStarted(refund));
		// Confirming starts the refund detail and closes the form; the server row now holds the
		// reason text.
		assertTrue(refund.isFinishing());
		assertEquals("计划有变，没时间消费", row("gbcodes", "code", "500000000001").get("reasons").getAsString());
		await(() -> detail.code.getText().length() > 0);
		assertEquals("500000000001 $39.99 1", detail.code.getText() + " " + detail.price.getText() + " " + detail.num.getText());
		// A new request shows the first stage checked, with the apply time taken from the server
		// row.
		assertTrue(detail.radio1.isChecked() && !detail.radio2.isChecked());
		assertEquals(row("gbcodes", "code", "500000000001").get("applytime").getAsString(), detail.time1.getText().toString());

		// Code 500000000002 is already refunded on the server, so the fourth stage is checked and
		// its time shown.
		RefundDetailActivity refunded = open(RefundDetailActivity.class, to(RefundDetailActivity.class).putExtra("code", "500000000002"));
		await(() -> refunded.radio4.isChecked());
		assertEquals("2026-11-20 10:00:00", refunded.time4.getText().toString());
	}

	@Test
	public void merchantSeesItsCheckedCouponsAndTheCheckedScreenLeadsThere() throws Exception {
		user(server, "1", "york", "key-york");
		MerchantGrouponActivity checked = open(MerchantGrouponActivity.class, to(MerchantGrouponActivity.class));
		// User 1 is the merchant; the list shows its one checked coupon, with the check time and
		// the code.
		await(() -> checked.tickets.size() == 1);
		View row = checked.listView.getAdapter().getView(0, null, checked.listView);
		assertEquals("【川味小馆】50元代金券", text(row, R.id.tittle));
		assertEquals("验证时间:2026-11-20 12:30:00 500000000003", text(row, R.id.time) + " " + text(row, R.id.code));

		TicketCheckSuccessActivity done = open(TicketCheckSuccessActivity.class, to(TicketCheckSuccessActivity.class));
		// The find button of the check success screen opens that list, and the check button closes
		// the screen.
		tap(done.btnFind);
		assertEquals(MerchantGrouponActivity.class.getName(), nextStarted(done).getComponent().getClassName());
		tap(done.btnCheck);
		assertTrue(done.isFinishing());
	}

	@Test
	public void serverRefusalsShowTheirMessages() throws Exception {
		// Deal 1 does not exist, so the server's refusal is shown in an alert. The tel, merchant
		// and address taps then start nothing, because no deal loaded.
		GrouponDetailActivity gone = open(GrouponDetailActivity.class, to(GrouponDetailActivity.class).putExtra("id", "1"));
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("团购不存在或已下线", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		tap(gone.tel);
		tap(gone.merchant);
		tap(gone.address);
		assertEquals(null, shadowOf(gone).getNextStartedActivity());

		user(server, "2", "maple", "key-maple");
		GrouponDetailActivity detail = open(GrouponDetailActivity.class, to(GrouponDetailActivity.class).putExtra("id", "9003"));
		await(() -> detail.detail != null);
		tap(detail.buy1);
		OrderBuyActivity order = open(OrderBuyActivity.class, nextStarted(detail));
		// Sold out meanwhile: the server refuses, and no order is stored.
		row("groupbuys", "id", "9003").addProperty("soldcount", "50");
		order.findViewById(R.id.agreeCheckBox).performClick();
		order.findViewById(R.id.buyButton).performClick();
		await(() -> "超出购买数量,请重新选择数量".equals(ShadowToast.getTextOfLatestToast()));
		// Still the three orders the server started with.
		assertEquals(3, server.table("gborders").size());

		// Nothing answers on port 1 of this machine: the deal and the list say so.
		server.stop();
		System.setProperty("yorkbbs.server", "http://127.0.0.1:1");
		GrouponDetailActivity failed = open(GrouponDetailActivity.class, to(GrouponDetailActivity.class).putExtra("id", "9001"));
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "服务器或网络异常".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		// The failed load leaves detail null, and the list reports the same message as a toast.
		assertEquals(null, failed.detail);
		open(GroupBuyListActivity.class, to(GroupBuyListActivity.class));
		await(() -> "服务器或网络异常".equals(ShadowToast.getTextOfLatestToast()));
	}
}
