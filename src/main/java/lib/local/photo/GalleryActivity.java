/*
 * Shows the photos passed in the "pics" intent extra as full-screen zoomable pages that the user
 * swipes through. onCreate decodes each photo's path with BitmapDecoder and wraps every bitmap in
 * a PhotoView collected by addPageView. That list of pages is handed to GalleryPagerAdapter, and
 * the page listener keeps currentPage in step with the pager.
 */
package lib.local.photo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.gallery.view.ViewPagerFixed;

import java.io.IOException;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**用于预览传入的照片*/
public class GalleryActivity extends Activity {

	private TextView backButton;
	private TextView confirmButton;
	private ViewPagerFixed viewPager;

	// 缓存页面
	private ArrayList<View> pageViews = null;
	/**
	 * Holds only the most recently decoded bitmap; each page keeps its own bitmap through its
	 * PhotoView.
	 */
	private Bitmap currentBitmap = null;
	private ArrayList<PhotoItem> pictures = null;
	private GalleryPagerAdapter pagerAdapter;
	/**
	 * Index of the page on screen, updated by pageChangeListener; starts at 0.
	 */
	int currentPage = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.gallery_entry);
		AppGl.getInstance().addActivity(this);
		pictures = (ArrayList<PhotoItem>) getIntent().getSerializableExtra("pics");
		backButton = (TextView) findViewById(R.id.gallery_back);
		confirmButton = (TextView) findViewById(R.id.gallery_confirm);
		backButton.setOnClickListener(new GalleryBackClickListener(this));

		viewPager = (ViewPagerFixed) findViewById(R.id.gallery_viewpager);
		viewPager.setOnPageChangeListener(pageChangeListener);

		// One IOException ends the loop, so pages decoded before the failing photo are kept and
		// the later ones are not added.
		try {
			for (int i = 0; i < pictures.size(); i++) {
				currentBitmap = BitmapDecoder.decode(pictures.get(i).getPath());
				addPageView(currentBitmap);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		pagerAdapter = new GalleryPagerAdapter(GalleryActivity.this, pageViews);
		viewPager.setAdapter(pagerAdapter);
		// Sets the gap between neighbouring pages while swiping, from the viewpager_margin_width
		// dimension.
		viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.viewpager_margin_width));
	}

	/**
	 * 添加页面
	 */
	private void addPageView(Bitmap bitmap) {
		// The page list is created on the first call, so it stays null if no page is ever added.
		if (pageViews == null) {
			pageViews = new ArrayList<View>();
		}

		PhotoView photoView = new PhotoView(this);
		// Each page draws an opaque black background behind its image and fills the pager in both
		// directions.
		photoView.setBackgroundColor(0xff000000);
		photoView.setImageBitmap(bitmap);
		photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		pageViews.add(photoView);
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			currentPage = position;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	};
}
