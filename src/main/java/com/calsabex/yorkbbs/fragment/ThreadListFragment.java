package com.calsabex.yorkbbs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calsabex.yorkbbs.bean.NewForumItem;

/** The default forum's topics, page by page, as a page of the BBS tab shows them; a topic opens its posts. */
public class ThreadListFragment extends ForumTopicFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The tab pager hands in its own (empty) arguments.
		getArguments().putSerializable("forum", new NewForumItem().getDefaultForum());
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
