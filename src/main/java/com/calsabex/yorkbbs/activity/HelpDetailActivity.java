/*
 * Shows the detail screen of one listing, identified by the "itemid" and "category" extras.
 * onCreate reads both, and initViews wires each clickable view to onClick and then starts
 * LoadHelpDetailTask with the item id. bindDetail takes a loaded YPDetail and its comment list,
 * fills the views, and stores the detail, poster, phone, share URL and content that later clicks
 * read. Favouriting, messaging, reporting and commenting send users without a stored user id to
 * LoginActivity first. When CategoryDetailCommentActivity returns OK, the comment rows are cleared
 * and the detail is loaded again.
 */
package com.calsabex.yorkbbs.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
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
import java.util.Date;
import java.util.List;

public class HelpDetailActivity extends BaseActivity implements
		OnClickListener {
	private ImageView backButton;
	private ImageView shareButton;
	private ImageView favoriteButton;
	private FontCategoryTextView categoryName;
	private FontCategoryTextView titleView;
	private FontCategoryTextView publishTime;
	private FontCategoryTextView viewCount;
	private FontCategoryTextView contactsView;
	private FontCategoryTextView telView;
	private FontCategoryTextView telViewBottom;
	private LinearLayout contactLayout;
	private LinearLayout favorLayout;
	private MyScrollView scrollView;
	private TableRow merchantRow;
	private TableRow commentRow;
	private TableRow favorRow;
	private FontCategoryTextView descriptionView;
	private FontCategoryTextView reportView;
	private FontCategoryTextView commentsTitle;
	private LinearLayout commentsContainer;
	private ParentCategory category;
	private LinearLayout commentsSection;
	/**
	 * phone is set only by bindDetail and only when the detail has a non-empty tel; the favour
	 * dialog is gated on it.
	 */
	private String appTitle, webUrl, phone;
	/**
	 * 帖子内容
	 */
	private String content;

	/**
	 * Kept as a string from the "itemid" extra and parsed with Integer.parseInt when a
	 * CategoryFavor is built.
	 */
	String itemId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_helpdetail);
		AppGl.getInstance().addActivity(this);
		category = (ParentCategory) getIntent().getSerializableExtra(
				"category");
		itemId = getIntent().getStringExtra("itemid");
		initViews();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.imagebutton_back);
		backButton.setOnClickListener(this);
		shareButton = (ImageView) findViewById(R.id.imagebutton_share);
		shareButton.setOnClickListener(this);
		favoriteButton = (ImageView) findViewById(R.id.imagebutton_favorite);
		favoriteButton.setOnClickListener(this);
		scrollView = (MyScrollView) findViewById(R.id.scroll_view);
		scrollView.setGestureDetector(gestureDetector);
		categoryName = (FontCategoryTextView) findViewById(R.id.textview_categoryName);
		// The "category" extra must be present, since its name is shown here and its cid is read
		// later.
		categoryName.setText(category.getName());
		titleView = (FontCategoryTextView) findViewById(R.id.textview_eatDetailTitle);
		publishTime = (FontCategoryTextView) findViewById(R.id.textview_post_time);
		viewCount = (FontCategoryTextView) findViewById(R.id.textview_view_count);
		contactsView = (FontCategoryTextView) findViewById(R.id.textview_author);
		telView = (FontCategoryTextView) findViewById(R.id.textview_tel);
		telViewBottom = (FontCategoryTextView) findViewById(R.id.textview_tel_bottom);
		contactLayout = (LinearLayout) findViewById(R.id.contact_layout);
		contactLayout.setOnClickListener(this);
		favorLayout = (LinearLayout) findViewById(R.id.favor_layout);
		favorLayout.setOnClickListener(this);
		merchantRow = (TableRow) findViewById(R.id.row_merchantDetail);
		merchantRow.setOnClickListener(this);
		commentRow = (TableRow) findViewById(R.id.row_comment);
		commentRow.setOnClickListener(this);
		favorRow = (TableRow) findViewById(R.id.row_favor);
		favorRow.setOnClickListener(this);
		descriptionView = (FontCategoryTextView) findViewById(R.id.textview_description);
		reportView = (FontCategoryTextView) findViewById(R.id.textview_report);
		reportView.setOnClickListener(this);
		commentsTitle = (FontCategoryTextView) findViewById(R.id.textview_comments_title);
		commentsContainer = (LinearLayout) findViewById(R.id.layout_comments_container);
		commentsSection = (LinearLayout) findViewById(R.id.comments_section);
		// The load starts only after every view is looked up, because bindDetail writes into these
		// views.
		new LoadHelpDetailTask(this).execute(itemId);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imagebutton_back:
			finish();
			break;
		case R.id.imagebutton_favorite:
			// Favouriting needs a user id; without one the login screen opens and no FavorTask
			// runs.
			if (TextUtils.isEmpty(UserSession.getUserId(this))) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				return;
			}
			new FavorTask(this, favoriteButton).execute(itemId);
			break;
		case R.id.row_favor:
		case R.id.favor_layout:
			// Because phone stays empty until bindDetail has stored a tel, this check also means
			// detail is set before it is read below. itemId, addtime and cid must be numeric
			// strings for Integer.parseInt, or it throws NumberFormatException.
			if (!TextUtils.isEmpty(phone)) {
				CategoryFavor favor = new CategoryFavor();
				favor.setItemid(Integer.parseInt(itemId));
				favor.setType("eat");
				favor.setAddtime(Integer.parseInt(detail.getAddtime()));
				favor.setTel(detail.getTel());
				favor.setTitle(detail.getTitle());
				favor.setCid(Integer.parseInt(category.getCid()));
				favor.setCategoryname(category.getName());
				new FavorDialog(this, phone, favor, itemId,
						detail.getPosterid());
			}
			break;
		case R.id.imagebutton_share:
			// Shares appTitle and webUrl stored by bindDetail together with the description text
			// currently shown.
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ShareUtil.share(this, webUrl, clipboard, appTitle, descriptionView
					.getText().toString(), "");
			break;
		case R.id.contact_layout:
			// The user id of the poster is sent with a trailing comma, e.g. "123" becomes "123,".
			if (!TextUtils.isEmpty(UserSession.getUserId(this))
					|| view.getId() == R.id.textview_topic_contact) {
				Intent intent = new Intent(this, SendPMActivity.class);
				intent.putExtra("uname", poster);
				intent.putExtra("uid", posterId + ",");
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				return;
			}
			break;
		case R.id.row_merchantDetail:
			Intent intent = new Intent();
			intent.setClass(this, MerchantDetailActivity.class);
			// content is null until bindDetail has run.
			intent.putExtra("content", content);
			startActivity(intent);
			break;
		case R.id.textview_report:
			if (TextUtils.isEmpty(UserSession.getUserId(this))) {
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivity(loginIntent);
				return;
			}
			// Each report option first dismisses the dialog, then sends a ReportTask with its code
			// ("0", "1" or "2") and its label.
			final ReportDialog optionDialog = DialogManager.getInstance().showReportDialog(this);
			optionDialog.setOnItemClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DialogManager.getInstance().dismiss(optionDialog);
					switch (view.getId()) {
					case R.id.report_info_fault:
						new ReportTask(HelpDetailActivity.this, itemId, "信息错误")
								.execute("0");
						break;
					case R.id.report_price_fraud:
						new ReportTask(HelpDetailActivity.this,
								itemId, "价格欺诈").execute("1");
						break;
					case R.id.report_fake_review:
						new ReportTask(HelpDetailActivity.this, itemId, "虚假评论")
								.execute("2");
						break;
					}

				}
			});
			break;
		case R.id.row_comment:
			// Request code 1000 is the one onActivityResult uses to clear and reload the comments.
			if (TextUtils.isEmpty(UserSession.getUserId(this))) {
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivity(loginIntent);
				return;
			}
			Intent commentIntent = new Intent(this,
					CategoryDetailCommentActivity.class);
			commentIntent.putExtra("itemid", itemId);
			commentIntent.putExtra("cid", category.getCid());
			commentIntent.putExtra("title", titleView.getText().toString());
			startActivityForResult(commentIntent, 1000);
			break;
		}
	}

	private YPDetail detail;
	private String poster;
	private String posterId;

	/**
	 * Fills the views from one loaded detail and its comments, and keeps the fields that onClick
	 * needs later.
	 */
	final void bindDetail(
			YPDetail detail, List<YPMSGItem> comments) {
		this.detail = detail;
		appTitle = detail.getApptitle();
		webUrl = detail.getWeburl();
		titleView.setText(detail.getTitle());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		// updatetime is in seconds and Date expects milliseconds, so 1500000000 becomes
		// 1500000000000 before formatting as yyyy.MM.dd.
		String timeString = sdf.format(new Date(
				Long.parseLong(detail.getUpdatetime()) * 1000));
		// The faved icon is set only for a non-empty isfav other than "0"; nothing here resets the
		// icon otherwise.
		if (!TextUtils.isEmpty(detail.getIsfav())
				&& !detail.getIsfav().equals("0")) {
			favoriteButton.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_faved));
		}
		publishTime.setText("发布时间:" + timeString);
		viewCount.setText("浏览量 " + detail.getViews());
		if (!TextUtils.isEmpty(detail.getContacts())) {
			contactsView.setText(detail.getContacts());
		} else {
			contactsView.setText(detail.getPoster());
		}
		// Without a tel both phone views show a placeholder and phone keeps its previous value, so
		// the favour dialog stays unavailable.
		if (!TextUtils.isEmpty(detail.getTel())) {
			telView.setText(detail.getTel());
			telViewBottom.setText(detail.getTel());
			phone = detail.getTel();
		} else {
			telView.setText("暂无电话");
			telViewBottom.setText("暂无电话");
			telView.setTextColor(getResources().getColor(R.color.brown6));
		}
		// A fixed sentence is appended after the listing's sub-details.
		descriptionView.setText(detail.getSubdetails()
				+ "\n联系我时，请说明是在示例论坛上看到的");
		poster = detail.getPoster();
		posterId = detail.getPosterid();
		content = detail.getContent();
		// A null list hides the whole comments section, while an empty list keeps it visible.
		if (comments == null) {
			commentsSection.setVisibility(View.GONE);
		} else {
			commentsSection.setVisibility(View.VISIBLE);
		}
		// The title count comes from detail.getComments, parsed as an int, while the rows come
		// from the list; rows are appended without clearing, so onActivityResult removes the old
		// ones before a reload.
		if (Integer.parseInt(detail.getComments()) > 0) {
			commentsTitle.setText("网友留言(" + detail.getComments() + ")");
			if (comments != null) {
				for (int i = 0; i < comments.size(); i++) {
					View commentView = getLayoutInflater().inflate(
							R.layout.item_comment, null);
					TextView authorTextView = (TextView) commentView
							.findViewById(R.id.item_comment_author);
					TextView timeTextView = (TextView) commentView
							.findViewById(R.id.item_comment_time);
					TextView contentTextView = (TextView) commentView
							.findViewById(R.id.item_comment_content);
					authorTextView.setTextColor(getResources().getColor(
							R.color.gray6d));
					timeTextView.setTextColor(getResources().getColor(
							R.color.gray6d));
					contentTextView.setTextColor(getResources().getColor(
							R.color.gray6d));
					authorTextView.setText(comments.get(i).getUname());
					timeTextView
							.setText(sdf.format(new Date(Long.parseLong(comments
									.get(i).getAddtime()) * 1000)));
					contentTextView.setText(comments.get(i).getMessage());
					// Tapping any comment row opens the full comment list for this item.
					commentView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(HelpDetailActivity.this,
									CategoryCommentListActivity.class);
							intent.putExtra("itemid", itemId);
							startActivity(intent);
						}
					});
					commentsContainer.addView(commentView);
				}
			}
		} else {
			commentsTitle.setText("暂无留言");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1000:
				// Old rows are removed first because the next bindDetail adds rows to the same
				// container.
				commentsContainer.removeAllViews();
				new LoadHelpDetailTask(this).execute(itemId);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
