package com.calsabex.yorkbbs.widget.popupbtn;

import android.content.Context;

import java.util.Arrays;

/** A popup list of fixed texts; see PopupListAdapter. */
public class PopupTextAdapter extends PopupListAdapter<String> {

	public PopupTextAdapter(Context context, int layout, String[] items, int selectedRes, int normalRes) {
		super(context, layout, Arrays.asList(items), selectedRes, normalRes);
	}
}
