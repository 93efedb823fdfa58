/*
 * Hosts the five page screens in a TabHost and drives them from a RadioGroup. Checking a button
 * switches to the tab whose PageType sits at the same position in TAB_BUTTONS. A receiver switches
 * tabs or reloads the unread counts when one of three actions is broadcast. It is registered in
 * onCreate and removed in onDestroy.
 */
package com.calsabex.yorkbbs;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.calsabex.yorkbbs.activity.BBSActivity;
import com.calsabex.yorkbbs.activity.CategoryActivity;
import com.calsabex.yorkbbs.activity.DiscoverActivity;
import com.calsabex.yorkbbs.activity.MineActivity;
import com.calsabex.yorkbbs.activity.News1Activity;
import com.calsabex.yorkbbs.constant.PageType;
import com.calsabex.yorkbbs.util.UserSession;
import com.calsabex.yorkbbs.widget.ToastUtil;

/**
 * The home screen: a tab for each PageType, whose screens run inside it. It opens on the stored
 * default page; BACK twice within 2 s leaves the app.
 */
public class MainActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * addTab indexes this array by PageType.getValue(), while onCheckedChanged indexes it by the
	 * enum's ordinal, so the button order must match both.
	 */
	private static final int[] TAB_BUTTONS = { R.id.tab_news, R.id.tab_bbs, R.id.tab_category,
			R.id.tab_discover, R.id.tab_mine };

	private TabHost tabHost;
	private RadioGroup tabGroup;
	/**
	 * Starting at 0 puts the first BACK outside the 2 s window, so it only shows the toast.
	 */
	private long lastBackPressTime = 0;

	private final BroadcastReceiver gotoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.calsabex.yorkbbs.goto.bbs".equals(intent.getAction())) {
				showTab(PageType.BBS.getValue());
			} else if ("com.calsabex.yorkbbs.new.message".equals(intent.getAction())) {
				new MsgCountTask(MainActivity.this).execute();
			} else {
				showTab(PageType.MINE.getValue());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		AppGl.getInstance().addActivity(this);
		tabHost = getTabHost();
		tabGroup = (RadioGroup) findViewById(R.id.tab_group);
		tabGroup.setOnCheckedChangeListener(this);
		addTab(PageType.NEWS, News1Activity.class);
		addTab(PageType.BBS, BBSActivity.class);
		addTab(PageType.CATEGORY, CategoryActivity.class);
		addTab(PageType.DISCOVER, DiscoverActivity.class);
		addTab(PageType.MINE, MineActivity.class);
		// Loads AppGl's unread counts at start. Later loads come from the new-message broadcast.
		new MsgCountTask(this).execute();
		// Checking the stored page's button fires onCheckedChanged, which switches the TabHost. If
		// that page has no tab, the button is left unchecked.
		showTab(UserSession.getPageType(this));

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.calsabex.yorkbbs.goto.bbs");
		filter.addAction("com.calsabex.yorkbbs.goto.mine");
		filter.addAction("com.calsabex.yorkbbs.new.message");
		registerReceiver(gotoReceiver, filter);
	}

	/** Joins a screen as the tab of the page type, and shows its button. */
	private void addTab(PageType type, Class<?> screen) {
		tabHost.addTab(tabHost.newTabSpec(type.name()).setIndicator(new View(this))
				.setContent(new Intent(this, screen)));
		// showTab uses this visibility to tell whether a page type has a tab.
		findViewById(TAB_BUTTONS[type.getValue()]).setVisibility(View.VISIBLE);
	}

	/** Shows the tab of the page type, when that tab is joined. */
	void showTab(int pageType) {
		RadioButton button = (RadioButton) findViewById(TAB_BUTTONS[pageType]);
		if (button.getVisibility() == View.VISIBLE) {
			button.setChecked(true);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < TAB_BUTTONS.length; i++) {
			if (TAB_BUTTONS[i] == checkedId) {
				// The tag is the enum name given to newTabSpec in addTab.
				tabHost.setCurrentTabByTag(PageType.values()[i].name());
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a press at 10 000 ms after one at 8 500 ms is 1 500 ms apart, so every open
			// activity is finished. A press at 11 000 ms would only show the toast again and
			// restart the window.
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				ToastUtil.show(this, "再按一次退出示例论坛");
				lastBackPressTime = System.currentTimeMillis();
			} else {
				AppGl.getInstance().exit();
			}
			// BACK is always consumed, so the default handler never finishes this screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(gotoReceiver);
		super.onDestroy();
	}
}
