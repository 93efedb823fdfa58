/*
 * Wraps a grid that can show header and footer rows in the pull-to-refresh container, and adds
 * loading more when the grid is scrolled to its end. createRefreshableView builds the grid, gives
 * it an id and makes this object its scroll listener. An outside scroll listener and a
 * scroll-state callback are kept in fields, and scroll events are passed on to them.
 * isReadyForPullDown and isReadyForPullUp report whether the grid sits at its top or bottom. Once
 * setScrollLoadEnabled(true) adds a footer loading layout, its state follows startRefreshing,
 * reset and setHasMoreData, and NO_MORE_DATA stops further loads.
 */
package com.calsabex.yorkbbs.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;

import com.calsabex.yorkbbs.widget.GridViewWithHeaderAndFooter;

public class PullToRefreshGridView extends PullToRefreshBase<GridViewWithHeaderAndFooter>
        implements AbsListView.OnScrollListener {

    /**
     * Shared by every grid created in the process, not kept per instance.
     */
    private static int nextViewId = 1;

    /**
     * Hands off to createGridView, so a subclass can supply its own grid by overriding that
     * method.
     */
    @Override
    protected GridViewWithHeaderAndFooter createRefreshableView(Context context, AttributeSet attrs) {
        return createGridView(context, attrs);
    }

    /**
     * Set by createGridView; setScrollLoadEnabled, isListAtTop and isListAtBottom dereference it,
     * so the grid must exist before they run.
     */
    private GridViewWithHeaderAndFooter gridView;
    /**
     * Null until setScrollLoadEnabled(true) first runs; after that it is the footer row in the
     * grid and is reused by later calls.
     */
    private LoadingLayout footerLoadingLayout;

    public PullToRefreshGridView(Context context) {
        this(context, null);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        // Pull loading starts off, so the scroll-triggered load in onScrollStateChanged stays
        // inactive until it is enabled.
        setPullLoadEnabled(false);
    }

    protected GridViewWithHeaderAndFooter createGridView(Context context, AttributeSet attrs) {
        GridViewWithHeaderAndFooter gridView = new GridViewWithHeaderAndFooter(context, attrs);

        int id;

        // Ids run 1, 2, 3, 4 for the first four grids; the counter then sits at 5, so every later
        // grid gets id 1 and the counter no longer moves.
        if (nextViewId == 5) {
            id = 1;
        } else {
            id = nextViewId;
            nextViewId++;
        }

        gridView.setId(id);

        this.gridView = gridView;
        // Scroll events reach onScrollStateChanged and onScroll here and are then passed to the
        // listener given to setOnScrollListener.
        gridView.setOnScrollListener(this);
        return gridView;
    }

    /**
     * Only false has an effect: both the own footer and the one getFooterLoadingLayout returns go
     * to NO_MORE_DATA, which makes canLoadMore false until reset sets RESET; passing true changes
     * nothing.
     */
    public void setHasMoreData(boolean hasMoreData) {
        if (!hasMoreData) {
            if (footerLoadingLayout != null) {
                footerLoadingLayout.setState(LoadingState.NO_MORE_DATA);
            }

            LoadingLayout footerLoadingLayout = getFooterLoadingLayout();
            if (null != footerLoadingLayout) {
                footerLoadingLayout.setState(LoadingState.NO_MORE_DATA);
            }
        }
    }

    private AbsListView.OnScrollListener scrollListener;

    /**
     * Leaves the grid's listener as it is; this one is called after this class has handled each
     * event.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.scrollListener = listener;
    }

    private ScrollStateCallBack scrollStateCallBack;

    public void setListViewScrollStateCallBack(ScrollStateCallBack callBack) {
        this.scrollStateCallBack = callBack;
    }


    @Override
    protected boolean isReadyForPullUp() {
        return isListAtBottom();
    }

    @Override
    protected boolean isReadyForPullDown() {
        return isListAtTop();
    }

    @Override
    protected void startRefreshing() {
        super.startRefreshing();
        if (footerLoadingLayout != null) {
            footerLoadingLayout.setState(LoadingState.REFRESHING);
        }
    }

    @Override
    public void reset() {
        super.reset();
        if (footerLoadingLayout != null) {
            footerLoadingLayout.setState(LoadingState.RESET);
        }
    }

    /**
     * The footer is added at most once, with no data object and not selectable; later calls only
     * switch its load flag, and disabling never removes it.
     */
    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        super.setScrollLoadEnabled(scrollLoadEnabled);
        if (scrollLoadEnabled) {
            if (null == footerLoadingLayout) {
                footerLoadingLayout = new FooterLoadingLayout(getContext());
                gridView.addFooterView(footerLoadingLayout, null, false);
            }
            footerLoadingLayout.setLoadEnabled(true);
        } else {
            if (null != footerLoadingLayout) {
                footerLoadingLayout.setLoadEnabled(false);
            }
        }
    }

    /**
     * While pull loading is enabled the grid's own footer row replaces the base class footer.
     */
    @Override
    public LoadingLayout getFooterLoadingLayout() {
        if (isPullLoadEnabled()) {
            return footerLoadingLayout;
        }
        return super.getFooterLoadingLayout();
    }

    /**
     * Order per state change: the callback hears it first, then a load may start, then the outside
     * listener is told.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (null != scrollStateCallBack) {
            scrollStateCallBack.onScrollStateChanged(scrollState);
        }

        // A load starts when the grid comes to rest or starts a fling with its last rows in view,
        // if pull loading is on and the footer is not at NO_MORE_DATA.
        if (isPullLoadEnabled() && canLoadMore() && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)) {
            if (isReadyForPullUp()) {
                startRefreshing();
            }
        }

        if (null != scrollListener) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (null != scrollListener) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }


    @Override
    protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
        return new HeaderLoadingLayout(context);
    }


    /**
     * True when there is no footer yet, so loading is not blocked before one exists.
     */
    private boolean canLoadMore() {
        return footerLoadingLayout == null || footerLoadingLayout.getState() != LoadingState.NO_MORE_DATA;
    }

    /**
     * A missing or empty adapter counts as being at the top; otherwise position 0 must be visible
     * and its child's top must be 0 or lower inside the grid.
     */
    private boolean isListAtTop() {
        Adapter adapter = gridView.getAdapter();
        if (null == adapter || adapter.isEmpty()) {
            return true;
        }
        int top = gridView.getChildCount() > 0 ? gridView.getChildAt(0).getTop() : 0;
        return gridView.getFirstVisiblePosition() == 0 && top >= 0;
    }

    private boolean isListAtBottom() {
        Adapter adapter = gridView.getAdapter();
        if (null == adapter || adapter.isEmpty()) {
            return true;
        }
        int lastItemPosition = adapter.getCount() - 1;
        int lastVisiblePosition = gridView.getLastVisiblePosition();
        // Accepts the last or second-to-last position: with 20 entries lastItemPosition is 19, so
        // a last visible position of 18 or more goes on to the pixel check.
        if (lastVisiblePosition >= lastItemPosition - 1) {
            // Capped at the last attached child so getChildAt gets an index in range; with first
            // visible 12, last visible 19 and 8 children it is min(7, 7) = 7.
            final int childIndex = Math.min(lastVisiblePosition - gridView.getFirstVisiblePosition(), gridView.getChildCount() - 1);
            final View lastVisibleChild = gridView.getChildAt(childIndex);
            if (lastVisibleChild != null) {
                // Ready only if that child's bottom does not go past the grid's bottom value; a
                // null child falls through to false.
                return lastVisibleChild.getBottom() <= gridView.getBottom();
            }
        }

        return false;
    }
}
