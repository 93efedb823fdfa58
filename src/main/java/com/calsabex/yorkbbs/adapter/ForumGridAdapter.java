package com.calsabex.yorkbbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.NewForumItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's favourite forums in a DragGrid. In edit mode a tap takes a forum out and a drag moves
 * it; the section grid adds to it. The default forum stays first, always a favourite. Changed once
 * the forums or their order differ from the first.
 */
public class ForumGridAdapter extends BaseAdapter {

	private final Context context;
	private final List<NewForumItem> forums;
	private final List<String> firstFids;
	private boolean editMode;
	private SectionGridAdapter sectionAdapter;

	public ForumGridAdapter(Context context, List<NewForumItem> forums) {
		this.context = context;
		this.forums = forums;
		firstFids = fids();
	}

	private List<String> fids() {
		List<String> fids = new ArrayList<String>();
		for (NewForumItem forum : forums) {
			fids.add(forum.getFid());
		}
		return fids;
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

	public List<NewForumItem> getForums() {
		return forums;
	}

	public boolean isChanged() {
		return !firstFids.equals(fids());
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		notifyDataSetChanged();
	}

	public void setSectionAdapter(SectionGridAdapter sectionAdapter) {
		this.sectionAdapter = sectionAdapter;
	}

	boolean contains(String fid) {
		return fids().contains(fid);
	}

	static boolean isDefault(NewForumItem forum) {
		return new NewForumItem().getDefaultForum().getFid().equals(forum.getFid());
	}

	/** Adds the forum as a favourite, or takes it out when it is one (the default forum stays). */
	void toggle(NewForumItem forum) {
		if (isDefault(forum)) {
			return;
		}
		int position = fids().indexOf(forum.getFid());
		if (position < 0) {
			forums.add(forum);
		} else {
			forums.remove(position);
		}
		notifyDataSetChanged();
		if (sectionAdapter != null) {
			sectionAdapter.notifyDataSetChanged();
		}
	}

	/** Moves the forum at from to to, the ones between shifting one place; the default forum keeps its place. */
	public void exchange(int from, int to) {
		if (isDefault(forums.get(from)) || isDefault(forums.get(to))) {
			return;
		}
		forums.add(to, forums.remove(from));
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_forum_cell, parent, false);
		final NewForumItem forum = forums.get(position);
		((TextView) cell.findViewById(R.id.forum_cell_name)).setText(forum.getName());
		TextView mark = (TextView) cell.findViewById(R.id.forum_cell_mark);
		mark.setVisibility(editMode && !isDefault(forum) ? View.VISIBLE : View.GONE);
		mark.setText("－");
		if (editMode) {
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle(forum);
				}
			});
		} else {
			cell.setOnClickListener(null);
			cell.setClickable(false);
		}
		return cell;
	}
}
