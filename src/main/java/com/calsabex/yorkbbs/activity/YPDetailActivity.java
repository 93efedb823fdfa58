/*
 * Shows one yellow-pages listing: logo, title, tags, address with distance, contacts, description,
 * photo album and latest comments. onCreate reads the category and item id from the intent, and
 * initViews binds the views and starts DetailLoadTask. showDetail then fills the screen and copies
 * values (phone, coordinates, poster, content, URLs) into fields that the onClick handlers read
 * later, so most actions depend on showDetail having run. Actions that need an account check
 * UserSession's token first and open the login screen when it is empty. When the comment screen
 * returns OK, the comment rows are cleared and the detail is loaded again.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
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
import com.calsabex.yorkbbs.util.DialogManager;
import com.calsabex.yorkbbs.util.DistanceUtil;
import com.calsabex.yorkbbs.util.FileUtil;
import com.calsabex.yorkbbs.util.UserSession;
import com.calsabex.yorkbbs.widget.MerchantActionSheetDialog;
import com.calsabex.yorkbbs.widget.FavorDialog;
import com.calsabex.yorkbbs.widget.FontCategoryTextView;
import com.calsabex.yorkbbs.widget.MyScrollView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 黄页信息详细页面
 */
public class YPDetailActivity extends BaseActivity implements View.OnClickListener {
	/** 分类信息 */
	private ParentCategory category;

	/** Itemid */
	String itemId;
	/** sort */
	int sortType;

	/** 返回 */
	private ImageView backButton;
	/** 分享 */
	private ImageView shareButton;
	/** 滚动视图 */
	private MyScrollView scrollView;
	/** 收藏 */
	private ImageView favButton;
	/** 分类 */
	private FontCategoryTextView nameText;
	/** Logo */
	private ImageView logoView;

	/** 标题 */
	private FontCategoryTextView titleText;
	/** 标签 */
	private FontCategoryTextView tagsText;
	/** 相册 */
	private FontCategoryTextView albumText;
	/** 地址 */
	private FontCategoryTextView addressText;
	/** 距离 */
	private FontCategoryTextView distanceText;
	/** 联系人 */
	private FontCategoryTextView contactsText;
	/** 电话 */
	private FontCategoryTextView telText;
	/** 介绍 */
	private FontCategoryTextView subdetailsText;

	private LinearLayout mapLayout;
	/** 发私信 */
	private LinearLayout messageLayout;
	/** 喜爱 */
	private LinearLayout favorLayout;
	/** 评论容器 */
	private LinearLayout commentContainer;
	/** 点评列表 */
	private LinearLayout commentsPanel;

	/** 经度 */
	private String longitude;
	/** 用户ID */
	private String posterId;
	/** 用户名 */
	private String posterName;
	/** 点评 */
	private FontCategoryTextView commentHeaderText;
	/** Merchant */
	private FontCategoryTextView merchantText;
	/** 点评更多 */
	private FontCategoryTextView moreCommentsText;
	/** 电话 */
	private String telephone;
	/** 纬度 */
	private String latitude;
	/** 电话 */
	private FontCategoryTextView callText;
	/** 操作 */
	private FontCategoryTextView actionText;
	/** Merchant详情 */
	private TableRow merchantRow;
	/** 点评 */
	private TableRow commentRow;
	/** 喜爱 */
	private TableRow favorRow;

	/** 相册URL */
	private ArrayList<String> photoUrls = new ArrayList<String>();

	/** 详情数据 */
	private YPDetail detail;
	/** ImageBaseURL */
	String imageBaseUrl;
	/** 详细内容 */
	private String content;
	/** 地址 */
	private String address = "";
	String extraText;

	/** WebURL */
	private String webUrl;
	/** appTitle */
	private String appTitle;
	/** logo的URL */
	String logoUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_yp_detail);
		AppGl.getInstance().addActivity(this);
		// 实例化Category与ItemId
		category = (ParentCategory) getIntent().getSerializableExtra("category");
		itemId = getIntent().getStringExtra("itemid");
		initViews();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.iv_back);
		backButton.setOnClickListener(this);
		shareButton = (ImageView) findViewById(R.id.iv_share);
		shareButton.setOnClickListener(this);
		favButton = (ImageView) findViewById(R.id.iv_fav);
		favButton.setOnClickListener(this);
		logoView = (ImageView) findViewById(R.id.logo);
		logoView.setOnClickListener(this);
		scrollView = (MyScrollView) findViewById(R.id.scrollView);
		// gestureDetector comes from the superclass, since it isn't declared in this class.
		scrollView.setGestureDetector(gestureDetector);
		merchantText = (FontCategoryTextView) findViewById(R.id.title_below_text);
		merchantText.setOnClickListener(this);
		nameText = (FontCategoryTextView) findViewById(R.id.tv_category_title);
		nameText.setText(category.getName());
		titleText = (FontCategoryTextView) findViewById(R.id.tv_title);
		tagsText = (FontCategoryTextView) findViewById(R.id.tv_tags);
		albumText = (FontCategoryTextView) findViewById(R.id.tv_album);
		addressText = (FontCategoryTextView) findViewById(R.id.tv_address);
		distanceText = (FontCategoryTextView) findViewById(R.id.tv_distance);
		contactsText = (FontCategoryTextView) findViewById(R.id.tv_contacter);
		telText = (FontCategoryTextView) findViewById(R.id.tv_contactphone);
		subdetailsText = (FontCategoryTextView) findViewById(R.id.tv_details);
		commentHeaderText = (FontCategoryTextView) findViewById(R.id.tv_comments);
		moreCommentsText = (FontCategoryTextView) findViewById(R.id.tv_mores);
		moreCommentsText.setOnClickListener(this);
		callText = (FontCategoryTextView) findViewById(R.id.tv_call);
		actionText = (FontCategoryTextView) findViewById(R.id.iv_action);
		actionText.setOnClickListener(this);
		mapLayout = (LinearLayout) findViewById(R.id.ll_map);
		mapLayout.setOnClickListener(this);
		messageLayout = (LinearLayout) findViewById(R.id.ll_message);
		messageLayout.setOnClickListener(this);
		favorLayout = (LinearLayout) findViewById(R.id.ll_favor);
		favorLayout.setOnClickListener(this);
		commentsPanel = (LinearLayout) findViewById(R.id.comment_panel);
		commentContainer = (LinearLayout) findViewById(R.id.comment_container);
		merchantRow = (TableRow) findViewById(R.id.tab_merchantsdetail);
		merchantRow.setOnClickListener(this);
		commentRow = (TableRow) findViewById(R.id.ll_comments);
		commentRow.setOnClickListener(this);
		favorRow = (TableRow) findViewById(R.id.ll_favors);
		favorRow.setOnClickListener(this);
		// The font is loaded from assets once and applied only to the description text.
		Typeface face = Typeface.createFromAsset(getAssets(),
				"fonts/FangZheng_xianhei.TTF");
		subdetailsText.setTypeface(face);
		// Loads the listing for itemId; the fields that onClick reads stay unset until showDetail
		// has filled them.
		new DetailLoadTask(this).execute(itemId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back: // 返回
			finish();
			break;
		case R.id.iv_share: // 分享
			// webUrl and appTitle are set by showDetail and logoUrl by its logo thread; the
			// description shared is the text currently displayed.
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ShareUtil.share(this, webUrl, clipboard, appTitle, subdetailsText.getText()
					.toString(), logoUrl);
			break;
		case R.id.iv_fav: // 收藏
			/** 如果用户没登录则出现登录页面 */
			if (TextUtils.isEmpty(UserSession.getToken(this))) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				new FavorTask(this, favButton).execute(itemId);
			}
			break;
		case R.id.logo: // 相册
			final ArrayList<AnimationRect> animationRects = new ArrayList<AnimationRect>();
			// One rectangle is added per photo URL, each taken from the same logo view while it is
			// visible; with no photos the list is empty and the gallery still opens at index 0.
			for (int i = 0; i < photoUrls.size(); i++) {
				ImageView imageView = logoView;
				/* 如果ImageView的visiblity为Visible时,获取ImageView所在的矩形位置 */
				if (imageView.getVisibility() == View.VISIBLE) {
					AnimationRect animationRect = AnimationRect.buildFromImageView(imageView);
					animationRects.add(animationRect);
				}
			}
			Intent intent = GalleryAnimationActivity.newIntent(animationRects,
					photoUrls, 0);
			startActivity(intent);
			break;
		case R.id.ll_map: // 定位
			// Without both coordinates the tap does nothing; otherwise they are parsed into a
			// LatLng, and the street address is passed as the map title.
			if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
				break;
			}
			Intent intent1 = new Intent(this, CategoryMerchantMapActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("latlng", new LatLng(Double.parseDouble(latitude),
					Double.parseDouble(longitude)));
			bundle.putString("title", address);
			intent1.putExtras(bundle);
			startActivity(intent1);
			break;
		case R.id.tab_merchantsdetail: // 详情
			Intent intent2 = new Intent();
			intent2.setClass(this, MerchantDetailActivity.class);
			// content is the full detail text stored by showDetail; the 全文 link below opens the
			// same screen.
			intent2.putExtra("content", content);
			startActivity(intent2);
			break;
		case R.id.ll_message: // 私信
			/** 如果用户没登录则出现登录页面 */
			if (TextUtils.isEmpty(UserSession.getToken(this))
					&& v.getId() != R.id.moreComment) {
				Intent intent3 = new Intent(this, LoginActivity.class);
				startActivity(intent3);
			} else {
				intent2 = new Intent(this, SendPMActivity.class);
				intent2.putExtra("uname", posterName);
				// A trailing comma is appended to the poster id, so a poster id of 123 is sent as
				// "123,".
				intent2.putExtra("uid", posterId + ",");
				startActivity(intent2);
			}
			break;
		case R.id.ll_favor: // 拨号
		case R.id.ll_favors:
			// The favor dialog opens only when a phone number was loaded; building the item parses
			// itemId, the detail's add time and the category cid as ints, so a non-numeric value
			// throws NumberFormatException.
			if (!TextUtils.isEmpty(telephone)) {
				CategoryFavor favorItem = new CategoryFavor();
				// 把条目Id转换为int
				favorItem.setItemid(Integer.parseInt(itemId));
				// Every item saved from this screen gets the type "eat", whatever its category.
				favorItem.setType("eat");
				// 把条目创建时间转换为int
				favorItem.setAddtime(Integer.parseInt(detail.getAddtime()));
				// 保存电话
				favorItem.setTel(detail.getTel());
				// 保存条目标题
				favorItem.setTitle(detail.getTitle());
				// 把分类id转换为int
				favorItem.setCid(Integer.parseInt(category.getCid()));
				// 保存分类名称
				favorItem.setCategoryname(category.getName());
				// The dialog instance is not kept; only its construction is needed here.
				new FavorDialog(this, telephone, favorItem, itemId, detail
						.getPosterid());
			}
			break;
		case R.id.title_below_text: // 全文
			Intent intent4 = new Intent();
			intent4.setClass(this, MerchantDetailActivity.class);
			intent4.putExtra("content", content);
			startActivity(intent4);
			break;
		case R.id.tv_mores: // 更多
			Intent intent5 = new Intent(this, CategoryCommentListActivity.class);
			intent5.putExtra("itemid", itemId);
			startActivity(intent5);
			break;
		case R.id.iv_action: // 操作
			if (TextUtils.isEmpty(UserSession.getToken(this))) {
				Intent intent6 = new Intent(this, LoginActivity.class);
				startActivity(intent6);
			} else {
				// The action sheet only appears for logged-in users.
				final MerchantActionSheetDialog actionSheet = DialogManager.getInstance().showActionSheet2(this);
				actionSheet.setOnItemClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancel dismisses here and again after the switch, because every tap on
						// the sheet ends with a dismiss.
						if (v.getId() == R.id.tv_cancel) {
							DialogManager.getInstance().dismiss(actionSheet);
						}
						switch (v.getId()) {
						case R.id.tv_result:
							// The four sort options map to codes 0 to 3, which are stored in
							// sortType and passed to CommentSortTask as a string; for example the
							// picture option sends "3".
							sortType = 0;
							new CommentSortTask(YPDetailActivity.this).execute(sortType
									+ "");
							break;
						case R.id.tv_all:
							sortType = 1;
							new CommentSortTask(YPDetailActivity.this).execute(sortType
									+ "");
							break;
						case R.id.tv_text:
							sortType = 2;
							new CommentSortTask(YPDetailActivity.this).execute(sortType
									+ "");
							break;
						case R.id.tv_pic:
							sortType = 3;
							new CommentSortTask(YPDetailActivity.this).execute(sortType
									+ "");
							break;
						case R.id.tv_error:
							Intent intent7 = new Intent(YPDetailActivity.this,
									CategoryErrorActivity.class);
							intent7.putExtra("itemid", itemId);
							startActivity(intent7);
							break;
						default:
							break;
						}
						DialogManager.getInstance().dismiss(actionSheet);
					}
				});
			}
			break;
		case R.id.ll_comments:
			/** 如果用户没登录则出现登录页面 */
			if (TextUtils.isEmpty(UserSession.getToken(this))) {
				Intent intent8 = new Intent(this, LoginActivity.class);
				startActivity(intent8);
			} else {
				Intent intent9 = new Intent(this, CategoryDetailCommentActivity.class);
				intent9.putExtra("itemid", itemId);
				intent9.putExtra("cid", category.getCid());
				intent9.putExtra("title", titleText.getText().toString());
				// Request code 1000 is matched in onActivityResult to reload the comments.
				startActivityForResult(intent9, 1000);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示详细信息
	 * 
	 * @param detail
	 * @param comments
	 */
	final void showDetail(final YPDetail detail, final List<YPMSGItem> comments) {
		// Stored so that the favor handler can later read the add time, phone, title and poster
		// id.
		this.detail = detail;
		ImageLoader.displayImage(imageBaseUrl + "/" + detail.getLogo(), logoView,
				R.drawable.loading_category_bg);
		// Any non-empty value other than "0" marks the item as already favored; otherwise the icon
		// from the layout stays.
		if (!TextUtils.isEmpty(detail.getIsfav())
				&& !detail.getIsfav().equals("0")) {
			favButton.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_favormed));
		}
		titleText.setText(detail.getTitle());
		appTitle = detail.getApptitle();
		webUrl = detail.getWeburl();
		// Commas in the tags become spaces, so "a,b" shows as "a b".
		tagsText.setText(detail.getTags().replaceAll(",", " "));
		// The map row is hidden only when address and area name together are empty; otherwise the
		// address text gets the street line, then the area name, " ON " and the postcode.
		if (TextUtils.isEmpty(detail.getAddress() + detail.getAreaname())) {
			mapLayout.setVisibility(View.GONE);
		} else {
			addressText.setText(detail.getAddress() + "\n" + detail.getAreaname()
					+ " ON " + detail.getAddrpostcodeess());
			address = detail.getAddress();
		}
		// Both points are passed to DistanceUtil longitude first; parseDouble throws if either
		// coordinate string is missing or not numeric.
		latitude = detail.getLat();
		longitude = detail.getLng();
		// 计算距离
		double distance = DistanceUtil.getDistance(AppGl.getInstance().getLongitude(),
				AppGl.getInstance().getLatitude(),
				Double.parseDouble(longitude), Double.parseDouble(latitude));
		// 输出结果
		DecimalFormat df = new DecimalFormat("###.0");
		distanceText.setText(df.format(distance) + "km");
		contactsText.setText(detail.getContacts());
		telephone = detail.getTel();
		telText.setText(detail.getTel());
		// 判断是否有详情
		if (TextUtils.isEmpty(detail.getSubdetails().trim())) {
			merchantText.setVisibility(View.GONE);
		}
		// &nbsp; entities are dropped rather than turned into spaces.
		subdetailsText.setText(detail.getSubdetails().replaceAll("&nbsp;", ""));
		posterName = detail.getPoster();
		posterId = detail.getPosterid();
		content = detail.getContent();
		callText.setText(detail.getTel());
		// A null list hides the comment panel and the more link; an empty list still shows the
		// panel.
		if (comments == null) {
			commentsPanel.setVisibility(View.GONE);
			moreCommentsText.setVisibility(View.GONE);
		} else {
			commentsPanel.setVisibility(View.VISIBLE);
		}
		// The header count comes from the detail's comments field, not from the list size, and it
		// must parse as an int.
		if (Integer.parseInt(detail.getComments()) > 0) {
			commentHeaderText.setText("网友留言(" + detail.getComments() + ")");
			if (comments != null) {
				// Rows are appended rather than replaced, so a reload must clear commentContainer
				// first, as onActivityResult does.
				for (int i = 0; i < comments.size(); i++) {
					View view = getLayoutInflater().inflate(
							R.layout.category_detail_comment_item, null);
					TextView uText = (TextView) view.findViewById(R.id.userName);
					TextView tText = (TextView) view.findViewById(R.id.time);
					TextView cText = (TextView) view.findViewById(R.id.brief);
					uText.setTextColor(getResources().getColor(R.color.text_color_one));
					tText.setTextColor(getResources().getColor(R.color.text_color_one));
					cText.setTextColor(getResources().getColor(R.color.text_color_one));
					uText.setText(comments.get(i).getUname());
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					// addtime holds seconds, which are multiplied by 1000 for the millisecond Date
					// constructor and formatted in the device's time zone.
					String time = sdf.format(new Date(Long.parseLong(comments.get(i)
							.getAddtime()) * 1000L));
					tText.setText(time);
					cText.setText(Html.fromHtml(comments.get(i).getMessage().toString()));
					// Each row opens the full comment list for this item.
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(YPDetailActivity.this,
									CategoryCommentListActivity.class);
							intent.putExtra("itemid", itemId);
							startActivity(intent);
						}
					});
					commentContainer.addView(view);
				}
			}
			// The more link appears once at least two comments are loaded.
			if (comments != null && comments.size() >= 2) {
				moreCommentsText.setVisibility(View.VISIBLE);
			} else {
				moreCommentsText.setVisibility(View.GONE);
			}
		} else {
			commentHeaderText.setText("暂无点评");
			moreCommentsText.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(detail.getPiclist())) {
			// Photo names are separated by "|": "a.jpg|b.jpg" yields two URLs under imageBaseUrl
			// and the album label "相册(2)", while a single photo leaves the album label as the
			// layout has it; photoUrls is cleared first so a reload doesn't duplicate entries.
			final String[] photos = detail.getPiclist().trim().split("\\|");
			photoUrls.clear();
			for (int i = 0; i < photos.length; i++) {
				photoUrls.add(imageBaseUrl + "/" + photos[i]);
			}
			if (photos.length > 1) {
				albumText.setVisibility(View.VISIBLE);
				albumText.setText("相册(" + photos.length + ")");
			}
		}
		// 加载Logo(保存到SD卡)
		new Thread() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					logoUrl = imageBaseUrl + "/" + detail.getLogo();
					URL url = new URL(logoUrl);
					conn = (HttpURLConnection) url
							.openConnection();
					// Only connecting is limited to six seconds; no read timeout is set.
					conn.setConnectTimeout(6000);
					int code = conn.getResponseCode();
					if (code == 200) {
						InputStream is = conn.getInputStream();
						// 保存到SD卡
						File file = new File(Environment.getExternalStorageDirectory()
								+ "/logo.jpg");
						FileUtil.writeToFile(is, file);
					} else {
						// A non-200 status is turned into an exception so that it ends in the same
						// catch, which only prints the stack trace.
						throw new RuntimeException("请求url失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// conn stays null if the URL or the connection could not be created, hence the
					// check.
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the comment screen (request 1000) triggers a reload; the
		// old rows are removed first because showDetail appends.
		if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
			commentContainer.removeAllViews();
			new DetailLoadTask(this).execute(itemId);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
