/*
 * Puts a plain ScrollView in the pull-to-refresh container and reports when it can be pulled: from
 * the top when it is not scrolled at all, from the bottom when its first child has been scrolled
 * to the end.
 */
package com.calsabex.yorkbbs.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {
    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return createScrollView(context, attrs);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected ScrollView createScrollView(Context context, AttributeSet attrs) {
        return new ScrollView(context);
    }

    @Override
    protected boolean isReadyForPullDown() {
        return refreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullUp() {
        View scrollViewChild = refreshableView.getChildAt(0);
        if (scrollViewChild == null) {
            return false;
        }

        // 滚动范围
        int scrollRange = scrollViewChild.getHeight() - getHeight();
        // A 1500 px child in a 1000 px container is ready at scrollY 500 or more; a child shorter
        // than the container gives a negative range, so it is ready at any scroll.
        return refreshableView.getScrollY() >= scrollRange;
    }
}
