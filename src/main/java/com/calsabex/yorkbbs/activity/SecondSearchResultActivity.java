/*
 * Shows results for the search key passed as "key", echoing it in the input field and starting a
 * SearchResultLoadTask with it once the views are set up. Tapping a result opens
 * SecondDetailActivity with the item id and the category that CategoryManager finds for the item's
 * cid; back simply finishes the screen.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.adapter.SearchResultAdapter;
import com.calsabex.yorkbbs.bean.SecondSearchItem;
import com.calsabex.yorkbbs.db.CategoryManager;

public class SecondSearchResultActivity extends Activity {
	ListView resultList;
	private ImageView backButton;
	private EditText searchInput;
	SearchResultAdapter adapter;
	CategoryManager categoryDao;
	private String searchKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		searchKey = getIntent().getStringExtra("key");
		categoryDao = CategoryManager.getInstance(this);
		resultList = (ListView) findViewById(R.id.second_list_content);
		searchInput = (EditText) findViewById(R.id.search_edittext);
		searchInput.setText(searchKey);
		backButton = (ImageView) findViewById(R.id.back_bt);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		resultList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SecondSearchItem item = (SecondSearchItem) parent.getItemAtPosition(position);
				Intent intent = new Intent(SecondSearchResultActivity.this, SecondDetailActivity.class);
				intent.putExtra("itemid", item.getItemid());
				// The category is looked up from the item's cid, since search results can span
				// categories.
				intent.putExtra("category", categoryDao.getCategory(item.getCid()));
				startActivity(intent);
				
			}
		});
		// The load starts last, after the list and its click handler exist; if the intent has no
		// "key" extra, searchKey is null and is passed on as is.
		new SearchResultLoadTask(this).execute(searchKey);
	}
}
