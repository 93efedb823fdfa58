/*
 * Puts a ListView in the pull-to-refresh container and adds loading more when the list is scrolled
 * to its end. createRefreshableView builds the list, sets its id and makes this object its scroll
 * listener. An outside listener and a scroll-state callback are stored here and passed each event.
 * isReadyForPullDown and isReadyForPullUp report whether the list is at its top or bottom. The
 * footer loading layout made by setScrollLoadEnabled(true) tracks startRefreshing, reset and
 * setHasMoreData, and its NO_MORE_DATA state blocks further loads.
 */
package com.calsabex.yorkbbs.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener  {

	/**
	 * A static counter, so it is shared by all lists created in the process.
	 */
	private static int nextViewId = 1;

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return createListView(context, attrs) ;
	}
	/**
	 * Assigned in createListView and read by setScrollLoadEnabled and the position checks, so
	 * those need the list to exist.
	 */
	private ListView listView;
    /**
     * Stays null until setScrollLoadEnabled(true) is first called.
     */
    private LoadingLayout footerLoadingLayout;

	public PullToRefreshListView(Context context) {
		this(context,null);
	}
	public PullToRefreshListView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		// With pull loading off, onScrollStateChanged never starts a load until it is turned on.
		setPullLoadEnabled(false);
	}

	protected ListView createListView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		
		int id;
        
        // The first four lists get ids 1 to 4; after that the counter stays at 5 and each new list
        // gets id 1.
        if(nextViewId == 5){
    		id = 1;
    	} else {
    		id = nextViewId;
    		nextViewId++;
    	}
    	
    	listView.setId(id);

        this.listView = listView;
        listView.setOnScrollListener(this);
        return listView;
	}

    /**
     * False marks the own footer and the footer from getFooterLoadingLayout as NO_MORE_DATA,
     * turning canLoadMore false until reset; true does nothing.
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
     * Kept beside this class's own listener rather than replacing it on the ListView.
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
     * The footer is added once as a non-selectable footer view with no data; later calls only
     * toggle its load flag and never remove it.
     */
    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        super.setScrollLoadEnabled(scrollLoadEnabled);
        if (scrollLoadEnabled) {
            if (null == footerLoadingLayout) {
                footerLoadingLayout = new FooterLoadingLayout(getContext());
                listView.addFooterView(footerLoadingLayout, null, false);
            }
            footerLoadingLayout.setLoadEnabled(true);
        } else {
            if (null != footerLoadingLayout) {
                footerLoadingLayout.setLoadEnabled(false);
            }
        }
    }

    /**
     * While pull loading is on, the list's own footer row takes the base class footer's place.
     */
    @Override
    public LoadingLayout getFooterLoadingLayout() {
        if (isPullLoadEnabled()) {
            return footerLoadingLayout;
        }
        return super.getFooterLoadingLayout();
    }

    @Override
    public LoadingLayout getHeaderLoadingLayout() {
        return super.getHeaderLoadingLayout();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (null != scrollStateCallBack) {
            scrollStateCallBack.onScrollStateChanged(scrollState);
        }

        // Starts a load when scrolling stops or a fling begins near the end of the list, unless
        // pull loading is off or the footer shows NO_MORE_DATA.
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
     * No footer yet means nothing blocks a load.
     */
    private boolean canLoadMore() {
        return footerLoadingLayout == null || footerLoadingLayout.getState() != LoadingState.NO_MORE_DATA;
    }

    /**
     * No adapter, or an empty one, counts as the top; otherwise the first position must be shown
     * with its child's top at 0 or below.
     */
    private boolean isListAtTop() {
        Adapter adapter = listView.getAdapter();
        if (null == adapter || adapter.isEmpty()) {
            return true;
        }
        int top = listView.getChildCount() > 0 ? listView.getChildAt(0).getTop() : 0;
        return listView.getFirstVisiblePosition() == 0 && top >= 0;
    }

    private boolean isListAtBottom() {
        Adapter adapter = listView.getAdapter();
        if (null == adapter || adapter.isEmpty()) {
            return true;
        }
        int lastItemPosition = adapter.getCount() - 1;
        int lastVisiblePosition = listView.getLastVisiblePosition();
        // For 10 entries lastItemPosition is 9, so a last visible position of 8 or 9 moves on to
        // comparing pixels.
        if (lastVisiblePosition >= lastItemPosition - 1) {
            // The smaller of the visible span and the last child index keeps getChildAt in range.
            final int childIndex = Math.min(lastVisiblePosition - listView.getFirstVisiblePosition(), listView.getChildCount() - 1);
            final View lastVisibleChild = listView.getChildAt(childIndex);
            if (lastVisibleChild != null) {
                // True only if the last visible child's bottom is within the list's bottom value;
                // a missing child leads to false.
                return lastVisibleChild.getBottom() <= listView.getBottom();
            }
        }

        return false;
    }
}
