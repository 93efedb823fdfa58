/*
 * Lets the user choose which main tab is the default page, storing the choice as a PageType value
 * through UserSession. onCreate looks up the views, checks the radio matching the stored value and
 * only then attaches the change listener. Because of that order, restoring the saved choice writes
 * nothing back, while every later change is saved at once.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.constant.PageType;
import com.calsabex.yorkbbs.util.UserSession;

/**
 * Default Page Selector
 */
public class DefaultPageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.default_page_layout);
        initViews();
        // Must run before bindListeners, so setChecked here fires no listener and saves nothing.
        restoreTab();
        bindListeners();
    }
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back_button);
        newsRadio = (RadioButton) findViewById(R.id.news_radio);
        bbsRadio = (RadioButton) findViewById(R.id.bbs_radio);
        categoryRadio = (RadioButton) findViewById(R.id.category_radio);
        discoverRadio = (RadioButton) findViewById(R.id.discover_radio);
        mineRadio = (RadioButton) findViewById(R.id.mine_radio);
        tabGroup = (RadioGroup) findViewById(R.id.tab_group);
    }
    /**
     * The stored value is compared with each PageType's getValue(); a value matching none leaves
     * every radio unchecked.
     */
    private void restoreTab() {
        int type = UserSession.getPageType(this);
        if (type == PageType.NEWS.getValue()) {
            newsRadio.setChecked(true);
        } else if (type == PageType.BBS.getValue()) {
            bbsRadio.setChecked(true);
        } else if (type == PageType.CATEGORY.getValue()) {
            categoryRadio.setChecked(true);
        } else if (type == PageType.DISCOVER.getValue()) {
            discoverRadio.setChecked(true);
        } else if (type == PageType.MINE.getValue()) {
            mineRadio.setChecked(true);
        }
    }
    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow behaves like the system back key.
                onBackPressed();
            }
        });
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The checked radio id maps to one of five PageType values, saved immediately with
                // no separate save step; any other id is ignored.
                switch (i) {
                    case R.id.news_radio:
                        UserSession.setPageType(DefaultPageActivity.this, PageType.NEWS.getValue());
                        break;
                    case R.id.bbs_radio:
                        UserSession.setPageType(DefaultPageActivity.this, PageType.BBS.getValue());
                        break;
                    case R.id.category_radio:
                        UserSession.setPageType(DefaultPageActivity.this, PageType.CATEGORY.getValue());
                        break;
                    case R.id.discover_radio:
                        UserSession.setPageType(DefaultPageActivity.this, PageType.DISCOVER.getValue());
                        break;
                    case R.id.mine_radio:
                        UserSession.setPageType(DefaultPageActivity.this, PageType.MINE.getValue());
                        break;
                    default:
                        break;
                }

            }
        });
    }
    private ImageView backButton;
    private RadioGroup tabGroup;
    /**
     * One radio per PageType value, all inside tabGroup.
     */
    private RadioButton newsRadio, bbsRadio, categoryRadio, discoverRadio, mineRadio;
}
