package com.calsabex.yorkbbs.activity;

/** Opens a link tapped in the category screen's bottom banner in the web page screen. */
class BottomWebViewClient extends TopWebViewClient {

	BottomWebViewClient(CategoryActivity activity) {
		super(activity);
	}
}
