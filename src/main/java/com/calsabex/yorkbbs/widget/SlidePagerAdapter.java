/*
 * Serves the BBSSlidePagerView's prebuilt page views, one per position, which the pager matches by
 * identity. Each time a page is instantiated, its image is loaded again from the URL in its tag
 * and its title is set from its tag, then the page is added to the container.
 */
package com.calsabex.yorkbbs.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.image.ImageLoader;

/** The forum banner's pages: each shows the picture and title kept in its views' tags. */
class SlidePagerAdapter extends PagerAdapter {

	private final BBSSlidePagerView view;

	SlidePagerAdapter(BBSSlidePagerView view) {
		this.view = view;
	}

	@Override
	public int getCount() {
		return view.pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View page, Object object) {
		return page == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = view.pageViews.get(position);
		ImageView image = (ImageView) page.findViewById(R.id.iv_bbs_index_page_img);
		ImageLoader.displayImage((String) image.getTag(), image);
		TextView title = (TextView) page.findViewById(R.id.tv_bbs_index_page_title);
		title.setText((String) title.getTag());
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Takes the view out of the container but leaves it in pageViews, so it can be used again.
		container.removeView((View) object);
	}
}
