package com.calsabex.yorkbbs.widget;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.calsabex.yorkbbs.R;

/** Keeps the forum banner's auto-scroll position and its indicator dots on the page shown. */
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

	private final BBSSlidePagerView view;

	PageChangeListener(BBSSlidePagerView view) {
		this.view = view;
	}

	@Override
	public void onPageSelected(int position) {
		view.currentPage = position;
		for (int i = 0; i < view.indicatorViews.size(); i++) {
			((ImageView) view.indicatorViews.get(i)).setImageResource(
					i == position ? R.drawable.news_dot_focused : R.drawable.news_dot_normal);
		}
	}
}
