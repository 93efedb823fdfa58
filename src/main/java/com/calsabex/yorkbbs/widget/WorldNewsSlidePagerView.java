/*
 * Shows news pictures in a ViewPager that advances by itself, with a row of indicator images under
 * it. Construction creates the page and indicator lists and starts LoadNewsPicsTask with this
 * view. initViews builds one page and one indicator per entry in newsPics, wires the adapter and
 * page-change listener (both given this view) and starts a single-thread scheduler. That scheduler
 * runs AutoScrollTask off the main thread, while the handler moves the pager to currentIndex,
 * since ViewPager must be changed on the UI thread. Attaching to the window restarts scrolling and
 * detaching stops it.
 */
package com.calsabex.yorkbbs.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.NewsPic;
import com.calsabex.yorkbbs.gallery.lib.DepthPageTransformer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class WorldNewsSlidePagerView extends FrameLayout {
    ArrayList<NewsPic> newsPics = new ArrayList<NewsPic>();

    List<View> indicatorViews, pageViews;
    ViewPager viewPager;
    int currentIndex = 0;
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that builds the
     * view; the message contents are ignored and only currentIndex is applied.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            viewPager.setCurrentItem(currentIndex);
        }
    };
    Context context;

    public WorldNewsSlidePagerView(Context context) {
        this(context, null);
    }

    public WorldNewsSlidePagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorldNewsSlidePagerView(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        initData();
    }

    // 滚动首页轮播
    private void startAutoScroll() {
        // Each call creates a new executor and overwrites the field.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // delay 1 second, then start 3 seconds every time
        scheduler.scheduleAtFixedRate(new AutoScrollTask(this), 1,
                3, TimeUnit.SECONDS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Needs a pager, which exists only after initViews ran with pictures, and no live
        // scheduler, so a reattach restarts scrolling once.
        if (viewPager != null && scheduler == null) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (scheduler != null) {
            // shutdownNow interrupts a running task and cancels later runs; clearing the field
            // lets onAttachedToWindow start a new one.
            scheduler.shutdownNow();
            scheduler = null;
        }
        super.onDetachedFromWindow();
    }

    private void initData() {
        // The lists are created before the loader starts, so initViews can always add to them.
        pageViews = new ArrayList<View>();
        indicatorViews = new ArrayList<View>();
        new LoadNewsPicsTask(this).execute();
    }

    private ScheduledExecutorService scheduler;

    final void initViews(Context context) {
        // With no pictures nothing is inflated and viewPager stays null, so no auto-scroll starts
        // on attach either.
        if (newsPics == null || newsPics.size() == 0) {
            return;
        }

        // attachToRoot true adds the slide_pager views as children of this frame.
        LayoutInflater.from(context).inflate(R.layout.slide_pager, this, true);
        LinearLayout indicator = (LinearLayout) findViewById(R.id.indicator_linear_layout);
        indicator.removeAllViews();
        for (int i = 0; i < newsPics.size(); i++) {

            // Inflated with a null parent, so the root layout parameters in page_item are not
            // applied; pages keep the same order as newsPics.
            View page = LayoutInflater.from(context).inflate(R.layout.page_item,null);
            ImageView pageImageView = (ImageView) page.findViewById(R.id.image_view);
            TextView pageTitle = (TextView) page.findViewById(R.id.title_text_view);

            // Only the photo and title are stored as tags; nothing here loads the image or sets
            // the text.
            pageImageView.setTag(newsPics.get(i).getPhoto());
            pageTitle.setTag(newsPics.get(i).getTitle());

            if (i == 0) {// 默认选中第一图片
                pageImageView.setBackgroundResource(R.drawable.ic_test);
            }

            pageImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            pageViews.add(page);

            // 每个indicator指针的Layout加入indicatorViews
            ImageView indicatorView = new ImageView(context);
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are raw pixels, not dp, giving 8 pixels between neighbouring indicators.
            ll.leftMargin = 4;
            ll.rightMargin = 4;
            indicator.addView(indicatorView, ll);
            indicatorViews.add(indicatorView);

        }

        viewPager = (ViewPager) findViewById(R.id.slide_view_pager);
        viewPager.setFocusable(true);
        // true reverses the drawing order of the pages for the transformer.
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        viewPager.setAdapter(new NewsPagerAdapter(this));
        viewPager.setOnPageChangeListener(new NewsPageChangeListener(this));

        startAutoScroll();
    }
}
