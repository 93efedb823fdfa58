/*
 * Settings list of fixed rows; tapping row n starts the activity at SCREENS[n].
 */
package com.calsabex.yorkbbs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calsabex.yorkbbs.activity.AboutUsActivity;
import com.calsabex.yorkbbs.activity.DefaultPageActivity;
import com.calsabex.yorkbbs.activity.FontSizeActivity;

/** The settings: each row opens its screen. */
public class SettingsFragment extends Fragment {

	/**
	 * ROWS and SCREENS are paired by index. A row added to one must go at the same place in the
	 * other, or a tap opens the wrong screen or goes out of bounds.
	 */
	private static final String[] ROWS = { "字体大小", "默认页面", "关于我们" };
	private static final Class<?>[] SCREENS = { FontSizeActivity.class, DefaultPageActivity.class,
			AboutUsActivity.class };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, ROWS));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has no headers, so position is the array index directly.
				startActivity(new Intent(getActivity(), SCREENS[position]));
			}
		});
		return listView;
	}
}
