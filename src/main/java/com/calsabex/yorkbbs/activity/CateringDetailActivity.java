/*
 * Shows a catering listing's detail screen. onCreate reads the item id, source and category from
 * the intent, then initViews binds views and click listeners, loads a fixed page into the WebView
 * and starts LoadDetailTask for the item. fillData copies an item's fields into the header,
 * rating, address, distance, dishes, opening hours and comment rows, then downloads the logo to
 * external storage on a background thread. onClick dispatches every tap by view id and reads state
 * that fillData sets (detail, coordinates, htmlContent, webUrl, appTitle, logoUrl), so taps that
 * depend on it act on nulls or empties until fillData has run. The review composer is started with
 * request code 1000, and a RESULT_OK reply clears the comment rows and reruns LoadDetailTask.
 */
package com.calsabex.yorkbbs.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.google.android.gms.maps.model.LatLng;
import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.BaseActivity;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.CategoryFavor;
import com.calsabex.yorkbbs.bean.OpenTime;
import com.calsabex.yorkbbs.bean.OpenTimeLine;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.bean.YPDetail;
import com.calsabex.yorkbbs.bean.YPMSGItem;
import com.calsabex.yorkbbs.db.CategoryDao;
import com.calsabex.yorkbbs.image.ImageLoader;
import com.calsabex.yorkbbs.gallery.GalleryAnimationActivity;
import com.calsabex.yorkbbs.gallery.lib.AnimationRect;
import com.calsabex.yorkbbs.task.FavorTask;
import com.calsabex.yorkbbs.util.DialogManager;
import com.calsabex.yorkbbs.util.DistanceUtil;
import com.calsabex.yorkbbs.util.FileUtil;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.util.UserSession;
import com.calsabex.yorkbbs.sharesdk.ShareUtil;
import com.calsabex.yorkbbs.widget.ActionSheetDialog;
import com.calsabex.yorkbbs.widget.CommentFilterDialog;
import com.calsabex.yorkbbs.widget.FavorDialog;
import com.calsabex.yorkbbs.widget.FontCategoryTextView;
import com.calsabex.yorkbbs.widget.MyScrollView;
import com.calsabex.yorkbbs.widget.dialog.LoadingDialog;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Each listener registered in initViews is this activity, so a single onClick switch handles all
 * taps by view id.
 */
public class CateringDetailActivity extends BaseActivity implements OnClickListener {
	private ImageView shareButton;
	private ImageView favorButton;
	private ImageView favorButtonImage;
	private ImageView logoImage;
	private ImageView expandIcon;
	private ImageView galleryButton;
	private ImageView uploadButton;
	private ImageView filterButton;
	private ImageView favorIcon;
	private FontCategoryTextView nameText;
	private FontCategoryTextView titleText;
	private FontCategoryTextView subtitleText;
	private FontCategoryTextView commentsScoreText;
	private FontCategoryTextView noCommentsText;
	private FontCategoryTextView addressText;
	private FontCategoryTextView distanceText;
	private FontCategoryTextView dishCountText;
	private FontCategoryTextView dishesText;
	private FontCategoryTextView timeText;
	private FontCategoryTextView detailsText;
	private FontCategoryTextView telText;
	private FontCategoryTextView albumText;
	private FontCategoryTextView commentsTabText;
	private LinearLayout mapLayout;
	private LinearLayout favorLayout;
	private LinearLayout callLayout;
	private LinearLayout dishesLayout;
	private LinearLayout dishesEmptyLayout;
	private LinearLayout timeListLayout;
	private LinearLayout merchantLayout;
	private LinearLayout commentsListLayout;
	private LinearLayout categoryLayout;
	private LinearLayout commentsEmptyLayout;
	private LinearLayout unusedLayout;
	private MyScrollView scrollView;
	private WebView detailWebView;
	private RatingBar ratingBar;
	LoadingDialog actionSheet;
	private String htmlContent;
	String itemId;
	/**
	 * Stays null until a rating filter is picked in the comment filter dialog. It then holds "0"
	 * to "3", which is passed to LoadCommentsTask.
	 */
	String filterType = null;
	/**
	 * Prefix for image URLs. The logo is joined with a "/" separator, while comment image names
	 * are appended directly, so fillData needs this set before it runs.
	 */
	String imgBaseUrl;
	/**
	 * nearDistance, latitude and longitude are copied as strings from the detail in fillData. The
	 * map tap is skipped while either coordinate is empty.
	 */
	private String nearDistance;
	private String latitude;
	private String longitude;
	ParentCategory category;
	String logoUrl;
	String unusedText;
	/**
	 * The value "play" hides the category layout and the WebView in initViews.
	 */
	private String fromSource;
	private CategoryDao categoryManager;
	/**
	 * Null until fillData runs. The phone tap reads it, but only once telText, which fillData also
	 * fills, has text.
	 */
	private YPDetail detail;
	/**
	 * Starts empty, so the map screen gets an empty title when the item has no address.
	 */
	private String addressString = "";
	/**
	 * webUrl and appTitle come from the detail and feed the share action. They are null before
	 * fillData.
	 */
	private String webUrl;
	private String appTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_catering_detail_layout);
		AppGl.getInstance().addActivity(this);
		categoryManager = CategoryDao.getInstance(this);
		// The extras must be read before initViews, which immediately calls category.getName(). A
		// missing "category" extra makes that call throw.
		itemId = getIntent().getStringExtra("itemid");
		fromSource = getIntent().getStringExtra("from");
		category = (ParentCategory) getIntent().getSerializableExtra("category");
		initViews();
	}

	private void initViews() {
		ratingBar = (RatingBar) findViewById(R.id.rating_score);
		shareButton = (ImageView) findViewById(R.id.details_share);
		shareButton.setOnClickListener(this);
		favorButton = (ImageView) findViewById(R.id.details_favor);
		favorButton.setOnClickListener(this);
		favorButtonImage = (ImageView) findViewById(R.id.details_favor_image);
		favorButtonImage.setOnClickListener(this);
		logoImage = (ImageView) findViewById(R.id.logo_image);
		logoImage.setOnClickListener(this);
		scrollView = (MyScrollView) findViewById(R.id.scrollview);
		scrollView.setGestureDetector(gestureDetector);
		expandIcon = (ImageView) findViewById(R.id.time_expand_icon);
		nameText = (FontCategoryTextView) findViewById(R.id.details_catering_name);
		nameText.setText(category.getName());
		titleText = (FontCategoryTextView) findViewById(R.id.details_title);
		subtitleText = (FontCategoryTextView) findViewById(R.id.details_subtitle);
		commentsScoreText = (FontCategoryTextView) findViewById(R.id.details_score_text);
		noCommentsText = (FontCategoryTextView) findViewById(R.id.no_comments_text);
		addressText = (FontCategoryTextView) findViewById(R.id.address_text);
		distanceText = (FontCategoryTextView) findViewById(R.id.distance_text);
		telText = (FontCategoryTextView) findViewById(R.id.tel_number_text);
		albumText = (FontCategoryTextView) findViewById(R.id.album_text);
		dishCountText = (FontCategoryTextView) findViewById(R.id.dishes_count_text);
		dishesText = (FontCategoryTextView) findViewById(R.id.dishes_text);
		timeText = (FontCategoryTextView) findViewById(R.id.time_text);
		detailsText = (FontCategoryTextView) findViewById(R.id.details_text);
		commentsTabText = (FontCategoryTextView) findViewById(R.id.comments_tab_text);
		mapLayout = (LinearLayout) findViewById(R.id.address_layout);
		mapLayout.setOnClickListener(this);
		favorLayout = (LinearLayout) findViewById(R.id.phone_layout);
		favorLayout.setOnClickListener(this);
		dishesLayout = (LinearLayout) findViewById(R.id.main_dishes_layout);
		dishesLayout.setOnClickListener(this);
		dishesEmptyLayout = (LinearLayout) findViewById(R.id.main_dishes_empty);
		callLayout = (LinearLayout) findViewById(R.id.time_layout);
		callLayout.setOnClickListener(this);
		timeListLayout = (LinearLayout) findViewById(R.id.shop_time_layout);
		merchantLayout = (LinearLayout) findViewById(R.id.product_layout);
		merchantLayout.setOnClickListener(this);
		unusedLayout = (LinearLayout) findViewById(R.id.comments_count_layout);
		commentsListLayout = (LinearLayout) findViewById(R.id.comments_list_layout);
		commentsListLayout.setOnClickListener(this);
		categoryLayout = (LinearLayout) findViewById(R.id.like_lable_layout);
		categoryLayout.setOnClickListener(this);
		commentsEmptyLayout = (LinearLayout) findViewById(R.id.no_comments_layout);
		detailWebView = (WebView) findViewById(R.id.webview);
		galleryButton = (ImageView) findViewById(R.id.details_img_gallery);
		galleryButton.setOnClickListener(this);
		uploadButton = (ImageView) findViewById(R.id.details_img_upload);
		uploadButton.setOnClickListener(this);
		filterButton = (ImageView) findViewById(R.id.details_screen);
		filterButton.setOnClickListener(this);
		favorIcon = (ImageView) findViewById(R.id.details_dish_favorite_icon);
		favorIcon.setOnClickListener(this);
		// initWebView runs before loadUrl so the settings and client apply to this first load.
		initWebView();
		detailWebView.loadUrl("http://cn.api.example/infoiphone/1527862.html");
		// The empty check comes before equals, so a missing "from" extra keeps both views visible.
		if (!TextUtils.isEmpty(fromSource) && fromSource.equals("play")) {
			categoryLayout.setVisibility(View.GONE);
			detailWebView.setVisibility(View.GONE);
		}
		// The detail load starts only after every view is bound, because its results are written
		// into those views.
		new LoadDetailTask(this).execute(itemId);
	}

	@Override
	public void onClick(View view) {
		// The clipboard is fetched on every tap but is only passed to the share call.
		ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		switch (view.getId()) {
		// Tapping details_share ends the activity.
		case R.id.details_share:// 返回
			finish();
			break;
		case R.id.details_dish_favorite_icon:
		case R.id.details_favor_image:// 收藏
			// Without a stored user id the tap opens login instead of toggling the favourite.
			if (TextUtils.isEmpty(UserSession.getUserId(this))) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				// FavorTask gets both favorite icons so it can update them together.
				new FavorTask(this, favorButtonImage, favorIcon).execute(itemId);
			}
			break;
		case R.id.details_favor:// 分享
			// The share uses webUrl, appTitle and logoUrl from fillData, plus whatever detailsText
			// currently shows.
			ShareUtil.share(this, webUrl, cmb, appTitle, detailsText.getText().toString(), logoUrl);
			break;
		case R.id.logo_image:// 相册
			Intent intent = new Intent(this, CategoryCateringPhotoActivity.class);
			intent.putExtra("cid", category.getCid());
			intent.putExtra("itemid", itemId);
			startActivity(intent);
			break;
		case R.id.address_layout:// 地图
			// Both coordinates must be non-empty and numeric, because parseDouble runs on them
			// before the map opens.
			if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
				break;
			}
			Intent mapIntent = new Intent(this, CategoryMerchantMapActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("latlng", new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)));
			bundle.putString("title", addressString);
			mapIntent.putExtras(bundle);
			startActivity(mapIntent);
			break;
		case R.id.phone_layout:// 电话
			// telText is only filled by fillData, so detail is set whenever this branch runs. The
			// record is tagged type "eat". Integer.parseInt on itemId, addtime and cid requires
			// numeric strings. The category name is looked up through categoryManager by the
			// detail's cid.
			if (!TextUtils.isEmpty(telText.getText().toString())) {
				CategoryFavor favor = new CategoryFavor();
				favor.setItemid(Integer.parseInt(itemId));
				favor.setType("eat");
				favor.setAddtime(Integer.parseInt(detail.getAddtime()));
				favor.setTel(detail.getTel());
				favor.setTitle(detail.getTitle());
				favor.setCid(Integer.parseInt(detail.getCid()));
				favor.setCategoryname(categoryManager.getCategory(detail.getCid()).getName());
				new FavorDialog(this, telText.getText().toString(), favor, itemId, detail.getPosterid());
			}
			break;
		case R.id.time_layout:
			// The hours list toggles only when timeText does not hold the placeholder that
			// fillData sets when no hours exist. Each toggle swaps the arrow between down
			// (collapsed) and up (expanded).
			if (!timeText.getText().equals("暂无收录，欢迎提供")) {
				if (timeListLayout.getVisibility() == View.VISIBLE) {
					timeListLayout.setVisibility(View.GONE);
					expandIcon.setImageDrawable(getResources().getDrawable(R.drawable.float_layer_arrow_down));
				} else {
					timeListLayout.setVisibility(View.VISIBLE);
					expandIcon.setImageDrawable(getResources().getDrawable(R.drawable.float_layer_arrow_up));
				}
			}
			break;
		case R.id.product_layout:// 商家
			Intent merIntent = new Intent();
			merIntent.setClass(this, MerchantDetailActivity.class);
			// Passes the raw content that fillData stored. Before fillData runs this extra is
			// null.
			merIntent.putExtra("content", htmlContent);
			startActivity(merIntent);
			break;
		case R.id.comments_list_layout:// 更多评论
			Intent listIntent = new Intent(this, CateringCommentListActivity.class);
			listIntent.putExtra("itemid", itemId);
			listIntent.putExtra("imgbaseurl", imgBaseUrl);
			startActivity(listIntent);
			break;
		case R.id.like_lable_layout:// 更多
			Intent dishIntent = new Intent(this, CategoryCateringActivity.class);
			dishIntent.putExtra("neardis", nearDistance);
			dishIntent.putExtra("category", category);
			dishIntent.putExtra("longitude", longitude);
			dishIntent.putExtra("latitude", latitude);
			// CLEAR_TOP reuses an existing CategoryCateringActivity in the task and drops
			// activities above it, rather than stacking a new one.
			dishIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(dishIntent);
			break;
		case R.id.details_img_gallery: // 发评论
			if(TextUtils.isEmpty(UserSession.getUserId(this))){
				startActivity(new Intent(this,LoginActivity.class));
			}else{
				Intent commentIntent = new Intent(this, CategoryDetailCommentActivity.class);
				commentIntent.putExtra("itemid", itemId);
				commentIntent.putExtra("cid", category.getCid());
				commentIntent.putExtra("title", titleText.getText().toString());
				commentIntent.putExtra("hasImg", true);
				// Request code 1000 is the one onActivityResult checks before it reloads the
				// detail.
				startActivityForResult(commentIntent, 1000);
			}
			break;
		case R.id.details_img_upload: // 发相片
			// The action sheet's items are wired here. Upload needs no login check, unlike review
			// and filter.
			final ActionSheetDialog dialog = DialogManager.getInstance().showActionSheet(this);
			dialog.setOnItemClickListener(new OnClickListener() {
				public void onClick(View view) {
					switch (view.getId()) {
					case R.id.tv_pickphoto: // 相册
						Intent intent = new Intent(CateringDetailActivity.this, CategoryCatringUploadImgActivity.class);
						// 5002 opens the upload screen on the album and 5001 on the camera. Each
						// path dismisses the sheet after launching.
						intent.putExtra("opentype", 5002);
						intent.putExtra("cid", category.getCid());
						intent.putExtra("itemid", itemId);
						startActivity(intent);
						DialogManager.getInstance().dismiss(dialog);
						break;
					case R.id.tv_snap_photo: // 拍照
						Intent cameraIntent = new Intent(CateringDetailActivity.this, CategoryCatringUploadImgActivity.class);
						cameraIntent.putExtra("opentype", 5001);
						cameraIntent.putExtra("cid", category.getCid());
						cameraIntent.putExtra("itemid", itemId);
						startActivity(cameraIntent);
						DialogManager.getInstance().dismiss(dialog);
						break;
					case R.id.tv_cancel: // 取消
						DialogManager.getInstance().dismiss(dialog);
						break;
					default:
						break;
					}
				}
			});
			break;
		case R.id.details_screen: // 筛选
			if (TextUtils.isEmpty(UserSession.getUserId(this))) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
			final CommentFilterDialog fdialog = DialogManager.getInstance().showCommentFilterDialog(this);
			fdialog.setOnItemClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.comment_all_tv:
						filterType = "0";
						// Each rating button stores its code in filterType and reloads comments
						// with it. For example, comment_good_tv sends "1".
						new LoadCommentsTask(CateringDetailActivity.this).execute(filterType);
						break;
					case R.id.comment_good_tv:
						filterType = "1";
						new LoadCommentsTask(CateringDetailActivity.this).execute(filterType);
						break;
					case R.id.comment_normal_tv:
						filterType = "2";
						new LoadCommentsTask(CateringDetailActivity.this).execute(filterType);
						break;
					case R.id.comment_bad_tv:
						filterType = "3";
						new LoadCommentsTask(CateringDetailActivity.this).execute(filterType);
						break;
					case R.id.error_tv:
						// The error item opens the report screen for this item id.
						Intent intent = new Intent(CateringDetailActivity.this, CategoryErrorActivity.class);
						intent.putExtra("itemid", itemId);
						startActivity(intent);
						break;
					case R.id.close_layout:
						DialogManager.getInstance().dismiss(fdialog);
						break;
					default:
						break;
					}
					// This runs after every branch, so any tap inside the dialog, including the
					// reload and error items, closes it.
					DialogManager.getInstance().dismiss(fdialog);
				}
			});
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		// JavaScript is on, zoom is off, the layout is single column, and LOAD_NO_CACHE makes each
		// load ignore the WebView cache.
		WebSettings webSettings = detailWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		detailWebView.setDrawingCacheEnabled(true);
		detailWebView.setHorizontalScrollBarEnabled(false);
		detailWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		detailWebView.setWebViewClient(new DetailWebViewClient(this));
	}

	/**
	 * Takes the parsed detail, its comment list and two forms of opening hours: a per-day list
	 * (OpenTime) and a single line (OpenTimeLine). Either form may be null. Runs on the UI thread,
	 * since it touches views directly.
	 */
	final void fillData(final YPDetail item, List<YPMSGItem> comments, OpenTime otime, OpenTimeLine otime1) {
		detail = item;
		nearDistance = item.getNeardis();
		latitude = item.getLat();
		longitude = item.getLng();
		ImageLoader.displayImage(imgBaseUrl + "/" + item.getLogo(), logoImage, R.drawable.default_loading_icon);
		// Any isfav value other than empty or "0" switches both favourite icons to the filled
		// drawables. Otherwise they keep their layout defaults.
		if (!TextUtils.isEmpty(item.getIsfav()) && !item.getIsfav().equals("0")) {
			favorButtonImage.setImageDrawable(getResources().getDrawable(R.drawable.item_favorite));
			favorIcon.setImageDrawable(getResources().getDrawable(R.drawable.details_dish_favorite));
		}
		// The album label appears only for more than one picture. For example, piccount "3" shows
		// the label with (3), while "1" leaves it hidden.
		if (!TextUtils.isEmpty(item.getPiccount()) && Integer.parseInt(item.getPiccount()) > 1) {
			albumText.setVisibility(View.VISIBLE);
			albumText.setText("相册(" + item.getPiccount() + ")");
		}
		titleText.setText(Html.fromHtml(item.getTitle()));
		appTitle = item.getApptitle();
		webUrl = item.getWeburl();
		subtitleText.setText(item.getSubtitle());
		// indexvalue must be a parsable float string, because parseFloat runs on it directly.
		ratingBar.setRating(Float.parseFloat(item.getIndexvalue()));

		// An empty or "0" comment count shows the placeholder in red and hides noCommentsText.
		// Otherwise the count is shown as is.
		if (TextUtils.isEmpty(item.getComments()) || item.getComments().equals("0")) {
			commentsScoreText.setText("暂无点评");
			noCommentsText.setVisibility(View.GONE);
			commentsScoreText.setTextColor(getResources().getColor(R.color.category_dash_red_corlor));
			commentsTabText.setText("暂无点评");
		} else {
			commentsScoreText.setText(item.getComments());
			commentsTabText.setText("网友点评(" + item.getComments()+")");
		}

		// The address is built in up to three parts: the address, then the area name on a new
		// line, then the postcode. The postcode gets " ON " before it only when an area name
		// exists. For example, address A, area B and postcode C give "A\nB ON C".
		if (!TextUtils.isEmpty(item.getAddress())) {
			addressText.setText(item.getAddress());
			addressString = item.getAddress();
		}

		if (!TextUtils.isEmpty(item.getAreaename())) {
			if (!TextUtils.isEmpty(item.getAddress())) {
				addressText.append("\n" + item.getAreaename());
			} else {
				addressText.append(item.getAreaename());
			}
		}

		if (!TextUtils.isEmpty(item.getAddrpostcodeess())) {
			if (!TextUtils.isEmpty(item.getAreaename())) {
				addressText.append(" ON " + item.getAddrpostcodeess());
			} else {
				addressText.append(item.getAddrpostcodeess());
			}
		}
		// Arguments are passed longitude first, for the device and then for the item. The item's
		// lng and lat must parse as doubles here.
		double distance=DistanceUtil.getDistance(AppGl.getInstance().getLongitude(), AppGl.getInstance().getLatitude(), Double.parseDouble(item.getLng()), Double.parseDouble(item.getLat()));
		// "###.0" always keeps one decimal and drops a leading zero. For example, 12.34 becomes
		// "12.3km" and 0.46 becomes ".5km".
		DecimalFormat df=new DecimalFormat("###.0");
		distanceText.setText(df.format(distance) + "km");
		telText.setText(item.getTel());
		// The count label gets the list size, and names are joined with a trailing space. For
		// example, two dishes A and B give "2个" and "A B ". An empty or null list hides the whole
		// dishes row.
		if (item.getDishes() != null && item.getDishes().size() > 0) {
			dishCountText.setText(item.getDishes().size() + "个");
			dishesText.setText("");
			for (int i = 0; i < item.getDishes().size(); i++) {
				dishesText.append(item.getDishes().get(i) + " ");
			}
		} else {
			dishesLayout.setVisibility(View.GONE);
		}

		if (otime != null) {
			// The first day goes into the header text and is then removed from the caller's list,
			// so the loop inflates only the rest. For example, seven entries give one header and
			// six rows. An empty weektime list makes get(0) throw.
			timeText.setText(otime.getWeektime().get(0).getWeekname() + "  " + otime.getWeektime().get(0).getTime());
			otime.getWeektime().remove(0);
			timeListLayout.removeAllViews();
			for (int i = 0; i < otime.getWeektime().size(); i++) {
				View eachView = getLayoutInflater().inflate(R.layout.each_shop_time, null);
				FontCategoryTextView weekname = (FontCategoryTextView) eachView.findViewById(R.id.weekname_tv);
				weekname.setText(otime.getWeektime().get(i).getWeekname() + "  " + otime.getWeektime().get(i).getTime());
				timeListLayout.addView(eachView);
			}
		}

		// When both forms are present, this line replaces the header text set from otime. An empty
		// line, or one containing the no-hours marker, shows the placeholder in black, which also
		// disables the hours toggle in onClick.
		if (otime1 != null) {
			if (TextUtils.isEmpty(otime1.getWeektime()) || otime1.getWeektime().contains("无营业时间")) {
				timeText.setText("暂无收录，欢迎提供");
				timeText.setTextColor(ResourceUtil.getColor(R.color.category_dash_black_corlor));
			} else {
				timeText.setText(otime1.getWeektime());
			}
		}

		if (otime == null && otime1 == null) {
			timeText.setText("暂无收录，欢迎提供");
		}

		// Literal "&nbsp;" entities are removed, not turned into spaces.
		detailsText.setText(item.getSubdetails().replaceAll("&nbsp;", ""));
		htmlContent = item.getContent();

		// A non-empty list hides the empty-comments layout. A null or empty list shows it.
		if (comments != null && !comments.isEmpty()) {
			commentsEmptyLayout.setVisibility(View.GONE);
		} else {
			commentsEmptyLayout.setVisibility(View.VISIBLE);
		}

		// A reload (another rating filter, a new review) shows its comments in place of the last ones.
		commentsListLayout.removeAllViews();
		// A positive count replaces the tab text set earlier with a different label that shows the
		// same count. Rows are built only when comments are also non-empty.
		if (!TextUtils.isEmpty(item.getComments()) && Integer.parseInt(item.getComments()) > 0) {
			commentsTabText.setText("网友留言(" + item.getComments() + ")");
			if (comments != null && comments.size() > 0) {
				for (int i = 0; i < comments.size(); i++) {
					final YPMSGItem commentItem = comments.get(i);
					View eachView = getLayoutInflater().inflate(R.layout.ypzx_merchant_each_comment_layout, null);
					ImageView commentImage = (ImageView) eachView.findViewById(R.id.user_logo_image);
					ImageLoader.displayImage(commentItem.getAvatar(), commentImage, 0);
					FontCategoryTextView userNameText = (FontCategoryTextView) eachView.findViewById(R.id.user_name_text);
					userNameText.setText(commentItem.getUname());
					RatingBar userRatingBar = (RatingBar) eachView.findViewById(R.id.rating_user_score);
					// Each comment's score must parse as a float for its row's rating bar.
					userRatingBar.setRating(Float.parseFloat(commentItem.getScore()));
					FontCategoryTextView userCommentText = (FontCategoryTextView) eachView.findViewById(R.id.user_comment_text);
					userCommentText.setText(Html.fromHtml(commentItem.getMessage()));
					LinearLayout commentImageLayout = (LinearLayout) eachView.findViewById(R.id.comment_image_layout);
					if (!TextUtils.isEmpty(commentItem.getImglist())) {
						final ArrayList<String> imageUrls = new ArrayList<>();
						final ArrayList<ImageView> thumbViews = new ArrayList<>();
						// Image names are split on "|", and every name becomes a full URL for the
						// gallery. For example, "a|b|c|d" gives four URLs, three thumbnails, and a
						// gallery that can page through all four.
						String[] imageNames = commentItem.getImglist().split("\\|");
						for (int j = 0; j < imageNames.length; j++) {
							imageUrls.add(imgBaseUrl + imageNames[j]);
						}

						// At most three thumbnails are inflated. Longer lists show only the first
						// three, while imageUrls keeps every URL.
						if (imageNames.length <= 3) {
							for (int j = 0; j < imageNames.length; j++) {
								// The loop index is copied into a final so each thumbnail's
								// listener opens the gallery at its own position.
								final int index = j;
								View communityImageView = getLayoutInflater().inflate(R.layout.image, null);
								ImageView commentImageView = (ImageView) communityImageView.findViewById(R.id.picture);
								ImageLoader.displayImage(imgBaseUrl + imageNames[j], commentImageView, R.drawable.default_loading_icon);
								commentImageLayout.addView(communityImageView);
								thumbViews.add(commentImageView);
								commentImageView.setOnClickListener(new OnClickListener() {
									public void onClick(View view) {
										ArrayList<AnimationRect> loRects = new ArrayList<>();
										// Each shown thumbnail is visible, so one rect is
										// added per URL and loRects stays as long as imageUrls.
										for (int k = 0; k < imageUrls.size(); k++) {
											ImageView imageView = k < thumbViews.size() ? thumbViews.get(k) : new ImageView(CateringDetailActivity.this);
											// 检查引用图片是否可见
											if (imageView.getVisibility() == View.VISIBLE) {
												loRects.add(AnimationRect.buildFromImageView(imageView)); // 计算动画效果所必须的参数
											}
										}
										// Passes the rects, all URLs and the tapped position to
										// the gallery screen.
										Intent intent = GalleryAnimationActivity.newIntent(loRects, imageUrls, index);
										startActivity(intent);
									}
								});
							}
						} else {
							for (int j = 0; j < 3; j++) {
								final int index = j;
								View communityImageView = getLayoutInflater().inflate(R.layout.image, null);
								ImageView commentImageView = (ImageView) communityImageView.findViewById(R.id.picture);
								ImageLoader.displayImage(imgBaseUrl + imageNames[j], commentImageView, R.drawable.default_loading_icon);
								commentImageLayout.addView(communityImageView);
								thumbViews.add(commentImageView);
								commentImageView.setOnClickListener(new OnClickListener() {
									public void onClick(View view) {
										ArrayList<AnimationRect> loRects = new ArrayList<>();
										// A shown thumbnail, or a fresh ImageView past the
										// third, is visible, so this adds
										// one rect per URL and keeps loRects the same length as
										// imageUrls, which newIntent receives together with the
										// tapped index.
										for (int k = 0; k < imageUrls.size(); k++) {
											ImageView imageView = k < thumbViews.size() ? thumbViews.get(k) : new ImageView(CateringDetailActivity.this);
											// 检查引用图片是否可见
											if (imageView.getVisibility() == View.VISIBLE) {
												loRects.add(AnimationRect.buildFromImageView(imageView)); // 计算动画效果所必须的参数
											}
										}
										Intent intent = GalleryAnimationActivity.newIntent(loRects, imageUrls, index);
										startActivity(intent);
									}
								});
							}
						}
					}
					// Each finished row, with or without thumbnails, is appended in list order.
					commentsListLayout.addView(eachView);
				}
			}
		}
		// 下载商家logo到外部存储，供分享使用
		// logoUrl is set on the UI thread before the download starts.
		logoUrl = imgBaseUrl + "/" + item.getLogo();
		final String logoAddress = logoUrl;
		// Downloads the logo to logo.jpg at the external storage root, with a 6 second connect
		// timeout. A non-200 status is thrown and caught like any other failure, so errors are
		// only printed. The connection is released in finally. Each fillData call starts a new
		// download that overwrites the same file.
		new Thread() {
			public void run() {
				HttpURLConnection conn = null;
				try {
					URL url = new URL(logoAddress);
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(6 * 1000);
					if (conn.getResponseCode() == 200) {
						InputStream in = conn.getInputStream();
						FileUtil.writeToFile(in, new File(Environment.getExternalStorageDirectory() + "/logo.jpg"));
					} else {
						throw new RuntimeException("请求url失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply to request 1000, the review composer, triggers a reload. Old
		// comment rows are cleared before the detail is fetched again, and every result still
		// reaches super.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1000) {
				commentsListLayout.removeAllViews();
				new LoadDetailTask(this).execute(itemId);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
