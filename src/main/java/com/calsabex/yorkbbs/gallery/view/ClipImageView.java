/*
 * Image view that can crop parts of its fitted bitmap at draw time. Each setter stores a fraction
 * of the shown image size and invalidates the view. draw turns those fractions into a clip
 * rectangle and then draws normally inside it.
 */
package com.calsabex.yorkbbs.gallery.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import pl.droidsonroids.gif.GifImageView;

public class ClipImageView extends GifImageView {
	private Rect viewBounds;
	/**
	 * All six values are fractions of the displayed image's height or width, not pixels.
	 */
	private float clipVertical;
	private float clipHorizontal;
	private float clipTop;
	private float clipBottom;
	private float clipLeft;
	private float clipRight;
	private Paint paint = new Paint();

	public ClipImageView(Context context) {
		this(context, null);
	}

	public ClipImageView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public ClipImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setColor(Color.GREEN);
	}

	public void setClipHorizontal(float value) {
		this.clipHorizontal = value;
		invalidate();
	}

	public void setClipVertical(float value) {
		this.clipVertical = value;
		invalidate();
	}

	public void setClipTop(float value) {
		this.clipTop = value;
		invalidate();
	}

	public void setClipBottom(float value) {
		this.clipBottom = value;
		invalidate();
	}

	public void setClipLeft(float value) {
		this.clipLeft = value;
		invalidate();
	}

	public void setClipRight(float value) {
		this.clipRight = value;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// draw copies these bounds, so clipping works only after the view has been sized.
		viewBounds = new Rect(0, 0, w, h);
	}

	@Override
	public void draw(Canvas canvas) {
		Drawable drawable = getDrawable();
		// Draws without clipping when nothing is clipped, when the drawable is not a
		// BitmapDrawable, or when it has no bitmap.
		if (drawable == null
				|| (clipVertical == 0 && clipHorizontal == 0 && clipTop == 0
						&& clipBottom == 0 && clipLeft == 0 && clipRight == 0)) {
			super.draw(canvas);
		} else {
			if (!(drawable instanceof BitmapDrawable)) {
				super.draw(canvas);
			} else {
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				if (bitmap == null) {
					super.draw(canvas);
				} else {
					Rect bounds = new Rect(viewBounds);
					int boundsWidth = bounds.width();
					int boundsHeight = bounds.height();
					int bitmapWidth = bitmap.getWidth();
					int bitmapHeight = bitmap.getHeight();
					float scaleX = ((float) boundsWidth / (float) bitmapWidth);
					float scaleY = ((float) boundsHeight / (float) bitmapHeight);
					// Takes the smaller scale, as a fit-centred image does. Example: a 1000x800
					// view with a 500x500 bitmap gives 2 and 1.6, so both become 1.6 and the image
					// shows at 800x800.
					if (scaleX > scaleY) {
						scaleX = scaleY;
					} else {
						scaleY = scaleX;
					}
					int showHeight = (int) (bitmapHeight * scaleX);
					int showWidth = (int) (bitmapWidth * scaleY);
					// These are the empty margins on each side; in the example remainX is 100 and
					// remainY is 0.
					int remainX = ((boundsWidth - showWidth) / 2);
					int remainY = ((boundsHeight - showHeight) / 2);
					// save and restore keep this clip from carrying over into later drawing on the
					// same canvas.
					canvas.save();
					// The vertical and horizontal values shrink both opposite edges by the same
					// amount, on top of the margin. In the example, clipVertical 0.1 gives
					// translateY 80, keeping rows 80 to 720.
					int translateY = (int) (clipVertical * showHeight)
							+ remainY;
					int translateX = (int) (clipHorizontal * showWidth)
							+ remainX;
					int cT = (int) (clipTop * showHeight);
					int cB = (int) (clipBottom * showHeight);
					int cL = (int) (clipLeft * showWidth);
					int cR = (int) (clipRight * showWidth);
					// clipTop, clipBottom, clipLeft and clipRight each trim one edge, added to the
					// inset applied to both sides.
					bounds.set(bounds.left + cL + translateX, bounds.top + cT
							+ translateY, bounds.right - translateX - cR,
							bounds.bottom - translateY - cB);
					canvas.clipRect(bounds);
					super.draw(canvas);
					canvas.restore();
				}
			}
		}
	}

}
