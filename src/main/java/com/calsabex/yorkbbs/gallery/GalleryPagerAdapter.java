/*
 * One GalleryPageFragment per URL in activity.imageUrls. getItem picks that page's thumbnail rect
 * when one exists and decides whether the page grows in. It records the fragment in
 * activity.fragments under its position.
 */
package com.calsabex.yorkbbs.gallery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calsabex.yorkbbs.gallery.lib.AnimationRect;

/** One page per picture of the gallery; the page it opens on grows out of its thumbnail. */
class GalleryPagerAdapter extends FragmentPagerAdapter {

	private final GalleryAnimationActivity activity;
	/**
	 * Only the first page built at activity.position grows in. After that no page animates, even
	 * if it is built again.
	 */
	private boolean opened;

	GalleryPagerAdapter(GalleryAnimationActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		// rectList may be null or shorter than imageUrls. A missing rect gives null, and the page
		// then shows without the grow.
		AnimationRect rect = activity.rectList != null && position < activity.rectList.size()
				? activity.rectList.get(position) : null;
		boolean animateIn = !opened && position == activity.position;
		// Once true, opened stays true.
		opened |= animateIn;
		GalleryPageFragment fragment = GalleryPageFragment.newInstance(activity.imageUrls.get(position), rect,
				animateIn);
		activity.fragments.put(position, fragment);
		return fragment;
	}

	@Override
	public int getCount() {
		return activity.imageUrls.size();
	}
}
