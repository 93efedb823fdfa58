/*
 * Updates the local gallery screen when a page is selected: it stores the index, shows it 1-based
 * over the count, and applies the type of that page's picture path.
 */
package com.calsabex.yorkbbs.activity;

import android.support.v4.view.ViewPager;

/** Follows the page shown: its number "n/N" and its picture's kind. */
class PageChangeListener implements ViewPager.OnPageChangeListener {

	private final CategoryCatringLocalGalleryActivity activity;

	PageChangeListener(CategoryCatringLocalGalleryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.currentIndex = position;
		// position is 0-based, so with 5 paths the first page shows "1/5"; position + 1 is added
		// as numbers before the string concatenation starts.
		activity.pageIndicator.setText(position + 1 + "/" + activity.picPaths.size());
		activity.applyPicType(activity.picPaths.get(position));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
