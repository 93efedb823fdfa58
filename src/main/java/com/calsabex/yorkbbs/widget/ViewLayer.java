package com.calsabex.yorkbbs.widget;

import android.view.View;

/** A child view of a ParallaxScrollView's content, shifted down by its offset so it scrolls slower. */
public class ViewLayer extends Layer {

	private final ParallaxScrollView scrollView;
	private final View view;

	public ViewLayer(ParallaxScrollView scrollView, View view) {
		this.scrollView = scrollView;
		this.view = view;
	}

	@Override
	public void apply() {
		view.setTranslationY(offset);
		view.setAlpha(alpha);
		scrollView.invalidate();
	}
}
