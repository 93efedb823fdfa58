/*
 * Routes taps on the rental list. The footer row opens the posting screen, going through login
 * first when no user id is stored, and any other row opens that listing's detail screen with the
 * current category.
 */
package com.calsabex.yorkbbs.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.calsabex.yorkbbs.bean.RentalListItem;
import com.calsabex.yorkbbs.util.UserSession;

class RentalItemClickListener implements AdapterView.OnItemClickListener {

	final RentalListActivity activity;
	
	RentalItemClickListener(RentalListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		// The footer is matched at one position past rentalItems.size(). For example, with 10
		// items the footer is position 11.
		if (position == activity.rentalItems.size()+1) {//footer
			if(TextUtils.isEmpty(UserSession.getUserId(activity))){
				Intent intent = new Intent(activity,LoginActivity.class);
				activity.startActivity(intent);
			}else{
				Intent intent = new Intent(activity,RentalEditActivity.class);
				intent.putExtra("category", activity.category);
				activity.startActivity(intent);
			}
		}else{
			// Items come from the parent adapter, not from rentalItems by index, so the position
			// offset is handled by the list view.
			RentalListItem itemView = (RentalListItem) parent.getItemAtPosition(position);
			Intent intent = new Intent(activity,RentalDetailActivity.class);
			intent.putExtra("category", activity.category);
			intent.putExtra("itemid", itemView.getItemid());
			// Request code 1 lets RentalListActivity.onActivityResult react when the detail screen
			// returns RESULT_OK.
			activity.startActivityForResult(intent,1);
		}
	}
}
