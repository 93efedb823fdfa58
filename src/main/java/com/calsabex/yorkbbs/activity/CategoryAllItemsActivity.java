/*
 * Lists every category in a sticky-header grid and opens the matching list screen when one is
 * tapped. onCreate gets the CategoryDao and CategoryManager singletons and finds the views. It
 * then builds the adapter from the DAO's categories, with one added entry first and the manager's
 * categories appended, and sets the listeners last. Taps route first on parentId and, for parentId
 * 1, on cid. The back button calls onBackPressed, and onDestroy closes the DAO.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.adapter.CategoryAllItemsAdapter;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.db.CategoryDao;
import com.calsabex.yorkbbs.db.CategoryManager;

import java.util.List;

import lib.tonicartos.stickygridheaders.StickyGridHeadersGridView;

public class CategoryAllItemsActivity extends Activity implements View.OnClickListener {
	
	private ImageView backButton;
	private CategoryDao cache;
	CategoryAllItemsAdapter itemAdapter;
	private StickyGridHeadersGridView itemGrid;
	private CategoryManager categoryStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_all_items);
		
		AppGl.getInstance().addActivity(this);
		cache = CategoryDao.getInstance(this);
		categoryStore = CategoryManager.getInstance(this);
		
		// bindViews must come before loadCategories, because that method sets the adapter on
		// itemGrid.
		bindViews();
		loadCategories();
		bindListeners();
	}

	private void bindViews() {
		backButton = (ImageView) findViewById(R.id.backButton);
		itemGrid = (StickyGridHeadersGridView) findViewById(R.id.all_item_grid);
	}

	private void loadCategories() {
	    // 将所有分类取出
	    List<ParentCategory> categories = this.cache.getAllCategories();
	    // 为“全部”添加一项
	    ParentCategory category = new ParentCategory();
	    category.setCid("8");
	    category.setName("全部");
	    category.setType("eat");
	    category.setParentId("8");
	    // The added entry goes to position 0 with cid and parentId both "8", so tapping it routes
	    // through case 8 to CategoryCateringActivity. categories is changed in place, so the list
	    // returned by getAllCategories must be mutable.
	    categories.add(0, category);
	    // Categories from CategoryManager follow the DAO's, so their grid positions start after
	    // the DAO's count plus the added entry.
	    categories.addAll(categoryStore.getCategories());
	    
	    // 为GridView 适配
	    itemAdapter = new CategoryAllItemsAdapter(this, categories);
	    itemGrid.setAdapter(itemAdapter);
	}
	
	private void bindListeners() {
		backButton.setOnClickListener(this);
		itemGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The category comes from the adapter, which holds the merged list.
				// Integer.parseInt throws NumberFormatException on a non-numeric parentId or cid,
				// and any parentId or cid not listed below opens nothing.
				ParentCategory category = itemAdapter.getCategory(position);
				Intent intent = new Intent();
				intent.putExtra("category", category);
				switch (Integer.parseInt(category.getParentId())) {
				case 8:
				case 9:
					intent.setClass(CategoryAllItemsActivity.this, CategoryCateringActivity.class);
					CategoryAllItemsActivity.this.startActivity(intent);
					break;
				case 1:
					switch (Integer.parseInt(category.getCid())) {
					case 10:
					case 14:
					case 15:
					case 16:
					case 17:
						intent.setClass(CategoryAllItemsActivity.this, EventListActivity.class);
						CategoryAllItemsActivity.this.startActivity(intent);
						break;
					case 12:
					case 13:
						intent.putExtra("category", category);
						intent.setClass(CategoryAllItemsActivity.this, FlyerListActivity.class);
						CategoryAllItemsActivity.this.startActivity(intent);
						break;
					case 11:
						intent.setClass(CategoryAllItemsActivity.this, DiscountListActivity.class);
						CategoryAllItemsActivity.this.startActivity(intent);
						break;
					case 18:
						intent.setClass(CategoryAllItemsActivity.this, TravelListActivity.class);
						CategoryAllItemsActivity.this.startActivity(intent);
						break;
					case 19:
						intent.setClass(CategoryAllItemsActivity.this, RideListActivity.class);
						CategoryAllItemsActivity.this.startActivity(intent);
						break;
					case 20:
						intent.setClass(CategoryAllItemsActivity.this, ReturnListActivity.class);
						CategoryAllItemsActivity.this.startActivity(intent);
						break;
					case 21:
						intent.setClass(CategoryAllItemsActivity.this, RentalListActivity.class);
						CategoryAllItemsActivity.this.startActivity(intent);
						break;
					case 22:
						intent.setClass(CategoryAllItemsActivity.this, DatingListActivity.class);
						CategoryAllItemsActivity.this.startActivity(intent);
						break;
					case 23:
						intent.setClass(CategoryAllItemsActivity.this, HelpListActivity.class);
						CategoryAllItemsActivity.this.startActivity(intent);
						break;
					case 31:
						intent.setClass(CategoryAllItemsActivity.this, HelpListActivity.class);
						CategoryAllItemsActivity.this.startActivity(intent);
						break;
					case 24:
						intent.setClass(CategoryAllItemsActivity.this, YPListActivity.class);
						CategoryAllItemsActivity.this.startActivity(intent);
						break;
					default:
						break;
					}
					break;
				// Parent 2 opens PickListActivity unless cid is 38, which opens YPListActivity
				// with "from" = "church".
				case 2:
					if (category.getCid().equals("38")) {
						intent.putExtra("from", "church");
						intent.setClass(CategoryAllItemsActivity.this, YPListActivity.class);
					} else {
						intent.setClass(CategoryAllItemsActivity.this, PickListActivity.class);
					}
					CategoryAllItemsActivity.this.startActivity(intent);
					break;
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 126:
				case 130:
				case 131:
				case 132:
					// Every parentId in this group shares one list screen and passes no extra
					// beyond the category.
					intent.setClass(CategoryAllItemsActivity.this, YPListActivity.class);
					CategoryAllItemsActivity.this.startActivity(intent);
					break;
				case 999:
					intent.setClass(CategoryAllItemsActivity.this, SecondListActivity.class);
					CategoryAllItemsActivity.this.startActivity(intent);
					break;
				default:
					break;
				}
			}
			
		});
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.backButton:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Closes the DAO obtained in onCreate before the framework teardown.
		cache.close();
		super.onDestroy();
	}

}
