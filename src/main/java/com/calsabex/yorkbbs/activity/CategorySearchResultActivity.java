/*
 * Shows search results for the keyword in the "skey" extra and routes taps on them to list or
 * detail screens. initData reads the keyword and starts a SearchResultTask with it when the
 * network is up. It then puts the keyword into the search box and the title, falling back to a
 * fixed title when the keyword is null or empty. Grid rows are CategorySearchItem objects that
 * open category list screens carrying the keyword, and list rows are CateringListItem objects that
 * open one item's detail screen by itemid. Both handlers resolve the cid through categoryDao and
 * choose the target by parent id, then cid; tapping the search box returns to
 * CategorySearchActivity.
 */
package com.calsabex.yorkbbs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.BaseActivity;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.adapter.BaseListAdapter;
import com.calsabex.yorkbbs.bean.CateringListItem;
import com.calsabex.yorkbbs.bean.CategorySearchItem;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.db.CategoryDao;
import com.calsabex.yorkbbs.widget.ListViewForScrollView;
import com.calsabex.yorkbbs.widget.NoScrollGridView;

public class CategorySearchResultActivity extends BaseActivity implements
        View.OnClickListener {
    private ImageView backButton;
    private EditText searchInput;
    private TextView titleText;
    LinearLayout titleLayout;
    NoScrollGridView gridView;
    ListViewForScrollView resultList;
    BaseListAdapter<?> gridAdapter;
    BaseListAdapter<?> listAdapter;

    private SearchResultTask searchTask;
    CategoryDao categoryDao;
    /**
     * Set once in initData and is null when the extra is missing; the grid handler sends this
     * keyword as "skey", not a per-item key.
     */
    String keyword = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categorysearchresult);

        AppGl.getInstance().addActivity(this);
        // Fetched before bindListeners, because both click handlers look up categories through it.
        categoryDao = CategoryDao.getInstance(this);
        initViews();
        initData();
        bindListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.titlebar_left_return);
        searchInput = (EditText) findViewById(R.id.et_search);
        titleText = (TextView) findViewById(R.id.titlebar_title_tv);
        titleLayout = (LinearLayout) findViewById(R.id.layout_title);
        gridView = (NoScrollGridView) findViewById(R.id.gridview);
        resultList = (ListViewForScrollView) findViewById(R.id.listview_result);
    }

    private void initData() {

        keyword = getIntent().getStringExtra("skey");

        // Offline, no search starts, but the box and title below are still filled.
        if (isNetworkAvailable()) {
            searchTask = new SearchResultTask(this);
            searchTask.execute(keyword);
        }
        // A null keyword leaves the box empty, since TextView treats null text as "".
        searchInput.setText(keyword);
        // For example, skey "pizza" titles the screen "pizza", while a missing or empty skey uses
        // the fallback title.
        if(!TextUtils.isEmpty(keyword)) {
            titleText.setText(keyword);
        } else {
            titleText.setText("全部");
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        // The search box is a click target, so tapping it returns to the search screen (see
        // onClick) rather than editing here.
        searchInput.setOnClickListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Grid rows hold CategorySearchItem objects; only their cid is used, and the
                // outgoing keyword comes from the field.
                CategorySearchItem item = (CategorySearchItem) parent
                        .getItemAtPosition(position);
                ParentCategory category = categoryDao.getCategory(item.getCid());
                Intent i = new Intent();
                i.putExtra("category", category);
                i.putExtra("skey", keyword);
                // The intent is built first, but when the cid is not in the cache nothing is
                // started.
                if (category == null) {
                    return;
                }
                // This is the same routing table as the suggestion list in CategorySearchActivity.
                // A category missing from the cache opens nothing; its parent id and cid must be
                // numeric, or this throws. Unmatched ids open nothing.
                switch (Integer.parseInt(category.getParentId())) {
                    case 1:
                        switch (Integer.parseInt(item.getCid())) {
                            case 11:
                                i.setClass(CategorySearchResultActivity.this,
                                        DiscountListActivity.class);
                                startActivity(i);
                                break;
                            case 14:
                            case 16:
                            case 15:
                            case 17:
                            case 10:
                                i.setClass(CategorySearchResultActivity.this,
                                        EventListActivity.class);
                                startActivity(i);
                                break;
                            case 12:
                            case 13:
                                i.putExtra("category", category);
                                i.setClass(CategorySearchResultActivity.this,
                                        FlyerListActivity.class);
                                startActivity(i);
                                break;
                            case 18:
                                i.setClass(CategorySearchResultActivity.this,
                                        TravelListActivity.class);
                                startActivity(i);
                                break;
                            case 19:
                                i.setClass(CategorySearchResultActivity.this,
                                        RideListActivity.class);
                                startActivity(i);
                                break;
                            case 20:
                                i.setClass(CategorySearchResultActivity.this,
                                        ReturnListActivity.class);
                                startActivity(i);
                                break;
                            case 21:
                                i.setClass(CategorySearchResultActivity.this,
                                        RentalListActivity.class);
                                startActivity(i);
                                break;
                            case 22:
                                i.setClass(CategorySearchResultActivity.this,
                                        DatingListActivity.class);
                                startActivity(i);
                                break;
                            case 23:
                            case 31:
                                i.setClass(CategorySearchResultActivity.this,
                                        HelpListActivity.class);
                                startActivity(i);
                                break;
                            case 24:
                                i.setClass(CategorySearchResultActivity.this,
                                        YPListActivity.class);
                                startActivity(i);
                                break;
                        }
                        break;
                    case 2:
                        // Under parent 2, cid 38 opens the YP list with from=church, and every
                        // other cid opens PickListActivity.
                        if (item.getCid().equals("38")) {
                            i.putExtra("from", "church");
                            i.setClass(CategorySearchResultActivity.this,
                                    YPListActivity.class);
                            startActivity(i);
                        } else {
                            i.setClass(CategorySearchResultActivity.this,
                                    PickListActivity.class);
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
                        i.setClass(CategorySearchResultActivity.this,
                                YPListActivity.class);
                        startActivity(i);
                        break;
                    case 8:
                    case 9:
                        i.setClass(CategorySearchResultActivity.this,
                                CategoryCateringActivity.class);
                        startActivity(i);
                        break;
                }

            }

        });

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Result-list rows hold CateringListItem objects carrying an item id and a cid.
                CateringListItem item = (CateringListItem) parent.getItemAtPosition(position);
                // Unlike the grid handler, there is no null check here, so a cid unknown to
                // categoryDao makes getParentId throw, as does a non-numeric parent id or cid.
                ParentCategory category = categoryDao.getCategory(item.getCid());
                Intent i = new Intent();
                i.putExtra("category", category);
                // Passes itemid and category but no skey, since the target shows a single item.
                i.putExtra("itemid", item.getItemid());
                // For example, parent "8" or "9" opens CateringDetailActivity, and parent "1" with
                // cid "18" opens TravelDetailActivity; ids not listed open nothing.
                switch (Integer.parseInt(category.getParentId())) {
                case 1:
                    switch (Integer.parseInt(item.getCid())) {
                    case 11:
                        i.setClass(CategorySearchResultActivity.this,
                                DiscountDetailActivity.class);
                        startActivity(i);
                        break;
                    case 14:
                    case 16:
                    case 15:
                    case 17:
                    case 10:
                        i.setClass(CategorySearchResultActivity.this,
                                EventDetailActivity.class);
                        startActivity(i);
                        break;
                    case 12:
                    case 13:
                        // Cids 12 and 13 go to FlyerListActivity even from this detail list.
                        i.setClass(CategorySearchResultActivity.this,
                                FlyerListActivity.class);
                        startActivity(i);
                        break;
                    case 18:
                        i.setClass(CategorySearchResultActivity.this,
                                TravelDetailActivity.class);
                        startActivity(i);
                        break;
                    case 19:
                        i.setClass(CategorySearchResultActivity.this,
                                RideDetailActivity.class);
                        startActivity(i);
                        break;
                    case 20:
                        i.setClass(CategorySearchResultActivity.this,
                                ReturnDetailActivity.class);
                        startActivity(i);
                        break;
                    case 21:
                        i.setClass(CategorySearchResultActivity.this,
                                RentalDetailActivity.class);
                        startActivity(i);
                        break;
                    case 22:
                        i.setClass(CategorySearchResultActivity.this,
                                DatingDetailActivity.class);
                        startActivity(i);
                        break;
                    case 23:
                    case 31:
                        i.setClass(CategorySearchResultActivity.this,
                                HelpDetailActivity.class);
                        startActivity(i);
                        break;
                    case 24:
                        i.setClass(CategorySearchResultActivity.this,
                                YPDetailActivity.class);
                        startActivity(i);
                        break;
                    }
                    break;
                case 2:
                    // Both branches open YPDetailActivity; cid 38 adds only the from=church extra.
                    if (item.getCid().equals("38")) {
                        i.putExtra("from", "church");
                        i.setClass(CategorySearchResultActivity.this,
                                YPDetailActivity.class);
                        startActivity(i);
                    } else {
                        i.setClass(CategorySearchResultActivity.this,
                                YPDetailActivity.class);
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
                    i.setClass(CategorySearchResultActivity.this,
                            YPDetailActivity.class);
                    startActivity(i);
                    break;
                case 8:
                case 9:
                    i.setClass(CategorySearchResultActivity.this,
                            CateringDetailActivity.class);
                    startActivity(i);
                    break;
                }

            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.titlebar_left_return:
            onBackPressed();
            break;
        case R.id.et_search:
            Intent i = new Intent(CategorySearchResultActivity.this, CategorySearchActivity.class);
            // With CLEAR_TOP, if a CategorySearchActivity already sits below in the task, this
            // screen and any others above it are removed instead of a new search screen being
            // stacked.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            break;
        }
    }
}
