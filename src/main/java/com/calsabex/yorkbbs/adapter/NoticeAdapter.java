/*
 * Builds each notice row from a Notice bean, using the context and items held by the
 * BaseListAdapter parent. The sentence shown depends on the notice type, and the badge depends on
 * the read flag.
 */
package com.calsabex.yorkbbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.Notice;

import java.util.List;

/** The user's notices: who replied to or named them in which topic, what they wrote and when; unread ones marked. */
public class NoticeAdapter extends BaseListAdapter<Notice> {

	public NoticeAdapter(Context context, List<Notice> notices) {
		super(context, notices);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_notice, parent, false);
		// Type "at" picks the mention phrase, and any other type, null included, picks the reply
		// phrase. For example, sender "A" with subject "S" and type "at" gives "A 在帖子中提到了您：S".
		Notice notice = items.get(position);
		((TextView) row.findViewById(R.id.notice_title)).setText(notice.getFromusername()
				+ ("at".equals(notice.getType()) ? " 在帖子中提到了您：" : " 回复了您的帖子：") + notice.getSubject());
		((TextView) row.findViewById(R.id.notice_message)).setText(notice.getMessage());
		((TextView) row.findViewById(R.id.notice_time)).setText(notice.getAddtime());
		// Only nisview "0" shows the new marker. Any other value, null included, hides it, and it
		// is set on every call so recycled rows never keep it.
		row.findViewById(R.id.notice_new).setVisibility("0".equals(notice.getNisview()) ? View.VISIBLE : View.GONE);
		return row;
	}
}
