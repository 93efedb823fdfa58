/*
 * Creates a gallery page fragment for each URL, passing the thumbnail rect at the same index when
 * there is one. Only the first fragment created for position2 is told to animate in, because the
 * opened flag stops later recreations of that page from animating again. Each fragment is also
 * recorded in animationInfos under its position.
 */
package com.calsabex.yorkbbs.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calsabex.yorkbbs.gallery.GalleryPageFragment;
import com.calsabex.yorkbbs.gallery.lib.AnimationRect;

/** One page per news picture; the page it opens on grows out of its thumbnail. */
class PicturePagerAdapter extends FragmentPagerAdapter {

	private final NewsPictureGalleryAnimationActivity activity;
	private boolean opened;

	PicturePagerAdapter(NewsPictureGalleryAnimationActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		// rect is null when the rect list is missing or shorter than the URL list.
		AnimationRect rect = activity.animationRects != null && position < activity.animationRects.size()
				? activity.animationRects.get(position) : null;
		boolean animateIn = !opened && position == activity.position2;
		opened |= animateIn;
		GalleryPageFragment fragment = GalleryPageFragment.newInstance(activity.urls.get(position), rect, animateIn);
		activity.animationInfos.put(position, fragment);
		return fragment;
	}

	@Override
	public int getCount() {
		return activity.urls.size();
	}
}
