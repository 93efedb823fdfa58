/*
 * Hosts four tabs in a ViewPager with a SmartTabLayout strip: topics, favorites, profile and
 * settings. initViews maps each string resource from getTabTypes to its fragment class and
 * collects the results in FragmentPagerItems, with the string as the tab title. It then hands the
 * resulting adapter to the pager and binds the tab strip to that pager. The back icon just
 * finishes the activity.
 */
package com.calsabex.yorkbbs.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.fragment.FavoriteFragment;
import com.calsabex.yorkbbs.fragment.ProfileFragment;
import com.calsabex.yorkbbs.fragment.SettingsFragment;
import com.calsabex.yorkbbs.fragment.ThreadListFragment;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class OilActivity extends FragmentActivity {
    private ViewPager viewPager;
    private SmartTabLayout tabLayout;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_base);
        AppGl.getInstance().addActivity(this);
        initViews();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.oil_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (SmartTabLayout) findViewById(R.id.viewpagertab);
        com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems creator = new com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems(this);
        // Tabs appear in getTabTypes order; a resource id with no matching branch gets no page.
        for (int type : getTabTypes()) {
            if (type == R.string.tab_topic) {
                creator.add(com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.of(getString(type), ThreadListFragment.class));
            } else if (type == R.string.tab_favorite) {
                creator.add(com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.of(getString(type), FavoriteFragment.class));
            } else if (type == R.string.tab_profile) {
                creator.add(com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.of(getString(type), ProfileFragment.class));
            } else if (type == R.string.tab_settings) {
                creator.add(com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.of(getString(type), SettingsFragment.class));
            }
        }
        com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter adapter = new com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter(getSupportFragmentManager(), creator);
        viewPager.setAdapter(adapter);
        // The strip is bound after the pager has its adapter, so it can read the page titles.
        tabLayout.setViewPager(viewPager);
        // With four pages at most three are ever off-screen, so a limit of 4 keeps every tab
        // fragment once it is created instead of destroying it while swiping.
        viewPager.setOffscreenPageLimit(4);
    }

    private int[] getTabTypes() {
        return new int[]{R.string.tab_topic, R.string.tab_favorite, R.string.tab_profile, R.string.tab_settings};
    }
}
