package com.calsabex.yorkbbs.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A view above which a header appears when the user pulls down at the top; releasing it far
 * enough refreshes. Subclasses supply the wrapped view and say when it is at its top or bottom;
 * loading more at the bottom goes through startRefreshing().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** The wrapped view, made by createRefreshableView during construction. */
	protected T refreshableView;

	private LoadingLayout headerLayout;
	private OnRefreshListener<T> refreshListener;
	private boolean pullRefreshEnabled = true;
	private boolean pullLoadEnabled;
	private boolean scrollLoadEnabled;
	private boolean pullDownRefreshing;
	private boolean pullUpLoading;
	private long lastUpdateTime;

	private final int touchSlop;
	private final int refreshHeight;
	private float downY;
	private boolean dragging;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		headerLayout = createHeaderLoadingLayout(context, attrs);
		refreshableView = createRefreshableView(context, attrs);
		addView(headerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
		return new HeaderLoadingLayout(context);
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		this.pullRefreshEnabled = pullRefreshEnabled;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		this.pullLoadEnabled = pullLoadEnabled;
	}

	/** Whether more is loaded at the end, by pulling up or by scrolling there. */
	public boolean isPullLoadEnabled() {
		return pullLoadEnabled || scrollLoadEnabled;
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		this.scrollLoadEnabled = scrollLoadEnabled;
	}

	public LoadingLayout getHeaderLoadingLayout() {
		return headerLayout;
	}

	/** The base has no footer of its own; the list and grid add theirs. */
	public LoadingLayout getFooterLoadingLayout() {
		return null;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		headerLayout.setLastUpdatedLabel(label);
	}

	public void setLastUpdateTime(long time) {
		lastUpdateTime = time;
	}

	/** Shows the header refreshing and, after the delay, asks the listener to refresh. */
	public void doPullRefreshing(boolean smooth, long delayMillis) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				pullDownRefreshing();
			}
		}, delayMillis);
	}

	private void pullDownRefreshing() {
		if (pullDownRefreshing) {
			return;
		}
		pullDownRefreshing = true;
		setHeaderHeight(refreshHeight);
		headerLayout.setState(LoadingState.REFRESHING);
		if (refreshListener != null) {
			refreshListener.onPullDownToRefresh(this);
		}
	}

	/** Starts loading more at the end and asks the listener for it. */
	protected void startRefreshing() {
		if (pullUpLoading) {
			return;
		}
		pullUpLoading = true;
		if (refreshListener != null) {
			refreshListener.onPullUpToRefresh(this);
		}
	}

	public void onPullDownRefreshComplete() {
		if (pullDownRefreshing) {
			pullDownRefreshing = false;
			headerLayout.setState(LoadingState.RESET);
			setHeaderHeight(0);
		}
	}

	public void onPullUpRefreshComplete() {
		if (pullUpLoading) {
			pullUpLoading = false;
			LoadingLayout footer = getFooterLoadingLayout();
			if (footer != null && footer.getState() == LoadingState.REFRESHING) {
				footer.setState(LoadingState.RESET);
			}
		}
	}

	/** Ends any refresh or load and sets the header and footer back to their first state. */
	public void reset() {
		pullDownRefreshing = false;
		pullUpLoading = false;
		headerLayout.setState(LoadingState.RESET);
		setHeaderHeight(0);
		LoadingLayout footer = getFooterLoadingLayout();
		if (footer != null) {
			footer.setState(LoadingState.RESET);
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = headerLayout.getLayoutParams();
		params.height = Math.max(0, height);
		headerLayout.setLayoutParams(params);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!pullRefreshEnabled || pullDownRefreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getY() - downY > touchSlop && isReadyForPullDown()) {
				dragging = true;
			}
			break;
		default:
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!dragging) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int height = (int) ((event.getY() - downY) / 2);
			setHeaderHeight(height);
			headerLayout.setState(height >= refreshHeight ? LoadingState.RELEASE_TO_REFRESH
					: LoadingState.PULL_TO_REFRESH);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			if (headerLayout.getState() == LoadingState.RELEASE_TO_REFRESH) {
				pullDownRefreshing();
			} else {
				headerLayout.setState(LoadingState.RESET);
				setHeaderHeight(0);
			}
			return true;
		default:
			return true;
		}
	}
}
