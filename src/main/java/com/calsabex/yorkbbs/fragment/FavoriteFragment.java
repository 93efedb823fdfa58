/*
 * Lists the favourites stored by FavorDatabase as "[category] title" lines in a plain ListView
 * built in code.
 */
package com.calsabex.yorkbbs.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calsabex.yorkbbs.bean.CategoryFavor;
import com.calsabex.yorkbbs.db.FavorDatabase;

/** The posts kept as favourites on this device, the last kept first, by category and title. */
public class FavoriteFragment extends Fragment {

	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		return listView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is reloaded on every resume so favourites kept on other screens appear, and the
		// clear stops earlier rows from showing twice. The adapter exists by now, as onCreateView
		// runs before onResume.
		adapter.clear();
		for (CategoryFavor favor : FavorDatabase.getInstance(getActivity()).getFavors()) {
			adapter.add("[" + favor.getCategoryname() + "] " + favor.getTitle());
		}
	}
}
