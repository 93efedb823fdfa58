/*
 * Search screen that shows stored search history and live suggestions as the user types, and hands
 * a finished query to SecondSearchResultActivity. onCreate registers the activity with AppGl, gets
 * the history and category stores, then builds the views, loads the history and wires the
 * listeners in that order. Each text change starts a SearchSuggestTask with the trimmed input.
 * Pressing the keyboard's search action saves the key to history and opens the results screen.
 * History rows open results, resultList rows open item details, and the history store is closed in
 * onDestroy.
 */
package com.calsabex.yorkbbs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.BaseActivity;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.adapter.SearchHistoryAdapter;
import com.calsabex.yorkbbs.adapter.SearchItemAdapter;
import com.calsabex.yorkbbs.bean.SecondSearchItem;
import com.calsabex.yorkbbs.db.CategoryManager;
import com.calsabex.yorkbbs.db.SearchHistoryDb;
import com.calsabex.yorkbbs.widget.ListViewForScrollView;
import com.calsabex.yorkbbs.widget.ToastUtil;

import java.util.List;

public class SecondSearchActivity extends BaseActivity implements View.OnClickListener {
	LinearLayout hotLayout, resultLayout;
	private ListViewForScrollView historyList;
	ListViewForScrollView resultList;
	private ImageView backButton, clearInputButton;
	private TextView backText,clearHistoryButton;
	EditText searchInput;
	private SearchHistoryAdapter historyAdapter;
	SearchItemAdapter resultAdapter;
	private List<String> historyItems;
	private SearchHistoryDb historyDao;
	CategoryManager categoryDao;
	/**
	 * Holds the most recently started suggestion task; each non-blank text change assigns a new
	 * one.
	 */
	SearchSuggestTask searchTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		AppGl.getInstance().addActivity(this);
		historyDao = SearchHistoryDb.getInstance(this);
		categoryDao = CategoryManager.getInstance(this);
		initViews();
		initData();
		setListeners();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back_bt);
		searchInput = (EditText) findViewById(R.id.search_edittext);
		backText = (TextView) findViewById(R.id.home_page_bt_menu);
		clearHistoryButton = (TextView) findViewById(R.id.clear_history_text);
		clearInputButton = (ImageView) findViewById(R.id.clearSearchImage);
		hotLayout = (LinearLayout) findViewById(R.id.search_page_hot_layout);
		resultLayout = (LinearLayout) findViewById(R.id.search_result_layout);
		historyList = (ListViewForScrollView) findViewById(R.id.search_history_listview);
		resultList = (ListViewForScrollView) findViewById(R.id.search_listview);
	}

	private void initData() {
		loadHistory();
	}

	private void setListeners() {
		backButton.setOnClickListener(this);
		backText.setOnClickListener(this);
		clearHistoryButton.setOnClickListener(this);
		clearInputButton.setOnClickListener(this);
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each change with non-blank trimmed text starts a fresh task with that text;
				// blank input, or no network, starts nothing.
				if (isNetworkAvailable()) {
					if (!TextUtils.isEmpty(s.toString().trim())) {
						searchTask = new SearchSuggestTask(
								SecondSearchActivity.this);
						searchTask.execute(s.toString().trim());
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// When the field is cleared, the history is reloaded and the result area is shown
				// in place of the hot area.
				if (TextUtils.isEmpty(s.toString().trim())) {
					hotLayout.setVisibility(View.GONE);
					loadHistory();
					resultLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		searchInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Any delete key event, down or up, clears the whole field rather than one
				// character; returning false still lets the field handle the key.
				if (keyCode == KeyEvent.KEYCODE_DEL) {
					searchInput.setText("");
				}
				return false;
			}
		});
		searchInput
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the IME search action is consumed. Blank input shows a toast but
						// still returns true, so the action goes no further.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							String key = searchInput.getText().toString()
									.trim();
							if (!TextUtils.isEmpty(key)) {
								// The key is saved before the results screen opens, so it appears
								// the next time loadHistory runs.
								saveSearchKey(key);
								Intent intent = new Intent(
										SecondSearchActivity.this,
										SecondSearchResultActivity.class);
								intent.putExtra("key", key);
								startActivity(intent);
							} else {
								ToastUtil.show(SecondSearchActivity.this, "请输入搜索内容");
							}
							return true;
						}
						return false;
					}
				});
		resultList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SecondSearchItem item = (SecondSearchItem) parent
						.getItemAtPosition(position);
				Intent intent = new Intent(SecondSearchActivity.this,
						SecondDetailActivity.class);
				intent.putExtra("itemid", item.getItemid());
				// The item's cid is resolved to a category through CategoryManager and passed
				// along with the item id.
				intent.putExtra("category",
						categoryDao.getCategory(item.getCid()));
				startActivity(intent);
			}
		});
		historyList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// History rows open results only when online, and the key is not saved again.
				// FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing results screen
				// in the task.
				if (isNetworkAvailable()) {
					String keyword = (String) parent.getItemAtPosition(position);
					Intent searchResultIntent = new Intent(
							SecondSearchActivity.this,
							SecondSearchResultActivity.class);
					searchResultIntent.putExtra("key", keyword);
					searchResultIntent
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(searchResultIntent);
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_bt:
		case R.id.home_page_bt_menu:
			onBackPressed();
			break;
		case R.id.clearSearchImage:
			searchInput.setText("");
			break;
		case R.id.clear_history_text:
			// The visible list is cleared only when clearHistory returns 1. It is cleared in
			// place, so the current adapter sees the change after notifyDataSetChanged.
			if (1 == historyDao.clearHistory()) {
				if (null != historyItems) {
					historyItems.clear();
					historyAdapter.notifyDataSetChanged();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Replaces historyItems and builds a new adapter on every call. A non-empty history switches
	 * to the result area, while an empty one leaves visibility as it was.
	 */
	final void loadHistory() {
		historyItems = historyDao.getHistory();
		historyAdapter = new SearchHistoryAdapter(SecondSearchActivity.this,
				historyItems);
		historyList.setAdapter(historyAdapter);
		if (historyItems.size() > 0) {
			resultLayout.setVisibility(View.VISIBLE);
			hotLayout.setVisibility(View.GONE);
		}
	}

	final void saveSearchKey(String key) {
		// The current time in milliseconds, as a string, is stored as the entry's creation time.
		String createTime = String.valueOf(System.currentTimeMillis());
		historyDao.insertHistory(key, createTime);
	}
	
	@Override
	protected void onDestroy() {
		// Closes the history store obtained in onCreate before the activity is torn down.
		historyDao.close();
		super.onDestroy();
	}
}
