/*
 * Gives the first children of its single content layout parallax offsets and optional fading as it
 * scrolls. Attributes set the base speed, the per-layer speed multiplier, the fade factor and how
 * many children become layers. Layers are collected only in onFinishInflate, so a view built in
 * code without inflation has none. Each scroll change updates every layer in order.
 */
package com.calsabex.yorkbbs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.calsabex.yorkbbs.R;

import java.util.ArrayList;

public class ParallaxScrollView extends ScrollView {
	private float baseSpeed = 1.9f;
	private float fadeFactor = -1;
	private float speedStep = 1.9f;
	private int layerCount = 1;
	private ArrayList<Layer> layers = new ArrayList<Layer>();

	public ParallaxScrollView(Context context) {
		super(context);
	}

	public ParallaxScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public ParallaxScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	protected void readAttributes(Context context, AttributeSet attrs) {
		// The defaults match the field initializers, so a missing attribute keeps the field's
		// value. A fade factor of -1 means no fading.
		TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.ParallaxScroll);
		this.baseSpeed = obtainStyledAttributes.getFloat(0, 1.9f);
		this.fadeFactor = obtainStyledAttributes.getFloat(1, -1);
		this.speedStep = obtainStyledAttributes.getFloat(2, 1.9f);
		this.layerCount = obtainStyledAttributes.getInt(3, 1);
		obtainStyledAttributes.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		collectLayers();
	}

	private void collectLayers() {
		if (this.getChildCount() > 0 && (this.getChildAt(0)) instanceof ViewGroup) {
			ViewGroup rootLayout = ((ViewGroup) this.getChildAt(0));
			for (int i = 0, n = Math.min(layerCount, rootLayout.getChildCount()); i < n; i++) {
				ViewLayer layer = new ViewLayer(this, rootLayout.getChildAt(i));
				layers.add(layer);
			}
		}
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		float speed = this.baseSpeed;
		float fadeFactor = this.fadeFactor;
		for (Layer layer : layers) {
			// The offset is y divided by a speed that grows per layer. With 1.9 and 1.9, y = 380
			// gives 200 for the first layer and about 105 for the second.
			layer.setOffset(y/speed);
			speed = speed * speedStep;
			if (fadeFactor != -1) {
				// With fade factor 2 and y = 100, the running factor goes 2, 1, 0.5, giving alpha
				// 0.5, 1 and 2 for the first three layers. A y of 0 or less gives alpha 1.
				layer.setAlpha(y <= 0 ? 1.f : 100 / (fadeFactor * y));
				fadeFactor = fadeFactor / this.fadeFactor;
			}
			layer.apply();
		}
	}

}
