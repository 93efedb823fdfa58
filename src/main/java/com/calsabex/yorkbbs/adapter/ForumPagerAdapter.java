package com.calsabex.yorkbbs.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.calsabex.yorkbbs.bean.NewForumItem;
import com.calsabex.yorkbbs.fragment.ForumTopicFragment;

import java.util.List;

/**
 * The BBS tab's pages: one for each forum, the entry at 0 (without a fid) being the home page. A
 * page's title is its forum's short name ("首页" for the home page).
 */
public class ForumPagerAdapter extends FragmentStatePagerAdapter {

	private final List<NewForumItem> forums;

	public ForumPagerAdapter(FragmentManager fm, List<NewForumItem> forums) {
		super(fm);
		this.forums = forums;
	}

	@Override
	public Fragment getItem(int position) {
		return ForumTopicFragment.newInstance(forums.get(position));
	}

	@Override
	public int getCount() {
		return forums.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return position == 0 ? "首页" : forums.get(position).getName();
	}
}
