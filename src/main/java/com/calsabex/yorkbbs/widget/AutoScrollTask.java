package com.calsabex.yorkbbs.widget;

/** A tick of the banner's auto-scroll: the next page, after the last the first again. */
class AutoScrollTask implements Runnable {

	private final WorldNewsSlidePagerView view;

	AutoScrollTask(WorldNewsSlidePagerView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.currentIndex = (view.currentIndex + 1) % view.pageViews.size();
		view.handler.sendEmptyMessage(0);
	}
}
