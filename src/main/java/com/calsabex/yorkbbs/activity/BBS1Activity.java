/*
 * Shows the user's forums as swipeable pages under a SmartTabLayout strip, and starts the manage,
 * post and search screens. The forum list comes from DataManager under the logged-in user's id, or
 * "-1" when no one is logged in. It is prepared so that index 0 is a blank entry. The list is
 * rebuilt on start, on the login broadcast, and after ForumActivity returns an edited list, which
 * is saved back before display. The page listener keeps selectedIndex and selectedForum, and these
 * decide where the post button leads.
 */
package com.calsabex.yorkbbs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.adapter.ForumPagerAdapter;
import com.calsabex.yorkbbs.bean.NewForumItem;
import com.calsabex.yorkbbs.db.DataManager;
import com.calsabex.yorkbbs.log.AppLogger;
import com.calsabex.yorkbbs.gallery.lib.DepthPageTransformer;
import com.calsabex.yorkbbs.util.LogUtils;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.util.UserSession;

import java.util.ArrayList;
import java.util.List;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class BBS1Activity extends FragmentActivity implements OnClickListener {
	private RelativeLayout rootLayout;

	private SmartTabLayout tabLayout;

	private ImageView manageButton;
	private ImageView postButton;
	private ViewPager viewPager;

	private ForumPagerAdapter pagerAdapter;

	private ImageView searchButton;

	DataManager forumStore;// 论坛数据库
	List<NewForumItem> forums = null;// 论坛列表
	/**
	 * Changed only by the page listener, together with selectedForum, or reset to 0 when the list
	 * is rebuilt. Index 0 is the blank first entry.
	 */
	int selectedIndex = 0;// 记录当前所选中的位置
	/**
	 * Null until a page is selected. selectedIndex leaves 0 only in the callback that also sets
	 * this field, so the post button never reads it while it is null.
	 */
	NewForumItem selectedForum = null;// 记录当前所选中的论坛
	boolean hasHomeForum = true;// 数据库中是否有首页论坛，（第一个启动会新建首页论坛的项）

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs1);
		AppGl.getInstance().addActivity(this);
		LogUtils.log("论坛");

		forumStore = DataManager.getInstance(this);
		initViews();
		loadForums();// 加载本地保存的论坛列表
		bindListeners();// 绑定事件
		registerForumReceiver();// 监听登录广播通知

	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.rootlayout);
		tabLayout = (SmartTabLayout) findViewById(R.id.viewpagertab);
		manageButton = (ImageView) findViewById(R.id.right_menu);
		postButton = (ImageView) findViewById(R.id.write);
		viewPager = (ViewPager) findViewById(R.id.forum_viewpager);
		searchButton = (ImageView) findViewById(R.id.search);
		viewPager.setPageTransformer(true, new DepthPageTransformer());
		
	}

	/**
	 * 读取数据库 加载论坛列表
	 */
	private void loadForums() {
		String userId = UserSession.getUserId(this);
		if (!TextUtils.isEmpty(userId)) {
			forums = forumStore.getForums(userId);
		} else {
			forums = forumStore.getForums("-1");
		}
		// If the first stored forum's fid is not "12", NewForumItem's default forum is put in
		// front. For example, stored [A, B] becomes [blank, default, A, B]. A list starting with
		// fid "12" only gains the blank entry. A null or empty result becomes [blank, default].
		if (forums != null && forums.size() != 0) {
			hasHomeForum = forums.get(0).getFid().equals("12");
			if (!hasHomeForum) {
				forums.add(0, new NewForumItem().getDefaultForum());
			}
			forums.add(0, new NewForumItem());
		} else {
			forums = new ArrayList<NewForumItem>();
			forums.add(0, new NewForumItem());
			forums.add(1, new NewForumItem().getDefaultForum());
		}
		showForums(forums);

	}

	/**
	 * 监听用户登录广播,广播接收后重新加载论坛列表
	 */
	private BroadcastReceiver forumReceiver = new BroadcastReceiver() {
		// Prepares the current user's stored list the same way loadForums does. It then resets
		// selectedIndex to 0 before showing the list.
		@Override
		public void onReceive(Context context, Intent intent) {
			AppLogger.info("BBSActivity", "用户登录后通知更新的receiver");
			if (!TextUtils.isEmpty(UserSession.getUserId(BBS1Activity.this))) {
				// 已登录
				forums = forumStore.getForums(UserSession
						.getUserId(BBS1Activity.this));
			} else {
				forums = forumStore.getForums("-1");
			}
			if (forums != null) {
				hasHomeForum = forums.get(0).getFid().equals("12");
				if (!hasHomeForum) {
					forums.add(0, new NewForumItem().getDefaultForum());
				}
				forums.add(0, new NewForumItem());
				selectedIndex = 0;
				showForums(forums);
			}

		}
	};

	private void registerForumReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.calsabex.yorkbbs.user.getforum");
		// Maximum priority puts this receiver first when the action arrives as an ordered
		// broadcast. It is unregistered in onDestroy.
		intentFilter.setPriority(Integer.MAX_VALUE);
		this.registerReceiver(forumReceiver, intentFilter);
	}

	private void bindListeners() {
		manageButton.setOnClickListener(this);
		postButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		// The listener is set on the tab strip, which passes the pager's page changes on to it
		// once setViewPager has bound the pager.
		tabLayout.setOnPageChangeListener(pageListener);
	}

	/**
	 * 
	 * OnPageChangeListener监听ViewPager当前选中的状态
	 */
	private OnPageChangeListener pageListener = new OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {// 当前选中
			selectedIndex = position;
			selectedForum = forums.get(position);

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_menu:// 编辑论坛
			startActivityForResult(new Intent(BBS1Activity.this,
					ForumActivity.class), 2);
			break;
		case R.id.write:
			// Posting needs a logged-in user. Without one, the login screen opens and the click
			// ends here.
			if (TextUtils.isEmpty(UserSession.getUserId(this))) {
				startActivity(new Intent(this, LoginActivity.class));
				return;
			}
			// Index 0 is the blank entry, so with no specific forum chosen the user goes to
			// ForumActivity with "post" set instead of SendTopicActivity.
			if (selectedIndex != 0) {
				AppGl.getInstance().setCurrentForum(selectedForum);
				Intent intent = new Intent(BBS1Activity.this,
						SendTopicActivity.class);
				intent.putExtra("forum", selectedForum);
				startActivity(intent);
			} else {
				Intent intent = new Intent(BBS1Activity.this,
						ForumActivity.class);
				intent.putExtra("post", true);
				startActivity(intent);

			}
			break;
		case R.id.search:
			startActivity(new Intent(BBS1Activity.this,
					TopicSearchActivity.class));
			break;
		}
	}

	final void showForums(List<NewForumItem> forums) {
		// Each call builds a new adapter and binds the tab strip again, so the tabs match the new
		// list. A null or empty list leaves the current pages as they are.
		if (forums != null && forums.size() > 0) {

			// 2.添加ViewPager,加载对应的fragment

			pagerAdapter = new ForumPagerAdapter(this.getSupportFragmentManager(), forums);
			viewPager.setAdapter(pagerAdapter);

			tabLayout.setViewPager(viewPager);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 2:
				// The returned "list" has no blank entry, so one is added at index 0 before
				// saving; saveForums leaves it out of the store. Clearing first makes the save
				// replace the user's stored list rather than add to it.
				selectedIndex = 0;
				forums = (List<NewForumItem>) data
						.getSerializableExtra("list");
				// 添加一个没有名字的论坛
				forums.add(0, new NewForumItem());
				if (!TextUtils.isEmpty(UserSession.getUserId(this))) {

					forumStore.clearForums(UserSession.getUserId(this));
				} else {
					forumStore.clearForums("-1");

				}

				if (TextUtils.isEmpty(UserSession.getUserId(this))) {// 未登录
					forumStore.saveForums(forums, "-1");
				} else {
					forumStore.saveForums(forums, UserSession.getUserId(this));
				}
				showForums(forums);
				break;

			default:
				break;
			}
		}

		// The superclass is called for every result, including those not handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(forumReceiver);
		forumStore.close();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is reported as unhandled, and Activity's own onKeyDown is never called, so
		// keys, including back, get no default handling here.
		return false;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so a day or night setting changed on another screen is applied on
		// return. Both branches rebind the tab strip after the colours change.
		if(!UserSession.isDayMode(this)){
			rootLayout.setBackgroundColor(ResourceUtil.getColor(R.color.night_bg));
			viewPager.setBackgroundColor(ResourceUtil.getColor(R.color.night_item_color_bg));
			tabLayout.setViewPager(viewPager);
		} else{
			rootLayout.setBackgroundColor(ResourceUtil.getColor(R.color.bg_color));
			viewPager.setBackgroundColor(ResourceUtil.getColor(R.color.bg_color));
			tabLayout.setViewPager(viewPager);
		}
	}
}
