/*
 * Reuses SearchItemAdapter's list and counting methods but inflates a two-field row. It fills the
 * title, and a price text formatted from the item's price string.
 */
package com.calsabex.yorkbbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.SecondSearchItem;

import java.text.DecimalFormat;
import java.util.List;

/** Rows of the second-hand search results: each found item's title and price ("0" shows 面议). */
public class SearchResultAdapter extends SearchItemAdapter {

	public SearchResultAdapter(Context context, List<SecondSearchItem> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.search_result_item, parent, false);
		SecondSearchItem item = items.get(position);
		((TextView) row.findViewById(R.id.search_result_title)).setText(item.getTitle());
		// The price string must parse as a number, else NumberFormatException is thrown; "12.34"
		// shows as "$12.3", "5" as "$5.0", and any zero value such as "0.00" as 面议.
		double price = Double.parseDouble(item.getPrice());
		((TextView) row.findViewById(R.id.search_result_price)).setText(
				price == 0 ? "面议" : "$" + new DecimalFormat("###0.0").format(price));
		return row;
	}
}
