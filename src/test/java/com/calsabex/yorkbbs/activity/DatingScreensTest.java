/*
 * Exercises the dating list, detail and post form under Robolectric against a StubServer started
 * and stopped around each test. Nothing is seeded here: the list's items 1201 to 1203 come from
 * what the stub holds after start, and the tests add users, comments or copies through it. Each
 * test opens the list in category 22 and waits for the first load. It then taps popups, rows,
 * dialogs and buttons and checks the list contents, the started intents or the rows the server
 * stored.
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

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.DatingListItem;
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

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lib.local.photo.PhotoItem;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DatingScreensTest {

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
	 * Item ids in shown order, so equals checks cover order too.
	 */
	private static List<String> ids(DatingListActivity list) {
		return list.items.stream().map(DatingListItem::getItemid).collect(Collectors.toList());
	}

	/**
	 * Opens category 22 and returns once the first load has filled the list, so callers always get
	 * a non-empty list.
	 */
	private DatingListActivity openList() throws Exception {
		DatingListActivity list = Robolectric.buildActivity(DatingListActivity.class,
				withCategory(DatingListActivity.class, "22")).setup().get();
		await(() -> list.items.size() > 0);
		return list;
	}

	@Test
	public void listFiltersSortsPagesAndSearches() throws Exception {
		// The default order is 1202, 1203, 1201; sort choice 1 reorders it to 1203, 1201, 1202.
		DatingListActivity list = openList();
		assertEquals(List.of("1202", "1203", "1201"), ids(list));
		pickFromPopup(list.sortButton, R.id.list_view, 1);
		await(() -> ids(list).equals(List.of("1203", "1201", "1202")));
		// Gender choice 2 (女) leaves only 1201; gender goes back to 0 before the type filter, so
		// the type result 1202 is not narrowed by gender.
		pickFromPopup(list.genderButton, R.id.list_view, 2);
		await(() -> ids(list).equals(List.of("1201")));
		assertEquals("女", list.genderButton.getText().toString());
		pickFromPopup(list.genderButton, R.id.list_view, 0);
		pickFromPopup(list.typeButton, R.id.list_view, 2);
		await(() -> ids(list).equals(List.of("1202")));

		// Twelve copies of 1201 make 15 items: choosing type 0 reloads a first page of 10, and
		// scrolling near row 9 loads the other 5.
		PostTestSupport.addCopies(server, "1201", 12);
		pickFromPopup(list.typeButton, R.id.list_view, 0);
		await(() -> list.items.size() == 10);
		scrollToLoadMore(list.refreshList, list.listView, 9);
		await(() -> list.items.size() == 15);
		assertEquals(2, list.listView.getFooterViewsCount());

		// The search keeps only 1203 for 羽毛球.
		search(list, R.id.search_button, "羽毛球");
		await(() -> ids(list).equals(List.of("1203")));
	}

	@Test
	public void detailShowsThePostAndItsCommentsFavoursReportsSharesAndMessages() throws Exception {
		PostTestSupport.user(server, "50", "tester", "key50");
		// One comment on 1201, which the detail shows in its message list with a count of 1.
		JsonObject comment = new JsonObject();
		comment.addProperty("itemid", "1201");
		comment.addProperty("uname", "bob");
		comment.addProperty("message", "一起去徒步吧");
		comment.addProperty("addtime", "1700300000");
		server.table("comments").add(comment);
		DatingListActivity list = openList();
		// Row 2 is 1201 in the default order; the detail is built from the intent the list
		// started.
		list.listView.performItemClick(list.listView.getChildAt(2), 2, 2);
		DatingDetailActivity detail = Robolectric.buildActivity(DatingDetailActivity.class, nextStarted(list))
				.setup().get();
		await(() -> text(detail, R.id.category_detail_per_title).equals("寻找志同道合的朋友"));
		// The age comes from the tapped row.
		assertEquals("28 165cm 50kg 真诚交友", text(detail, R.id.category_detail_per_type) + " "
				+ text(detail, R.id.category_detial_per_height) + " " + text(detail, R.id.category_detial_per_weight)
				+ " " + text(detail, R.id.category_detail_house_declarationtext));
		assertEquals("416-555-0201", text(detail, R.id.category_detail_per_tel));
		assertEquals("网友留言(1)", text(detail, R.id.category_detial_house_messages_title));
		LinearLayout rows = (LinearLayout) detail.findViewById(R.id.category_detial_house_messages_layout);
		assertEquals("一起去徒步吧", ((TextView) rows.getChildAt(0).findViewById(R.id.single_comment_item_content)).getText());

		detail.findViewById(R.id.category_detail_fav).performClick();
		await(() -> detail.findViewById(R.id.category_detail_fav).isSelected());
		// The message button opens the report dialog; report_other files reason 3, 其他, as
		// PostTestSupport.report reads it back from the server.
		detail.findViewById(R.id.category_detail_button_message).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.report_other).performClick();
		assertEquals("3 其他", PostTestSupport.report(server));

		detail.findViewById(R.id.category_detail_share).performClick();
		// Share item 0 starts a chooser, and the wrapped intent carries the post title as subject.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("寻找志同道合的朋友", share.getStringExtra(Intent.EXTRA_SUBJECT));

		// The private-message button opens SendPMActivity with the poster's uname and uid extras.
		detail.findViewById(R.id.category_detail_sendpm).performClick();
		Intent pm = shadowOf(detail).getNextStartedActivity();
		assertEquals(SendPMActivity.class.getName() + " alice 42,", pm.getComponent().getClassName() + " "
				+ pm.getStringExtra("uname") + " " + pm.getStringExtra("uid"));
	}

	@Test
	public void postChecksTheFormUploadsPicturesStoresThePostAndListsIt() throws Exception {
		// Without a user the publish button opens LoginActivity; once a user is set, the same
		// button opens the form.
		DatingListActivity list = openList();
		list.findViewById(R.id.publish_button).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(list).getComponent().getClassName());
		PostTestSupport.user(server, "50", "tester", "key50");
		list.findViewById(R.id.publish_button).performClick();
		DatingEditActivity form = Robolectric.buildActivity(DatingEditActivity.class, nextStarted(list)).setup().get();

		// The picture is picked and uploaded before the text fields, and the test waits until
		// selectedPaths gives it a non-empty uploaded path.
		form.pictureGrid.getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_pickphoto).performClick();
		File picture = File.createTempFile("photo", ".jpg");
		Files.write(picture.toPath(), new byte[] { 1, 2, 3 });
		shadowOf(form).receiveResult(nextStarted(form), Activity.RESULT_OK, new Intent().putExtra("pics",
				new ArrayList<PhotoItem>(List.of(new PhotoItem(picture.getPath())))));
		await(() -> !"".equals(form.selectedPaths.get(picture.getPath())));

		// fields, messages and rows are parallel arrays: each publish press must toast the message
		// of the first field still empty, which the loop then fills, so eight presses walk through
		// all eight checks in order.
		TextView[] fields = { form.declarationInput, form.ageText, form.heightText, form.weightText, form.titleInput,
				form.descriptionInput, form.contactInput, form.phoneInput };
		String[] messages = { "请输入交友宣言", "请输入年龄", "请输入身高", "请输入体重", "请输入标题", "请输入描述内容", "请输入联系人",
				"请输入电话" };
		int[] rows = { 0, R.id.age_row, R.id.height_row, R.id.weight_row };
		for (int i = 0; i < fields.length; i++) {
			form.findViewById(R.id.publish_button).performClick();
			assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
			// Indices 1 to 3 are filled by confirming the number picker's default, which gives age
			// 25, height 170 and weight 60.
			if (i > 0 && i < 4) {
				// Age, height and weight are picked in their dialogs.
				form.findViewById(rows[i]).performClick();
				ShadowDialog.getLatestDialog().findViewById(R.id.number_picker_ok).performClick();
			} else {
				// The other fields get 晚上好 plus the index, so the title (index 4) becomes 晚上好4.
				fields[i].setText("晚上好" + i);
			}
		}
		assertEquals("25 170 60", form.ageText.getText() + " " + form.heightText.getText() + " " + form.weightText.getText());
		// With these radio choices, the new post is the only item under gender filter 2 and type
		// filter 2 below.
		form.findViewById(R.id.second_radio).performClick();
		form.findViewById(R.id.fourth_radio).performClick();
		form.findViewById(R.id.publish_button).performClick();
		await(form::isFinishing);

		pickFromPopup(list.genderButton, R.id.list_view, 2);
		pickFromPopup(list.typeButton, R.id.list_view, 2);
		await(() -> list.items.size() == 1 && list.items.get(0).getTitle().equals("晚上好4"));
		// The newest stored row is the post; its logo equals the uploaded path without its first
		// character, and ext.age holds the picked age.
		JsonObject stored = server.table("items").get(server.table("items").size() - 1).getAsJsonObject();
		assertEquals(form.selectedPaths.get(picture.getPath()).substring(1), stored.get("logo").getAsString());
		assertEquals("25", stored.getAsJsonObject("ext").get("age").getAsString());
	}
}
