package com.calsabex.yorkbbs.widget.popupbtn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The rows of a popup list: each item's text (its toString()) in the given row layout, whose root is
 * a TextView. The selected row has the background selectedRes, the others normalRes.
 */
public class PopupListAdapter<T> extends BaseAdapter {

	private final Context context;
	private final int layout;
	private final List<T> items;
	private final int selectedRes;
	private final int normalRes;
	private int selectedPosition;

	public PopupListAdapter(Context context, int layout, List<T> items, int selectedRes, int normalRes) {
		this.context = context;
		this.layout = layout;
		this.items = items;
		this.selectedRes = selectedRes;
		this.normalRes = normalRes;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(layout, parent, false));
		row.setText(String.valueOf(items.get(position)));
		row.setBackgroundResource(position == selectedPosition ? selectedRes : normalRes);
		return row;
	}
}
