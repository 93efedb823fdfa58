/*
 * Shows pictures as slides in a ViewPager with a row of indicator images and pages through them on
 * a timer. The constructor starts LoadPicsTask; populateSlides then inflates one page per picture
 * in pics, sets up the pager and starts the timer. A single-thread scheduler runs
 * BBSAutoScrollTask off the main thread, while the handler, on the thread that created the view,
 * moves the pager to currentPage. Attaching restarts the timer only once the pager exists;
 * detaching stops it and drops pending messages.
 */
package com.calsabex.yorkbbs.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.BBSPic;
import com.calsabex.yorkbbs.db.DataManager;
import com.calsabex.yorkbbs.gallery.lib.DepthPageTransformer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BBSSlidePagerView extends FrameLayout {
    Context context;
    DataManager dataManager;
    ViewPager viewPager;
    List<View> pageViews;
    List<View> indicatorViews;
    ArrayList<BBSPic> pics = new ArrayList<>();

    private ScheduledExecutorService scheduler;
    /**
     * Index the handler moves the pager to on each message, starting at the first page.
     */
    int currentPage = 0;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 切换到当前页
            viewPager.setCurrentItem(currentPage);
        }

    };

    private void startAutoScroll(){
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // First run one second after start, then every three seconds at a fixed rate, on the
        // scheduler's thread rather than the UI thread.
        scheduler.scheduleAtFixedRate(new BBSAutoScrollTask(this), 1, 3, TimeUnit.SECONDS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // viewPager is set only by populateSlides, so no timer starts before slides exist, and an
        // existing scheduler is not started a second time.
        if (viewPager != null && scheduler == null) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scheduler != null) {
            // shutdownNow cancels the repeating task; clearing the handler afterwards keeps a
            // queued page switch from reaching the pager after detach.
            scheduler.shutdownNow();
            scheduler = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    private void initData() {
        pageViews = new ArrayList<>();
        indicatorViews = new ArrayList<>();
        new LoadPicsTask(this).execute();
    }

    public BBSSlidePagerView(Context context) {
        this(context, null);
    }

    public BBSSlidePagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BBSSlidePagerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        dataManager = DataManager.getInstance(context);
        initData();
    }

    final void populateSlides(Context context) {
        // With no pictures nothing is inflated and viewPager stays null, so attaching never starts
        // a timer.
        if (pics == null || pics.size() == 0) {
            return;
        }

        LayoutInflater.from(context).inflate(R.layout.layout_bbs_index_pages, this, true);
        LinearLayout indicatorLayout = (LinearLayout) findViewById(R.id.ll_bbs_index_indicator);
        indicatorLayout.removeAllViews();

        for (int i = 0; i < pics.size(); i++) {
            View pageView = LayoutInflater.from(context).inflate(R.layout.layout_bbs_index_page, null);
            ImageView img = (ImageView) pageView.findViewById(R.id.iv_bbs_index_page_img);
            TextView tv = (TextView) pageView.findViewById(R.id.tv_bbs_index_page_title);
            // Photo and title are only stored as tags; this method neither loads the image nor
            // sets the text.
            img.setTag(pics.get(i).getPhoto());
            tv.setTag(pics.get(i).getTitle());
            // Only the first page gets this background.
            if (i == 0) {
                img.setBackgroundResource(R.drawable.vw_gallery_slide_yellow_dv);
            }
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            pageViews.add(pageView);

            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = 4;
            layoutParams.rightMargin = 4;
            indicatorLayout.addView(imageView, layoutParams);
            indicatorViews.add(imageView);
        }

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        viewPager.setFocusable(true);
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        viewPager.setAdapter(new SlidePagerAdapter(this));
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
        startAutoScroll();
    }
    
}
