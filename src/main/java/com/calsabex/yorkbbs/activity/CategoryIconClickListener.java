package com.calsabex.yorkbbs.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;

/**
 * A cell of the category table: opens the subcategories of its category in a grid under its row,
 * its arrow turned up; a second tap, or a tap on another cell, closes the grid that is open.
 */
class CategoryIconClickListener implements View.OnClickListener {

	private final CategoryActivity activity;
	private final int index;
	private final int row;
	private final TextView label;
	private final int resId;

	CategoryIconClickListener(CategoryActivity activity, int index, int row, TextView label, int resId) {
		this.activity = activity;
		this.index = index;
		this.row = row;
		this.label = label;
		this.resId = resId;
	}

	@Override
	public void onClick(View view) {
		View open = activity.categoryTable.findViewById(R.id.category_grid_gridView);
		if (open != null) {
			((ViewGroup) open.getParent()).removeView(open);
			// The open grid is tagged with its cell's label, and each label with its icon.
			TextView openLabel = (TextView) open.getTag();
			openLabel.setCompoundDrawablesWithIntrinsicBounds(0, (Integer) openLabel.getTag(), 0, R.drawable.arrow_down);
			if (openLabel == label) {
				return;
			}
		}
		View grid = activity.inflater.inflate(R.layout.category_grid, null);
		grid.setTag(label);
		activity.bindCategoryGrid(grid, activity.cache.getSubCategories(activity.parentCategories.get(index).getCid()));
		((ViewGroup) activity.categoryTable.findViewWithTag(Integer.valueOf(row))).addView(grid);
		label.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, R.drawable.arrow_up);
	}
}
