/*
 * Backs a ViewPager with a fixed list of prebuilt ImageViews, one per picture chosen in the
 * gallery activity. Each time a page is created, its view gets the local file at the same index of
 * the activity's picPaths. The pager adds and removes these same views, and each view serves as
 * its own page key.
 */
package com.calsabex.yorkbbs.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calsabex.yorkbbs.image.ImageLoader;

import java.util.ArrayList;

/** The pages of the pictures chosen for upload: each page shows its picture's file. */
class GalleryPagerAdapter extends PagerAdapter {

	private final CategoryCatringLocalGalleryActivity activity;
	private final ArrayList<ImageView> pages;

	GalleryPagerAdapter(CategoryCatringLocalGalleryActivity activity, ArrayList<ImageView> pages) {
		this.activity = activity;
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This identity test works because instantiateItem returns the page view itself as the
		// key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView page = pages.get(position);
		ImageLoader.displayImage("file://" + activity.picPaths.get(position), page);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
