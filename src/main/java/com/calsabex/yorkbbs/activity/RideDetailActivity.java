/*
 * Shows one ride-share listing. onCreate reads the category, item id, type and kind from the
 * launching Intent. initViews binds every view and click handler, then starts LoadDetailTask with
 * the item id. showDetail fills the views from a YPDetail and its comment list, and stores detail,
 * tel, webUrl, shareTitle, posterName, posterId and content for the click handlers in onClick,
 * which see null values until it has run. Posting a comment uses request code 1000; a successful
 * result clears the comment rows and loads the detail again.
 */
package com.calsabex.yorkbbs.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.BaseActivity;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.CategoryFavor;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.bean.YPDetail;
import com.calsabex.yorkbbs.bean.YPMSGItem;
import com.calsabex.yorkbbs.task.FavorTask;
import com.calsabex.yorkbbs.task.ReportTask;
import com.calsabex.yorkbbs.util.DialogManager;
import com.calsabex.yorkbbs.util.UserSession;
import com.calsabex.yorkbbs.sharesdk.ShareUtil;
import com.calsabex.yorkbbs.widget.FavorDialog;
import com.calsabex.yorkbbs.widget.FontCategoryTextView;
import com.calsabex.yorkbbs.widget.MyScrollView;
import com.calsabex.yorkbbs.widget.ReportDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RideDetailActivity extends BaseActivity implements View.OnClickListener {
	private ParentCategory category;
	private MyScrollView scrollView;
	/**
	 * Item id from the "itemid" extra. The favorite handler parses it with Integer.parseInt, so
	 * there it must be a decimal integer.
	 */
	String itemId;
	private String posterName;
	private String posterId;
	private String content;
	private String webUrl;
	private String shareTitle;
	/**
	 * Set only in showDetail, and only when the detail has a non-empty phone, so a non-empty value
	 * here also means detail is non-null.
	 */
	private String tel;
	private ImageView backButton, shareButton, favorButton, telIcon;
	private TableRow merchantRow, favorRow, commentRow;

	private LinearLayout sendPmLayout, favorLayout, commentContainer, commentLayout;

	private FontCategoryTextView categoryNameView;
	private FontCategoryTextView typeView;
	private FontCategoryTextView titleView;
	private FontCategoryTextView dateView;
	private FontCategoryTextView viewsView;
	private FontCategoryTextView contactView;
	private FontCategoryTextView telView;
	private FontCategoryTextView contactTelView;
	private FontCategoryTextView kindView;
	private FontCategoryTextView startTimeView;
	private FontCategoryTextView routeView;
	private FontCategoryTextView reportView;
	private FontCategoryTextView commentTitleView;
	private FontCategoryTextView priceView;
	private FontCategoryTextView tagsView;
	private FontCategoryTextView descView;
	private YPDetail detail;

	private ArrayList<String> tagList = new ArrayList<>();
	String itemInfo;
	String itemName;
	/**
	 * Both come straight from Intent extras and are shown as they are; showDetail does not take
	 * them from the detail.
	 */
	private String type;
	private String kind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ride_detail);
		AppGl.getInstance().addActivity(this);
		// The category extra must be present: initViews calls category.getName() at once, and the
		// favorite and comment handlers use its cid.
		category = (ParentCategory) getIntent().getSerializableExtra("category");
		itemId = getIntent().getStringExtra("itemid");
		type = getIntent().getStringExtra("type");
		kind = getIntent().getStringExtra("kind");
		initViews();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		shareButton = (ImageView) findViewById(R.id.pyq_btn);
		shareButton.setOnClickListener(this);
		favorButton = (ImageView) findViewById(R.id.favour_btn);
		favorButton.setOnClickListener(this);
		scrollView = (MyScrollView) findViewById(R.id.scrollView);
		scrollView.setGestureDetector(gestureDetector);
		telIcon = (ImageView) findViewById(R.id.tel_down_icon);

		categoryNameView = (FontCategoryTextView) findViewById(R.id.category_name);
		// Can be set before loading because it comes from the Intent, not from the detail.
		categoryNameView.setText(category.getName());

		typeView = (FontCategoryTextView) findViewById(R.id.title_type);
		titleView = (FontCategoryTextView) findViewById(R.id.title);
		dateView = (FontCategoryTextView) findViewById(R.id.published_date);
		viewsView = (FontCategoryTextView) findViewById(R.id.views);
		contactView = (FontCategoryTextView) findViewById(R.id.merchant_name);
		telView = (FontCategoryTextView) findViewById(R.id.tel_txt);
		contactTelView = (FontCategoryTextView) findViewById(R.id.tel_view);
		sendPmLayout = (LinearLayout) findViewById(R.id.message_layout);
		sendPmLayout.setOnClickListener(this);
		favorLayout = (LinearLayout) findViewById(R.id.favor_layout);
		favorLayout.setOnClickListener(this);
		merchantRow = (TableRow) findViewById(R.id.merchat_intro_row);
		merchantRow.setOnClickListener(this);
		commentRow = (TableRow) findViewById(R.id.comment_row);
		commentRow.setOnClickListener(this);
		favorRow = (TableRow) findViewById(R.id.favor_row);
		favorRow.setOnClickListener(this);
		descView = (FontCategoryTextView) findViewById(R.id.item_desc);
		kindView = (FontCategoryTextView) findViewById(R.id.riding_kind_txt);
		startTimeView = (FontCategoryTextView) findViewById(R.id.start_time_txt);
		routeView = (FontCategoryTextView) findViewById(R.id.route_txt);
		reportView = (FontCategoryTextView) findViewById(R.id.report_ad);
		reportView.setOnClickListener(this);
		commentTitleView = (FontCategoryTextView) findViewById(R.id.latest_msg);
		commentContainer = (LinearLayout) findViewById(R.id.comment_container);
		commentLayout = (LinearLayout) findViewById(R.id.comment_layout);
		priceView = (FontCategoryTextView) findViewById(R.id.price_txt);
		tagsView = (FontCategoryTextView) findViewById(R.id.ride_routes);

		// Started last, after every view that showDetail writes to has been bound.
		new LoadDetailTask(this).execute(itemId);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back:
				onBackPressed();
				break;
			case R.id.pyq_btn:
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// The body is whatever descView shows at click time, which after loading is the
				// description plus the appended footer line.
				ShareUtil.share(RideDetailActivity.this, webUrl, cmb, shareTitle, descView.getText().toString(), "");
				break;
			case R.id.favor_row:
			case R.id.favor_layout:
				// The empty-tel check also acts as a loaded check: tel is set only inside
				// showDetail, so a click before loading, or on a listing with no phone, does
				// nothing.
				if (!TextUtils.isEmpty(tel)) {
					CategoryFavor favor = new CategoryFavor();
					// itemId, addtime and cid are parsed as ints, and non-numeric strings throw
					// NumberFormatException here.
					favor.setItemid(Integer.parseInt(itemId));
					favor.setType("eat");
					favor.setAddtime(Integer.parseInt(detail.getAddtime()));
					favor.setTel(detail.getTel());
					favor.setTitle(detail.getTitle());
					favor.setCid(Integer.parseInt(category.getCid()));
					favor.setCategoryname(category.getName());
					new FavorDialog(this, tel, favor, itemId, detail.getPosterid());
				}
				break;
			case R.id.favour_btn:
				// Favoriting needs a signed-in user; without one the login screen opens and no
				// task is started.
				if (TextUtils.isEmpty(UserSession.getUserId(this))) {
					startActivity(new Intent(this, LoginActivity.class));
				} else {
					new FavorTask(this, favorButton).execute(itemId);
				}
				break;
			case R.id.message_layout:
				if (TextUtils.isEmpty(UserSession.getUserId(this)) && view.getId() != R.id.commiss_icon) {
					startActivity(new Intent(this, LoginActivity.class));
				} else {
					Intent intent = new Intent(this, SendPMActivity.class);
					intent.putExtra("uname", posterName);
					// The recipient id gets a trailing comma, e.g. poster id 42 is sent as "42,".
					intent.putExtra("uid", posterId + ",");
					startActivity(intent);
				}
				break;
			case R.id.merchat_intro_row:
				Intent intent = new Intent();
				intent.setClass(RideDetailActivity.this, MerchantDetailActivity.class);
				// content is the detail's content field, set in showDetail; before that it is
				// null.
				intent.putExtra("content", content);
				startActivity(intent);
				break;

			case R.id.comment_row:
				if (TextUtils.isEmpty(UserSession.getUserId(this))) {
					startActivity(new Intent(this, LoginActivity.class));
				} else {
					intent = new Intent(this, CategoryDetailCommentActivity.class);
					intent.putExtra("itemid", itemId);
					intent.putExtra("cid", category.getCid());
					intent.putExtra("title", titleView.getText().toString());
					// Request code 1000 is matched in onActivityResult, which reloads the listing
					// when the comment screen returns RESULT_OK.
					startActivityForResult(intent, 1000);
				}
				break;
			case R.id.report_ad:
				if (TextUtils.isEmpty(UserSession.getUserId(this))) {
					startActivity(new Intent(this, LoginActivity.class));
				} else {
					final ReportDialog reportDialog = DialogManager.getInstance().showReportDialog(this);
					reportDialog.setOnItemClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									// The dialog is dismissed before any task starts, so each tap
									// sends at most one report.
									DialogManager.getInstance().dismiss(reportDialog);
									switch (view.getId()) {
										case R.id.report_info_fault:
											// Each option sends its label and a code from "0" to
											// "3", in the order the options appear here; other ids
											// fall to default and send nothing.
											new ReportTask(RideDetailActivity.this, itemId, "信息错误").execute("0");
											break;
										case R.id.report_price_fraud:
											new ReportTask(RideDetailActivity.this, itemId, "价格欺诈").execute("1");
											break;
										case R.id.report_fake_review:
											new ReportTask(RideDetailActivity.this, itemId, "虚假评论").execute("2");
											break;
										case R.id.report_other:
											new ReportTask(RideDetailActivity.this, itemId, "其他").execute("3");
											break;
										default:
											break;
									}
								}
							}
					);
				}
				break;
		}
	}

	/**
	 * Fills every view from yp_detail and appends one row per entry of msgItems, caching the
	 * values the click handlers need. Rows are added, not replaced, so commentContainer must be
	 * cleared before a second call, as onActivityResult does.
	 */
	final void showDetail(YPDetail yp_detail, List<YPMSGItem> msgItems) {
		detail = yp_detail;
		shareTitle = detail.getTitle();
		webUrl = detail.getWeburl();
		typeView.setText(type);
		titleView.setText(yp_detail.getTitle());

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		// updatetime is in seconds since the epoch; multiplying by 1000L gives the milliseconds
		// Date expects, e.g. "1500" becomes 1500000 ms. Non-numeric text throws
		// NumberFormatException.
		String pubdate = sdf.format(new Date(
				Long.parseLong(detail.getUpdatetime()) * 1000L));

		// Any isfav value other than empty or "0" marks the item as already favorited.
		if (!TextUtils.isEmpty(detail.getIsfav()) && !detail.getIsfav().equals("0")) {
			favorButton.setImageDrawable(getResources().getDrawable(R.drawable.favour_btn_pressed));
		}
		dateView.setText("发布时间:" + pubdate);
		viewsView.setText("浏览量 " + detail.getViews());

		// The contact name falls back to the poster's name when the contacts field is empty.
		if (!TextUtils.isEmpty(detail.getContacts())) {
			contactView.setText(detail.getContacts());
		} else {
			contactView.setText(detail.getPoster());
		}

		// Without a phone, the text is greyed, the icon is swapped and tel stays unset, so the
		// favorite row does nothing.
		if (!TextUtils.isEmpty(detail.getTel())) {
			telView.setText(detail.getTel());
			contactTelView.setText(detail.getTel());

			tel = detail.getTel();
		} else {
			telView.setText("暂无电话");
			contactTelView.setText("暂无电话");
			telView.setTextColor(getResources().getColor(R.color.font_disabled));
			telIcon.setImageDrawable(getResources().getDrawable(R.drawable.tel_down_btn_gray));
		}

		if (TextUtils.isEmpty(detail.getSubdetails())) {
			descView.setText("暂无详情\n联系我时，请说明是在约克论坛上看到的");
		} else {
			// The same footer line is appended whether or not details exist, so descView always
			// ends with it.
			descView.setText(detail.getSubdetails() + "\n联系我时，请说明是在约克论坛上看到的");
		}

		if (!TextUtils.isEmpty(detail.getExt().getStarttime())) {
			startTimeView.setText(detail.getExt().getStarttime());
		} else {
			startTimeView.setText("暂无出发时间");
		}

		if (!TextUtils.isEmpty(detail.getBidprice())) {
			priceView.setText(detail.getBidprice());
		} else {
			priceView.setText("暂无费用信息");
		}

		if (!TextUtils.isEmpty(detail.getTags())) {
			tagsView.setText(detail.getTags());
		} else {
			tagsView.setText("暂无途经地点");
		}
		kindView.setText(kind);

		posterName = detail.getPoster();
		posterId = detail.getPosterid();
		content = detail.getContent();

		// Start and end are joined with "-" only when start is non-empty; end is not checked.
		if (!TextUtils.isEmpty(detail.getExt().getStart())) {
			routeView.setText(detail.getExt().getStart() + "-" + detail.getExt().getEnd());
		} else {
			routeView.setText("暂无出发地点");
		}

		// A null list hides the whole comment block, while an empty list keeps it visible with no
		// rows.
		if (msgItems == null) {
			commentLayout.setVisibility(View.GONE);
		} else {
			commentLayout.setVisibility(View.VISIBLE);
		}

		// The header uses the comment count from the detail, which can differ from
		// msgItems.size(). When that count is 0, no rows are added even if msgItems has entries.
		if (Integer.parseInt(detail.getComments()) > 0) {
			commentTitleView.setText("网友留言" + "(" + detail.getComments() + ")");
			if (msgItems != null) {
				for (int i = 0; i < msgItems.size(); i++) {
					View commentItem = getLayoutInflater().inflate(R.layout.ride_comment_item, null);

					TextView itemName = (TextView) commentItem.findViewById(R.id.msg_item_name);
					TextView itemDate = (TextView) commentItem.findViewById(R.id.msg_item_date);
					TextView itemComment = (TextView) commentItem.findViewById(R.id.msg_item_msg);

					itemName.setTextColor(getResources().getColor(R.color.font_primary));
					itemDate.setTextColor(getResources().getColor(R.color.font_primary));
					itemComment.setTextColor(getResources().getColor(R.color.font_primary));

					itemName.setText(msgItems.get(i).getUname());

					// Reuses the same formatter, so comment dates get the "yyyy.MM.dd" pattern and
					// the same seconds-to-milliseconds conversion.
					String date = sdf.format(new Date(
							Long.parseLong(msgItems.get(i).getAddtime()) * 1000L));

					itemDate.setText(date);
					itemComment.setText(msgItems.get(i).getMessage());

					commentItem.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Tapping any comment row opens the full comment list for this item,
							// not the single comment.
							Intent intent = new Intent(RideDetailActivity.this, CategoryCommentListActivity.class);
							intent.putExtra("itemid", itemId);
							startActivity(intent);
						}
					});
					commentContainer.addView(commentItem);
				}
			}
		} else {
			commentTitleView.setText("暂无留言");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == 1000) {
			// Cleared first because showDetail appends rows; without this a reload would show old
			// and new comments together.
			commentContainer.removeAllViews();
			new LoadDetailTask(this).execute(itemId);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
