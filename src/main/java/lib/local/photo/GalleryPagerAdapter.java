/*
 * Pager adapter over a list of views built beforehand. Each page is the view at its position: it
 * is added to the pager when shown and removed when dropped.
 */
package lib.local.photo;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/** The preview's pages, one view per picture; none when the list is null. */
class GalleryPagerAdapter extends PagerAdapter {

	private final ArrayList<View> pages;

	GalleryPagerAdapter(Context context, ArrayList<View> pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages == null ? 0 : pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This identity check works because instantiateItem returns the page view itself as the
		// page's key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pages.get(position));
		return pages.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
