/*
 * Shows one listing with its departure time, route, tags, contact phone and latest comments, and
 * offers share, favourite, call, message, report and comment actions. onCreate reads the category
 * and item id from the launching intent, and initViews looks up every view and starts
 * ReturnDetailLoadTask with that id. bindDetail copies a loaded YPDetail into the views and into
 * the fields that the click handlers read later, such as tel, poster, posterId, content, title and
 * webUrl, so those actions see null until it has run. After a comment is posted, onActivityResult
 * clears the comment rows and loads everything again.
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

public class ReturnDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The loaded record: null until bindDetail runs, then read by the favour-bar handler for its
	 * add time, phone, title and poster id.
	 */
	private YPDetail detail;
	/**
	 * Set only from a non-empty phone in bindDetail, and it gates the favour dialog, so before any
	 * load, or for a post with no phone, those taps do nothing. A reload with no phone leaves any
	 * earlier value in place.
	 */
	private String tel;
	private ArrayList<String> imageList;
	private ImageView backButton;
	private ImageView shareButton;
	private ImageView favoriteIcon;
	private MyScrollView scrollView;
	private FontCategoryTextView categoryView;
	private FontCategoryTextView titleView;
	private FontCategoryTextView timeView;
	private FontCategoryTextView viewsView;
	private FontCategoryTextView reportView;
	private FontCategoryTextView contactView;
	private FontCategoryTextView telView;
	private FontCategoryTextView telBottomView;
	private FontCategoryTextView startTimeView;
	private FontCategoryTextView flyRouteView;
	private FontCategoryTextView commentCountView;
	private FontCategoryTextView tagsView;
	private FontCategoryTextView subdetailView;
	private LinearLayout sendPmLayout;
	private LinearLayout favorLayout;
	private LinearLayout commentsContainer;
	private LinearLayout commentsSection;
	private TableRow merchantRow;
	private TableRow commentRow;
	private TableRow favorRow;
	
	/**
	 * title and webUrl feed the share action, which passes nulls if it is tapped before bindDetail
	 * has run.
	 */
	private String title;
	private String webUrl;
	
	/**
	 * The poster's name and id go to SendPMActivity, and content goes to MerchantDetailActivity.
	 */
	private String poster;
	private String posterId;
	private String content;
	
	private ParentCategory category;
	/**
	 * Item id from the "itemid" extra, used for loading, favouriting, reporting and comments; the
	 * favour record parses it as an int.
	 */
	String itemId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yp_detailactivity3);
		AppGl.getInstance().addActivity(this);
		imageList = new ArrayList<String>();
		// The category extra is required: initViews reads its name at once, and later clicks read
		// its cid.
		category = (ParentCategory)getIntent().getSerializableExtra("category");
		itemId = getIntent().getStringExtra("itemid");
		initViews();
	}

	private void initViews() {
		backButton = (ImageView)findViewById(R.id.yp_backbutton);
		backButton.setOnClickListener(this);
		shareButton = (ImageView)findViewById(R.id.yp_favorButton);
		shareButton.setOnClickListener(this);
		favoriteIcon = (ImageView)findViewById(R.id.yp_favorIcon);
		favoriteIcon.setOnClickListener(this);
		scrollView = (MyScrollView)findViewById(R.id.yp_scrollview);
		scrollView.setGestureDetector(gestureDetector);
		
		categoryView = (FontCategoryTextView)findViewById(R.id.yp_category);
		categoryView.setText(category.getName());
		
		titleView = (FontCategoryTextView)findViewById(R.id.yp_title);
		timeView = (FontCategoryTextView)findViewById(R.id.yp_timeText);
		viewsView = (FontCategoryTextView)findViewById(R.id.yp_clicksText);
		contactView = (FontCategoryTextView)findViewById(R.id.yp_contactText);
		telView = (FontCategoryTextView)findViewById(R.id.yp_contactPhoneText);
		telBottomView = (FontCategoryTextView)findViewById(R.id.yp_contactPhoneText_bottom);
		
		sendPmLayout = (LinearLayout)findViewById(R.id.yp_sendMSGBar);
		sendPmLayout.setOnClickListener(this);
		favorLayout = (LinearLayout)findViewById(R.id.yp_favorBar);
		favorLayout.setOnClickListener(this);
		
		merchantRow = (TableRow)findViewById(R.id.yp_merchantRow);
		merchantRow.setOnClickListener(this);
		commentRow = (TableRow)findViewById(R.id.yp_commentsRow);
		commentRow.setOnClickListener(this);
		favorRow = (TableRow)findViewById(R.id.yp_favorRow);
		favorRow.setOnClickListener(this);
		
		subdetailView = (FontCategoryTextView)findViewById(R.id.yp_subDetailText);
		startTimeView = (FontCategoryTextView)findViewById(R.id.yp_startTimeText);
		flyRouteView = (FontCategoryTextView)findViewById(R.id.yp_flyRouteText);
		
		reportView = (FontCategoryTextView)findViewById(R.id.yp_reportText);
		reportView.setOnClickListener(this);
		
		commentCountView = (FontCategoryTextView)findViewById(R.id.yp_commentsCountText);
		commentsContainer = (LinearLayout)findViewById(R.id.yp_latestComments);
		
		commentsSection = (LinearLayout)findViewById(R.id.yp_commentsSection);
		tagsView = (FontCategoryTextView)findViewById(R.id.yp_tagsText);
		
		// The load starts only after every view field is assigned, since bindDetail writes
		// straight into them.
		new ReturnDetailLoadTask(this).execute(new String[]{itemId});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
			case R.id.yp_backbutton:
				finish();
				break;
			case R.id.yp_favorIcon:
				// Favouriting needs a logged-in user id. Without one the login screen opens and no
				// task runs.
				if (TextUtils.isEmpty(UserSession.getUserId(this)))
				{
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				}
				else
				{
					new FavorTask(this, favoriteIcon).execute(new String[]{itemId});
				}
				break;
			// This id belongs to the share button. The shared text is whatever the detail view
			// shows at that moment, including the note line that bindDetail appends.
			case R.id.yp_favorButton:
				ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
				String cont = subdetailView.getText().toString();
				ShareUtil.share(this, webUrl, cm, title, cont, "");
				break;
			case R.id.yp_favorRow:
			case R.id.yp_favorBar:
				// A non-empty tel also means bindDetail has run, because tel is assigned after
				// detail, so detail is non-null in this block. itemId, addtime and cid must be
				// numeric strings for Integer.parseInt.
				if (!TextUtils.isEmpty(tel))
				{
					CategoryFavor favor = new CategoryFavor();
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
			case R.id.yp_merchantRow:
				Intent intent1 = new Intent();
				intent1.setClass(this, MerchantDetailActivity.class);
				intent1.putExtra("content", content);
				startActivity(intent1);
				break;
			// Request code 1000 is matched in onActivityResult, which reloads the screen after a
			// comment is posted.
			case R.id.yp_commentsRow:
				if (TextUtils.isEmpty(UserSession.getUserId(this)))
				{
					Intent intent2 = new Intent(this, LoginActivity.class);
					startActivity(intent2);
				}
				else
				{
					Intent intent = new Intent(this, CategoryDetailCommentActivity.class);
					intent.putExtra("itemid", itemId);
					intent.putExtra("cid", category.getCid());
					intent.putExtra("title", titleView.getText().toString());
					startActivityForResult(intent, 1000);
				}
				break;
			case R.id.yp_sendMSGBar:
				if (TextUtils.isEmpty(UserSession.getUserId(this)) && v.getId()!= R.id.yp_cancel)
				{
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				}
				else
				{
					Intent intent_ = new Intent(this, SendPMActivity.class);
					intent_.putExtra("uname", poster);
					// The uid extra carries a trailing comma, so a poster id of 42 is sent as
					// "42,".
					intent_.putExtra("uid", posterId+",");
					startActivity(intent_);
				}
				break;
			case R.id.yp_reportText:
				if (TextUtils.isEmpty(UserSession.getUserId(this)))
				{
					Intent intent_2 = new Intent(this, LoginActivity.class);
					startActivity(intent_2);
				}
				else
				{
					// Whichever option is tapped, the dialog is dismissed before its ReportTask
					// starts.
					final ReportDialog reportDialog = DialogManager.getInstance().showReportDialog(this);
					reportDialog.setOnItemClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							DialogManager.getInstance().dismiss(reportDialog);
							// each report option sends its reason code with its label
							switch (v.getId())
							{
								case R.id.report_info_fault:
									new ReportTask(ReturnDetailActivity.this, itemId, "信息错误").execute(new String[]{"0"});
									break;
								case R.id.report_price_fraud:
									new ReportTask(ReturnDetailActivity.this, itemId, "价格欺诈").execute(new String[]{"1"});
									break;
								case R.id.report_fake_review:
									new ReportTask(ReturnDetailActivity.this, itemId, "虚假评论").execute(new String[]{"2"});
									break;
								case R.id.report_other:
									new ReportTask(ReturnDetailActivity.this, itemId, "其他").execute(new String[]{"3"});
									break;
							}
						}
					});
				}
				break;
		}
	}
	
	/**
	 * Package-visible, so other code in the package can hand it results. It touches views, so it
	 * must run on the UI thread. It appends comment rows without clearing commentsContainer, which
	 * is why the reload path clears the container first.
	 */
	final void bindDetail(YPDetail detail, List<YPMSGItem> msgList)
	{
		this.detail = detail;
		title = detail.getTitle();
		webUrl = detail.getWeburl();
		titleView.setText(detail.getTitle());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		// updatetime is in seconds, so it is scaled to milliseconds for Date: 1500000000 becomes
		// 1500000000000. Long.parseLong needs a numeric string.
		String timeStr = sdf.format(new Date(Long.parseLong(detail.getUpdatetime()) * 1000L));
		// Any non-empty value other than "0" marks a favourite; otherwise the icon keeps the
		// drawable set by the layout.
		if (!TextUtils.isEmpty(detail.getIsfav()) && !detail.getIsfav().equals("0"))
		{
			favoriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.favorouricons));
		}
		timeView.setText("发布时间:" + timeStr);
		this.viewsView.setText("浏览量 " + detail.getViews());
		// An empty contact name falls back to the poster's name.
		if (!TextUtils.isEmpty(detail.getContacts()))
		{
			contactView.setText(detail.getContacts());
		}
		else
		{
			contactView.setText(detail.getPoster());
		}
		if (!TextUtils.isEmpty(detail.getTel()))
		{
			telView.setText(detail.getTel());
			telBottomView.setText(detail.getTel());
			tel = detail.getTel();
		}
		else
		{
			telView.setText("暂无电话");
			telBottomView.setText("暂无电话");
		}
		
		// A fixed note line is appended to the details, and the share action sends this combined
		// text.
		subdetailView.setText(detail.getSubdetails() + "\n联系我时，请说明是在示例社区上看到的");
		// getExt() must be non-null. An empty start time shows a placeholder label instead.
		if (!TextUtils.isEmpty(detail.getExt().getStarttime()))
		{
			startTimeView.setText(detail.getExt().getStarttime() + " 出发");
		}
		else {
			startTimeView.setText("暂无出发时间");
		}
		
		if (!TextUtils.isEmpty(detail.getTags()))
		{
			tagsView.setText(detail.getTags());
		}
		else
		{
			tagsView.setText("暂无途经地点");
		}
		this.poster = detail.getPoster();
		this.posterId = detail.getPosterid();
		content = detail.getContent();

		// The route reads start-end, so A and B give "A-B". Only the start value decides between
		// this and the placeholder.
		if (!TextUtils.isEmpty(detail.getExt().getFlystart()))
		{
			this.flyRouteView.setText(detail.getExt().getFlystart() + "-" + detail.getExt().getFlyend());
		}
		else {
			flyRouteView.setText("暂无出发地点");
		}
		// A null list hides the whole comment section, while an empty list leaves it visible.
		if (msgList == null)
		{
			this.commentsSection.setVisibility(View.GONE);
		}
		// The header count comes from detail.getComments(), not from msgList, so 12 comments with
		// 3 returned rows shows (12) above 3 rows. A count of 0 shows the no-comment label and
		// adds no rows, even if msgList has entries.
		if (Integer.parseInt(detail.getComments()) > 0)
		{
			commentCountView.setText("网友留言(" + detail.getComments() + ")");
			if (msgList != null)
			{
				for (int i = 0; i < msgList.size(); i++)
				{
					// Each comment gets its own inflated row, which is recoloured and, when
					// tapped, opens the full comment list for this item. Its date uses the same
					// seconds-to-milliseconds rule as the post time.
					View v = getLayoutInflater().inflate(R.layout.msgitem_dialog6, null);
					TextView nameText = (TextView) v.findViewById(R.id.u_name);
					TextView timeText = (TextView) v.findViewById(R.id.u_time);
					TextView msgText = (TextView) v.findViewById(R.id.m_message);
					nameText.setTextColor(getResources().getColor(R.color.mine_favor));
					timeText.setTextColor(getResources().getColor(R.color.mine_favor));
					msgText.setTextColor(getResources().getColor(R.color.mine_favor));
					nameText.setText(msgList.get(i).getUname());
					timeText.setText(sdf.format(new Date(Long.parseLong(msgList.get(i).getAddtime()) * 1000L)));
					msgText.setText(msgList.get(i).getMessage());
					v.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ReturnDetailActivity.this, CategoryCommentListActivity.class);
							intent.putExtra("itemid", itemId);
							startActivity(intent);
						}
					});
					commentsContainer.addView(v);
				}
			}
		}
		else {
			commentCountView.setText("暂无留言");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A reload happens only for RESULT_OK with code 1000. Any other result does nothing here
		// before super runs.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case 1000:
				// a comment was posted: reload the details and comments
				commentsContainer.removeAllViews();
				new ReturnDetailLoadTask(this).execute(new String[]{itemId});
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	String extraText, extraTextTwo;
}
