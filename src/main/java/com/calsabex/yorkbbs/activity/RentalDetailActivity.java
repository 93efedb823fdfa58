/*
 * Shows one rental listing. onCreate reads the category and item id from the intent, and initViews
 * starts LoadRentalDetailTask. fillData then fills the views and stores detail, tel, poster and
 * share fields, which the click handlers read later. Favorite, message, comment and report actions
 * send users without a session token to LoginActivity. A comment posted through request 1000
 * clears the comment rows and reloads the listing.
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
import com.calsabex.yorkbbs.sharesdk.ShareUtil;
import com.calsabex.yorkbbs.task.FavorTask;
import com.calsabex.yorkbbs.task.ReportTask;
import com.calsabex.yorkbbs.util.DialogManager;
import com.calsabex.yorkbbs.util.UserSession;
import com.calsabex.yorkbbs.widget.FavorDialog;
import com.calsabex.yorkbbs.widget.FontCategoryTextView;
import com.calsabex.yorkbbs.widget.MyScrollView;
import com.calsabex.yorkbbs.widget.ReportDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RentalDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView backButton;
	private ImageView shareButton;
	private ImageView favorButton;
	private MyScrollView scrollView;
	private FontCategoryTextView titleText;
	private FontCategoryTextView detailTitleText;
	private FontCategoryTextView publishTimeText;
	private FontCategoryTextView viewsText;
	private FontCategoryTextView contactText;
	private FontCategoryTextView telText;

	private FontCategoryTextView addressText;
	private FontCategoryTextView reportButton;
	private FontCategoryTextView commentsTitleText;
	private FontCategoryTextView priceText;
	private FontCategoryTextView typeText;
	private FontCategoryTextView descriptionText;
	private FontCategoryTextView telDetailText;
	private LinearLayout messageLayout;
	private LinearLayout favorLayout;
	private LinearLayout commentsListLayout;
	private LinearLayout commentsEmptyLayout;
	private TableRow merchantRow;
	private TableRow commentRow;
	private TableRow favorRow;

	/**
	 * Package-visible and not written in the shown code.
	 */
	String detailStatus;
	String itemId;
	String detailMessage;

	/**
	 * Stays null until fillData runs. The favor click handlers use it only after the tel check.
	 */
	private YPDetail detail;
	private ParentCategory category;
	private ArrayList<String> imageUrls = new ArrayList<String>();
	private String posterName;
	private String posterId;
	private String content;
	private String title;
	private String webUrl;
	/**
	 * Set only in fillData, and only when the listing has a phone. A non-empty tel therefore also
	 * means detail has been stored.
	 */
	private String tel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rental_detail);
		AppGl.getInstance().addActivity(this);
		category = (ParentCategory) getIntent().getSerializableExtra(
				"category");
		itemId = getIntent().getStringExtra("itemid");
		initViews();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		shareButton = (ImageView) findViewById(R.id.share_button);
		shareButton.setOnClickListener(this);
		favorButton = (ImageView) findViewById(R.id.favorites_button);
		favorButton.setOnClickListener(this);
		scrollView = (MyScrollView) findViewById(R.id.scroll_view);
		// gestureDetector is not declared here, so it is inherited from BaseActivity.
		scrollView.setGestureDetector(gestureDetector);
		titleText = (FontCategoryTextView) findViewById(R.id.category_title_text);
		// Requires the "category" extra to be present, because getName is called on it directly.
		titleText.setText(category.getName());
		detailTitleText = (FontCategoryTextView) findViewById(R.id.detail_title_text);
		publishTimeText = (FontCategoryTextView) findViewById(R.id.publish_time_text);
		viewsText = (FontCategoryTextView) findViewById(R.id.views_text);

		contactText = (FontCategoryTextView) findViewById(R.id.contact_text);
		telText = (FontCategoryTextView) findViewById(R.id.tel_text);
		telDetailText = (FontCategoryTextView) findViewById(R.id.detail_tel_text);
		messageLayout = (LinearLayout) findViewById(R.id.message_layout);
		messageLayout.setOnClickListener(this);
		favorLayout = (LinearLayout) findViewById(R.id.favor_layout);
		favorLayout.setOnClickListener(this);
		merchantRow = (TableRow) findViewById(R.id.merchant_row);
		merchantRow.setOnClickListener(this);
		commentRow = (TableRow) findViewById(R.id.comment_row);
		commentRow.setOnClickListener(this);
		favorRow = (TableRow) findViewById(R.id.favor_row);
		favorRow.setOnClickListener(this);
		descriptionText = (FontCategoryTextView) findViewById(R.id.description_text);

		addressText = (FontCategoryTextView) findViewById(R.id.address_text);
		reportButton = (FontCategoryTextView) findViewById(R.id.report_text);
		reportButton.setOnClickListener(this);
		commentsTitleText = (FontCategoryTextView) findViewById(R.id.comments_title_text);

		priceText = (FontCategoryTextView) findViewById(R.id.price_text);
		typeText = (FontCategoryTextView) findViewById(R.id.type_text);
		commentsListLayout = (LinearLayout) findViewById(R.id.comments_list_layout);
		commentsEmptyLayout = (LinearLayout) findViewById(R.id.comments_empty_layout);

		// Loads the listing as soon as the views are bound, keyed by the "itemid" extra.
		new LoadRentalDetailTask(RentalDetailActivity.this)
				.execute(itemId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			onBackPressed();
			break;
		case R.id.share_button:
			ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// Before fillData has run, webUrl and title are still null when passed to the share
			// call.
			ShareUtil.share(RentalDetailActivity.this, webUrl, clip, title,
					descriptionText.getText().toString(), "");
			break;
		case R.id.favorites_button:
			if (TextUtils.isEmpty(UserSession
					.getToken(RentalDetailActivity.this))) {
				startActivity(new Intent(RentalDetailActivity.this,
						LoginActivity.class));
			} else {
				new FavorTask(RentalDetailActivity.this, favorButton)
						.execute(itemId);
			}
			break;
		case R.id.favor_layout:
		case R.id.favor_row:
			// The tel guard means nothing happens before data loads or for listings without a
			// phone. It also keeps the detail fields below from being read while detail is null.
			if (!TextUtils.isEmpty(tel)) {
				CategoryFavor favor = new CategoryFavor();
				// Integer.parseInt throws NumberFormatException if itemId, addtime or cid is not
				// numeric.
				favor.setItemid(Integer.parseInt(itemId));
				favor.setType("eat");
				favor.setAddtime(Integer.parseInt(detail.getAddtime()));
				favor.setTel(detail.getTel());
				favor.setTitle(detail.getTitle());
				favor.setCid(Integer.parseInt(category.getCid()));
				favor.setCategoryname(category.getName());
				new FavorDialog(RentalDetailActivity.this, tel, favor,
						itemId, detail.getPosterid());
			}
			break;
		case R.id.message_layout:
			if (TextUtils.isEmpty(UserSession
					.getToken(RentalDetailActivity.this))
					&& v.getId() != 2131493374) {
				startActivity(new Intent(RentalDetailActivity.this,
						LoginActivity.class));
			} else {
				Intent intent = new Intent(RentalDetailActivity.this,
						SendPMActivity.class);
				intent.putExtra("uname", posterName);
				// The poster id is sent with a trailing comma, for example "123" becomes "123,".
				intent.putExtra("uid", posterId + ",");
				startActivity(intent);
			}
			break;
		case R.id.comment_row:
			if (TextUtils.isEmpty(UserSession
					.getToken(RentalDetailActivity.this))) {
				startActivity(new Intent(RentalDetailActivity.this,
						LoginActivity.class));
			} else {
				Intent intent = new Intent(RentalDetailActivity.this,
						CategoryDetailCommentActivity.class);
				intent.putExtra("itemid", itemId);
				intent.putExtra("cid", category.getCid());
				intent.putExtra("title", detailTitleText.getText()
						.toString());
				// Request code 1000 is matched in onActivityResult to reload the comments after a
				// successful post.
				startActivityForResult(intent, 1000);
			}
			break;
		case R.id.merchant_row:
			Intent intent2 = new Intent();
			intent2.setClass(RentalDetailActivity.this,
					MerchantDetailActivity.class);
			intent2.putExtra("content", content);
			startActivity(intent2);
			break;
		case R.id.report_text:
			if (TextUtils.isEmpty(UserSession
					.getToken(RentalDetailActivity.this))) {
				startActivity(new Intent(RentalDetailActivity.this,
						LoginActivity.class));
			} else {
				final ReportDialog reportDialog = DialogManager.getInstance()
						.showReportDialog(RentalDetailActivity.this);
				reportDialog
						.setOnItemClickListener(new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Dismisses the dialog before handling the choice, so it closes
								// for every item, including the default case.
								DialogManager.getInstance().dismiss(
										reportDialog);
								switch (v.getId()) {
								case R.id.report_info_fault:
									// Each report sends a numeric code with a matching label: 0
									// for wrong info, 1 for price fraud, 2 for fake review and 3
									// for other.
									new ReportTask(RentalDetailActivity.this,
											itemId, "信息错误").execute("0");
									break;
								case R.id.report_price_fraud:
									new ReportTask(RentalDetailActivity.this,
											itemId, "价格欺诈").execute("1");
									break;
								case R.id.report_fake_review:
									new ReportTask(RentalDetailActivity.this,
											itemId, "虚假评论").execute("2");
									break;
								case R.id.report_other:
									new ReportTask(RentalDetailActivity.this,
											itemId, "其他").execute("3");
									break;
								default:
									break;
								}
							}
						});
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Copies the loaded listing into the views and into the fields the click handlers read.
	 * Comment rows are appended to commentsListLayout without clearing it first, so a reload must
	 * remove the old rows beforehand.
	 */
	final void fillData(YPDetail detail, List<YPMSGItem> msglist) {
		this.detail = detail;
		title = detail.getTitle();
		webUrl = detail.getWeburl();

		detailTitleText.setText(detail.getTitle());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		// updatetime is taken as Unix seconds and multiplied by 1000 for Date, so "1400000000"
		// becomes 1400000000000 ms. A non-numeric value throws.
		String date = sdf.format(new Date(Long.parseLong(detail.getUpdatetime()) * 1000));
		// Any non-empty value other than "0" shows the already-favorited icon. The icon is never
		// reset here.
		if (!TextUtils.isEmpty(detail.getIsfav())
				&& !detail.getIsfav().equals("0")) {
			favorButton.setImageDrawable(getResources().getDrawable(
					R.drawable.btn_shoucang_already));
		}
		publishTimeText.setText("发布时间:" + date);
		viewsText.setText("浏览量 " + detail.getViews());
		if (!TextUtils.isEmpty(detail.getContacts())) {
			contactText.setText(detail.getContacts());
		} else {
			contactText.setText(detail.getPoster());
		}
		if (!TextUtils.isEmpty(detail.getTel())) {
			telText.setText(detail.getTel());
			telDetailText.setText(detail.getTel());
			// tel is assigned only in this branch, which is what the favor click guard relies on.
			tel = detail.getTel();
		} else {
			telText.setText("暂无电话");
			telDetailText.setText("暂无电话");
		}
		if (!TextUtils.isEmpty(detail.getSubdetails())) {
			descriptionText
					.setText(detail.getSubdetails() + "\n联系我时，请说明是在示例社区上看到的");
		} else {
			descriptionText.setText("暂无详情\n联系我时，请说明是在示例社区上看到的");
		}
		// Only the value "need" shows the wanted-to-rent label. Any other value, including an
		// empty one, shows the for-rent label.
		if (detail.getExt().getTypes().equals("need")) {
			typeText.setText("求租");
		} else {
			typeText.setText("出租");
		}
		posterName = detail.getPoster();
		posterId = detail.getPosterid();
		content = detail.getContent();

		if (!TextUtils.isEmpty(detail.getAddress())) {
			addressText.setText(detail.getAddress());
		} else {
			addressText.setText("暂无地址");
		}
		if (!TextUtils.isEmpty(detail.getExt().getPrice())) {
			priceText.setText(detail.getExt().getPrice());
		} else {
			priceText.setText("暂无费用信息");
		}
		// A non-empty list hides the empty placeholder. A null or empty list shows it.
		if (msglist != null && !msglist.isEmpty()) {
			commentsEmptyLayout.setVisibility(View.GONE);
		} else {
			commentsEmptyLayout.setVisibility(View.VISIBLE);
		}
		// The count comes from detail.getComments, not from msglist, so the title can show a count
		// while msglist is null and no rows are added.
		if (Integer.parseInt(detail.getComments()) > 0) {
			commentsTitleText.setText("网友留言(" + detail.getComments() + ")");
			if (msglist != null) {
				for (int i = 0; i < msglist.size(); i++) {
					View itemView = getLayoutInflater().inflate(
							R.layout.msg_record_item, null);
					TextView nameText = (TextView) itemView
							.findViewById(R.id.record_name_text);
					TextView timeText = (TextView) itemView
							.findViewById(R.id.record_time_text);
					TextView messageText = (TextView) itemView
							.findViewById(R.id.record_message_text);
					nameText.setTextColor(getResources().getColor(
							R.color.color_black));
					timeText.setTextColor(getResources().getColor(
							R.color.color_black));
					messageText.setTextColor(getResources().getColor(
							R.color.color_black));
					nameText.setText(msglist.get(i).getUname());
					// Each row's time uses the same seconds-to-milliseconds step and the same
					// yyyy.MM.dd format as the publish time.
					timeText.setText(sdf.format(new Date(Long.parseLong(msglist
							.get(i).getAddtime()) * 1000)));
					messageText.setText(msglist.get(i).getMessage());
					// Every row opens the full comment list for this item, not the single comment
					// tapped.
					itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									RentalDetailActivity.this,
									CategoryCommentListActivity.class);
							intent.putExtra("itemid", itemId);
							startActivity(intent);
						}
					});
					commentsListLayout.addView(itemView);
				}
			}
		} else {
			commentsTitleText.setText("暂无留言");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 1000) {
				// Clears the existing rows before the reload, because fillData appends rows and
				// would otherwise show each comment twice.
				commentsListLayout.removeAllViews();
				new LoadRentalDetailTask(RentalDetailActivity.this).execute(itemId);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
