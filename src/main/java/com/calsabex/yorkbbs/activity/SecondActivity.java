/*
 * Shows the categories held by CategoryManager in a grid and opens SecondListActivity for the
 * tapped one, passing it as the "category" extra. The header buttons close the screen, open
 * SecondSearchActivity, or open SecondEditItemActivity when a user id is stored and LoginActivity
 * when none is. Tapping the loading layout hides it and, when the network check passes, starts a
 * SecondCategoryTask.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.adapter.CategoryAdapter;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.db.CategoryManager;
import com.calsabex.yorkbbs.util.NetworkUtil;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.util.UserSession;
import com.calsabex.yorkbbs.widget.dialog.LoadingDialog;
import com.calsabex.yorkbbs.widget.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SecondActivity extends Activity implements OnClickListener {
	ImageView backButton, searchButton, addButton;
	private CategoryManager categoryManager;
	GridView categoryGrid;
	CategoryAdapter categoryAdapter;
	
	LinearLayout loadLayout;

	/**
	 * initViews replaces this with the manager's list and gives the same reference to the adapter,
	 * so grid positions index straight into it.
	 */
	List<ParentCategory> categories = new ArrayList<ParentCategory>();
	LoadingDialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.second);
		categoryManager = CategoryManager.getInstance(this);
		initViews();

	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.secondBackView);
		backButton.setOnClickListener(this);
		searchButton = (ImageView) findViewById(R.id.secondSearchView);
		searchButton.setOnClickListener(this);
		addButton = (ImageView) findViewById(R.id.secondAddView);
		addButton.setOnClickListener(this);
		categoryGrid = (GridView) findViewById(R.id.secondCategoryGrid);
		loadLayout = (LinearLayout) findViewById(R.id.loading);
		loadLayout.setOnClickListener(this);
		// The click listener reads categories only at tap time, so setting it before the list is
		// loaded is fine.
		setListeners();
		categories = categoryManager.getCategories();
		categoryAdapter = new CategoryAdapter(categories, this);
		categoryGrid.setAdapter(categoryAdapter);
	}

	private void setListeners() {
		categoryGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(SecondActivity.this,SecondListActivity.class);
				// ParentCategory is passed as a Serializable so the list screen can read it back
				// with getSerializableExtra.
				intent.putExtra("category", (Serializable)categories.get(position));
				startActivity(intent);
			}

		});
	}

	@Override
	public void onClick(View v) {
		// This one Intent is given a target by setClass only in the search and add cases; the back
		// and loading cases leave it unused.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.loading:
			// The layout is hidden before the network check, so with no network it disappears and
			// only the toast is shown.
			loadLayout.setVisibility(View.GONE);
			if(checkNetwork()){
				new SecondCategoryTask(this).execute();
			}
			break;
		case R.id.secondBackView:
			finish();
			break;
		case R.id.secondSearchView:
			intent.setClass(this, SecondSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.secondAddView:
			if(TextUtils.isEmpty(UserSession.getUserId(SecondActivity.this))){
				startActivity(new Intent(SecondActivity.this,LoginActivity.class));
			}else{
			intent.setClass(this, SecondEditItemActivity.class);
			startActivity(intent);
			}
			break;
		}
	}
	/**
	 * Returns true when a network is available; otherwise it shows a toast and returns false, and
	 * the task is not started.
	 */
	protected boolean  checkNetwork(){
		if(NetworkUtil.isNetworkAvailable(this)){
		    return true;
		}else{
			ToastUtil.show(this,ResourceUtil.getString(R.string.network_not_available));
			return false;
		}
	}

}
