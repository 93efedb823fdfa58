/*
 * Hosts four news tabs in a ViewPager with a SmartTabLayout strip, mapping each tab title to its
 * fragment class. setupViewPager builds the pages in the order given by tabTitleIds. onResume
 * recolors the pager and tabs for day or night mode read from UserSession. Every key press is
 * reported as unhandled.
 */
package com.calsabex.yorkbbs.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.fragment.InformationFragment;
import com.calsabex.yorkbbs.fragment.LocalFragment;
import com.calsabex.yorkbbs.fragment.PicFragment;
import com.calsabex.yorkbbs.fragment.WorldFragment;
import com.calsabex.yorkbbs.gallery.lib.DepthPageTransformer;
import com.calsabex.yorkbbs.util.LogUtils;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.util.UserSession;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class News1Activity extends FragmentActivity {
	private ViewPager viewPager;
	private SmartTabLayout tabLayout;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news1);
		AppGl.getInstance().addActivity(this);
		LogUtils.log("新闻");
		setupViewPager();
	}

	private void setupViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		tabLayout = (SmartTabLayout) findViewById(R.id.viewpagertab);
		FragmentPagerItems pages = new FragmentPagerItems(this);

		// Only a title with a matching branch gets a page, so a new id in tabTitleIds also needs a
		// branch here.
		for(int titleId:tabTitleIds()) {
			if(titleId==R.string.tab_world){
				pages.add(FragmentPagerItem.of(getString(titleId), WorldFragment.class));
			}else if(titleId==R.string.tab_local){
				pages.add(FragmentPagerItem.of(getString(titleId), LocalFragment.class));
			}else if(titleId==R.string.tab_information){
				pages.add(FragmentPagerItem.of(getString(titleId), InformationFragment.class));
			}else if(titleId==R.string.tab_picture){
				pages.add(FragmentPagerItem.of(getString(titleId), PicFragment.class));
			}
		}

		FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
		viewPager.setAdapter(adapter);
		tabLayout.setViewPager(viewPager);
		// A limit of 4 keeps up to four pages on each side of the current one, so all four tabs
		// stay created while swiping.
		viewPager.setOffscreenPageLimit(4);
		// Passing true draws pages in reverse order for the depth transform.
		viewPager.setPageTransformer(true, new DepthPageTransformer());
	}

	private int[] tabTitleIds() {
		return new int[] { R.string.tab_world, R.string.tab_local, R.string.tab_information, R.string.tab_picture };
	}

	/**
	 * Returns false for every key without calling super, so Activity's own onKeyDown handling
	 * never runs for this screen.
	 */
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// setViewPager is called again after the default text color changes, so the tab views are
		// rebuilt with the new color.
		if (UserSession.isDayMode(this)) {
			viewPager.setBackgroundColor(ResourceUtil.getColor(R.color.white));
			tabLayout.setBackgroundColor(ResourceUtil.getColor(R.color.white));
			tabLayout.setDefaultTabTextColor(ResourceUtil.getColor(R.color.dark_background));
			tabLayout.setViewPager(viewPager);
		}else{
			viewPager.setBackgroundColor(ResourceUtil.getColor(R.color.black));
			tabLayout.setBackgroundColor(ResourceUtil.getColor(R.color.black));
			tabLayout.setDefaultTabTextColor(ResourceUtil.getColor(R.color.grey_background));
			tabLayout.setViewPager(viewPager);
		}
	}
}
