/*
 * Stretches a header ImageView while the content is dragged down, then springs it back on release.
 * dispatchTouchEvent hands the event to normal ScrollView handling first. On down it snapshots the
 * image and view geometry, on move it sets the image's layout height from StretchHelper, and on up
 * it starts a Scroller that returns the image bottom to its down-time height. computeScroll
 * applies each animation step. setImageView must be called before the first touch, since imageView
 * is used without a null check.
 */
package com.calsabex.yorkbbs.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.calsabex.yorkbbs.util.ResourceUtil;

public class DampScrollView extends ScrollView {
    /**
     * 图片控件
     */
    ImageView imageView;
    /**
     * A new helper is built on every down, from the image's left and bottom plus a point 200 px
     * lower. Move handling asks it for a height based on the vertical drag distance.
     */
    StretchHelper stretchHelper;
    /**
     * 上次触摸的Y坐标
     */
    private float lastY;
    /**
     * 放大的图片的初始上下左右位置以及决定什么时候开始拉伸
     */
    float downX;
    float downY;
    /**
     * These are snapshots taken on each down. imageHeight is the height the release animation
     * returns to, and imageBottom is the smallest height the growing branch accepts.
     */
    int imageLeft;
    int imageBottom;
    int viewWidth;
    int viewHeight;
    int imageHeight;

    float touchX;
    float touchY;
    /**
     * 回滚计算器
     */
    private Scroller scroller;
    /**
     * 上下滚动监听器
     */
    TurnListener turnListener;
    /**
     * Both arrays are refreshed on every event. Equal y values in them are the condition for
     * growing the image, for starting the release animation and for setting expanded.
     */
    private int[] windowLocation = new int[2];
    private int[] screenLocation = new int[2];
    /**
     * Set when a release starts the animation and read by computeScroll. Any move while the image
     * is shown with its top at 0 or more clears it.
     */
    boolean expanded;
    /**
     * Cleared when the y values differ on a down or during a shrinking move. When a later move
     * finds them equal again, downY is reset to that touch, so the stretch is measured from there
     * rather than jumping by the whole drag.
     */
    private boolean stretchReady = true;

    protected GestureDetector gestureDetector;

    public void setTurnListener(TurnListener turnListener) {
        this.turnListener = turnListener;
    }

    public DampScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public DampScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2,
                                           float velocityX, float velocityY) {
                        boolean b = false;
                        // Raw screen coordinates keep the distance independent of this view's own
                        // scrolling. A drag of more than 300 dp counts as a pull-down and returns
                        // true.
                        if (e2.getRawY() - e1.getRawY() > ResourceUtil.dpToPx(
                                getContext(), 300.0F)) {
                            if (turnListener != null) {
                                turnListener.onPullDown();
                            }
                            b = true;
                        } else {
                            b = super.onFling(e1, e2, velocityX, velocityY);
                        }
                        return b;
                    }
                });
    }

    public DampScrollView(Context context) {
        super(context);
        init(context);
    }

    public void setImageView(ImageView dampImageView) {
        this.imageView = dampImageView;
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // Returning 0 stops ScrollView from scrolling by itself to bring a focused child or a
        // requested rectangle into view.
        return 0;
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        // Normal dispatch and scrolling happen first. The stretch handling below runs on top of
        // them, and the method then always reports the event as handled.
        super.dispatchTouchEvent(event);

        int action = event.getAction();
        // While the release animation is running, the stretch handling and the gesture detector
        // are both skipped.
        if (!scroller.isFinished()) {
            return super.onTouchEvent(event);
        }
        touchX = event.getX();
        touchY = event.getY();
        imageView.getLocationInWindow(windowLocation);
        getLocationOnScreen(screenLocation);
        int top = imageView.getTop();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (windowLocation[1] != screenLocation[1]) {
                    stretchReady = false;
                }
                imageLeft = imageView.getLeft();
                imageBottom = imageView.getBottom();
                viewWidth = getWidth();
                viewHeight = getHeight();
                imageHeight = imageView.getHeight();
                downX = touchX;
                downY = touchY;
                stretchHelper = new StretchHelper(this, imageView.getLeft(),
                        imageView.getBottom(), imageView.getLeft(),
                        imageView.getBottom() + 200);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!stretchReady) {
                    if (windowLocation[1] == screenLocation[1]) {
                        stretchReady = true;
                        downY = touchY;
                    }
                }
                if (imageView.isShown()) {
                    if (top >= 0) {
                        if (stretchHelper != null) {
                            // Despite its name, top1 is a height and is applied as the image's
                            // layout height.
                            int top1 = stretchHelper.calculateHeight(touchY - downY);
                            if (!expanded) {
                                // When the finger moves up and the image is taller than its
                                // down-time height, the scroll is pinned at 0 and the image height
                                // is set to top1.
                                if (touchY < lastY) {
                                    if (imageView.getHeight() > imageHeight) {
                                        scrollTo(0, 0);
                                        imageView
                                                .getLocationInWindow(windowLocation);
                                        getLocationOnScreen(screenLocation);
                                        android.view.ViewGroup.LayoutParams layoutParams = imageView
                                                .getLayoutParams();
                                        layoutParams.height = top1;
                                        imageView.setLayoutParams(layoutParams);
                                        if (imageView.getHeight() == imageHeight) {
                                            if (windowLocation[1] == screenLocation[1]) {
                                                expanded = true;
                                            }
                                        }
                                        if (stretchReady) {
                                            if (windowLocation[1] != screenLocation[1]) {
                                                stretchReady = false;
                                            }
                                        }
                                    }
                                }
                            }
                            // When the finger moves down, the image grows only between imageBottom
                            // and 200 px below its current bottom, and only while the y values
                            // match.
                            if (top1 >= imageBottom
                                    && top1 <= imageView.getBottom() + 200) {
                                if (windowLocation[1] == screenLocation[1]) {
                                    if (touchY > lastY) {
                                        android.view.ViewGroup.LayoutParams layoutParams = imageView
                                                .getLayoutParams();
                                        layoutParams.height = top1;
                                        imageView.setLayoutParams(layoutParams);
                                    }
                                }
                            }
                        }
                        expanded = false;
                    }
                }
                // Kept so the next move can tell up from down.
                lastY = touchY;
                break;
            case MotionEvent.ACTION_UP:
                if (windowLocation[1] == screenLocation[1]) {
                    expanded = true;
                    // Animates from (left, bottom) to (0, imageHeight) over 500 ms. For example,
                    // bottom 400 with imageHeight 250 gives a y change of -150.
                    scroller.startScroll(imageView.getLeft(),
                            imageView.getBottom(), 0 - imageView.getLeft(),
                            imageHeight - imageView.getBottom(), 500);
                    invalidate();
                }
                stretchReady = true;
                break;
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            int currX = scroller.getCurrX();
            int currY = scroller.getCurrY();
            // Lays the image out from the origin with its bottom at the animated y. invalidate
            // requests another frame, so computeScroll runs again until the Scroller finishes.
            imageView.layout(0, 0, currX + imageView.getWidth(), currY);
            invalidate();
            if (!scroller.isFinished()) {
                if (expanded) {
                    // While expanded, animated heights above 200 px are also written into the
                    // layout params.
                    if (currY > 200) {
                        android.view.ViewGroup.LayoutParams layoutParams = imageView
                                .getLayoutParams();
                        layoutParams.height = currY;
                        imageView.setLayoutParams(layoutParams);
                    }
                }
            }
        }
    }
}
