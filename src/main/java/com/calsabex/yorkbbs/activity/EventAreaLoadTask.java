package com.calsabex.yorkbbs.activity;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.CategoryArea;
import com.calsabex.yorkbbs.widget.popupbtn.PopupListAdapter;

import java.util.List;

/** Loads the event list's areas: "全部", then "附近" (the row that opens the distances), then the server's. */
class EventAreaLoadTask extends AreaLoadTask {

	private final EventListActivity activity;

	EventAreaLoadTask(EventListActivity activity) {
		this.activity = activity;
	}

	@Override
	void show(List<CategoryArea> areas) {
		activity.areas = areas;
		activity.areaAdapter = new PopupListAdapter<CategoryArea>(activity, R.layout.popup_list_single_item, areas,
				R.drawable.select, R.drawable.selected);
		activity.areaList.setAdapter(activity.areaAdapter);
	}
}
