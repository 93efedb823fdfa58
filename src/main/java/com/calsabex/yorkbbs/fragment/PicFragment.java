/*
 * Picture channel of the news list: it names the "pic" channel and builds a NewsPicAdapter over
 * the shared items. A tap collects, for every loaded item, its photo URL, its name and its
 * thumbnail's screen rect, in list order. It then opens the animated gallery at the tapped
 * picture, using items and listView from NewsListFragment.
 */
package com.calsabex.yorkbbs.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.activity.NewsPictureGalleryAnimationActivity;
import com.calsabex.yorkbbs.adapter.NewsPicAdapter;
import com.calsabex.yorkbbs.gallery.lib.AnimationRect;

import java.util.ArrayList;

/** The picture channel: a tap on a picture opens the gallery of the loaded pictures there. */
public class PicFragment extends NewsListFragment {

	@Override
	String channel() {
		return "pic";
	}

	@Override
	BaseAdapter createAdapter() {
		return new NewsPicAdapter(getActivity(), items);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap on a position with no loaded item opens nothing.
		if (itemAt(position) == null) {
			return;
		}
		ArrayList<String> urls = new ArrayList<String>();
		ArrayList<String> titles = new ArrayList<String>();
		ArrayList<AnimationRect> rects = new ArrayList<AnimationRect>();
		// Item i sits at child index i plus the header count minus the first visible position.
		// With one header and first visible position 3, item 5 is child 3. getChildAt returns null
		// for rows not on screen.
		for (int i = 0; i < items.size(); i++) {
			urls.add(items.get(i).getPhoto());
			titles.add(items.get(i).getName());
			// A row off the screen grows from the tapped one.
			View row = listView.getChildAt(i + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
			rects.add(AnimationRect.buildFromImageView((ImageView) (row != null ? row : view)
					.findViewById(R.id.news_pic_image)));
		}
		// This turns the list position into an item index, so it matches the three lists. With one
		// header, a tap at position 4 opens picture 3.
		startActivity(NewsPictureGalleryAnimationActivity.createIntent(rects, urls, titles,
				position - listView.getHeaderViewsCount()));
	}
}
