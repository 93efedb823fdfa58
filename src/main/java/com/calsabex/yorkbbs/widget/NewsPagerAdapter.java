/*
 * Serves the view's prebuilt page views rather than inflating new ones, so a position always maps
 * to the same view object, which the pager matches by identity. Each time a page is instantiated,
 * its image is loaded again from the URL in its tag and its title is set from its tag. A tap on
 * the page opens NewsDetailActivity for the news item at the same index.
 */
package com.calsabex.yorkbbs.widget;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.activity.NewsDetailActivity;
import com.calsabex.yorkbbs.bean.NewsPic;
import com.calsabex.yorkbbs.image.ImageLoader;

/** The banner's pages: each shows the picture and title kept in its views' tags and opens its article. */
class NewsPagerAdapter extends PagerAdapter {

	private final WorldNewsSlidePagerView view;

	NewsPagerAdapter(WorldNewsSlidePagerView view) {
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
		ImageView image = (ImageView) page.findViewById(R.id.image_view);
		ImageLoader.displayImage((String) image.getTag(), image);
		TextView title = (TextView) page.findViewById(R.id.title_text_view);
		title.setText((String) title.getTag());
		// newsPics must line up index for index with pageViews, because the page at a position
		// opens the item at that position.
		final NewsPic pic = view.newsPics.get(position);
		page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				view.context.startActivity(new Intent(view.context, NewsDetailActivity.class)
						.putExtra("id", pic.getId()).putExtra("image", pic.getPhoto()));
			}
		});
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
