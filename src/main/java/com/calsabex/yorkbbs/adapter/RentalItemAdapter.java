/*
 * Fills rental_list_item rows from RentalListItem beans. The kind label is chosen from the types
 * field, title, price and address are copied as text, and updatetime is converted from seconds to
 * a yyyy.MM.dd date in the default time zone.
 */
package com.calsabex.yorkbbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.RentalListItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** Rows of the rental list: the kind (出租 or 求租), title, price, place and update date. */
public class RentalItemAdapter extends BaseAdapter {

	private final Context context;
	private final List<RentalListItem> items;

	public RentalItemAdapter(Context context, List<RentalListItem> items) {
		this.context = context;
		this.items = items;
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
		// Every view is written on each bind, so a reused row keeps nothing from its previous
		// item.
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.rental_list_item, parent, false);
		// equals is called on the literal "need", so only that value gives 求租 and every other
		// value, null included, gives 出租. updatetime is parsed as seconds and multiplied by 1000,
		// e.g. "60" becomes 60000 ms. Text that is not a number throws NumberFormatException out
		// of getView.
		RentalListItem item = items.get(position);
		((TextView) row.findViewById(R.id.rental_item_type)).setText("need".equals(item.getTypes()) ? "求租" : "出租");
		((TextView) row.findViewById(R.id.rental_item_title)).setText(item.getTitle());
		((TextView) row.findViewById(R.id.rental_item_price)).setText(item.getPrice());
		((TextView) row.findViewById(R.id.rental_item_address)).setText(item.getAddress());
		((TextView) row.findViewById(R.id.rental_item_time)).setText(new SimpleDateFormat("yyyy.MM.dd")
				.format(new Date(Long.parseLong(item.getUpdatetime()) * 1000)));
		return row;
	}
}
