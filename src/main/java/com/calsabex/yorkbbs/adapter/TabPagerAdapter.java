package com.calsabex.yorkbbs.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * A TabHost's tabs as the pages of a ViewPager: each tab added gets an empty content view and a
 * page holding a fragment of its class; choosing a tab shows its page, and turning to a page
 * chooses its tab.
 */
public class TabPagerAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener,
		ViewPager.OnPageChangeListener {

	private final Context context;
	private final TabHost tabHost;
	private final ViewPager viewPager;
	private final ArrayList<Class<?>> classes = new ArrayList<Class<?>>();
	private final ArrayList<Bundle> args = new ArrayList<Bundle>();
	private final SparseArray<Fragment> fragments = new SparseArray<Fragment>();

	public TabPagerAdapter(FragmentActivity activity, TabHost tabHost, ViewPager viewPager) {
		super(activity.getSupportFragmentManager());
		this.context = activity;
		this.tabHost = tabHost;
		this.viewPager = viewPager;
		tabHost.setOnTabChangedListener(this);
		viewPager.setAdapter(this);
		viewPager.setOnPageChangeListener(this);
	}

	public void addTab(TabHost.TabSpec spec, Class<?> cls, Bundle bundle) {
		spec.setContent(new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				return new View(context);
			}
		});
		classes.add(cls);
		args.add(bundle);
		notifyDataSetChanged();
		tabHost.addTab(spec);
	}

	/** The page's fragment once the pager has made it, else null. */
	public Fragment getFragment(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return classes.size();
	}

	@Override
	public Fragment getItem(int position) {
		return Fragment.instantiate(context, classes.get(position).getName(), args.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		fragments.put(position, fragment);
		return fragment;
	}

	@Override
	public void onTabChanged(String tabId) {
		viewPager.setCurrentItem(tabHost.getCurrentTab());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		tabHost.setCurrentTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
