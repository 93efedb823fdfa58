/*
 * Fills each second-hand list row from a SecondList. The picture goes through ImageLoader along
 * with bbs_default_img, the title is rendered from HTML, the type number picks a label, and the
 * price and add time are formatted into text. Every view is set on each call, so a recycled row
 * keeps nothing from its last item.
 */
package com.calsabex.yorkbbs.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.SecondList;
import com.calsabex.yorkbbs.image.ImageLoader;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** Rows of the second-hand list: picture, title, tag, kind (出售/求购/赠送/交换), price and date. */
public class SecondListAdapter extends BaseAdapter {

	/**
	 * Indexed by getType(): 0 is 出售 through 3 交换; getView shows an empty label for any other
	 * number, including a negative one.
	 */
	private static final String[] TYPES = { "出售", "求购", "赠送", "交换" };

	private final Context context;
	private final List<SecondList> items;

	public SecondListAdapter(Context context, List<SecondList> items) {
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
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.second_tool_list_item, parent, false);
		SecondList item = items.get(position);
		ImageLoader.displayImage(item.getPic(), (ImageView) row.findViewById(R.id.second_list_img),
				R.drawable.bbs_default_img);
		((TextView) row.findViewById(R.id.second_list_title)).setText(Html.fromHtml(item.getTitle()));
		((TextView) row.findViewById(R.id.second_list_tag)).setText(item.getTag());
		((TextView) row.findViewById(R.id.second_list_genre)).setText(
				item.getType() >= 0 && item.getType() < TYPES.length ? TYPES[item.getType()] : "");
		// Zero shows 面议, otherwise one decimal, so "100" becomes "$100.0". Below, addTime counts
		// seconds and is multiplied by 1000 for Date, so "86400" is one day past the epoch, shown
		// as "MM.dd" in the device's zone. An empty addTime leaves the date blank.
		double price = Double.parseDouble(item.getPrice());
		((TextView) row.findViewById(R.id.second_list_price)).setText(
				price == 0 ? "面议" : "$" + new DecimalFormat("###0.0").format(price));
		((TextView) row.findViewById(R.id.second_list_date)).setText(TextUtils.isEmpty(item.getAddTime()) ? ""
				: new SimpleDateFormat("MM.dd").format(new Date(Long.parseLong(item.getAddTime()) * 1000)));
		return row;
	}
}
