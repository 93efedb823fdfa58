/*
 * Shows one forum topic page by page, with liking, replying, paging, sharing and moderation.
 * onCreate reads the forum and topic ids from the intent, then builds the views, applies the day
 * or night theme and attaches listeners, in that order. Each pull, page button or seek-bar release
 * changes the shared currentPage and starts a LoadPostsTask. renderPosts turns a list of
 * TopicDetail posts into rows, each with a WebView that loads sanitized HTML from wrapHtml, and
 * records the first floor's pid and praise list for the footer like button. Reply text is saved to
 * a draft store keyed by topic id, restored when the input panel reopens and flushed in onDestroy.
 * Keyboard show and hide events reach uiHandler through the resize layout, which then swaps the
 * input panel and the footer bar.
 */
package com.calsabex.yorkbbs.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.BaseFragmentActivity;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.ApprList;
import com.calsabex.yorkbbs.bean.NewForumItem;
import com.calsabex.yorkbbs.bean.TopicDetail;
import com.calsabex.yorkbbs.bean.TopicDetailDraft;
import com.calsabex.yorkbbs.cache.DraftStore;
import com.calsabex.yorkbbs.constant.FontSize;
import com.calsabex.yorkbbs.db.DataManager;
import com.calsabex.yorkbbs.fragment.EmotionFragment;
import com.calsabex.yorkbbs.fragment.TopicDetailTpFragment;
import com.calsabex.yorkbbs.image.ImageLoader;
import com.calsabex.yorkbbs.log.AppLogger;
import com.calsabex.yorkbbs.pullrefreshview.OnRefreshListener;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshBase;
import com.calsabex.yorkbbs.sharesdk.ShareUtil;
import com.calsabex.yorkbbs.util.LogUtils;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.util.UserSession;
import com.calsabex.yorkbbs.widget.MyScrollView;
import com.calsabex.yorkbbs.widget.OnResizeListener;
import com.calsabex.yorkbbs.widget.PullToRefreshMyScrollView;
import com.calsabex.yorkbbs.widget.ResizeLayout;
import com.calsabex.yorkbbs.widget.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

/**
 * Implements View.OnClickListener so that one onClick switch serves the footer buttons, the input
 * buttons and the per-post delete, block, like and reply views; each per-post view carries its
 * TopicDetail as a view tag.
 */
public class TopicDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Topic id from the "tid" extra; it is the key under which the reply draft is stored and read
	 * back, and it is passed to ShareUtil.
	 */
	String topicId = null;
	
	/**
	 * Taken from the forum cache by forumId or from the "forum" extra, then replaced in
	 * renderPosts by the cache entry for the first post's fid; it may stay null, in which case
	 * tapping the forum name only shows a toast.
	 */
	private NewForumItem forum = null;
	/**
	 * Post picked through a row's reply button; while it is null, submitReply sends pid "0". Only
	 * the per-post reply case in onClick assigns it.
	 */
	private TopicDetail replyTarget = null;

	/**
	 * WebView of the first row on the current page; onResume and onPause forward to this view
	 * only.
	 */
	private WebView firstWebView;
	PullToRefreshMyScrollView refreshView;

	// header
	private TextView titleText;

	// footer
	private TextView forumNameText;
	LinearLayout bottomBar;
	private Button backButton;
	Button praiseButton;
	private Button replyButton;
	private Button pageButton;
	private Button shareButton;

	// 服务器获取
	ArrayList<TopicDetail> topicDetails = new ArrayList<TopicDetail>();
	/**
	 * Every WebView loaded for the current page, so the theme methods can run load_day or
	 * load_night in each one; renderPosts clears it before it builds the rows.
	 */
	private ArrayList<WebView> webViews = new ArrayList<WebView>();

	/**
	 * Pid of the floor-1 post, captured in renderPosts; the footer like button sends it, and the
	 * share menu uses it as the anchor for floor 1.
	 */
	private int firstPid;

	/**
	 * Opened in onCreate and closed in onDestroy.
	 */
	private DataManager forumCache;

	/**
	 * Set true by a pull-down and false by a pull-up or a prev/next tap.
	 */
	boolean refreshing = true;
	/**
	 * When false, a pull-up shows a toast instead of loading; pull-down and the page buttons set
	 * it back to true.
	 */
	boolean hasMore = true;
	final int pageSize = 15;
	/**
	 * Read once by scrollPostsDelayed: when true the page scrolls to the bottom and the flag is
	 * reset; otherwise the page scrolls to the top.
	 */
	boolean scrollToBottom = false;
	/**
	 * Becomes true after the user likes the topic, or when bindPraiseList finds the user's id in
	 * praiseList; while true, the footer button and the praise area refuse a second like.
	 */
	boolean praised = false;
	Animation animation;
	int shareFlag;
	/**
	 * Praise list of the floor-1 post, taken in renderPosts; each like inserts the current user at
	 * index 0, so the shown count grows before the server answers.
	 */
	List<ApprList> praiseList;
	private int pendingFlag;

	TextView sendText;

	private TextView badgeText;
	private ImageButton emotionButton;
	private ImageButton tpButton;
	private ImageButton atButton;
	EditText replyInput;
	EmotionFragment emotionFragment;
	TopicDetailTpFragment tpFragment;

	private ResizeLayout resizeLayout;// 键盘变化监听
	/**
	 * Row view of floor 1, kept so the footer like button can redraw that row's praise area.
	 */
	private View firstFloorView;
	/**
	 * Recreated by each bindPraiseList call and added to praiseContainer.
	 */
	TextView praiseText;
	private LinearLayout praiseContainer;

	private SeekBar pageSeekBar;
	LinearLayout pagePanel;

	/**
	 * Shared draft cache from AppGl; drafts are stored under topicId.
	 */
	DraftStore draftStore;

	public InputMethodManager inputMethodManager;

	LinearLayout inputPanel;
	private Button nextPageButton;
	private Button prevPageButton;

	TextView pageIndicator;

	MyScrollView scrollView;
	private LinearLayout postContainer;

	/**
	 * The order of calls matters: initViews finds the views, setupForumHeader colors them, and
	 * bindListeners attaches to them and starts the first load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_detail);
		
		AppGl.getInstance().addActivity(TopicDetailActivity.this);
		
		forumCache = DataManager
				.getInstance(TopicDetailActivity.this);

		draftStore = AppGl.getInstance().getDraftStore();
		
		forumId = getIntent().getStringExtra("fid");
		topicId = getIntent().getStringExtra("tid");

		imageUrl = getIntent().getStringExtra("image");

		// A non-empty "fid" extra wins: the forum comes from the cache; otherwise the serialized
		// "forum" extra is used.
		if (!TextUtils.isEmpty(forumId))
			forum = forumCache.getForum(forumId);
		else
			forum = (NewForumItem) getIntent().getSerializableExtra("forum");

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		initViews();

		setupForumHeader();

		bindListeners();

	}

	/**
	 * postContainer is inflated without a parent and holds all rows of a page. titleText comes
	 * from a separately inflated layout, and renderPosts adds it to postContainer only on page 1.
	 */
	private void initViews() {
		postContainer = (LinearLayout) getLayoutInflater().inflate(
				R.layout.custom_dialog_tpic_page, null);
		// 标题
		View titleView = getLayoutInflater().inflate(R.layout.item_tpic_page,
				null);
		titleText = (TextView) titleView.findViewById(R.id.topic_title);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// The 40 dp top gap is converted to pixels; on later pages renderPosts gives the first row
		// the same gap instead of showing the title.
		params.setMargins(0, ResourceUtil.dpToPx(TopicDetailActivity.this, 40), 0, 0);

		titleText.setLayoutParams(params);

		forumNameText = (TextView) findViewById(R.id.tpic_footer_forumName);

		resizeLayout = (ResizeLayout) findViewById(R.id.resizeview);

		replyInput = (EditText) findViewById(R.id.input_content);
		inputPanel = (LinearLayout) findViewById(R.id.input_layout_bottom);
		emotionButton = (ImageButton) findViewById(R.id.input_emotion);
		tpButton = (ImageButton) findViewById(R.id.input_tp);
		atButton = (ImageButton) findViewById(R.id.input_at);
		sendText = (TextView) findViewById(R.id.input_send);
		badgeText = (TextView) findViewById(R.id.tpic_footer_intro_flag);

		bottomBar = (LinearLayout) findViewById(R.id.footer_bar);
		backButton = (Button) findViewById(R.id.tpic_footer_back);
		praiseButton = (Button) findViewById(R.id.tpic_footer_praise);
		replyButton = (Button) findViewById(R.id.tpic_footer_reply);
		pageButton = (Button) findViewById(R.id.tpic_footer_page);
		shareButton = (Button) findViewById(R.id.tpic_footer_share);

		pagePanel = (LinearLayout) findViewById(R.id.tpic_custom_page);

		pageIndicator = (TextView) findViewById(R.id.page_indicator);

		pageSeekBar = (SeekBar) findViewById(R.id.pageSeekBar);

		prevPageButton = (Button) findViewById(R.id.prevPage);
		nextPageButton = (Button) findViewById(R.id.nextPage);

		emotionFragment = (EmotionFragment) getSupportFragmentManager()
				.findFragmentById(R.id.emotionfragment);
		tpFragment = (TopicDetailTpFragment) getSupportFragmentManager()
				.findFragmentById(R.id.tpfragment);

		// Hands the reply field to the emotion fragment, which keeps this EditText.
		emotionFragment.setInputText(replyInput);
		replyInput.clearFocus();

		refreshView = (PullToRefreshMyScrollView) findViewById(R.id.tpic_pullrefresh);
		refreshView.setPullRefreshEnabled(true);
		// Pull-down and pull-up are both enabled but scroll loading is off, so the next page loads
		// only on an explicit pull-up.
		refreshView.setPullLoadEnabled(true);
		refreshView.setScrollLoadEnabled(false);

		scrollView = refreshView.getRefreshableView();
		// Hides the emotion panel; through setEmotionVisible this also asks for the soft keyboard.
		setEmotionVisible(false);

	}

	/**
	 * Sets the forum name when the cache knows forumId, then picks the theme from UserSession.
	 * webViews is still empty at this point, so only the native views are recolored.
	 */
	private void setupForumHeader() {
		if (forumCache.getForum(forumId) != null) {
			forumNameText.setText(forumCache.getForum(forumId).getFname());
		}

		if (UserSession.isDayMode(TopicDetailActivity.this))
			applyDayTheme();
		else {
			applyNightTheme();
		}

	}

	/**
	 * Reads the draft for topicId; only non-empty content is written back, so a missing or empty
	 * draft leaves the current input as it is.
	 */
	final void restoreDraft() {

		TopicDetailDraft draft = (TopicDetailDraft) draftStore
				.get(topicId);

		if (draft != null) {
			if (!TextUtils.isEmpty(draft.getReplyContent()))
				replyInput.setText(draft.getReplyContent());
		}
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		praiseButton.setOnClickListener(this);
		replyButton.setOnClickListener(this);
		pageButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		forumNameText.setOnClickListener(this);
		emotionButton.setOnClickListener(this);
		tpButton.setOnClickListener(this);
		atButton.setOnClickListener(this);
		sendText.setOnClickListener(this);
		prevPageButton.setOnClickListener(this);
		nextPageButton.setOnClickListener(this);

		scrollView.setGestureDetector(gestureDetector);

		// The first load runs only when the network is available; without it the page stays empty
		// until the user pulls.
		if (isNetworkAvailable())
			refreshView.doPullRefreshing(true, 500);

		refreshView
				.setOnRefreshListener(new OnRefreshListener<MyScrollView>() {

					// Pull-down steps back one page and loads it, for example from page 3 to page
					// 2; on page 1 it reloads page 1. Offline, both indicators are completed at
					// once.
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<MyScrollView> refreshView) {
						refreshing = true;
						hasMore = true;
						if (isNetworkAvailable()) {
							if (currentPage != 1) {
								currentPage = currentPage - 1;
								new LoadPostsTask(TopicDetailActivity.this)
										.execute(currentPage + "");
							} else {
								currentPage = 1;
								new LoadPostsTask(TopicDetailActivity.this)
										.execute(currentPage + "");
							}
						} else {
							TopicDetailActivity.this.refreshView.onPullDownRefreshComplete();
							TopicDetailActivity.this.refreshView.onPullUpRefreshComplete();
						}
					}

					// Pull-up moves forward one page while hasMore is true and the network is up.
					// Both indicators are completed right away, without waiting for the task.
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<MyScrollView> refreshView) {
						refreshing = false;
						if (hasMore) {
							if (isNetworkAvailable()) {
								currentPage = currentPage + 1;
								new LoadPostsTask(TopicDetailActivity.this)
										.execute(currentPage + "");
							}
						} else {
							ToastUtil
									.show(TopicDetailActivity.this, "没有更多回复");
						}
						TopicDetailActivity.this.refreshView.onPullDownRefreshComplete();
						TopicDetailActivity.this.refreshView.onPullUpRefreshComplete();
					}

				});

		// 监听回复框出现和隐藏
		resizeLayout.setOnResizeListener(new OnResizeListener() {

			// Sends what=1 to uiHandler with arg1=2 when the height shrank and arg1=1 otherwise.
			// For example, h=800 and oldh=1200 give 2, while a grow or an unchanged height gives
			// 1.
			@Override
			public void onResize(int w, int h, int oldw, int oldh) {
				int change = 1;
				if (h < oldh) {
					change = 2;
				}
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = change;

				uiHandler.sendMessage(msg);
			}
		});

		// Touching the field closes both panels, and each close asks for the keyboard. Returning
		// false lets the EditText handle the touch normally.
		replyInput.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setEmotionVisible(false);
				setTpVisible(false);
				return false;
			}
		});

		replyInput.addTextChangedListener(new TextWatcher() {

			// The send label takes the active color while the field has any text and the idle
			// color when it is empty.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 切换发送按钮状态
				if (replyInput.getText().toString().length() > 0) {
					sendText.setTextColor(ResourceUtil
							.getColor(R.color.text_such_title));
				} else {
					sendText.setTextColor(ResourceUtil
							.getColor(R.color.send_btn_color));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Only non-blank text is saved. The same replyDraft object is put again under topicId
			// on each change, and clearing the field does not overwrite the last saved content.
			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s.toString().trim())) {

					replyDraft.setReplyContent(s.toString());
					draftStore.put(topicId,
							replyDraft);
				}
			}

		});

		// Any touch on the post list empties and unfocuses the reply field (the draft keeps the
		// last text) and closes the input, tp and page panels, bringing back the footer bar.
		// Returning false keeps scrolling working.
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (inputMethodManager.isActive())
					clearReplyInput(replyInput);

				if (inputPanel.isShown()) {
					inputPanel.setVisibility(View.GONE);
					tpFragment.setVisibility(View.GONE);
					bottomBar.setVisibility(View.VISIBLE);
				}
				if (pagePanel.isShown()) {
					pageIndicator.setVisibility(View.GONE);
					pagePanel.setVisibility(View.GONE);
					bottomBar.setVisibility(View.VISIBLE);
				}
				if (emotionFragment.getVisibility() == View.VISIBLE)
					emotionFragment.setVisibility(View.GONE);
				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Shares the topic-level shareUrl, title and image through ShareUtil, with the system
		// clipboard manager passed along.
		case R.id.tpic_footer_share:
			// 分享功能
			ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			ShareUtil.share(TopicDetailActivity.this, shareUrl, manager, topicId,
					shareFlag, topicTitle, imageUrl,
					currentDetail);
			break;
		case R.id.tpic_footer_back:
			onBackPressed();
			break;
		// Opens the forum's topic list with FLAG_ACTIVITY_CLEAR_TOP. "isfav" is false only when
		// the forum's fid equals the default forum's fid.
		case R.id.tpic_footer_forumName:
			if (forum != null) {

				Intent intent = new Intent(TopicDetailActivity.this,
						ForumTopicActivity.class);
				// 区分版块是否是自己的收藏
				if (forum.getFid().equals(new NewForumItem().getDefaultForum().getFid())) {
					intent.putExtra("isfav", false);
				} else {
					intent.putExtra("isfav", true);
				}
				intent.putExtra("forum", forum);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				ToastUtil.show(TopicDetailActivity.this, "未知的版块");
			}
			break;
		// Footer like: the user must have a token, and praised must be false. Nothing happens
		// until posts are loaded. The icon changes, the user is added in front of praiseList,
		// floor 1 is redrawn, and firstPid is sent.
		case R.id.tpic_footer_praise:
			LogUtils.log("论坛赞");
			// 判断是否登陆
			String token = UserSession
					.getToken(TopicDetailActivity.this);

			if (TextUtils.isEmpty(token)) {
				startActivity(new Intent(TopicDetailActivity.this,
						LoginActivity.class));
				return;
			}

			if (praised) {
				ToastUtil.show(TopicDetailActivity.this, "您已经赞过");
				return;
			}

			if (topicDetails != null && topicDetails.size() > 0) {
				Drawable drawable = getResources().getDrawable(
						R.drawable.ic_lightred_praised);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				praiseButton.setCompoundDrawables(null, drawable, null, null);

				animation = AnimationUtils.loadAnimation(
						TopicDetailActivity.this, R.anim.praise_animation);
				praiseButton.startAnimation(animation);

				praised = true;

				TopicDetail detail = topicDetails.get(0);

				ApprList appr = new ApprList();
				appr.setUid(UserSession.getUserId(TopicDetailActivity.this));
				appr.setUsername(UserSession.getUserName(TopicDetailActivity.this));

				praiseList.add(0, appr);

				praiseText.setText("");
				bindPraiseList(detail, firstFloorView);
				// 请求服务器
				new PraiseTask(TopicDetailActivity.this).execute(firstPid + "");
			}
			break;
		case R.id.tpic_footer_reply:
			replyInput.requestFocus();
			inputMethodManager.showSoftInput(replyInput, 0);
			break;
		// Shows the page panel and indicator in place of the footer bar; a touch on the post list
		// reverses this.
		case R.id.tpic_footer_page:
			pagePanel.setVisibility(View.VISIBLE);
			pageIndicator.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.GONE);
			break;
		// Refuses on page 1 or when currentPage is past pageCount; otherwise it goes back one
		// page, for example from 3/5 to 2/5, and moves the seek bar to match.
		case R.id.prevPage:
			if (currentPage == 1 || currentPage > pageCount) {
				ToastUtil.show(TopicDetailActivity.this, "已经是第一页了");
				return;
			}
			refreshing = false;
			hasMore = true;
			currentPage = currentPage - 1;

			pageSeekBar.setProgress(currentPage);
			new LoadPostsTask(TopicDetailActivity.this).execute(currentPage
					+ "");
			break;
		case R.id.nextPage:
			// Refuses on the last page or when there is a single page; for example 4/5 goes to
			// 5/5, while 5/5 only shows the toast.
			if (currentPage == pageCount || pageCount <= 1) {
				ToastUtil.show(TopicDetailActivity.this, "已经是最后一页了");
				return;
			}
			refreshing = false;
			hasMore = true;
			currentPage = currentPage + 1;

			pageSeekBar.setProgress(currentPage);
			new LoadPostsTask(TopicDetailActivity.this).execute(currentPage
					+ "");
			break;

		case R.id.input_send:
			submitReply();
			break;
		case R.id.input_emotion:
			setTpVisible(false);
			if (emotionFragment.getVisibility() == View.VISIBLE) {
				setEmotionVisible(false);
			} else {
				setEmotionVisible(true);
			}
			break;

		case R.id.input_tp:
			setEmotionVisible(false);

			if (tpFragment.getVisibility() == View.VISIBLE) {
				setTpVisible(false);
			} else {
				setTpVisible(true);
			}
			break;

		case R.id.input_at:
			LogUtils.log("论坛@");
			startActivityForResult(new Intent(TopicDetailActivity.this,
					AtUserActivity.class), 1);
			break;

		// For the floor-1 post the tagged item's pid is set to 0 before the dialog opens, so the
		// delete task receives pid 0 for it; the same is done for block and reply below.
		case R.id.item_tpic_post_delete:
			TopicDetail detail = (TopicDetail) v.getTag();
			if (detail != null && detail.getId() == 1) {
				detail.setPid(0);
			}
			confirmDeletePost(detail);
			break;
		case R.id.item_tpic_post_block:
			TopicDetail detail1 = (TopicDetail) v.getTag();
			if (detail1 != null && detail1.getId() == 1) {
				detail1.setPid(0);
			}
			confirmBlockPost(detail1);
			break;
		// Per-post like for floors other than 1: it needs a login but does not check praised. The
		// icon switches at once and the post's pid is sent.
		case R.id.item_tpic_post_like:
			LogUtils.log("论坛赞");
			String token1 = UserSession
					.getToken(TopicDetailActivity.this);
			if (TextUtils.isEmpty(token1)) {
				startActivity(new Intent(TopicDetailActivity.this,
						LoginActivity.class));
				return;
			}
			animation = AnimationUtils.loadAnimation(TopicDetailActivity.this,
					R.anim.praise_animation);
			v.startAnimation(animation);
			((ImageButton) v).setImageDrawable(getResources().getDrawable(
					R.drawable.ic_lightred_praised));

			TopicDetail item1 = (TopicDetail) v.getTag();

			new PraiseTask(TopicDetailActivity.this).execute(item1.getPid()+"");
			break;
		// Closes the page panel, requires a user id, remembers the post as replyTarget and opens
		// the post menu next to the button.
		case R.id.item_tpic_post_reply:
			if (pagePanel.getVisibility() == View.VISIBLE) {
				pagePanel.setVisibility(View.GONE);
				pageIndicator.setVisibility(View.GONE);
			}

			String userId = UserSession
					.getUserId(TopicDetailActivity.this);
			if (TextUtils.isEmpty(userId)) {
				startActivity(new Intent(TopicDetailActivity.this,
						LoginActivity.class));
				return;
			}

			TopicDetail detail2 = (TopicDetail) v.getTag();
			replyTarget = detail2;

			if (detail2 != null && detail2.getId() == 1) {
				detail2.setPid(0);
			}
			showPostMenu(v, detail2);
			break;
		default:
			break;
		}

	}

	/**
	 * Non-focusable popup that can be touched outside; it is placed at the anchor's top and
	 * shifted left by four anchor widths. For example, an anchor at x=900 that is 60 px wide gives
	 * x=660.
	 */
	private void showPostMenu(View v, final TopicDetail item) {
		View popView = LayoutInflater.from(TopicDetailActivity.this).inflate(
				R.layout.item_topic_control_menu, null);

		final PopupWindow popWin = new PopupWindow(popView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		popWin.setOutsideTouchable(true);
		// PopupWindow needs a background drawable for outside touches to dismiss it.
		popWin.setBackgroundDrawable(new BitmapDrawable());
		popWin.setAnimationStyle(R.style.replyMenuStyle);

		int[] positon = new int[2];
		v.getLocationOnScreen(positon);

		popWin.showAtLocation(v, Gravity.NO_GRAVITY,
				positon[0] - v.getWidth() * 4, positon[1]);

		// 回复
		popView.findViewById(R.id.topic_post_reply).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popWin.dismiss();

						replyInput.requestFocus();
						inputMethodManager.showSoftInput(replyInput, 0);

					}
				});

		// 编辑: the edited post is reloaded on result 1001
		popView.findViewById(R.id.topic_post_edit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popWin.dismiss();
						Intent intent = new Intent(TopicDetailActivity.this, TopicUpdateActivity.class);
						intent.putExtra("detail", item);
						startActivityForResult(intent, 1001);
					}
				});

		// 分享
		popView.findViewById(R.id.topic_post_share).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popWin.dismiss();

						ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

						// Builds topicUrl?page=N#pid. For example, page 2 and pid 345 give
						// "topicUrl?page=2#345". Floor 1 uses firstPid, because its item pid may
						// have been set to 0.
						String shareUrl = topicUrl + "?page=" + currentPage + "#" + (item.getId() == 1 ? firstPid : item.getPid());
						
						ShareUtil.share(TopicDetailActivity.this, shareUrl,
								manager, topicId, shareFlag, topicTitle,
								imageUrl, currentDetail);

					}
				});
	}

	/**
	 * Empties the field, drops focus and hides the keyboard for the window that holds the field.
	 */
	private void clearReplyInput(EditText replyInput) {
		replyInput.setText("");
		replyInput.clearFocus();
		inputMethodManager.hideSoftInputFromWindow(
				replyInput.getApplicationWindowToken(), 0);
	}

	/**
	 * Closes the emotion panel and rejects blank input with a toast. When offline nothing is sent.
	 * With no replyTarget the task gets "0"; otherwise it gets the target's pid and
	 * getUse_m_message.
	 */
	private void submitReply() {
		emotionFragment.setVisibility(View.GONE);

		if (TextUtils.isEmpty(replyInput.getText().toString().trim())) {
			ToastUtil.show(TopicDetailActivity.this, "内容不能为空");
			return;
		}

		if (isNetworkAvailable()) {
			if (replyTarget == null)
				new SubmitReplyTask(TopicDetailActivity.this).execute(0 + "");
			else
				new SubmitReplyTask(TopicDetailActivity.this)
						.execute(replyTarget.getPid() + "",
								replyTarget.getUse_m_message());
		}

	}

	// 删除帖子
	private void confirmDeletePost(final TopicDetail detail) {

		// Confirmation that cannot be cancelled with the back key. The token is checked when "删除"
		// is tapped, not when the dialog opens, and the task receives the post's tid and pid.
		AlertDialog dialog = new AlertDialog.Builder(TopicDetailActivity.this)
				.setTitle("删除帖子").setPositiveButton("删除", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (TextUtils.isEmpty(UserSession
								.getToken(TopicDetailActivity.this))) {
							ToastUtil.show(TopicDetailActivity.this,
									"请先用示例助手登陆");
							return;
						}
						if (isNetworkAvailable())
							new DeletePostTask(TopicDetailActivity.this).execute(
									detail.getTid(), detail.getPid());

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
		dialog.setCancelable(false);
	}

	// 封杀帖子
	private void confirmBlockPost(final TopicDetail detail) {

		// Same shape as the delete dialog, but it checks the user id instead of the token and
		// sends the poster's id.
		AlertDialog dialog = new AlertDialog.Builder(TopicDetailActivity.this)
				.setTitle("封杀帖子").setPositiveButton("封杀", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (TextUtils.isEmpty(UserSession
								.getUserId(TopicDetailActivity.this))) {
							ToastUtil.show(TopicDetailActivity.this,
									"请先用示例助手登陆");
							return;
						}
						if (isNetworkAvailable())
							new BlockUserTask(TopicDetailActivity.this).execute(detail
									.getPosterid() + "");

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
		dialog.setCancelable(false);
	}

	/**
	 * Refreshes the title, the "current/total" labels and the seek bar range. The seek-bar
	 * listener is replaced on each call.
	 */
	final void updatePageViews() {

		titleText.setText(topicTitle);
		pageButton.setText(currentPage + "/" + pageCount);

		pageSeekBar.setMax(pageCount);
		pageSeekBar.setProgress(currentPage);

		pageIndicator.setText(currentPage + "/" + pageCount);

		pageSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Loads whichever page onProgressChanged left in currentPage when the drag ends;
				// refreshing and hasMore keep their values.
				new LoadPostsTask(TopicDetailActivity.this).execute(currentPage
						+ "");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				// The page follows the seek bar and is clamped to 1..pageCount. For example, max
				// 5 and progress 7 give page 5.
				currentPage = seekBar.getProgress();

				if (currentPage > pageCount)
					currentPage = pageCount;
				if (currentPage < 1)
					currentPage = 1;

				pageIndicator.setText(currentPage + "/" + pageCount);
			}
		});

	}

	/**
	 * Rebuilds the whole page from items: it updates forum and forumId from the first post's fid,
	 * inflates one item_topic_post row per post, then puts postContainer back into the scroll view
	 * and schedules the scroll.
	 */
	void renderPosts(ArrayList<TopicDetail> items) {

		// Emptied first so that theme changes only reach the WebViews of the page being built.
		webViews.clear();

		forum = forumCache.getForum(items.get(0)
				.getFid() + "");

		forumId = items.get(0).getFid() + "";

		if (forum != null) {

			forumNameText.setText(forum.getFname());
		}

		if (items != null && items.size() > 0) {

			postContainer.removeAllViews();

			// The title row appears only on page 1; on later pages the first row gets the 40 dp
			// top margin instead.
			if (currentPage == 1)
				postContainer.addView(titleText);

			for (int i = 0; i < items.size(); i++) {

				final TopicDetail item = items.get(i);
				View convertView = LayoutInflater
						.from(TopicDetailActivity.this).inflate(
								R.layout.item_topic_post, null);

				convertView.setTag(item);

				ImageView avatarImage = (ImageView) convertView
						.findViewById(R.id.item_tpic_post_user_avatar);
				TextView usernameText = (TextView) convertView
						.findViewById(R.id.item_tpic_post_username);
				TextView deleteText = (TextView) convertView
						.findViewById(R.id.item_tpic_post_delete);
				TextView blockText = (TextView) convertView
						.findViewById(R.id.item_tpic_post_block);

				TextView postIndexText = (TextView) convertView
						.findViewById(R.id.item_tpic_post_index);
				TextView timeText = (TextView) convertView
						.findViewById(R.id.item_tpic_post_time);
				ImageButton replyButton = (ImageButton) convertView
						.findViewById(R.id.item_tpic_post_reply);

				ImageButton likeButton = (ImageButton) convertView
						.findViewById(R.id.item_tpic_post_like);

				WebView contentWebView = (WebView) convertView
						.findViewById(R.id.item_tpic_post_webview);

				if (i == 0) {

					firstWebView = contentWebView;
				}

				ImageLoader.displayImage(item.getAvatar(),
						avatarImage, R.drawable.ic_stub_head);

				usernameText.setText(item.getUsername());
				int floor = item.getId();

				if (currentPage > 1) {

					if (i == 0) {
						// 有tab的时候高度需要修改
						LinearLayout.LayoutParams convertViewParams = new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						convertViewParams.setMargins(
								0,
								ResourceUtil.dpToPx(TopicDetailActivity.this,
										40), 0, 0);
						convertView.setLayoutParams(convertViewParams);
					}
				}

				// Floor 1 gets its own label and the praise area, and sets firstPid and
				// praiseList. Any other floor is labeled with its number, for example 7 gives
				// "7楼".
				if (floor == 1) {

					postIndexText.setText("楼主");

					praiseList = item.getApprlist();

					firstPid = item.getPid();
					firstFloorView = convertView;

					bindPraiseList(item, convertView);
				} else {
					postIndexText.setText(floor + "楼");
				}

				
				// Without a token the avatar opens login; otherwise it opens the poster's profile,
				// passing posterid as "spaceid".
				avatarImage.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String token = UserSession
								.getToken(TopicDetailActivity.this);
						if (TextUtils.isEmpty(token)) {
							// 先登陆再到用户信息页面
							startActivity(new Intent(TopicDetailActivity.this,
									LoginActivity.class));
							return;

						} else {
							Intent intent = new Intent(TopicDetailActivity.this,
									UserInfoActivity.class);
							intent.putExtra("spaceid", item.getPosterid() + "");
							startActivity(intent);
						}
					}
				});

				timeText.setText(item.getPostdatetime());

				loadPostContent(contentWebView, wrapHtml(item.getMessage()));

				postContainer.addView(convertView);

				// Each action view carries the item so onClick can read it from the tag.
				deleteText.setTag(item);
				deleteText.setOnClickListener(this);
				blockText.setTag(item);
				blockText.setOnClickListener(this);

				replyButton.setTag(item);
				replyButton.setOnClickListener(this);
				likeButton.setTag(item);

				// Floor 1's like button is wired by bindPraiseList instead, so it goes through the
				// praised check.
				if (item.getId() != 1)
					likeButton.setOnClickListener(this);

			}
		}
		
		// A ScrollView holds a single child, so the old content is removed before postContainer is
		// added again.
		scrollView.removeAllViews();
		scrollView.addView(postContainer);

		scrollPostsDelayed();

	}

	/**
	 * Runs the scroll 500 ms later through a new Handler on the calling thread's looper.
	 */
	private void scrollPostsDelayed() {

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				if (scrollToBottom) {
					scrollView.fullScroll(ScrollView.FOCUS_DOWN);
					scrollToBottom = false;
				} else
					scrollView.fullScroll(ScrollView.FOCUS_UP);
			}
		}, 500);
	}

	/**
	 * Draws the praise area of a row from the shared praiseList and wires the area and the like
	 * button to one handler. A like requires login and praised false; it animates, adds the user
	 * at index 0, calls this method again to redraw, and sends the tagged post's pid.
	 */
	private void bindPraiseList(final TopicDetail detail, final View convertView) {
		LinearLayout praiseListLayout = (LinearLayout) convertView
				.findViewById(R.id.item_tpic_post_praise);

		praiseListLayout.setTag(detail);

		final ImageView topicAvatarImage = (ImageView) convertView
				.findViewById(R.id.item_tpic_post_praise_image);
		final ImageButton topicPraiseButton = (ImageButton) convertView
				.findViewById(R.id.item_tpic_post_like);

		TextView praiseCountText = (TextView) convertView
				.findViewById(R.id.item_tpic_post_like_count_text);

		praiseText = new TextView(TopicDetailActivity.this);

		praiseContainer = (LinearLayout) convertView
				.findViewById(R.id.item_tpic_post_praise_container);

		praiseListLayout.setVisibility(View.VISIBLE);

		// 点赞区域和点赞按钮共用的处理
		View.OnClickListener praiseClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (TextUtils
						.isEmpty(UserSession.getToken(TopicDetailActivity.this))) {
					// 先登陆再到用户信息页面
					startActivity(new Intent(TopicDetailActivity.this,
							LoginActivity.class));
					return;

				} else {

					if (praised) {

						ToastUtil.show(TopicDetailActivity.this, "您已经赞过");
						return;
					}

					animation = AnimationUtils.loadAnimation(
							TopicDetailActivity.this, R.anim.praise_animation);
					topicAvatarImage.startAnimation(animation);
					topicPraiseButton.startAnimation(animation);
					topicAvatarImage.startAnimation(animation);

					topicAvatarImage.setImageDrawable(getResources()
							.getDrawable(R.drawable.ic_lightred_praised));
					topicPraiseButton.setImageDrawable(getResources()
							.getDrawable(R.drawable.ic_lightred_praised));

					Drawable drawable = getResources().getDrawable(
							R.drawable.ic_lightred_praised);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					
					praiseButton.startAnimation(animation);
					praiseButton.setCompoundDrawables(null, drawable, null, null);

					// The area and the like button both carry the same TopicDetail tag: the area
					// gets it just above, the button in renderPosts.
					TopicDetail item = (TopicDetail) v.getTag();

					ApprList appr = new ApprList();
					appr.setUid(UserSession.getUserId(TopicDetailActivity.this));
					appr.setUsername(UserSession.getUserName(TopicDetailActivity.this));

					praiseList.add(0, appr);

					praiseText.setText("");
					bindPraiseList(item, convertView);

					new PraiseTask(TopicDetailActivity.this).execute(item
							.getPid() + "");
				}
			}
		};

		praiseListLayout.setOnClickListener(praiseClickListener);

		topicPraiseButton.setOnClickListener(praiseClickListener);

		// With a non-empty list the container shows "赞(n)", for example "赞(3)".
		if (praiseList != null && praiseList.size() > 0) {
			praiseContainer.setVisibility(View.VISIBLE);
			praiseCountText.setText("赞(" + praiseList.size() + ")");

			praiseText.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			// The user check runs for every liker. From index 2 on, names are skipped.
			for (int i = 0; i < praiseList.size(); i++) {

				// Any entry whose uid equals the current user id marks the topic as liked and
				// switches the icons and the count color to the liked state.
				if (praiseList.get(i).getUid()
						.equals(UserSession.getUserId(TopicDetailActivity.this))) {
					// 表明已经登陆且赞过了
					praised = true;

					// 改变颜色
					praiseCountText.setTextColor(getResources().getColor(
							R.color.text_red));
					topicAvatarImage.setImageDrawable(getResources()
							.getDrawable(R.drawable.ic_lightred_praised));
					topicPraiseButton.setImageDrawable(getResources()
							.getDrawable(R.drawable.ic_lightred_praised));

					Drawable drawable = getResources().getDrawable(
							R.drawable.ic_lightred_praised);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					praiseButton.setCompoundDrawables(null, drawable, null, null);
					
				}

				if (i >= 2)
					continue;

				// Names are joined with "、". [A,B,C] gives "A、B" plus the "等3人觉得很赞" suffix, [A,B]
				// gives "A、B觉得很赞", and [A] gives "A觉得很赞".
				String username = "";
				if (praiseList.size() >= 2) {
					if (i == 1) {
						username = praiseList.get(i).getUsername();// 需要拼接的字符串
					} else {
						username = praiseList.get(i).getUsername() + "、";// 需要拼接的字符串
					}
				} else {
					username = praiseList.get(i).getUsername();
				}

				SpannableString ss = new SpannableString(username);

				final TopicDetail detail1 = detail;
				final int index = i;

				// Each name opens that user's profile, found by index in detail1's own apprlist;
				// without a token it opens login.
				ss.setSpan(new ClickableSpan() {

					@Override
					public void updateDrawState(TextPaint ds) {
						// 去掉下划线
						super.updateDrawState(ds);
						ds.setColor(getResources().getColor(R.color.text_link));
						ds.setUnderlineText(false);

					}

					@Override
					public void onClick(View widget) {

						if (TextUtils.isEmpty(UserSession
								.getToken(TopicDetailActivity.this))) {
							// 先登陆再到用户信息页面
							Intent intent = new Intent(TopicDetailActivity.this,
									LoginActivity.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent(TopicDetailActivity.this,
									UserInfoActivity.class);
							intent.putExtra("spaceid", ((ApprList) detail1.getApprlist()
									.get(index)).getUid());
							startActivity(intent);
						}
					}
				}, 0, username.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				praiseText.append(ss);

			}
			// LinkMovementMethod routes taps to the spans, and a transparent highlight hides the
			// tap highlight.
			praiseText.setHighlightColor(0x00000000);
			praiseText.setMovementMethod(LinkMovementMethod.getInstance());

			if (praiseList.size() > 2) {
				praiseText.append("等" + praiseList.size() + "人觉得很赞");
			} else
				praiseText.append("觉得很赞");

			// With a token, the text's own click listener opens PraiseUserActivity with the whole
			// praiseList as the "list" extra; without one it opens login.
			praiseText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (TextUtils.isEmpty(UserSession
							.getToken(TopicDetailActivity.this))) {
						// 先登陆再到用户信息页面
						Intent intent = new Intent(TopicDetailActivity.this,
								LoginActivity.class);
						startActivity(intent);
					} else {

						Intent intent = new Intent(TopicDetailActivity.this,
								PraiseUserActivity.class);
						intent.putExtra("list", (ArrayList) praiseList);
						startActivity(intent);
					}
				}
			});

			praiseContainer.addView(praiseText);
		}
	}

	/**
	 * Prepares a post WebView and loads the HTML. JavaScript is on so the javascript: calls in the
	 * theme methods can run load_day and load_night. Move events are consumed so the WebView does
	 * not act on drags, and the view is made transparent.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void loadPostContent(WebView webView, String msg) {

		WebSettings webSetting = webView.getSettings();

		webSetting.setJavaScriptEnabled(true);
		webSetting.setSupportZoom(false);

		// 设置编码格式
		webSetting.setDefaultTextEncodingName("utf-8");
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// 在此处设置字体大小
		int fontSize = UserSession.getFontSize(TopicDetailActivity.this);

		// The LARGE, MIDDLE and SMALL preferences map to LARGER, NORMAL and SMALLER; any other
		// value keeps the WebView's default size.
		if (fontSize == FontSize.LARGE.getValue()) {
			webSetting.setTextSize(WebSettings.TextSize.LARGER);
		} else if (fontSize == FontSize.MIDDLE.getValue()) {
			webSetting.setTextSize(WebSettings.TextSize.NORMAL);
		} else if (fontSize == FontSize.SMALL.getValue()) {
			webSetting.setTextSize(WebSettings.TextSize.SMALLER);
		}

		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.setDrawingCacheEnabled(false);

		webView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		});

		webView.setHorizontalScrollBarEnabled(false);// 水平不显示小方块
		webView.setVerticalScrollBarEnabled(false); // 垂直不显示小方块

		// 滚动条样式
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// Image URLs are collected from the same HTML that is loaded and handed to
		// PostWebViewClient.
		ArrayList<String> photoPaths = extractImageUrls(msg);
		
		PostWebViewClient webViewClient = new PostWebViewClient(
				TopicDetailActivity.this, photoPaths);

		webView.setWebViewClient(webViewClient);

		// With a null base URL, relative links and image paths in the post have nothing to resolve
		// against.
		webView.loadDataWithBaseURL(null, msg, "text/html", "utf-8", null);

		webView.setBackgroundColor(0); // 全透明
		webView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255

		webViews.add(webView);
	}

	/**
	 * Parses the HTML with jsoup and returns the cleaned src of every img tag in document order;
	 * null or empty input gives an empty list.
	 */
	private ArrayList<String> extractImageUrls(String msg) {

		ArrayList<String> photoPaths = new ArrayList<String>();
		if (!TextUtils.isEmpty(msg)) {
			Document doc = Jsoup.parse(msg);
			Elements imageTags = doc.getElementsByTag("img");
			for (Element element : imageTags) {
				photoPaths.add(cleanImageUrl(element.attr("src")));
			}
		}
		return photoPaths;
	}

	/**
	 * Removes all spaces, any "'/>" fragment and "_iphone". For example, "a/b_iphone.jpg" becomes
	 * "a/b.jpg". Null or empty input is returned unchanged.
	 */
	private String cleanImageUrl(String src) {

		if (!TextUtils.isEmpty(src)) {
			src = src.replace(" ", "").trim();
			src = src.replace("'/>", "").trim();
			src = src.replace("_iphone", "").trim(); // 高清大图
			return src;
		}
		return src;
	}

	// 以支持黑夜模式

	private String wrapHtml(String content) {

		// Page template for one post: two scripts recolor the #pic div for night or day, and the
		// CSS caps images at 100% width. The post body goes inside #pic, followed by the closing
		// tags.
		String html = "<!DOCTYPE html PUBLIC '-//W3C//DTD XHTML 1.0 Transitional//EN' 'http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd'> "
				+ "<html xmlns='http://www.w3.org/1999/xhtml'> "
				+ "<meta http-equiv='Content-Type' content='text/html; charset=utf-8' />"
				+ "<script language=\"javascript\">"
				+ "function load_night(){"
				+ "var fontColor = document.getElementById(\"pic\");"
				+ "if (!fontColor) {"
				+ "return;}"
				+ "fontColor.style.color=\"#b9b9b9\"}"
				+ "</script>"
				+ "<script language=\"javascript\">"
				+ "function load_day(){"
				+ "var fontColor = document.getElementById(\"pic\");"
				+ "if (!fontColor) {"
				+ "return;"
				+ "}"
				+ "fontColor.style.color=\"black\";"
				+ "}"
				+ "</script>"
				+

				" <head> <title></title> <style type='text/css'>"
				+ "  <!--"
				+ " body {text-align:left; margin:0px; padding: 0px; } "
				+ "#pic{width:%fpx; border:0px solid #000; } "
				+ "#pic img{ max-width:100%; border:0px dashed #000; margin-top:13px;}"
				+

				"-->"

				+ " </style></head><body> <div id='pic' style='font-size:%fpx;vertical-align:top;line-height:%fpt;margin:10px 10px 10px 10px;word-break:break-all;word-wrap:break-word;'>";
		// Removes size limits from the post. '<br /><br /><div
		// style="max-height:225px;max-width:300px;color:red">' becomes '<div style="color:red">',
		// and '<img width="300" src="x">' becomes '<img src="x">'.
		String body = content
				.replaceAll(
						"(<br />){0,}<div style=\"max-height:225px;(max-width:300px;)?",
						"<div style=\"")
				.replaceAll("(<img[^>]*?)\\s+height\\s*=\\s*\\S+", "$1")
				.replaceAll("(<img[^>]*?)\\s+width\\s*=\\s*\\S+", "$1");
		// Jsoup.clean keeps only the tags and attributes that postWhitelist allows and returns the
		// body fragment.
		html = html.concat(Jsoup.clean(body, postWhitelist())
				+ "</div></body></html>");

		return html;
	}

	/**
	 * Starts from jsoup's relaxed list and adds font, center and hr, the font color, size and face
	 * attributes, and style and align on every tag.
	 */
	private Whitelist postWhitelist() {
		return Whitelist.relaxed().addTags("font", "center", "hr")
				.addAttributes("font", "color", "size", "face")
				.addAttributes(":all", "style", "align");
	}

	/**
	 * Day colors for the native views; every WebView of the current page runs load_day, which
	 * colors #pic black.
	 */
	public void applyDayTheme() {

		resizeLayout.setBackgroundColor(ResourceUtil
				.getColor(R.color.bg_list_title));
		bottomBar.setBackgroundColor(ResourceUtil
				.getColor(R.color.bg_footer));

		titleText.setTextColor(ResourceUtil
				.getColor(R.color.text_such_title));
		replyInput.setTextColor(ResourceUtil
				.getColor(R.color.text_such_title));
		if (webViews.size() > 0) {

			for (WebView view : webViews) {
				view.loadUrl("javascript:load_day()");
			}
		}
	}

	/**
	 * Night counterpart of applyDayTheme; load_night colors #pic grey.
	 */
	public void applyNightTheme() {

		resizeLayout.setBackgroundColor(ResourceUtil
				.getColor(R.color.expression_bg_night));
		bottomBar.setBackgroundColor(ResourceUtil
				.getColor(R.color.expression_bg_night));

		titleText.setTextColor(ResourceUtil
				.getColor(R.color.bg_list_subtitle));

		replyInput.setTextColor(ResourceUtil
				.getColor(R.color.bg_list_subtitle));

		if (webViews.size() > 0) {

			for (WebView view : webViews) {
				view.loadUrl("javascript:load_night()");
			}
		}
	}

	/**
	 * Only RESULT_OK is handled. Request 1 appends every name from "atname" to the input and puts
	 * the cursor at the end, for example "hi" with ["x","y"] gives "hixy". Request 1001 reloads
	 * through a pull refresh.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case 1:
				ArrayList<String> atname = data
						.getStringArrayListExtra("atname");
				for (int i = 0; i < atname.size(); i++) {
					replyInput.setText(replyInput.getText().toString()
							+ atname.get(i));
				}
				replyInput.setSelection(replyInput.getText().toString().length());
				break;

			case 1001:
				refreshView.doPullRefreshing(true, 500);
				break;

			default:
				break;
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
	}

	/**
	 * Showing the emotion panel hides the keyboard; hiding the panel asks for the keyboard.
	 */
	private void setEmotionVisible(boolean b) {
		if (b) {
			emotionFragment.setVisibility(View.VISIBLE);
			inputMethodManager.hideSoftInputFromWindow(
					replyInput.getApplicationWindowToken(), 0);
		} else {
			emotionFragment.setVisibility(View.GONE);
			inputMethodManager.showSoftInput(replyInput, 0);
		}
	}

	/**
	 * Same keyboard rule as setEmotionVisible, for the tp panel.
	 */
	private void setTpVisible(boolean b) {
		if (b) {
			tpFragment.setVisibility(View.VISIBLE);
			inputMethodManager.hideSoftInputFromWindow(
					replyInput.getApplicationWindowToken(), 0);
		} else {
			tpFragment.setVisibility(View.GONE);
			inputMethodManager.showSoftInput(replyInput, 0);
		}
	}

	// ui处理
	Handler uiHandler = new Handler() {

		// Handles what=1 from onResize. arg1=1 (grew or unchanged): if the emotion or tp panel is
		// open, the input panel stays with the draft restored; otherwise it collapses to the
		// footer bar. arg1=2 (shrank): without a user id it opens login; otherwise it restores the
		// draft and shows the input panel in place of the footer.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (msg.arg1 == 1) {
					AppLogger.log("TopicDetailActivity", "BIGGER");
					if (emotionFragment.getVisibility() == View.VISIBLE
							|| tpFragment.getVisibility() == View.VISIBLE) {

						// 恢复用户输入
						restoreDraft();

						inputPanel.setVisibility(View.VISIBLE);
						replyInput.requestFocus();
					} else {
						inputPanel.setVisibility(View.GONE);
						bottomBar.setVisibility(View.VISIBLE);
						replyInput.clearFocus();
					}

				} else if (msg.arg1 == 2) {
					AppLogger.log("TopicDetailActivity", "SMALLER");

					if (TextUtils.isEmpty(UserSession
							.getUserId(TopicDetailActivity.this))) {
						startActivity(new Intent(TopicDetailActivity.this,
								LoginActivity.class));
					} else {
						// 恢复用户输入
						restoreDraft();

						inputPanel.setVisibility(View.VISIBLE);
						bottomBar.setVisibility(View.GONE);
						replyInput.requestFocus();
					}
				}
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}

	};
	
	String forumId;
	TopicDetailDraft replyDraft = new TopicDetailDraft();// 默认发表
	String imageUrl;
	String shareUrl = null;
	TopicDetail currentDetail;
	String topicUrl = null;
	String topicTitle = null;
	/**
	 * Pages are counted from 1. Pulls, the prev/next buttons and the seek bar change this value,
	 * and the labels show it as "currentPage/pageCount".
	 */
	int currentPage = 1;
	/**
	 * Starts at 1, so next-page taps are refused until a larger count is set.
	 */
	int pageCount = 1;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

	}

	public NewForumItem getForum() {
		return forum;
	}

	public TopicDetailDraft getReplyDraft() {
		return replyDraft;
	}

	public String getTopicId() {
		return topicId;
	}

	/**
	 * The null check covers a call that comes before initViews has found the badge.
	 */
	public void showBadgeCount(int badgeCount) {
		if (badgeText != null) {
			badgeText.setText(badgeCount + "");
			badgeText.setVisibility(View.VISIBLE);
		}
	}

	public void hideBadge() {
		if (badgeText != null) {
			badgeText.setVisibility(View.GONE);
		}
	}

	/**
	 * Resumes the first WebView and drops focus from the reply field. If the keyboard is active
	 * while the input panel is shown, it is toggled closed.
	 */
	@Override
	protected void onResume() {

		super.onResume();

		if (firstWebView != null)
			firstWebView.onResume();

		replyInput.clearFocus();

		if (inputMethodManager != null) {
			if (inputMethodManager.isActive() && inputPanel.isShown()) {
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏键盘
			}
		}
	}

	/**
	 * Closes the forum cache and flushes the draft store so saved reply text is written out; a
	 * flush IOException is only printed.
	 */
	@Override
	public void onDestroy() {

		forumCache.close();
		try {
			draftStore.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {

		// Only the first row's WebView is paused, matching onResume.
		super.onPause();

		if (firstWebView != null)
			firstWebView.onPause();
	}

}
