package com.calsabex.yorkbbs.fragment;

/** The local news channel. */
public class LocalFragment extends NewsListFragment {

	@Override
	String channel() {
		return "local";
	}
}
