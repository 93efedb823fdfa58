/*
 * Names the "information" channel for the shared paged news list.
 */
package com.calsabex.yorkbbs.fragment;

/** The information channel. */
public class InformationFragment extends NewsListFragment {

	@Override
	String channel() {
		return "information";
	}
}
