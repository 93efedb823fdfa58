/*
 * World channel of the news list; a WorldNewsSlidePagerView banner is added as a header above the
 * items.
 */
package com.calsabex.yorkbbs.fragment;

import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.calsabex.yorkbbs.widget.WorldNewsSlidePagerView;

/** The world news channel, under its banner of pictures. */
public class WorldFragment extends NewsListFragment {

	@Override
	String channel() {
		return "world";
	}

	@Override
	void addHeaders(ListView listView) {
		WorldNewsSlidePagerView banner = new WorldNewsSlidePagerView(getActivity());
		// A ListView header needs AbsListView.LayoutParams: full width, with the banner's own
		// height.
		banner.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		listView.addHeaderView(banner);
	}
}
