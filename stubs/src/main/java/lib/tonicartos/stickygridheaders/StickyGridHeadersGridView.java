package lib.tonicartos.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the StickyGridHeaders library's grid (not served): a GridView that starts each group
 * of a StickyGridHeadersSimpleAdapter's items on a new row, under a row holding the group's header
 * in its first cell. The headers scroll with the items instead of sticking. Item clicks report the
 * adapter's own positions; header and empty cells take no clicks.
 */
public class StickyGridHeadersGridView extends GridView {

	/** Set by GridView's constructor through setNumColumns, so it has no initializer. */
	private int columns;

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setNumColumns(int numColumns) {
		columns = numColumns;
		super.setNumColumns(numColumns);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter instanceof StickyGridHeadersSimpleAdapter
				? new HeaderRows((StickyGridHeadersSimpleAdapter) adapter) : adapter);
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int item = getAdapter() instanceof HeaderRows ? ((HeaderRows) getAdapter()).item(position) : position;
				if (item >= 0) {
					listener.onItemClick(parent, view, item, id);
				}
			}
		});
	}

	/** The cells: an item's position, or HEADER + the position of its group's first item, or EMPTY. */
	private class HeaderRows extends BaseAdapter {

		private static final int EMPTY = Integer.MIN_VALUE;
		private static final int HEADER = -1 << 30;

		private final StickyGridHeadersSimpleAdapter adapter;
		private final List<Integer> cells = new ArrayList<Integer>();

		HeaderRows(StickyGridHeadersSimpleAdapter adapter) {
			this.adapter = adapter;
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					layOut();
					notifyDataSetChanged();
				}
			});
			layOut();
		}

		private void layOut() {
			int perRow = Math.max(1, columns);
			cells.clear();
			for (int i = 0; i < adapter.getCount(); i++) {
				if (i == 0 || adapter.getHeaderId(i) != adapter.getHeaderId(i - 1)) {
					fillRow(perRow);
					cells.add(HEADER + i);
					fillRow(perRow);
				}
				cells.add(i);
			}
		}

		private void fillRow(int perRow) {
			while (cells.size() % perRow != 0) {
				cells.add(EMPTY);
			}
		}

		int item(int position) {
			return cells.get(position) >= 0 ? cells.get(position) : -1;
		}

		@Override
		public int getCount() {
			return cells.size();
		}

		@Override
		public Object getItem(int position) {
			return item(position) >= 0 ? adapter.getItem(item(position)) : null;
		}

		@Override
		public long getItemId(int position) {
			return item(position) >= 0 ? adapter.getItemId(item(position)) : -1;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return item(position) >= 0;
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return item(position) >= 0 ? adapter.getItemViewType(item(position)) : ITEM_VIEW_TYPE_IGNORE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int cell = cells.get(position);
			if (cell >= 0) {
				return adapter.getView(cell, convertView, parent);
			}
			return cell == EMPTY ? new View(parent.getContext()) : adapter.getHeaderView(cell - HEADER, null, parent);
		}
	}
}
