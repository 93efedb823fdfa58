/*
 * Keeps a percentage clamped to 0–100 and redraws on each change. It draws a bar 4 pixels high,
 * centred vertically, and writes the text right after it.
 */
package com.calsabex.yorkbbs.widget.numprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A thin progress bar with the percentage written at its end. */
public class NumberProgressBar extends View {

	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int progress;

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		barPaint.setColor(Color.rgb(66, 145, 241));
		textPaint.setColor(Color.rgb(66, 145, 241));
		textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String text = progress + "%";
		float textWidth = textPaint.measureText(text);
		// The bar scales over the width left after the text and an 8-pixel gap. With width 300,
		// text 20 wide and progress 50, that gives (300 − 20 − 8) × 0.5 = 136.
		float barEnd = (getWidth() - textWidth - 8) * progress / 100f;
		float middle = getHeight() / 2f;
		canvas.drawRect(0, middle - 2, barEnd, middle + 2, barPaint);
		// The text starts 4 pixels after the bar's end; subtracting half of ascent plus descent
		// centres it on the bar.
		canvas.drawText(text, barEnd + 4, middle - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
	}
}
