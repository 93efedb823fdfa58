/*
 * Builds one full-screen gallery page from the url, rect and animateIn arguments packed by
 * newInstance. onCreateView loads the picture and makes a tap act as Back. It either animates the
 * page out of the thumbnail rect or sets the black background at once. It shares
 * GalleryAnimationActivity.isAnimating with the activity: set true before the grow and cleared
 * when the background fade ends. It must be hosted by GalleryAnimationActivity.
 */
package com.calsabex.yorkbbs.gallery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.gallery.lib.AnimationRect;
import com.calsabex.yorkbbs.image.ImageLoader;

/**
 * One picture of the gallery, full screen; a tap closes the gallery. The page the gallery opens on
 * grows out of its thumbnail's rect while the black background fades in.
 */
public class GalleryPageFragment extends Fragment {

	public static GalleryPageFragment newInstance(String url, AnimationRect rect, boolean animateIn) {
		Bundle args = new Bundle();
		args.putString("url", url);
		args.putParcelable("rect", rect);
		args.putBoolean("animateIn", animateIn);
		GalleryPageFragment fragment = new GalleryPageFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast requires the hosting activity to be a GalleryAnimationActivity.
		final GalleryAnimationActivity activity = (GalleryAnimationActivity) getActivity();
		final ImageView image = (ImageView) inflater.inflate(R.layout.gallery_page_item, container, false);
		ImageLoader.displayImage(getArguments().getString("url"), image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap goes through the activity's own back handling, so closing the gallery
				// follows the same path as the Back key.
				activity.onBackPressed();
			}
		});
		final AnimationRect rect = getArguments().getParcelable("rect");
		// The grow runs only when requested and a rect exists; without a rect the page appears at
		// once on black.
		if (getArguments().getBoolean("animateIn") && rect != null) {
			// Grows from the thumbnail's place once the page is laid out.
			activity.isAnimating = true;
			// Posting waits until the page is laid out, so getWidth, getHeight and the screen
			// location are real.
			image.post(new Runnable() {
				@Override
				public void run() {
					Rect from = rect.rect;
					int[] at = new int[2];
					image.getLocationOnScreen(at);
					// With the pivot at the top-left corner, scale and translation are both
					// measured from that corner.
					image.setPivotX(0);
					image.setPivotY(0);
					// A 200px-wide thumbnail over a 1000px-wide page gives scaleX 0.2. Math.max(1,
					// ...) keeps an unmeasured zero size from dividing by zero.
					image.setScaleX(from.width() / (float) Math.max(1, image.getWidth()));
					image.setScaleY(from.height() / (float) Math.max(1, image.getHeight()));
					// With the thumbnail's left edge at 50 and the page at 0, the page starts 50px
					// right and slides back to 0.
					image.setTranslationX(from.left - at[0]);
					image.setTranslationY(from.top - at[1]);
					// The picture and the background fade both take 300ms, so they finish
					// together.
					image.animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(300);
					ObjectAnimator background = activity.createBackgroundAnimator();
					background.setDuration(300);
					background.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							// Only the end of the background fade clears the flag; a page shown
							// without the grow never sets it.
							activity.isAnimating = false;
						}
					});
					background.start();
				}
			});
		} else {
			activity.setBlackBackground();
		}
		return image;
	}
}
