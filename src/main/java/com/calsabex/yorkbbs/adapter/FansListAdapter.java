/*
 * Binds a list of Fans beans to item_user rows, one row per entry. The icon and username are read
 * from the bean each time a row is drawn. The list is kept by reference, so changes the caller
 * makes show up after notifyDataSetChanged.
 */
package com.calsabex.yorkbbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.Fans;
import com.calsabex.yorkbbs.image.ImageLoader;

import java.util.List;

/** Rows of a fans or following list: the user's picture and name. */
public class FansListAdapter extends BaseAdapter {

	private final Context context;
	private final List<Fans> fans;

	public FansListAdapter(Context context, List<Fans> fans) {
		this.context = context;
		this.fans = fans;
	}

	@Override
	public int getCount() {
		return fans.size();
	}

	@Override
	public Object getItem(int position) {
		return fans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever entries are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is. Both the picture and the name are set on every call,
		// so nothing from its earlier entry stays.
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_user, parent, false);
		ImageLoader.displayImage(fans.get(position).getIcon(), (ImageView) row.findViewById(R.id.user_item_avatar),
				R.drawable.ic_stub_head);
		((TextView) row.findViewById(R.id.user_item_name)).setText(fans.get(position).getUsername());
		return row;
	}
}
