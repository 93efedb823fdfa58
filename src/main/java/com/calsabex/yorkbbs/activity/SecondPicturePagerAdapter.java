package com.calsabex.yorkbbs.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * The pictures of a second-hand item in a pager that seems endless: page n shows picture
 * n % count, so the pager can be swiped round either way from its middle. The pager keeps a page
 * on each side, each with a view of its own, so two pictures get two plain pages.
 */
class SecondPicturePagerAdapter extends PagerAdapter {

	private final SecondDetailActivity activity;

	SecondPicturePagerAdapter(SecondDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.pictureViews.length < 3 ? activity.pictureViews.length
				: activity.pictureViews.length * 1000;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = activity.pictureViews[position % activity.pictureViews.length];
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	/** A picture's view serves every page of that picture, so it stays until another page takes it. */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}
}
