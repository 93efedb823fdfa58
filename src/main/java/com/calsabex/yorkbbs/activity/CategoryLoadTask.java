package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;

import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.db.CategoryDao;

/**
 * Reads the new listing's category and its group from the category store: their names
 * ("group,category") go with the listing as its tags.
 */
class CategoryLoadTask extends AsyncTask<Void, Void, String> {

	private final CateringEditActivity activity;

	CategoryLoadTask(CateringEditActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Void... none) {
		CategoryDao dao = CategoryDao.getInstance(activity);
		ParentCategory category = dao.getCategory(activity.category.getCid());
		if (category == null) {
			return activity.category.getName();
		}
		ParentCategory parent = dao.getCategory(category.getParentId());
		return parent == null ? category.getName() : parent.getName() + "," + category.getName();
	}

	@Override
	protected void onPostExecute(String remark) {
		activity.remark = remark;
	}
}
