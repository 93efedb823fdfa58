package com.calsabex.yorkbbs.widget;

/** A layer of a ParallaxScrollView: moved and faded as the view scrolls. */
public abstract class Layer {

	protected float offset;
	protected float alpha = 1f;

	public void setOffset(float offset) {
		this.offset = offset;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	/** Puts the offset and alpha on screen. */
	public abstract void apply();
}
