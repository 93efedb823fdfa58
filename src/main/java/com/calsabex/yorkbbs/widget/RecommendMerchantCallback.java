package com.calsabex.yorkbbs.widget;

/** What a RecommendMerchantWebView's host is told of its page; the view keeps it, nothing calls it yet. */
public interface RecommendMerchantCallback {
}
