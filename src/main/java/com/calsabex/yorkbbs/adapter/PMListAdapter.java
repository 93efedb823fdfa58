/*
 * Fills item_pm_list rows from PMList threads: avatar, sender, last message, formatted time and
 * unread badge. The static time helper does the time formatting and can also be called from
 * outside the adapter. The badge text is the thread's new value, unchanged.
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
import com.calsabex.yorkbbs.bean.PMList;
import com.calsabex.yorkbbs.image.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** Rows of the message threads: the other person, the last message, its time and the unread count. */
public class PMListAdapter extends BaseAdapter {

	private final Context context;
	private final List<PMList> threads;

	public PMListAdapter(Context context, List<PMList> threads) {
		this.context = context;
		this.threads = threads;
	}

	@Override
	public int getCount() {
		return threads.size();
	}

	@Override
	public Object getItem(int position) {
		return threads.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_pm_list, parent, false);
		PMList thread = threads.get(position);
		// The avatar URL comes from avafrom and the name from msgfrom, so each row shows the
		// thread's sender fields.
		ImageLoader.displayImage(thread.getAvafrom(), (ImageView) row.findViewById(R.id.pm_item_avatar),
				R.drawable.ic_stub_head);
		((TextView) row.findViewById(R.id.pm_item_name)).setText(thread.getMsgfrom());
		((TextView) row.findViewById(R.id.pm_item_message)).setText(thread.getMessage());
		((TextView) row.findViewById(R.id.pm_item_time)).setText(time(thread.getPostdatetime()));
		// The badge shows the count string as given. Only "0" hides it, so null or any other text
		// leaves it visible.
		TextView unread = (TextView) row.findViewById(R.id.new_message);
		unread.setText(thread.getNew());
		unread.setVisibility("0".equals(thread.getNew()) ? View.GONE : View.VISIBLE);
		return row;
	}

	/** A message's time (seconds since 1970) as its date and minute. */
	public static String time(String seconds) {
		// Seconds are multiplied by 1000 because Date takes milliseconds, e.g. "90" becomes 90000
		// ms. The result is formatted in the device's default time zone and locale.
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(seconds) * 1000));
		} catch (NumberFormatException e) {
			// Long.parseLong throws NumberFormatException for text that is not a number and for
			// null. Such input, e.g. "yesterday", comes back unchanged and null comes back as
			// null.
			return seconds;
		}
	}
}
