/*
 * Full-screen picture gallery for a news item. createIntent packs the thumbnail rectangles, image
 * URLs, titles and starting index into an intent, and initViews reads them back by the same keys.
 * A ViewPager with a depth transformer pages through the images, and its listener keeps the title
 * and the 1-based counter in step. The class also overrides its base class's background hooks: one
 * sets a plain black background, the other builds a fade-in animator.
 */
package com.calsabex.yorkbbs.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.gallery.GalleryAnimationActivity;
import com.calsabex.yorkbbs.gallery.GalleryPageFragment;
import com.calsabex.yorkbbs.gallery.lib.ActivityTransitionHelper;
import com.calsabex.yorkbbs.gallery.lib.AnimationRect;
import com.calsabex.yorkbbs.gallery.lib.DepthPageTransformer;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsPictureGalleryAnimationActivity extends GalleryAnimationActivity implements View.OnClickListener {

    private ViewPager viewPager2;
    ArrayList<AnimationRect> animationRects;
    View backgroundView2;
    ColorDrawable backgroundDrawable;
    ArrayList<String> urls = new ArrayList<String>();
    ArrayList<String> titles = new ArrayList<String>();
    TextView titleView;
    TextView indexView;
    /**
     * Keyed by page position.
     */
    HashMap<Integer, GalleryPageFragment> animationInfos = new HashMap<Integer, GalleryPageFragment>();

    int position2;
    boolean animating = false;
    private ImageView closeButton2;

    /**
     * Built on the application context, so no calling activity is needed; titles are matched to
     * urls by index.
     */
    public static Intent createIntent(ArrayList<AnimationRect> rectList, ArrayList<String> urls,
                                      ArrayList<String> titles, int selectIndex) {
        Intent intent = new Intent(AppGl.getContext(), NewsPictureGalleryAnimationActivity.class);
        intent.putExtra("rect", rectList);
        intent.putExtra("urls", urls);
        intent.putExtra("titles", titles);
        intent.putExtra("position", selectIndex);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_gallery_pic_news);
        AppGl.getInstance().addActivity(this);
        initViews();
        bindListeners();
    }

    private void initViews() {
        animationRects = getIntent().getParcelableArrayListExtra("rect");
        urls = getIntent().getStringArrayListExtra("urls");
        titles = getIntent().getStringArrayListExtra("titles");
        indexView = (TextView) findViewById(R.id.index);
        // Defaults to 0 when the extra is absent.
        position2 = getIntent().getIntExtra("position", 0);
        viewPager2 = (ViewPager) findViewById(R.id.pager);
        titleView = (TextView) findViewById(R.id.text_pic_title);
        closeButton2 = (ImageView) findViewById(R.id.btn_back);

        if (titles != null && titles.size() > 0) {
            titleView.setText(titles.get(0));
        }
        // The listener is attached before setCurrentItem, so jumping to the start page also
        // updates the counter and title.
        viewPager2.setAdapter(new PicturePagerAdapter(this, getSupportFragmentManager()));
        viewPager2.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The counter is 1-based: page 2 shows "3".
                indexView.setText(String.valueOf(position + 1));
                titleView.setText(titles.get(position));
            }
        });
        viewPager2.setCurrentItem(getIntent().getIntExtra("position", 0));
        // Keeps one page on each side of the current one loaded.
        viewPager2.setOffscreenPageLimit(1);
        viewPager2.setPageTransformer(true, new DepthPageTransformer());
        ((TextView) findViewById(R.id.totalCount)).setText(String.valueOf(urls.size()));
        // Root view used by both background hooks.
        backgroundView2 = ActivityTransitionHelper.getRootView(this);
    }

    private void bindListeners() {
        closeButton2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
        }
    }

    /**
     * 设置黑色背景
     */
    @Override
    public void setBlackBackground() {
        // Leaves any existing background in place, such as the drawable the fade animator is
        // running on.
        if (backgroundView2.getBackground() == null) {
            backgroundDrawable = new ColorDrawable(Color.BLACK);
            backgroundView2.setBackgroundDrawable(backgroundDrawable);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ObjectAnimator createBackgroundAnimator() {
        backgroundDrawable = new ColorDrawable(Color.BLACK);
        backgroundView2.setBackgroundDrawable(backgroundDrawable);
        // Animates the drawable's alpha from 0 to 255, fading the black in from transparent to
        // opaque.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofInt(backgroundDrawable, "alpha", 0, 255);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Setting the same drawable again on each frame makes the root view redraw with
                // the new alpha.
                backgroundView2.setBackgroundDrawable(backgroundDrawable);
            }
        });
        return alphaAnimator;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onBackPressed() {
        // Finishes at once without calling the superclass's back handling.
        finish();
    }
}
