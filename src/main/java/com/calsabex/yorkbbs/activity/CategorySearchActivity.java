/*
 * Lets the user type a keyword, shows saved search history while the box is blank, and routes taps
 * to other screens. Typing non-blank text starts a SearchTask when the network is up. Pressing
 * send or Enter saves the keyword to SearchHistoryDb and opens CategorySearchResultActivity with
 * the keyword under the "skey" extra. A tap on a suggestion saves its key and picks a list or
 * detail screen from the category's parent id and the item's cid, while a tap on a history entry
 * reopens the result screen. onCreate fetches historyDb and categoryDao before initData and the
 * listeners use them, and onDestroy closes historyDb.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.BaseActivity;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.adapter.CategoryCache;
import com.calsabex.yorkbbs.adapter.SearchHistoryAdapter;
import com.calsabex.yorkbbs.bean.CategorySearchItem;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.db.CategoryDao;
import com.calsabex.yorkbbs.db.SearchHistoryDb;
import com.calsabex.yorkbbs.widget.ListViewForScrollView;
import com.calsabex.yorkbbs.widget.ToastUtil;

import java.util.List;

public class CategorySearchActivity extends BaseActivity implements
                                                        View.OnClickListener{
    
    /**
     * historyLayout and emptyLayout are toggled as a pair: when history is visible the empty view
     * is hidden, and loadHistory only switches them when at least one entry exists.
     */
    LinearLayout historyLayout;
    LinearLayout emptyLayout;
    
    private ImageView backButton;
    EditText searchInput;
    private TextView clearHistoryButton;
    private TextView backText;
    
    private ImageView clearButton;
    
    private SearchHistoryAdapter historyAdapter;
    /**
     * Holds only the most recent task; each qualifying text change replaces it without stopping
     * the one before.
     */
    SearchTask searchTask;
    /**
     * The same list object is handed to historyAdapter, so clearing it in place and notifying the
     * adapter empties the shown history without querying the database again.
     */
    private List<String> historyItems;
    
    private SearchHistoryDb historyDb;
    CategoryCache categoryCache;
    ListViewForScrollView suggestList;
    CategoryDao categoryDao;
    private ListViewForScrollView historyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categorysearch);
        
        AppGl.getInstance().addActivity(this);
        historyDb = SearchHistoryDb.getInstance(this);
        categoryDao = CategoryDao.getInstance(this);
        initViews();
        initData();
        bindListeners();
        
    }
    
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.titlebar_left_return);
        searchInput = (EditText) findViewById(R.id.et_search);
        backText = (TextView) findViewById(R.id.titlebar_right2_tv);
        clearHistoryButton = (TextView) findViewById(R.id.search_tv_clear_history);
        clearButton = (ImageView) findViewById(R.id.search_img_clear_history);
        emptyLayout = (LinearLayout) findViewById(R.id.layout_empty);
        historyLayout = (LinearLayout) findViewById(R.id.layout_history);
        historyList = (ListViewForScrollView) findViewById(R.id.listview_history);
        suggestList = (ListViewForScrollView) findViewById(R.id.listview_suggest);
    }
    
    private void initData() {
        
        // Runs after initViews because loadHistory sets historyList's adapter and toggles the
        // layouts found there.
        loadHistory();
    }
    
    /**
     * Must run after initViews, since every view reference used here is assigned there.
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        backText.setOnClickListener(this);
        clearHistoryButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchInput.addTextChangedListener(new TextWatcher(){

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Each change that leaves non-blank trimmed text starts a fresh SearchTask with
                // the trimmed text, e.g. "  pizza " searches "pizza"; blank input or no network
                // starts nothing.
                if(isNetworkAvailable() && !TextUtils.isEmpty(s.toString().trim())) {
                    searchTask = new SearchTask(CategorySearchActivity.this);
                    searchTask.execute(s.toString().trim());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                
            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the box becomes blank (by typing, the clear icon or the delete-key handler
                // below), history is reloaded from the database so entries saved since the last
                // load appear, then history is forced visible even if it has no entries.
                if(TextUtils.isEmpty(s.toString().trim())) {
                    emptyLayout.setVisibility(View.GONE);
                    loadHistory();
                    historyLayout.setVisibility(View.VISIBLE);
                }
            }
            
        });
        
        searchInput.setOnKeyListener(new View.OnKeyListener(){

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Any delete key press wipes the whole field rather than one character, and the
                // empty text then reaches afterTextChanged above; returning false still lets the
                // EditText process the key.
                if(keyCode == KeyEvent.KEYCODE_DEL) {
                    searchInput.setText("");
                }
                return false;
            }
            
        });
        
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener(){

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                // Reacts to the keyboard's send action or to a hardware Enter key; anything else
                // falls through and returns false.
                if(actionId == EditorInfo.IME_ACTION_SEND || ( event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // A hardware Enter arrives as a down event and then an up event; only the down
                    // event runs the search, and the up event is consumed so the search is not
                    // started twice.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    String keyword = searchInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(keyword)) {
                        // History is saved before the network check, so an offline submit is still
                        // remembered even though no screen opens.
                        saveHistory(keyword);
                        if(isNetworkAvailable()) {
                            Intent i = new Intent(CategorySearchActivity.this, CategorySearchResultActivity.class);
                            i.putExtra("skey", keyword);
                            // With CLEAR_TOP, if a result screen already exists in the task, the
                            // activities above it are removed instead of another copy being
                            // stacked.
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                    } else {
                        // Blank input only shows a prompt toast, and the action is still consumed.
                        ToastUtil.show(CategorySearchActivity.this, "请输入搜索内容");
                    }
                    return true;
                }
                
                return false;
            }
            
        });
        
        suggestList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Suggestion rows hold CategorySearchItem objects; their sukey is what gets saved
                // to history.
                CategorySearchItem item = (CategorySearchItem) parent.getItemAtPosition(position);
                saveHistory(item.getSukey());
                // getCategory must find the cid, because category is dereferenced below without a
                // null check, and both parentId and cid must parse as integers, or the click
                // throws.
                ParentCategory category = categoryDao.getCategory(item.getCid());
                // Items with a count open the category list, others open the single item's detail
                if(item.getCount()>0) {
                    Intent i = new Intent();
                    i.putExtra("category", category);
                    i.putExtra("skey", item.getSukey());
                    // Routing switches on the parent id first and, for parent 1, on the cid. For
                    // example, parent "1" with cid "11" opens DiscountListActivity, parent "2"
                    // with cid "38" opens YPListActivity with from=church, and parent "2" with any
                    // other cid opens PickListActivity. Ids that are not listed open nothing.
                    switch(Integer.parseInt(category.getParentId())) {
                        case 1 :
                            switch(Integer.parseInt(item.getCid())) {
                                case 11 :
                                    i.setClass(CategorySearchActivity.this, DiscountListActivity.class);
                                    startActivity(i);
                                    break;
                                case 14 :
                                case 16 :
                                case 15 :
                                case 17 :
                                case 10 :
                                    i.setClass(CategorySearchActivity.this, EventListActivity.class);
                                    startActivity(i);
                                    break;
                                case 12 :
                                case 13 :
                                    i.putExtra("category", category);
                                    i.setClass(CategorySearchActivity.this, FlyerListActivity.class);
                                    startActivity(i);
                                    break;
                                case 18 :
                                    i.setClass(CategorySearchActivity.this, TravelListActivity.class);
                                    startActivity(i);
                                    break;
                                case 19 :
                                    i.setClass(CategorySearchActivity.this, RideListActivity.class);
                                    startActivity(i);
                                    break;
                                case 20 :
                                    i.setClass(CategorySearchActivity.this, ReturnListActivity.class);
                                    startActivity(i);
                                    break;
                                case 21 :
                                    i.setClass(CategorySearchActivity.this, RentalListActivity.class);
                                    startActivity(i);
                                    break;
                                case 22 :
                                    i.setClass(CategorySearchActivity.this, DatingListActivity.class);
                                    startActivity(i);
                                    break;
                                case 23 :
                                case 31 :
                                    i.setClass(CategorySearchActivity.this, HelpListActivity.class);
                                    startActivity(i);
                                    break;
                                case 24 :
                                    i.setClass(CategorySearchActivity.this, YPListActivity.class);
                                    startActivity(i);
                                    break;
                            }
                            break;
                        case 2:
                            if(item.getCid().equals("38")) {
                                i.putExtra("from", "church");
                                i.setClass(CategorySearchActivity.this, YPListActivity.class);
                                startActivity(i);
                            } else {
                                i.setClass(CategorySearchActivity.this, PickListActivity.class);
                                startActivity(i);
                            }
                            break;
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 131:
                        case 132:
                        case 126:
                        case 130:
                            i.setClass(CategorySearchActivity.this, YPListActivity.class);
                            startActivity(i);
                            break;
                        case 8:
                        case 9:
                            i.setClass(CategorySearchActivity.this, CategoryCateringActivity.class);
                            startActivity(i);
                            break;
                    }
                } else{
                    // The detail branch carries itemid instead of skey, so the target screen opens
                    // a single entry.
                    Intent i = new Intent();
                    i.putExtra("itemid", item.getItemid());
                    i.putExtra("category", category);
                    switch(Integer.parseInt(category.getParentId())) {
                        case 1 :
                            switch(Integer.parseInt(item.getCid())) {
                                case 11 :
                                    i.setClass(CategorySearchActivity.this, DiscountDetailActivity.class);
                                    startActivity(i);
                                    break;
                                case 14 :
                                case 16 :
                                case 15 :
                                case 17 :
                                case 10 :
                                    i.setClass(CategorySearchActivity.this, EventDetailActivity.class);
                                    startActivity(i);
                                    break;
                                case 12 :
                                case 13 :
                                    // Cids 12 and 13 open FlyerListActivity here too, the same
                                    // screen as in the list branch, but with itemid rather than
                                    // skey.
                                    i.setClass(CategorySearchActivity.this, FlyerListActivity.class);
                                    startActivity(i);
                                    break;
                                case 18 :
                                    i.setClass(CategorySearchActivity.this, TravelDetailActivity.class);
                                    startActivity(i);
                                    break;
                                case 19 :
                                    i.setClass(CategorySearchActivity.this, RideDetailActivity.class);
                                    startActivity(i);
                                    break;
                                case 20 :
                                    i.setClass(CategorySearchActivity.this, ReturnDetailActivity.class);
                                    startActivity(i);
                                    break;
                                case 21 :
                                    i.setClass(CategorySearchActivity.this, RentalDetailActivity.class);
                                    startActivity(i);
                                    break;
                                case 22 :
                                    i.setClass(CategorySearchActivity.this, DatingDetailActivity.class);
                                    startActivity(i);
                                    break;
                                case 23 :
                                case 31 :
                                    i.setClass(CategorySearchActivity.this, HelpDetailActivity.class);
                                    startActivity(i);
                                    break;
                                case 24 :
                                    i.setClass(CategorySearchActivity.this, YPDetailActivity.class);
                                    startActivity(i);
                                    break;
                            }
                            break;
                        // Under parent 2 both cids open YPDetailActivity; cid 38 differs only by
                        // the from=church extra.
                        case 2:
                            if(item.getCid().equals("38")) {
                                i.putExtra("from", "church");
                                i.setClass(CategorySearchActivity.this, YPDetailActivity.class);
                                startActivity(i);
                            } else {
                                i.setClass(CategorySearchActivity.this, YPDetailActivity.class);
                                startActivity(i);
                            }
                            break;
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 131:
                        case 132:
                        case 126:
                        case 130:
                            i.setClass(CategorySearchActivity.this, YPDetailActivity.class);
                            startActivity(i);
                            break;
                        case 8:
                        case 9:
                            i.setClass(CategorySearchActivity.this, CateringDetailActivity.class);
                            startActivity(i);
                            break;
                    }
                }
            }
            
        });
        
        
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Offline taps do nothing, and unlike a submit, a history tap does not save the
                // keyword again.
                if (isNetworkAvailable()) {
                    String item = (String) parent.getItemAtPosition(position);
                    Intent i = new Intent(CategorySearchActivity.this,
                            CategorySearchResultActivity.class);
                    i.putExtra("skey", item);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Both title-bar controls act as back.
        case R.id.titlebar_left_return:
        case R.id.titlebar_right2_tv:
            onBackPressed();
            break;
        case R.id.search_tv_clear_history:
            // 1 means the stored history was cleared
            if (1 == historyDb.clearHistory() && historyItems != null) {
                // The adapter shares this list, so clearing in place and notifying is enough; the
                // layouts are not switched to the empty view.
                historyItems.clear();
                historyAdapter.notifyDataSetChanged();
            }
            break;
        case R.id.search_img_clear_history:
            // Emptying the text triggers afterTextChanged, which reloads history and shows it.
            searchInput.setText("");
            break;
        }
    }

    /**
     * Reads the history from the database on each call and installs a new adapter over it,
     * replacing historyItems and historyAdapter together; with zero entries both layouts keep
     * their current visibility.
     */
    final void loadHistory() {
        historyItems = historyDb.getHistory();
        historyAdapter = new SearchHistoryAdapter(this, historyItems);
        historyList.setAdapter(historyAdapter);
        if(historyItems.size()>0) {
            historyLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stamps each save with System.currentTimeMillis() as a decimal string, so a later save of the
     * same keyword carries an equal or larger stamp.
     */
    final void saveHistory(String keyword) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        historyDb.insertHistory(keyword, timestamp);
    }
    
    @Override
    protected void onDestroy() {
        // Closed before super.onDestroy, and nothing in this activity uses the handle afterwards.
        historyDb.close();
        super.onDestroy();
    }

}
