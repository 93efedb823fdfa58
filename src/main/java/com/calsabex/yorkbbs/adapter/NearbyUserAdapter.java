/*
 * Fills item_nearby_user rows from NearBy beans. The icon URL goes to ImageLoader together with
 * the ic_stub_head drawable, then the name and the distance are set as text. The list is shared
 * with the caller by reference.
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
import com.calsabex.yorkbbs.bean.NearBy;
import com.calsabex.yorkbbs.image.ImageLoader;

import java.util.List;

/** Rows of the nearby users: picture, name and distance. */
public class NearbyUserAdapter extends BaseAdapter {

	private final Context context;
	private final List<NearBy> users;

	public NearbyUserAdapter(Context context, List<NearBy> users) {
		this.context = context;
		this.users = users;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reused rows get all three views set again, so no avatar, name or distance is left over
		// from another user.
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_nearby_user, parent, false);
		// The distance text is the value joined with "km", e.g. 2.3 becomes "2.3km". No unit
		// conversion or rounding is done.
		NearBy user = users.get(position);
		ImageLoader.displayImage(user.getIcon(), (ImageView) row.findViewById(R.id.nearby_avatar),
				R.drawable.ic_stub_head);
		((TextView) row.findViewById(R.id.nearby_name)).setText(user.getUsername());
		((TextView) row.findViewById(R.id.nearby_distance)).setText(user.getDistance() + "km");
		return row;
	}
}
