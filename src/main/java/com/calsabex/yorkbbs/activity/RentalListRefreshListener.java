/*
 * Handles pull-to-refresh callbacks for the rental list. A pull-down reloads from page 1 and a
 * pull-up asks for the next page, both through ItemListTask with the "info.item.list" argument.
 * isRefresh and page are set on the activity before the task starts, so the task sees the mode and
 * page for that request.
 */
package com.calsabex.yorkbbs.activity;

import android.widget.ListView;

import com.calsabex.yorkbbs.pullrefreshview.OnRefreshListener;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshBase;

class RentalListRefreshListener implements OnRefreshListener<ListView> {

	final RentalListActivity activity;
	
	RentalListRefreshListener(RentalListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.isRefresh = true;
		activity.page=1;
		if(activity.checkNetwork()){
			activity.listView.removeFooterView(activity.footerView);
			new ItemListTask(activity).execute("info.item.list");
			activity.listView.invalidate();
		}else{
			// With no network, the refresh indicator is completed and reset so it does not stay
			// active.
			activity.pullRefreshListView.onPullDownRefreshComplete();
			activity.pullRefreshListView.reset();
		}
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		activity.isRefresh = false;
		activity.page++;
		if(activity.checkNetwork())
			new ItemListTask(activity).execute("info.item.list");
			else{
				// Rolls the page back so the next attempt asks for the same page. For example,
				// page 3 becomes 4 and then returns to 3.
				activity.page--;
				activity.pullRefreshListView.onPullDownRefreshComplete();
				activity.pullRefreshListView.reset();
			}
		}

}
