package com.calsabex.yorkbbs.adapter;

import android.content.Context;

import com.calsabex.yorkbbs.bean.CategoryFavor;

import java.util.List;

/** Classified posts (the user's favourites or viewed ones) as swipe rows: the title, then its category. */
public class CategorySwipeAdapter extends SwipeRowAdapter<CategoryFavor> {

	public CategorySwipeAdapter(Context context, List<CategoryFavor> favors) {
		super(context, favors);
	}

	@Override
	String title(CategoryFavor favor) {
		return favor.getTitle();
	}

	@Override
	String info(CategoryFavor favor) {
		return favor.getCategoryname();
	}
}
