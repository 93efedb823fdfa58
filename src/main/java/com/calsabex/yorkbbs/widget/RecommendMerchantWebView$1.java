package com.calsabex.yorkbbs.widget;

/**
 * Empty package-private class. It declares no fields or methods.
 */
class RecommendMerchantWebView$1 {}
