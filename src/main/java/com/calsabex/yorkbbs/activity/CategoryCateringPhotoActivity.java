/*
 * Shows a pull-to-refresh grid of photos for one catering item, lets the user filter them by a
 * sort choice, opens a full-screen gallery when a photo is tapped, and offers an action sheet for
 * uploading more by camera or album. onCreate reads the cid and itemid extras, wires the views and
 * listeners, then starts a refresh when the network is up. The refresh listener runs
 * CateringPhotoListTask with the current sortType. Before each run it sets isRefresh and
 * isFirstPage. Picking a sort radio clears picList, sets the new sortType and triggers the same
 * refresh path.
 */
package com.calsabex.yorkbbs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.BaseActivity;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.adapter.PhotoGridAdapter;
import com.calsabex.yorkbbs.bean.CateringPicList;
import com.calsabex.yorkbbs.gallery.GalleryAnimationActivity;
import com.calsabex.yorkbbs.gallery.lib.AnimationRect;
import com.calsabex.yorkbbs.pullrefreshview.OnRefreshListener;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshBase;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshGridView;
import com.calsabex.yorkbbs.pullrefreshview.ScrollStateCallBack;
import com.calsabex.yorkbbs.util.DialogManager;
import com.calsabex.yorkbbs.widget.ActionSheetDialog;
import com.calsabex.yorkbbs.widget.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.List;

public class CategoryCateringPhotoActivity extends BaseActivity implements
		OnClickListener, ScrollStateCallBack {
	private ImageView backButton;
	private TextView moreButton;
	PullToRefreshGridView pullRefreshGrid;
	GridView gridView;
	PhotoGridAdapter gridAdapter;
	private RadioGroup sortGroup;

	String categoryId;
	String itemId;
	
	/**
	 * Shared by the sort listener, which empties it, and the item click handler, which builds the
	 * gallery from it in grid order.
	 */
	List<CateringPicList> picList = new ArrayList<CateringPicList>();
	
	/**
	 * isRefresh is true for pull-down and sort changes and false for pull-up. isFirstPage is set
	 * true in the same places and never set false in this class.
	 */
	boolean isRefresh = true;
	boolean isFirstPage = true;
	
	/**
	 * "0" matches the rb_type_all choice. The value is the only argument passed to
	 * CateringPhotoListTask.
	 */
	String sortType="0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_catering_photo);
		AppGl.getInstance().addActivity(this);
		categoryId = getIntent().getStringExtra("cid");
		itemId = getIntent().getStringExtra("itemid");
		
		initViews();
		initListeners();
		// The first load happens only when the network is available; otherwise the grid stays
		// empty until the user pulls down.
		autoRefresh();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.iv_icon_back);
		moreButton = (TextView) findViewById(R.id.tv_list_more);
		pullRefreshGrid = (PullToRefreshGridView) findViewById(R.id.pullGrid);
		sortGroup = (RadioGroup)findViewById(R.id.rg_type);
	}

	private void initListeners() {
		backButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		
		// Pull-down refreshes and reaching the end of the grid by scrolling loads more, while the
		// explicit pull-up gesture stays off.
		pullRefreshGrid.setPullRefreshEnabled(true);
		pullRefreshGrid.setPullLoadEnabled(false);
		pullRefreshGrid.setScrollLoadEnabled(true);
		pullRefreshGrid.setListViewScrollStateCallBack(this);
		
		// Must be read after the pull view is found, because the item click listener below is
		// attached to this inner grid.
		gridView = pullRefreshGrid.getRefreshableView();
		
		pullRefreshGrid.setOnRefreshListener(new OnRefreshListener<GridViewWithHeaderAndFooter>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
				isRefresh = true;
				isFirstPage= true;
				// When offline, the refresh header is completed and reset so it does not stay
				// stuck showing the loading state.
				if (isNetworkAvailable()) {
					new CateringPhotoListTask(CategoryCateringPhotoActivity.this)
							.execute(sortType);
				} else {
					pullRefreshGrid.onPullDownRefreshComplete();
					pullRefreshGrid.reset();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
				isRefresh = false;
				if (isNetworkAvailable()) {
					new CateringPhotoListTask(CategoryCateringPhotoActivity.this)
							.execute(sortType);
				} else {
					// The offline pull-up also ends with the pull-down completion call, the same
					// as the pull-down branch.
					pullRefreshGrid.onPullDownRefreshComplete();
					pullRefreshGrid.reset();
				}
			}});
		
		sortGroup.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The old sort's photos are removed from the grid at once, before the new list is
				// fetched.
				picList.clear();
				if (gridAdapter != null) {
					gridAdapter.notifyDataSetChanged();
				}
				isRefresh = true;
				isFirstPage= true;
				switch (checkedId) {
				case R.id.rb_type_all:
					sortType = "0";
					if (isNetworkAvailable()) {
						// Only the chosen sortType differs between cases; each case starts the
						// same delayed refresh as autoRefresh.
						pullRefreshGrid.doPullRefreshing(true,500);
					}
					break;

				case R.id.rb_type_excellent:
					sortType = "5";
					if (isNetworkAvailable()) {
						pullRefreshGrid.doPullRefreshing(true,500);
					}
					break;
					
				case R.id.rb_type_environment:
					sortType = "6";
					gridAdapter = null;
					if (isNetworkAvailable()) {
						pullRefreshGrid.doPullRefreshing(true,500);
					}
					break;
					
				case R.id.rb_type_price:
					sortType = "7";
					if (isNetworkAvailable()) {
						pullRefreshGrid.doPullRefreshing(true,500);
					}
					break;

				default:
					break;
				} }});
		
		gridView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// one animation rect per picture, taken from its on-screen cell, or from a
				// fresh ImageView when the cell is scrolled off the screen
				ArrayList<AnimationRect> animationRects = new ArrayList<AnimationRect>();
				for(int i=0;i<picList.size();i++){
					// Maps a list index to an on-screen child. For example, with first visible
					// position 4, picture 6 is child 2. Pictures scrolled out of view give an
					// out-of-range index, and getChildAt returns null for them.
					View cell = gridView.getChildAt(i - gridView.getFirstVisiblePosition());
					// A new ImageView is VISIBLE by default, so off-screen pictures still add a
					// rect and the rect list lines up with the URL list.
					ImageView child = cell != null ? (ImageView) cell.findViewById(R.id.photo_grid_image)
							: new ImageView(CategoryCateringPhotoActivity.this);
					if (child.getVisibility() == View.VISIBLE)
						animationRects.add(AnimationRect.buildFromImageView(child));
				}
				ArrayList<String> photoOptionList = new ArrayList<String>();
				for (CateringPicList info : picList) {
					photoOptionList.add(info.getImageurl());
				}
				// position is the tapped cell's index, used as the gallery's starting picture in
				// both parallel lists.
				Intent intent = GalleryAnimationActivity.newIntent(
						animationRects, photoOptionList, position);
				startActivity(intent);
			}});
		
		
		
		
	}

	private void autoRefresh() {
		if (isNetworkAvailable()) {
			pullRefreshGrid.doPullRefreshing(true,500);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_icon_back:
			onBackPressed();
			break;
		case R.id.tv_list_more:
			final ActionSheetDialog dialog = DialogManager.getInstance().showActionSheet(this);
			dialog.setOnItemClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.tv_pickphoto:
						Intent i = new Intent(CategoryCateringPhotoActivity.this,
								CategoryCatringUploadImgActivity.class);
						// opentype 5002 makes the upload screen open the album; 5001 below opens
						// the camera. cid and itemid are passed on unchanged.
						i.putExtra("opentype", 5002);
						i.putExtra("cid", categoryId);
						i.putExtra("itemid", itemId);
						startActivity(i);
						// The sheet is dismissed only after the upload screen is started; cancel
						// just dismisses it.
						DialogManager.getInstance().dismiss(dialog);
						break;
					case R.id.tv_snap_photo:
						Intent j = new Intent(CategoryCateringPhotoActivity.this,
								CategoryCatringUploadImgActivity.class);
						j.putExtra("opentype", 5001);
						j.putExtra("cid", categoryId);
						j.putExtra("itemid", itemId);
						startActivity(j);
						DialogManager.getInstance().dismiss(dialog);
						break;
					case R.id.tv_cancel:
						DialogManager.getInstance().dismiss(dialog);
						break;
					}
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Empty because ScrollStateCallBack must be implemented for setListViewScrollStateCallBack;
	 * scroll state is not used here.
	 */
	@Override
	public void onScrollStateChanged(int state) {
	}
	

}
