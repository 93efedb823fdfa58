/*
 * Feeds a sticky-header grid of all forums, where consecutive forums with the same section number
 * fall under one header showing getGruopName. In edit mode, set through setEditMode, each
 * non-default forum shows ＋ or －, depending on whether the ForumGridAdapter given by
 * setForumAdapter holds its fid. A tap on the cell then calls that adapter's toggle.
 */
package com.calsabex.yorkbbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.NewForumItem;

import java.util.List;

import lib.tonicartos.stickygridheaders.StickyGridHeadersSimpleAdapter;

/**
 * Every forum under its section's header. In edit mode each forum shows whether it is a
 * favourite, and a tap adds it to the favourite grid or takes it out.
 */
public class SectionGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

	private final Context context;
	private final List<NewForumItem> forums;
	private boolean editMode;
	/**
	 * Must be set before edit mode is turned on; getView calls contains and toggle on it only in
	 * edit mode.
	 */
	private ForumGridAdapter forumAdapter;

	public SectionGridAdapter(Context context, List<NewForumItem> forums) {
		this.context = context;
		this.forums = forums;
	}

	@Override
	public int getCount() {
		return forums.size();
	}

	@Override
	public Object getItem(int position) {
		return forums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public NewForumItem getForum(int position) {
		return forums.get(position);
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		// Redraws the visible cells so marks and click listeners match the new mode.
		notifyDataSetChanged();
	}

	public void setForumAdapter(ForumGridAdapter forumAdapter) {
		this.forumAdapter = forumAdapter;
	}

	@Override
	public long getHeaderId(int position) {
		// The header grouping follows runs of equal ids, so the list should be ordered by section.
		return forums.get(position).getSection();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		TextView header = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_forum_section, parent, false));
		header.setText(forums.get(position).getGruopName());
		return header;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_forum_cell, parent, false);
		final NewForumItem forum = forums.get(position);
		((TextView) cell.findViewById(R.id.forum_cell_name)).setText(forum.getName());
		TextView mark = (TextView) cell.findViewById(R.id.forum_cell_mark);
		mark.setVisibility(editMode && !ForumGridAdapter.isDefault(forum) ? View.VISIBLE : View.GONE);
		if (editMode) {
			mark.setText(forumAdapter.contains(forum.getFid()) ? "－" : "＋");
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					forumAdapter.toggle(forum);
				}
			});
		} else {
			// Clears a listener a recycled cell may still carry from edit mode. setOnClickListener
			// leaves the view clickable, so clickable is turned off after it, letting taps reach
			// the grid.
			cell.setOnClickListener(null);
			cell.setClickable(false);
		}
		return cell;
	}
}
