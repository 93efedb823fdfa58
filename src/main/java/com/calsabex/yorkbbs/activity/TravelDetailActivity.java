/*
 * Shows one travel listing's details, contact information and latest messages, with actions to
 * favorite, share, message the poster, book, view merchant content, comment and report. onCreate
 * reads the category, item id, time and kind from the Intent, then initViews binds the views and
 * starts LoadTravelDetailTask with the item id. showDetail fills the views and stores the values
 * later clicks rely on, so booking needs tel, and share, message and merchant read fields that
 * stay null until it runs. Posting a comment returns to onActivityResult, which clears the message
 * rows and loads the detail again.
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
import com.calsabex.yorkbbs.widget.ReportDialog;
import com.calsabex.yorkbbs.widget.FavorDialog;
import com.calsabex.yorkbbs.widget.FontCategoryTextView;
import com.calsabex.yorkbbs.widget.MyScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 	旅游详情
 *
 */
public class TravelDetailActivity extends BaseActivity implements
	View.OnClickListener {

	@SuppressWarnings("unused")
	private String time;
	String itemId;
	
	private MyScrollView scrollView;
	private ParentCategory category;
	private ImageView backButton;
	private ImageView shareButton;
	private ImageView favoriteButton;
	private FontCategoryTextView categoryView;
	private FontCategoryTextView titleView;
	private FontCategoryTextView dateView;
	private FontCategoryTextView viewsView;
	
	private FontCategoryTextView posterView;
	private FontCategoryTextView telView;
	
	private ArrayList<String> pictureUrls = new ArrayList<String>();
	
	private FontCategoryTextView kindView;
	private FontCategoryTextView timeView;
	private FontCategoryTextView tagsView;
	
	private LinearLayout messageLayout;
	
	private FontCategoryTextView contactTelView;
	private LinearLayout bookLayout;
	
	private FontCategoryTextView moreView;
	private LinearLayout commentList;
	private FontCategoryTextView commentCountView;
	private LinearLayout commentsLayout;
	
	private TableRow merchantRow;
	private TableRow commentRow;
	
	private TableRow bookRow;

	private YPDetail detail;
	private String tel;
	private String kind;
	
	private FontCategoryTextView subdetailsView;
	private String poster;
	private String posterId;
	private String content;
	String extraText;
	String shareText;
	private String webUrl;
	private String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_detail);
		AppGl.getInstance().addActivity(this);
		// The category extra must be present: initViews reads its name at once, and booking and
		// commenting use its cid.
		category = (ParentCategory) getIntent()
				.getSerializableExtra("category");
		itemId = getIntent().getStringExtra("itemid");
		// time and kind are shown as passed in; showDetail writes them to their views unchanged.
		time = getIntent().getStringExtra("time");
		kind = getIntent().getStringExtra("kind");
		initViews();
	}
	
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.button_back);
		backButton.setOnClickListener(this);
		
		shareButton = (ImageView) findViewById(R.id.button_share);
		shareButton.setOnClickListener(this);
		
		favoriteButton = (ImageView) findViewById(R.id.button_favorite);
		favoriteButton.setOnClickListener(this);
		
		scrollView = (MyScrollView) findViewById(R.id.myScrollView);
		scrollView.setGestureDetector(gestureDetector);
		
		categoryView = (FontCategoryTextView) findViewById(R.id.textview_category);
		categoryView.setText(category.getName());
		titleView = (FontCategoryTextView) findViewById(R.id.textview_title);
		dateView = (FontCategoryTextView) findViewById(R.id.textview_date);
		viewsView = (FontCategoryTextView) findViewById(R.id.textview_views);
		
		posterView = (FontCategoryTextView) findViewById(R.id.textview_poster);
		telView = (FontCategoryTextView) findViewById(R.id.textview_tel);
		contactTelView = (FontCategoryTextView) findViewById(R.id.textview_contact);
		
		messageLayout = (LinearLayout) findViewById(R.id.layout_message);
		messageLayout.setOnClickListener(this);
		
		bookLayout = (LinearLayout) findViewById(R.id.layout_book);
		bookLayout.setOnClickListener(this);
		
		merchantRow = (TableRow) findViewById(R.id.row_merchant);
		merchantRow.setOnClickListener(this);
		commentRow = (TableRow) findViewById(R.id.row_comment);
		commentRow.setOnClickListener(this);
		bookRow = (TableRow) findViewById(R.id.row_book);
		bookRow.setOnClickListener(this);
		findViewById(R.id.row_report).setOnClickListener(this);
		
		subdetailsView = (FontCategoryTextView) findViewById(R.id.textview_subdetails);
		kindView = (FontCategoryTextView) findViewById(R.id.textview_type);
		timeView = (FontCategoryTextView) findViewById(R.id.textview_time);
		tagsView = (FontCategoryTextView) findViewById(R.id.textview_tags);
		
		moreView = (FontCategoryTextView) findViewById(R.id.textview_more);
		moreView.setOnClickListener(this);
		commentCountView = (FontCategoryTextView) findViewById(R.id.textview_comments_num);
		commentList = (LinearLayout) findViewById(R.id.layout_comment);
		commentsLayout = (LinearLayout) findViewById(R.id.layout_messages);
		
		// Loading starts only after every view is bound, because showDetail writes to them.
		new LoadTravelDetailTask(TravelDetailActivity.this)
			.execute(itemId);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.button_back:
			onBackPressed();
			break;
		case R.id.button_favorite:
			// An empty token means no login, so the user is sent to the login screen instead of
			// starting FavorTask, which is handed the button to update.
			if(TextUtils.isEmpty(UserSession
					.getToken(TravelDetailActivity.this))) {
				startActivity(new Intent(TravelDetailActivity.this,
						LoginActivity.class));
			} else {
				new FavorTask(TravelDetailActivity.this,
						favoriteButton).execute(itemId);
			}
			break;
		case R.id.button_share:
			ClipboardManager cmb = (ClipboardManager) getSystemService(
			        Context.CLIPBOARD_SERVICE);
			// webUrl and title are set only by showDetail, so sharing before the load finishes
			// passes null for both.
			ShareUtil.share(TravelDetailActivity.this,
					webUrl, cmb, title, subdetailsView.getText().toString(), "");
			break;
		case R.id.layout_message:
			if(TextUtils.isEmpty(UserSession.getToken(TravelDetailActivity.this))
					&& v.getId() != R.id.imagebutton_message) {
				startActivity(new Intent(TravelDetailActivity.this,
						LoginActivity.class));
			} else {
				Intent i = new Intent(TravelDetailActivity.this,
						SendPMActivity.class);
				i.putExtra("uname", poster);
				// The uid is sent with a trailing comma, e.g. posterId "42" becomes "42,".
				i.putExtra("uid", posterId + ",");
				startActivity(i);
			}
			break;
		case R.id.layout_book:
		case R.id.row_book:
			// tel is set only in showDetail when the listing has a phone number, so a non-empty
			// tel also means detail is loaded; with no number both booking rows do nothing.
			if(!TextUtils.isEmpty(tel)) {
				CategoryFavor f = new CategoryFavor();
				// itemId, addtime and cid are parsed as integers, so a non-numeric value throws
				// NumberFormatException.
				f.setItemid(Integer.parseInt(itemId));
				f.setType("eat");
				f.setAddtime(Integer.parseInt(detail.getAddtime()));
				f.setTel(detail.getTel());
				f.setTitle(detail.getTitle());
				f.setCid(Integer.parseInt(category.getCid()));
				f.setCategoryname(category.getName());
				new FavorDialog(TravelDetailActivity.this, tel, f,
						itemId, detail.getPosterid());
			}
			break;
		case R.id.row_merchant:
			Intent intent = new Intent();
			intent.setClass(TravelDetailActivity.this,
					MerchantDetailActivity.class);
			intent.putExtra("content", content);
			startActivity(intent);
			break;
			
		case R.id.row_comment:
			// Commenting checks the user id rather than the token; without it the user goes to
			// login and nothing else runs.
			if(TextUtils.isEmpty(UserSession.getUserId(TravelDetailActivity.this))) {
				startActivity(new Intent(TravelDetailActivity.this,
						LoginActivity.class));
				return;
			}
			Intent i = new Intent(TravelDetailActivity.this,
					CategoryDetailCommentActivity.class);
			i.putExtra("itemid", itemId);
			i.putExtra("cid", category.getCid());
			i.putExtra("title", titleView.getText().toString());
			// Request code 1000 is matched in onActivityResult to reload after a comment.
			startActivityForResult(i, 1000);
			break;
		case R.id.row_report:
			if(TextUtils.isEmpty(UserSession.getToken(TravelDetailActivity.this))) {
				startActivity(new Intent(TravelDetailActivity.this,
						LoginActivity.class));
			} else {
				final ReportDialog dialog = DialogManager.getInstance()
					.showReportDialog(TravelDetailActivity.this);
				dialog.setOnItemClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View item) {
						// The dialog is dismissed before the report task starts; each option sends
						// the item id with its own label and a code string of "0", "1" or "2".
						DialogManager.getInstance().dismiss(dialog);
						
						switch(item.getId()) {
						case R.id.report_price_fraud:
							new ReportTask(TravelDetailActivity.this,
									itemId, "价格欺诈").execute("0");
							break;
						case R.id.report_info_fault:
							new ReportTask(TravelDetailActivity.this,
									itemId, "虚假信息").execute("1");
							break;
						case R.id.report_other:
							new ReportTask(TravelDetailActivity.this,
									itemId, "其他").execute("2");
							break;
						}
					}
				});
			}
			break;
		}
	}
	
	@SuppressWarnings("deprecation")
	final void showDetail(final YPDetail detail, List<YPMSGItem> msgItems) {
		this.detail = detail;
		title = detail.getTitle();
		webUrl = detail.getWeburl();
		titleView.setText(detail.getTitle());
		String addtimeString = detail.getUpdatetime();
		SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
		// The update time is in seconds; multiplying by 1000 gives the milliseconds Date expects,
		// e.g. "1000" becomes 1000000 ms. A non-numeric value throws NumberFormatException.
		String dt = format.format(new Date(Long.parseLong(addtimeString)
				* 1000));
		// Any non-empty isfav other than "0" marks the item favorited; the icon is never set back
		// to unselected here.
		if(!TextUtils.isEmpty(detail.getIsfav()) && !detail.getIsfav().equals("0")) {
			favoriteButton.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_sc_selected2));
		}
		dateView.setText("发布时间:" + dt);
		viewsView.setText("浏览量 " + detail.getViews());
		
		
		// The contacts name is preferred, with the poster name as fallback.
		if(!TextUtils.isEmpty(detail.getContacts())) {
			posterView.setText(detail.getContacts());
		} else {
			posterView.setText(detail.getPoster());
		}
		
		if(!TextUtils.isEmpty(detail.getTel())) {
			telView.setText(detail.getTel());
			contactTelView.setText(detail.getTel());
			tel = detail.getTel();
		} else {
			telView.setText("暂无电话");
			contactTelView.setText("暂无电话");
		}
		
		subdetailsView.setText(detail.getSubdetails());
		timeView.setText(time);
		kindView.setText(kind);
		poster = detail.getPoster();
		posterId = detail.getPosterid();
		content = detail.getContent();
		tagsView.setText(detail.getTags());
		
		// A null message list hides the whole message section; an empty list still shows it.
		if(msgItems == null) {
			commentsLayout.setVisibility(View.GONE);
		} else {
			commentsLayout.setVisibility(View.VISIBLE);
		}
		
		// The count comes from the detail, not from msgItems, so the heading can show a count
		// while no rows are added when msgItems is null.
		if(Integer.parseInt(detail.getComments()) > 0) {
			commentCountView.setText("网友留言" + "(" + detail.getComments() + ")");
			if(msgItems != null) {
				// Rows are appended to commentList, which onActivityResult empties before
				// reloading so rows are not doubled; each message time uses the same yyyy.MM.dd
				// format.
				for(int i = 0; i < msgItems.size(); i++) {
					View layout = getLayoutInflater().inflate(
							R.layout.layout_comment_item, null);
					TextView nameView = (TextView) layout.findViewById(R.id.textview_name);
					TextView timeView = (TextView) layout.findViewById(R.id.textview_time);
					TextView tagsView = (TextView) layout.findViewById(R.id.textview_comment);
					nameView.setTextColor(getResources().getColor(R.color.title_blue));
					timeView.setTextColor(getResources().getColor(R.color.title_blue));
					tagsView.setTextColor(getResources().getColor(R.color.title_blue));
					nameView.setText(msgItems.get(i).getUname());
					timeView.setText(format.format(new Date(Long.parseLong(msgItems.get(i).getAddtime())
							* 1000)));
					tagsView.setText(msgItems.get(i).getMessage());
					// Any message row opens the full message list for this item.
					layout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent i = new Intent(TravelDetailActivity.this,
									CategoryCommentListActivity.class);
							i.putExtra("itemid", itemId);
							startActivity(i);
						}
					});
					commentList.addView(layout);
				}
			}
		} else {
			commentCountView.setText("暂无留言");
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the comment screen reloads; the old rows are removed first
		// because showDetail only appends.
		if(resultCode == RESULT_OK && requestCode == 1000) {
			commentList.removeAllViews();
			new LoadTravelDetailTask(TravelDetailActivity.this)
				.execute(itemId);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
