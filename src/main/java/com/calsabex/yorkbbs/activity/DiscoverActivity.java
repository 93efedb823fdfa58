package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;

/** The DISCOVER tab: the nearby users, the second-hand market and the group buys. */
public class DiscoverActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_discover);
		AppGl.getInstance().addActivity(this);
		findViewById(R.id.discover_nearby).setOnClickListener(this);
		findViewById(R.id.discover_second).setOnClickListener(this);
		findViewById(R.id.discover_groupbuy).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.discover_nearby:
			startActivity(new Intent(this, NearbyActivity.class));
			break;
		case R.id.discover_second:
			startActivity(new Intent(this, SecondActivity.class));
			break;
		case R.id.discover_groupbuy:
			startActivity(new Intent(this, GroupBuyListActivity.class));
			break;
		default:
			break;
		}
	}

	/** Leaves BACK to the tab host, as the other tabs do. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
