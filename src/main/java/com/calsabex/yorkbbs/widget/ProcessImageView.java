package com.calsabex.yorkbbs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A picture being uploaded: the part not yet sent is shaded, with the percentage over it. */
public class ProcessImageView extends ImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int progress = 100;

	public ProcessImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(getResources().getDisplayMetrics().density * 14);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** The share sent, 0 to 100; at 100 the picture shows plain. */
	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (progress < 100) {
			paint.setColor(0x99000000);
			canvas.drawRect(0, 0, getWidth(), getHeight() * (100 - progress) / 100f, paint);
			paint.setColor(Color.WHITE);
			canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f, paint);
		}
	}
}
