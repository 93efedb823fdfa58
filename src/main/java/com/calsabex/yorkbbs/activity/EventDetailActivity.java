/*
 * Shows the detail page for one event listing. onCreate reads the category, item id, time and
 * price from the launching Intent, and initViews binds the views and starts a LoadCommentsTask for
 * that item. Once showDetail gets the loaded YPDetail and its messages, it fills the views and
 * records the title, web URL, poster, phone and content that the later click handlers read. It
 * also downloads the logo on a background thread. onClick sends each tapped view to sharing,
 * favoring, the gallery, a private message, a report, the merchant page or the comment screen, and
 * several of these send users with no stored session to LoginActivity first.
 */
package com.calsabex.yorkbbs.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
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
import com.calsabex.yorkbbs.gallery.GalleryAnimationActivity;
import com.calsabex.yorkbbs.gallery.lib.AnimationRect;
import com.calsabex.yorkbbs.image.ImageLoader;
import com.calsabex.yorkbbs.sharesdk.ShareUtil;
import com.calsabex.yorkbbs.task.FavorTask;
import com.calsabex.yorkbbs.task.ReportTask;
import com.calsabex.yorkbbs.util.DialogManager;
import com.calsabex.yorkbbs.util.FileUtil;
import com.calsabex.yorkbbs.util.UserSession;
import com.calsabex.yorkbbs.widget.ReportDialog;
import com.calsabex.yorkbbs.widget.FavorDialog;
import com.calsabex.yorkbbs.widget.FontCategoryTextView;
import com.calsabex.yorkbbs.widget.MyScrollView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Several fields here (title, webUrl, tel, posterName, posterId, content, detail) are assigned
 * only in showDetail, so a click handled before the detail loads reads null for them.
 */
public class EventDetailActivity extends BaseActivity implements OnClickListener {

	private ImageView backButton;
	private ImageView shareButton;
	private ImageView favorButton;
	private ImageView logoView;
	
	private MyScrollView scrollView;
	
	private FontCategoryTextView categoryNameView;
	
	private FontCategoryTextView titleView;
	private  FontCategoryTextView publishTimeView;
	private FontCategoryTextView viewsView;
	private FontCategoryTextView contactView;
	private FontCategoryTextView telView;
	private FontCategoryTextView telAltView;
	
	private ImageView callIcon;
	
	private LinearLayout messageLayout;
	private LinearLayout favorLayout;
	
	private TableRow merchantRow;
	private TableRow favorRow;
	private TableRow commentRow;
	
	private FontCategoryTextView detailView;
	private FontCategoryTextView priceView;
	private FontCategoryTextView timeView;
	private FontCategoryTextView addressView;
	private FontCategoryTextView reportButton;
	
	private FontCategoryTextView commentTitleView;
	
	private LinearLayout commentsLayout;
	private LinearLayout commentsContainer;
	
	/**
	 * The collect branch of onClick reads this only after checking that tel is non-empty, and tel
	 * is set in the same showDetail call, so detail is already assigned there.
	 */
	private YPDetail detail;
	
	private ParentCategory category;
	String itemId;
	private String posterName;
	private String posterId;
	private String content;
	private String time;
	private String price;
	private String tel;
	private String title;
	private String webUrl;
	/**
	 * Joined with "/" to the relative logo and picture paths from the detail; for example a logo
	 * path "a.jpg" becomes baseUrl + "/a.jpg".
	 */
	String baseUrl;
	String extraInfo;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eventdetail);
		
		AppGl.getInstance().addActivity(this);
		
		// Callers must supply the "category", "itemid", "time" and "price" extras; category cannot
		// be null because initViews calls category.getName() straight away.
		category = (ParentCategory) getIntent().getSerializableExtra("category");
		itemId = getIntent().getStringExtra("itemid");
		time = getIntent().getStringExtra("time");
		price = getIntent().getStringExtra("price");
		
		initViews();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.event_detail_back);
		backButton.setOnClickListener(this);
		
		shareButton = (ImageView) findViewById(R.id.event_detail_share);
		shareButton.setOnClickListener(this);
		
		favorButton = (ImageView) findViewById(R.id.event_detail_favor);
		favorButton.setOnClickListener(this);
		
		logoView = (ImageView) findViewById(R.id.event_detail_logo);
		logoView.setOnClickListener(this);
		
		scrollView = (MyScrollView) findViewById(R.id.event_detail_scroll);
		scrollView.setGestureDetector(gestureDetector);
		
		callIcon = (ImageView) findViewById(R.id.event_detail_telicon);
		
		categoryNameView = (FontCategoryTextView) findViewById(R.id.event_detail_cateogoryname);
		categoryNameView.setText(category.getName());
		
		titleView = (FontCategoryTextView) findViewById(R.id.event_detail_title);
		
		publishTimeView = (FontCategoryTextView) findViewById(R.id.event_detail_publishtime);
		viewsView = (FontCategoryTextView) findViewById(R.id.event_detail_views);
		contactView = (FontCategoryTextView) findViewById(R.id.event_detail_contact);
		telView = (FontCategoryTextView) findViewById(R.id.event_detail_tel);
		// A second phone label under a different id; showDetail writes the same phone text, or the
		// same placeholder, into both.
		telAltView = (FontCategoryTextView) findViewById(R.id.eventdetail_tel);
		
		messageLayout = (LinearLayout) findViewById(R.id.event_detail_message_layout);
		messageLayout.setOnClickListener(this);
		favorLayout = (LinearLayout) findViewById(R.id.event_detail_college_collect);
		favorLayout.setOnClickListener(this);
		
		merchantRow = (TableRow) findViewById(R.id.event_detail_merchant);
		merchantRow.setOnClickListener(this);
		commentRow = (TableRow) findViewById(R.id.event_detail_college_comment);
		commentRow.setOnClickListener(this);
		favorRow = (TableRow) findViewById(R.id.event_detail_college_collect_ic);
		favorRow.setOnClickListener(this);
		
		detailView = (FontCategoryTextView) findViewById(R.id.event_detail_detail);
		priceView = (FontCategoryTextView) findViewById(R.id.event_detail_price);
		timeView = (FontCategoryTextView) findViewById(R.id.event_detail_time);
		addressView = (FontCategoryTextView) findViewById(R.id.event_detail_address);
		
		reportButton = (FontCategoryTextView) findViewById(R.id.event_detail_report);
		reportButton.setOnClickListener(this);
		
		commentTitleView = (FontCategoryTextView) findViewById(R.id.event_detail_message_number);
		commentsContainer = (LinearLayout) findViewById(R.id.event_detail_message_container);
		
		commentsLayout = (LinearLayout) findViewById(R.id.event_detail_message_title);
		// Comments start loading as soon as the views are bound, keyed by the item id from the
		// Intent.
		new LoadCommentsTask(this).execute(itemId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.event_detail_back:
			onBackPressed();
			break;
		case R.id.event_detail_share:
			ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		    // webUrl and title come from showDetail, and logoUrl is set only inside the download
		    // thread, so sharing before those run passes null values.
		    ShareUtil.share(this, webUrl, cmb, title, detailView.getText().toString(), logoUrl);
			break;
		case R.id.event_detail_favor:
			// Favoriting needs a stored user id; otherwise the login screen opens and no FavorTask
			// starts.
			String uid = UserSession.getUserId(this);			
			if(TextUtils.isEmpty(uid)){
				Intent intent = new Intent(EventDetailActivity.this, LoginActivity.class);
				startActivity(intent);
			}else{
				new FavorTask(this, favorButton).execute(itemId);
			}
			break;
		case R.id.event_detail_logo:
			// One rectangle built from the logo view is added for each picture URL, but only while
			// the logo is visible; so the list holds either imageUrls.size() rectangles or none,
			// and the gallery always opens at index 0.
			ArrayList<AnimationRect> list = new ArrayList<AnimationRect>();
	        for (int i = 0; i < imageUrls.size(); i++) {
	        	ImageView im = logoView;
	        	if(im.getVisibility() == View.VISIBLE){	        		
	        		list.add(AnimationRect.buildFromImageView(im));
	        	}
	        }
		    startActivity(GalleryAnimationActivity.newIntent( list , imageUrls, 0));
			break;
		case R.id.event_detail_message_layout:
			String uid0 = UserSession.getUserId(this);			
			// Inside this case the id test is always true, so only an empty user id leads to the
			// login screen.
			if(TextUtils.isEmpty(uid0) && v.getId() != R.id.event_detail_favor_layout){
				Intent main = new Intent(EventDetailActivity.this, LoginActivity.class);
				startActivity(main);
			}else{
				Intent intent = new Intent(EventDetailActivity.this, SendPMActivity.class);
				intent.putExtra("uname", posterName);
				// The poster id is sent with a trailing comma; for example "123" becomes "123,".
				intent.putExtra("uid", posterId + ",");
				startActivity(intent);
			}
			break;
		case R.id.event_detail_college_collect://favor
		case R.id.event_detail_college_collect_ic:
			// tel is non-empty only after showDetail has seen a phone number, so listings without
			// a phone never open the dialog. The parseInt calls throw NumberFormatException on a
			// non-numeric item id, add time or category id.
			if(!TextUtils.isEmpty(tel)){
				CategoryFavor favor = new CategoryFavor();
				favor.setItemid(Integer.parseInt(itemId));
				favor.setType("eat");
				favor.setAddtime(Integer.parseInt(detail.getAddtime()));
				favor.setTel(detail.getTel());
				favor.setTitle(detail.getTitle());
				favor.setCid(Integer.parseInt(category.getCid()));
				favor.setCategoryname(category.getName());
				new FavorDialog(EventDetailActivity.this, tel, favor, itemId, detail.getPosterid());
			}
			break;
		case R.id.event_detail_merchant:
			Intent mintent = new Intent();
			mintent.setClass(this, MerchantDetailActivity.class);
			// Passes the detail's content text, which stays null until showDetail has run.
			mintent.putExtra("content",content);
			startActivity(mintent);
			break;
		case R.id.event_detail_report://举报
			String uid1 = UserSession.getUserId(this);			
			if(TextUtils.isEmpty(uid1)){
				Intent intent = new Intent(EventDetailActivity.this, LoginActivity.class);
				startActivity(intent);
			}else{
				// Each report option first dismisses the dialog and then starts a ReportTask with
				// the item id, a reason label and a code "0", "1" or "2". Any other id only
				// dismisses.
				final ReportDialog dialog = DialogManager.getInstance().showReportDialog(this);
				dialog.setOnItemClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogManager.getInstance().dismiss(dialog);
						switch(v.getId()){
						case R.id.report_price_fraud:
							new ReportTask(EventDetailActivity.this, itemId, "价格欺诈").execute("0");
							break;
						case R.id.report_info_fault:
							new ReportTask(EventDetailActivity.this, itemId, "虚假信息").execute("1");
							break;
						case R.id.report_other:
							new ReportTask(EventDetailActivity.this, itemId, "其他").execute("2");
							break;
						}
					}
				});
			}
			break;
		case R.id.event_detail_college_comment://评论
			// This branch checks the stored user name, not the user id. Request code 1000 is what
			// onActivityResult matches to reload the comments.
			String uid2 = UserSession.getUserName(this);			
			if(TextUtils.isEmpty(uid2)){
				Intent intent = new Intent(EventDetailActivity.this, LoginActivity.class);
				startActivity(intent);
			}else{
				Intent msgintent = new Intent(this, CategoryDetailCommentActivity.class);
				msgintent.putExtra("itemid", itemId);
				msgintent.putExtra("cid", category.getCid());
				msgintent.putExtra("title", titleView.getText().toString());
				startActivityForResult(msgintent, 1000);
			}
			break;
		}
	}
	
	/**
	 * Rebuilt from the detail's picture list on each showDetail call. logoUrl is written from the
	 * download thread, not from the UI thread.
	 */
	private ArrayList<String> imageUrls = new ArrayList<String>();
	String logoUrl;
	final void showDetail(final YPDetail detail, List<YPMSGItem> messages){
		this.detail = detail;
		title = detail.getTitle();
		webUrl = detail.getWeburl();
		ImageLoader.displayImage(baseUrl+"/"+detail.getLogo(), logoView, R.drawable.default_photo);
		titleView.setText(detail.getTitle());
		
		// Any isfav value other than empty or "0" shows the pink icon; nothing here switches it
		// back.
		if(!TextUtils.isEmpty(detail.getIsfav()) && !detail.getIsfav().equals("0")){
			favorButton.setImageDrawable(getResources().getDrawable(R.drawable.nav_favor_pink));
		}
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		// updatetime holds seconds since the epoch, so it is multiplied by 1000 to get the
		// milliseconds Date expects; a non-numeric value throws NumberFormatException.
		String timeuntil = sdf.format(new Date(Long.parseLong(detail.getUpdatetime())*1000));
		publishTimeView.setText("发布时间:"+timeuntil);
		viewsView.setText("浏览量 "+detail.getViews());
		// If no contact name is given, the poster's name is shown instead.
		if(!TextUtils.isEmpty(detail.getContacts())){
			contactView.setText(detail.getContacts());
		}else{
			contactView.setText(detail.getPoster());
		}
		
		if(!TextUtils.isEmpty(detail.getTel())){
			telView.setText(detail.getTel());
			tel = detail.getTel();
			telAltView.setText(detail.getTel());
		}else{
			telView.setText("暂无电话");
			telAltView.setText("暂无电话");
			telView.setTextColor(getResources().getColor(R.color.Grey_dark));
			callIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_tel));
		}
		
		if(TextUtils.isEmpty(detail.getSubdetails())){
			detailView.setText("暂无详情\n联系我时，请说明是在示例社区上看到的");
		}else{
			detailView.setText(detail.getSubdetails()+"\n联系我时，请说明是在示例社区上看到的");
		}
		
		
		// Cleared first so a repeated call does not append duplicates. For example, "a.jpg|b.jpg"
		// splits on the literal pipe into baseUrl + "/a.jpg" and baseUrl + "/b.jpg".
		imageUrls.clear();
		if(!TextUtils.isEmpty(detail.getPiclist())){
			String[] pictures = detail.getPiclist().trim().split("\\|");
			for (int i = 0; i < pictures.length; i++) {
				imageUrls.add(baseUrl+"/"+pictures[i]);
			}
		}		
		
		// Time and price come from the launching Intent, not from the loaded detail.
		timeView.setText(time);
		posterName = detail.getPoster();
		posterId = detail.getPosterid();
		content = detail.getContent();
		
		// A price of "0" shows the free label, an empty or null price shows the no-fee label, and
		// any other value is shown as given.
		if(!TextUtils.isEmpty(price)){
			if(price.equals("0")){
				priceView.setText("免费");
			}else{
				priceView.setText(price);
			}
		}else{
			priceView.setText("暂无费用信息");
		}
		
		// A null message list hides the comment header; an empty list leaves it visible.
		if(messages == null){
			commentsLayout.setVisibility(View.GONE);
		}
		
		addressView.setText(detail.getAddress());
		
		// Rows are only appended here, never cleared; onActivityResult empties the container
		// before reloading so rows are not doubled. Each row opens the full comment list for this
		// item.
		if(Integer.parseInt(detail.getComments()) > 0){
			commentTitleView.setText("网友留言("+detail.getComments()+")");
			if(messages != null){
				for (int i = 0; i < messages.size(); i++) {
					View view = getLayoutInflater().inflate(R.layout.pmsg_item, null);
					TextView name = (TextView) view.findViewById(R.id.cell_uname);
					TextView time = (TextView) view.findViewById(R.id.cell_time);
					TextView message = (TextView) view.findViewById(R.id.cell_message);
					
					name.setTextColor(getResources().getColor(R.color.Grey_semi2light));
					time.setTextColor(getResources().getColor(R.color.Grey_semi2light));
					message.setTextColor(getResources().getColor(R.color.Grey_semi2light));
					
					name.setText(messages.get(i).getUname());
					// Message times are also in seconds and are formatted with the same yyyy.MM.dd
					// pattern.
					time.setText(sdf.format(new Date(Long.parseLong(messages.get(i).getAddtime())*1000)));
					message.setText(messages.get(i).getMessage());
					view.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(EventDetailActivity.this, CategoryCommentListActivity.class);
							intent.putExtra("itemid", itemId);
							startActivity(intent);
						}
					});
					commentsContainer.addView(view);
				}
			}
		}else{
			commentTitleView.setText("暂无留言");
		}
		
		
		// Saves the logo to external storage for sharing
		new Thread(){
			public void run() {
				HttpURLConnection conn = null;
				try {
					// logoUrl is only assigned here, so sharing reads it as null until this thread
					// has reached this line.
					logoUrl = baseUrl+"/"+detail.getLogo();
					URL url = new URL(logoUrl);
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(6000);
					// Any status other than 200 throws, the catch just prints it, and finally
					// always disconnects; on success the file logo.jpg at the external storage
					// root is overwritten.
					int code = conn.getResponseCode();
					if(code == HttpURLConnection.HTTP_OK){
						InputStream inputStream = conn.getInputStream();
						File file = new File(Environment.getExternalStorageDirectory()+"/logo.jpg");	
						FileUtil.writeToFile(inputStream, file);							
					}else{		 
						throw new RuntimeException("请求url失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if(conn != null){
						conn.disconnect();
					}
				}
			}		
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 equals Activity.RESULT_OK, and 1000 is the request code used when opening the comment
		// screen.
		if ((resultCode == -1) && (requestCode == 1000)) {
			commentsContainer.removeAllViews();
			new LoadCommentsTask(this).execute(itemId);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
