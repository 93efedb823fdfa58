package com.calsabex.yorkbbs.widget;

/** A tick of the forum banner's auto-scroll: the next page, after the last the first again. */
class BBSAutoScrollTask implements Runnable {

	private final BBSSlidePagerView view;

	BBSAutoScrollTask(BBSSlidePagerView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.currentPage = (view.currentPage + 1) % view.pageViews.size();
		view.handler.sendEmptyMessage(0);
	}
}
