/*
 * Wraps whatever adapter the grid is given in a FooterAdapter that counts the footer views after
 * the items, so footers take the next cells after the last item. The wrapper reads the shared
 * footer list live and passes on the item adapter's change events, so adding an item or a footer
 * both refresh the grid.
 */
package com.calsabex.yorkbbs.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/** A grid that shows footer views after its items, each in the cell after the last item. */
public class GridViewWithHeaderAndFooter extends GridView {

	private final List<View> footers = new ArrayList<View>();

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addFooterView(View view, Object data, boolean isSelectable) {
		footers.add(view);
		ListAdapter adapter = getAdapter();
		if (adapter instanceof FooterAdapter) {
			((FooterAdapter) adapter).notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// getAdapter then returns the wrapper, not the adapter passed in.
		super.setAdapter(adapter == null ? null : new FooterAdapter(adapter));
	}

	/** The items of the given adapter, then the footers. */
	private class FooterAdapter extends BaseAdapter {

		private final ListAdapter items;

		FooterAdapter(ListAdapter items) {
			this.items = items;
			items.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			// With 5 items and 2 footers the count is 7, and position 6 is footer 1.
			return items.getCount() + footers.size();
		}

		@Override
		public boolean isEmpty() {
			// Only items count, so the grid is empty, as its empty view sees it, when there are no
			// items, whatever the footers.
			return items.isEmpty();
		}

		@Override
		public Object getItem(int position) {
			return position < items.getCount() ? items.getItem(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position < items.getCount() ? items.getItemId(position) : -1;
		}

		@Override
		public boolean isEnabled(int position) {
			// Footer cells are never enabled, so they cannot be clicked.
			return position < items.getCount() && items.isEnabled(position);
		}

		@Override
		public int getViewTypeCount() {
			return items.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			// Footers use IGNORE_ITEM_VIEW_TYPE, so the grid never recycles them for item cells;
			// they are handed back as they are.
			return position < items.getCount() ? items.getItemViewType(position) : IGNORE_ITEM_VIEW_TYPE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < items.getCount()) {
				return items.getView(position, convertView, parent);
			}
			return footers.get(position - items.getCount());
		}
	}
}
