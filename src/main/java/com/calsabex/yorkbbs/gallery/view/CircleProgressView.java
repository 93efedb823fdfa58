/*
 * Draws progress as a white pie wedge that grows clockwise from the left edge of a circle centred
 * in the view. setProgress stores the value and triggers a redraw, and setMax sets the scale that
 * value is measured against.
 */
package com.calsabex.yorkbbs.gallery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {

	private Paint paint = new Paint();
	private int progress = 0;
	private int max = 100;

	public CircleProgressView(Context context) {
		super(context);
	}

	public CircleProgressView(Context context , AttributeSet attr) {
		// This path sets up the paint; the one-argument constructor skips the stroke, anti-alias
		// and shadow settings.
		this(context, attr , 0);
	}
	public CircleProgressView(Context context, AttributeSet attrs ,int defStyle) {
		super(context, attrs, defStyle);
		paint.setStrokeWidth(5);
		paint.setColor(Color.parseColor("#ffffff"));
		paint.setAntiAlias(true);
		paint.setShadowLayer(10, 0, 2, 0xFF000000);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.TRANSPARENT);
		int w = this.getMeasuredWidth();
		int h = this.getMeasuredHeight();
		int r = Math.min(w, h);// 圆的直径取view宽高中较小的值
		// 以宽高的正中心为圆心、直径为r的圆的外接正方形
		RectF oval = new RectF((w - r) / 2, (h - r) / 2, (w - r) / 2 + r,
				(h - r) / 2 + r);
		// Once progress reaches max, the circle is painted transparent, so a finished view shows
		// nothing.
		if (getProgress() < 360) {
			// progress不足360度时，用白色绘制扇形
			paint.setColor(Color.parseColor("#ffffff"));
			// 画扇形
			canvas.drawArc(oval, 180, getProgress(), true, paint);
		} else {// progress达到360度时，用透明色绘制整圆
			paint.setColor(Color.TRANSPARENT);
			canvas.drawArc(oval, 180, 360, true, paint);
		}
	}

	private int getProgress() {
		// Multiplies before dividing in integer math: progress 1 of max 3 gives 120 degrees. A max
		// of 0 throws ArithmeticException.
		return progress * 360 / max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();// 更新视图
	}
}
