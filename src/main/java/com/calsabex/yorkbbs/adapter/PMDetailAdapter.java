/*
 * Lays out a conversation's PMDetail messages in item_pm_message rows. For each row, the message's
 * sender id is compared with the signed-in user id from UserSession to choose the side and the
 * bubble colour.
 */
package com.calsabex.yorkbbs.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.PMDetail;
import com.calsabex.yorkbbs.util.UserSession;

import java.util.List;

/** The messages of a conversation: one's own on the right, the other person's on the left. */
public class PMDetailAdapter extends BaseAdapter {

	private final Context context;
	private final List<PMDetail> messages;

	public PMDetailAdapter(Context context, List<PMDetail> messages) {
		this.context = context;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast requires the root of item_pm_message to be a LinearLayout; otherwise getView
		// throws ClassCastException.
		LinearLayout row = (LinearLayout) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_pm_message, parent, false));
		PMDetail message = messages.get(position);
		// equals is called on the session's id, so a message counts as the user's own only when
		// both ids are equal, e.g. both "12".
		boolean own = UserSession.getUserId(context).equals(message.getMsgfromid());
		// Gravity and background are set in both branches on every bind, because a recycled row
		// may come from a message on the other side.
		row.setGravity(own ? Gravity.RIGHT : Gravity.LEFT);
		TextView text = (TextView) row.findViewById(R.id.pm_message_text);
		text.setText(message.getMessage());
		// The background is a colour resource, pm_own for the user's own messages and pm_other for
		// the rest.
		text.setBackgroundResource(own ? R.color.pm_own : R.color.pm_other);
		((TextView) row.findViewById(R.id.pm_message_time)).setText(message.getPdatetime());
		return row;
	}
}
