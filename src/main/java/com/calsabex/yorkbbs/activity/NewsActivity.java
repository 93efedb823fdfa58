/*
 * News home screen with four sections (world, local, information, pictures) kept in step across
 * three controls: a ViewPager of fragments, a TabHost that is filled through TabPagerAdapter along
 * with that pager, and a RadioGroup title bar. Page indexes follow the order the tabs are added,
 * so 0 is world, 1 local, 2 information and 3 pic. Tapping a radio button moves both the tab and
 * the pager. Swiping fires onPageSelected, which moves the tab and checks the matching radio
 * button, while onPageScrolled slides the ScrollerControl indicator. initViews must run before
 * bindListeners, because the listeners are attached to the views it looks up.
 */
package com.calsabex.yorkbbs.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.adapter.TabPagerAdapter;
import com.calsabex.yorkbbs.fragment.InformationFragment;
import com.calsabex.yorkbbs.fragment.LocalFragment;
import com.calsabex.yorkbbs.fragment.PicFragment;
import com.calsabex.yorkbbs.fragment.WorldFragment;
import com.calsabex.yorkbbs.widget.ScrollerControl;

/**
 * 
 * 功能描述：资讯主页
 * 
 */
public class NewsActivity extends FragmentActivity implements  ViewPager.OnPageChangeListener,
		View.OnClickListener, TabHost.OnTabChangeListener {

	/**
	 * Created in initViews; getFragment(position) is cast to the fragment class added at that
	 * index.
	 */
	private TabPagerAdapter tabAdapter;
	private ViewPager viewPager;
	private TabHost tabHost;
	private RadioButton worldButton;
	private RadioButton localButton;
	private RadioButton informationButton;
	private RadioButton picButton;
	/**
	 * Indicator bar split into four equal slots, one per page.
	 */
	private ScrollerControl scrollerControl;
	private RadioGroup radioGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_news);
		AppGl.getInstance().addActivity(this);
		initViews();
		bindListeners();
	}

	private void initViews() {
		// The TabHost is found by id rather than supplied by a TabActivity, so setup() must be
		// called before any tab is added.
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();

		viewPager = (ViewPager) findViewById(R.id.pager);

		scrollerControl = (ScrollerControl) findViewById(R.id.scroller_control);
		// Must match the four tabs added below so each slot lines up with a page.
		scrollerControl.setNumPages(4);

		tabAdapter = new TabPagerAdapter(this, tabHost, viewPager);
		tabAdapter.addTab(
				tabHost.newTabSpec("world").setIndicator(
						getResources().getString(R.string.u_world)),
				WorldFragment.class, null);
		tabAdapter.addTab(
				tabHost.newTabSpec("local").setIndicator(
						getResources().getString(R.string.u_local)),
				LocalFragment.class, null);
		tabAdapter.addTab(
				tabHost.newTabSpec("information").setIndicator(
						getResources().getString(R.string.u_information)),
				InformationFragment.class, null);
		tabAdapter
				.addTab(tabHost.newTabSpec("pic").setIndicator(getResources()
								.getString(R.string.u_pic)),
						PicFragment.class, null);

		// With four pages, a limit of 3 or more keeps every fragment alive, so swiping back and
		// forth does not recreate them.
		viewPager.setOffscreenPageLimit(4);

		worldButton = (RadioButton) findViewById(R.id.rb_world);
		localButton = (RadioButton) findViewById(R.id.rb_local);
		informationButton = (RadioButton) findViewById(R.id.rb_information);
		picButton = (RadioButton) findViewById(R.id.rb_pic);
		radioGroup = (RadioGroup) findViewById(R.id.rg_news_title);
		// Starts on the world button to match page 0, which the pager shows first.
		radioGroup.check(R.id.rb_world);

	}

	private void bindListeners() {
		worldButton.setOnClickListener(this);
		localButton.setOnClickListener(this);
		informationButton.setOnClickListener(this);
		picButton.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
		tabHost.setOnTabChangedListener(this);
	}

	@Override
	public void onTabChanged(String tabId) {

		if (tabId.equals("world")) {

		} else if (tabId.equals("local")) {

		} else if (tabId.equals("information")) {

		} else if (tabId.equals("pic")) {

		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// 指示条在当前页内的偏移，限制在一页宽度之内
		int offset = positionOffsetPixels / 4;
		int pageStart = scrollerControl.getWidth() * position / 4;
		// Clamped to [0, slot width] so the indicator never runs past the next slot, even when the
		// pager is wider than the control.
		if (offset > scrollerControl.getWidth() / 4) {
			offset = scrollerControl.getWidth() / 4;
		} else if (offset < 0) {
			offset = 0;
		}
		scrollerControl.setPosition(offset + pageStart);
	}

	@Override
	public void onPageSelected(int position) {
		TabWidget tabWidget = tabHost.getTabWidget();

		// 切换标签时不让标签栏抢占焦点
		int oldFocusability = tabWidget.getDescendantFocusability();
		// Blocking descendant focus stops setCurrentTab from pulling focus onto the tab bar; the
		// previous setting is restored straight after.
		tabWidget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		tabHost.setCurrentTab(position);
		tabWidget.setDescendantFocusability(oldFocusability);

		// Each case keeps the radio title bar in step with the page that was swiped to.
		switch (position) {
		case 0:
			WorldFragment worldFragment = (WorldFragment) tabAdapter
					.getFragment(position);
			tabHost.setCurrentTabByTag("world");
			radioGroup.check(R.id.rb_world);

			break;
		case 1:
			LocalFragment localFragment = (LocalFragment) tabAdapter
					.getFragment(position);
			tabHost.setCurrentTabByTag("local");
			radioGroup.check(R.id.rb_local);
			break;
		case 2:
			InformationFragment informationFragment = (InformationFragment) tabAdapter
					.getFragment(position);
			tabHost.setCurrentTabByTag("information");
			radioGroup.check(R.id.rb_information);
			break;
		case 3:
			PicFragment picFragment = (PicFragment) tabAdapter.getFragment(position);

			tabHost.setCurrentTabByTag("pic");
			radioGroup.check(R.id.rb_pic);
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onClick(View v) {
		// setCurrentItem fires onPageSelected when the page actually changes, which re-checks the
		// same radio button.
		switch (v.getId()) {
		case R.id.rb_world:
			tabHost.setCurrentTabByTag("world");
			viewPager.setCurrentItem(0);
			break;
		case R.id.rb_local:
			tabHost.setCurrentTabByTag("local");
			viewPager.setCurrentItem(1);
			break;
		case R.id.rb_information:
			tabHost.setCurrentTabByTag("information");
			viewPager.setCurrentItem(2);
			break;
		case R.id.rb_pic:
			tabHost.setCurrentTabByTag("pic");
			viewPager.setCurrentItem(3);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reports every key as unhandled and does not call the superclass handler.
		return false;
	}
}
