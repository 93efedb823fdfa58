/*
 * Full-screen image gallery. newIntent packs thumbnail rectangles, image URLs and a start index
 * into extras, and onCreate reads them back. It then builds a paged viewer through
 * GalleryPagerAdapter, which is handed this activity, and shows the current page number next to
 * the total count. setBlackBackground and createBackgroundAnimator both act on the window root
 * view looked up at the end of initViews. Closing, by the close button or the back key, just
 * finishes the activity.
 */
package com.calsabex.yorkbbs.gallery;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.gallery.lib.ActivityTransitionHelper;
import com.calsabex.yorkbbs.gallery.lib.AnimationRect;
import com.calsabex.yorkbbs.gallery.lib.DepthPageTransformer;

import java.util.ArrayList;
import java.util.HashMap;

public class GalleryAnimationActivity extends FragmentActivity implements
		View.OnClickListener {
	private ImageView closeButton;
	TextView pageNumberText;
	private ViewPager viewPager;
	ArrayList<String> imageUrls = new ArrayList<String>();
	ArrayList<AnimationRect> rectList;
	HashMap<Integer, GalleryPageFragment> fragments = new HashMap<Integer, GalleryPageFragment>();
	int position;
	View backgroundView;
	ColorDrawable backgroundColor;
	boolean isAnimating = false;

	/**
	 * The extra keys rect, urls and position must stay in step with the ones initViews reads. The
	 * returned intent is not started here.
	 */
	public static Intent newIntent(ArrayList<AnimationRect> rects,
			ArrayList<String> urls, int position) {
		Intent intent = new Intent(AppGl.getContext(),
				GalleryAnimationActivity.class);
		intent.putExtra("rect", rects);
		intent.putExtra("urls", urls);
		intent.putExtra("position", position);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_animation_gallery);
		AppGl.getInstance().addActivity(this);
		initViews();
		bindListeners();
	}

	private void initViews() {
		rectList = getIntent().getParcelableArrayListExtra("rect");
		// If the urls extra is absent this is null, and the total-count line below throws.
		imageUrls = getIntent().getStringArrayListExtra("urls");
		pageNumberText = (TextView) findViewById(R.id.textView_page);
		position = getIntent().getIntExtra("position", 0);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		closeButton = (ImageView) findViewById(R.id.imageView_close);
		viewPager.setAdapter(new GalleryPagerAdapter(this,
				getSupportFragmentManager()));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				// Page numbers are shown one-based: page index 2 displays 3.
				pageNumberText.setText(String.valueOf(position + 1));
			}
		});
		// Reads the extra again instead of the position field; both hold the same value,
		// defaulting to 0.
		viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
		// Keeps one page on each side of the current one alive, so neighbouring images are ready
		// while swiping.
		viewPager.setOffscreenPageLimit(1);
		// true reverses the drawing order of the pages for the transformer.
		viewPager.setPageTransformer(true, new DepthPageTransformer());
		TextView totalText = (TextView) findViewById(R.id.textView_total);
		totalText.setText(String.valueOf(imageUrls.size()));
		backgroundView = ActivityTransitionHelper.getRootView(this);
	}

	private void bindListeners() {
		closeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_close:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	public void setBlackBackground() {
		// Installs black only when the root has no background yet, so a drawable already set by
		// createBackgroundAnimator is left in place.
		if (backgroundView.getBackground() == null) {
			backgroundColor = new ColorDrawable(Color.BLACK);
			backgroundView.setBackgroundDrawable(backgroundColor);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ObjectAnimator createBackgroundAnimator() {
		// A new drawable on each call makes every fade start from a fresh black layer; alpha runs
		// 0 to 255, from clear to opaque.
		backgroundColor = new ColorDrawable(Color.BLACK);
		backgroundView.setBackgroundDrawable(backgroundColor);
		ObjectAnimator anim = ObjectAnimator.ofInt(backgroundColor, "alpha",
				0, 255);
		// Setting the same drawable again on every frame makes the root redraw with the new alpha.
		// The caller must start the returned animator.
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				backgroundView.setBackgroundDrawable(backgroundColor);
			}
		});
		return anim;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onBackPressed() {
		// Finishes directly with no exit animation; the close button also ends up here.
		finish();
	}
}
