/*
 * Draws a background disc, then the same disc in the fill colour clipped to the area below a fill
 * line, then the value as text in the middle.
 */
package com.calsabex.yorkbbs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round gauge filled from the bottom up to its value (0-100; more shows full) with the value
 * written in its middle.
 */
public class WaveLoadingView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int progressValue;

	public WaveLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgressValue(int progressValue) {
		this.progressValue = progressValue;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		paint.setColor(0xFFE0E0E0);
		canvas.drawCircle(cx, cy, radius, paint);
		// The value, clamped to 0–100, sets how high the fill reaches. With radius 50 and centre
		// 50, a value of 30 puts the line at 50 + 50 − 100 × 0.3 = 70, so the lowest 30 pixels of
		// the 100-pixel diameter are filled.
		float top = cy + radius - 2 * radius * Math.min(100, Math.max(0, progressValue)) / 100f;
		// Saved and restored so that the clip applies only to the fill and not to the text.
		canvas.save();
		canvas.clipRect(0, top, getWidth(), getHeight());
		paint.setColor(0xFF4FC3F7);
		canvas.drawCircle(cx, cy, radius, paint);
		canvas.restore();
		paint.setColor(0xFF333333);
		paint.setTextSize(radius / 2);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(progressValue + "%", cx, cy + radius / 6, paint);
	}
}
