/*
 * Lets a horizontal scroll view overscroll sideways by a fixed distance. Every constructor
 * converts 100 dp to pixels once, and overScrollBy passes that value in place of the horizontal
 * overscroll limit.
 */
package com.calsabex.yorkbbs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class BouncyHScrollView extends HorizontalScrollView {
    private int bounceDistance;
    private Context context;

    public BouncyHScrollView(Context context) {
        super(context);
        this.context = context;
        initBounceDistance();
    }

    public BouncyHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initBounceDistance();
    }

    public BouncyHScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initBounceDistance();
    }

    private void initBounceDistance() {
        // The cast truncates, so density 1.5 gives 150 px and density 2.0 gives 200 px.
        float density = context.getResources().getDisplayMetrics().density;
        bounceDistance = (int) (100 * density);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
                                   int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX,
                                   int maxOverScrollY, boolean isTouchEvent) {

        // Only maxOverScrollX is replaced; the vertical limit and every other argument pass
        // through unchanged.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                scrollRangeX, scrollRangeY, bounceDistance, maxOverScrollY,
                isTouchEvent);

    }
}
