/*
 * Shows the user's forums as ViewPager pages under a row of tab labels, built in code inside a
 * horizontal scroll view. Forums are loaded from DataManager by user id, or "-1" when logged out.
 * A blank entry is kept at index 0 and labelled as the home tab. The list is rebuilt after the
 * login broadcast or after ForumActivity returns an edited list. A tab click moves the pager, and
 * the page listener then records the chosen forum, highlights the matching tab and scrolls it
 * toward the middle.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.adapter.ForumPagerAdapter;
import com.calsabex.yorkbbs.bean.NewForumItem;
import com.calsabex.yorkbbs.db.DataManager;
import com.calsabex.yorkbbs.log.AppLogger;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.util.UserSession;

import java.util.ArrayList;
import java.util.List;

public class BBSActivity extends FragmentActivity implements OnClickListener {
	LinearLayout tabContainer;
	private HorizontalScrollView tabScroll;
	private ImageView manageButton;
	private ImageView postButton;
	ViewPager viewPager;
	
	private ForumPagerAdapter pagerAdapter;

	private ImageView searchButton;

	DataManager forumStore;//论坛数据库
	List<NewForumItem> forums = null;//论坛列表
	/**
	 * Set by selectTab when a page is selected, and reset to 0 when the list is rebuilt.
	 * showForums marks the tab at this index as selected.
	 */
	private int selectedIndex = 0;// 记录当前所选中的位置
	NewForumItem selectedForum = null;// 记录当前所选中的论坛
	boolean hasHomeForum = true;// 数据库中是否有首页论坛，（第一个启动会新建首页论坛的项）


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs);
		AppGl.getInstance().addActivity(this);
		forumStore = DataManager.getInstance(this);
		initViews();
		loadForums();//加载本地保存的论坛列表
		bindListeners();//绑定事件
		registerForumReceiver();//监听登录广播通知

	}
	/**
	 * 初始化控件
	 */
	private void initViews() {
		tabScroll = (HorizontalScrollView) findViewById(R.id.tabScroll);
		tabContainer = (LinearLayout) findViewById(R.id.tabContainer);
		manageButton = (ImageView) findViewById(R.id.right_menu);
		postButton = (ImageView) findViewById(R.id.write);
		viewPager = (ViewPager) findViewById(R.id.forum_viewpager);
		searchButton = (ImageView) findViewById(R.id.search);
	}
	/**
	 * 读取数据库 加载论坛列表
	 */
	private void loadForums() {
		String userId = UserSession.getUserId(this);
		if(!TextUtils.isEmpty(userId)){
			forums = forumStore.getForums(userId);
		} else {
			forums = forumStore.getForums("-1");
		}
		// A list whose first forum's fid is not "12" gets NewForumItem's default forum in front.
		// For example, [A, B] becomes [blank, default, A, B], and a null or empty result becomes
		// [blank, default].
		if (forums != null&&forums.size()!=0) {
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
        @Override
        public void onReceive(Context context, Intent intent) {
        	AppLogger.info("BBSActivity", "用户登录后通知更新的receiver");
        	if(!TextUtils.isEmpty(UserSession.getUserId(BBSActivity.this))) {
        		//已登录
        		forums = forumStore.getForums(UserSession.getUserId(BBSActivity.this));
            } else {
            	forums = forumStore.getForums("-1");
            }
        	if(forums!=null) {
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
        intentFilter.setPriority(Integer.MAX_VALUE);
        this.registerReceiver(forumReceiver, intentFilter);
    }

	private void bindListeners() {
		manageButton.setOnClickListener(this);
		postButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		// Page changes drive selectTab, so swipes and tab clicks both end in the same highlight
		// and scroll update.
		viewPager.setOnPageChangeListener(pageListener);
	}
	
	/**
	 * 
	 * OnPageChangeListener监听ViewPager当前选中的状态
	 */
	public OnPageChangeListener pageListener = new OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {// 当前选中
			// setCurrentItem asks for the page that was just selected, so the pager does not move.
			// selectTab then records the index and updates the tabs.
			selectedForum = forums.get(position);
			viewPager.setCurrentItem(position);
			selectTab(position);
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
			startActivityForResult(new Intent(BBSActivity.this,
					ForumActivity.class), 2);
			break;
		case R.id.write:
			if (TextUtils.isEmpty(UserSession.getUserId(this))) {
				startActivity(new Intent(this, LoginActivity.class));
				return;
			}
			if (selectedIndex != 0) {
				AppGl.getInstance().setCurrentForum(selectedForum);
				Intent intent = new Intent(BBSActivity.this,
						SendTopicActivity.class);
				intent.putExtra("forum", selectedForum);
				startActivity(intent);
			} else {
				Intent intent = new Intent(BBSActivity.this,
						ForumActivity.class);
				intent.putExtra("post", true);
				startActivity(intent);
				
			}
			break;
		case R.id.search:
			startActivity(new Intent(BBSActivity.this,
					TopicSearchActivity.class));
			break;
		}
	}

	private void showForums(List<NewForumItem> forums) {
		if (forums == null)
			return;
		int count = forums.size();
		// Old tabs are removed first, so each call leaves one tab per forum. Tab i sits at child
		// index i, which the click handler and selectTab both rely on.
		tabContainer.removeAllViews();
		for (int i = 0; i < count; i++) {

			NewForumItem f = forums.get(i);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 2;
			params.rightMargin = 2;
			// 1.动态添加tabs
			TextView tab = new TextView(this);
			tab.setGravity(Gravity.CENTER);
			// The last tab gets 45 pixels of right padding instead of 15, which leaves extra room
			// after it at the end of the strip.
			if (i == count - 1) {
				tab.setPadding(10, 5, 45, 5);
			} else {
				tab.setPadding(15, 5, 15, 5);
			}
			// The text size is in scaled pixels. The padding and margins are raw pixels.
			tab.setTextSize(17);
			tab.setTextColor(getResources().getColorStateList(R.color.tab_item_selector));
			tab.setId(i);
			if (i == 0) {
				tab.setText("首页");	
			} else {
				tab.setText(f.getName());
			}
			// After onActivityResult or a login, selectedIndex is 0, so the home tab starts selected.
			if (selectedIndex == i) {// 设置当前点击的为选中
				tab.setSelected(true);
			}
			// Selects this tab and clears the others, then shows the page at the same index.
			// ViewPager reports the change to pageListener, which sets selectedForum and
			// selectedIndex.
			tab.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					final int count = tabContainer.getChildCount();
					for (int i = 0; i < count; i++) {
						View view = tabContainer.getChildAt(i);
						if (view != v) {
							view.setSelected(false);
						} else {
							view.setSelected(true);
							viewPager.setCurrentItem(i);
						}
					}
					int width = v.getWidth();
					int height = v.getLeft();
					scrollTabToCenter(width, height);
				}
			});
			tabContainer.addView(tab, i, params);
			
		}
		

		// 2.添加ViewPager,加载对应的fragment
		
		pagerAdapter = new ForumPagerAdapter( this.getSupportFragmentManager(),forums);
        viewPager.setAdapter(pagerAdapter);
		
	}
	/**
     * 滑动切换 改变标题位置
     * @param w
     * @param l
     */
	final void scrollTabToCenter(int w, int l) {
		// scroll is the tab's centre measured from the visible left edge, and subtracting half the
		// view width centres the tab. Example: l 300, scrollX 100, w 80 and width 400 give scroll
		// 240, so the view moves by 40 and the tab's centre lands at 200.
		int scroll = l - tabScroll.getScrollX() + w / 2;
		tabScroll.smoothScrollBy(scroll - tabScroll.getWidth() / 2, 0);

	}
	 /**
     * 改变标识
     * 
     * @param position
     *            选中的position
     */
    private void selectTab(int position) {
        selectedIndex = position;

        final int tabCount = tabContainer.getChildCount();
        // 1.滚动到选中的标题
        for (int i = 0; i < tabCount; i++) {
            View view = tabContainer.getChildAt(position);
            int moveLen = view.getMeasuredWidth();
            // Puts the tab's centre at the middle of the screen. Example: left 600, width 100 and
            // screen width 480 give 600 + 50 - 240 = 410.
            int left = view.getLeft() + moveLen / 2 - ResourceUtil.getScreenWidth() / 2;
            tabScroll.smoothScrollTo(left, 0);
        }
      
        
        // 2.选中变色
        for (int i = 0; i < tabCount; i++) {
            View view = tabContainer.getChildAt(i);
            view.setSelected(i == position);
        }

    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 2:
				// Only request code 2, sent when the manage button opens ForumActivity, is
				// handled. A blank entry is added at 0 to match the tab layout. The stored forums
				// for this user key are cleared before the list is saved, so the store is replaced
				// rather than appended to.
				selectedIndex = 0;
				forums = (List<NewForumItem>) data.getSerializableExtra("list");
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

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		// Unregistering pairs with registerForumReceiver in onCreate. The store is closed
		// afterwards, because the receiver reads from it.
		unregisterReceiver(forumReceiver);
		forumStore.close();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reports every key as unhandled and skips Activity's default key handling, including
		// back.
		return false;
	}

}
