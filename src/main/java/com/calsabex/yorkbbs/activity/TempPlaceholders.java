package com.calsabex.yorkbbs.activity;

// TEMP: placeholders for screens another issue brings in at the same time (drop at merge).
class CategoryCateringActivity extends android.app.Activity {}
class CateringDetailActivity extends android.app.Activity {}
class RecommendListActivity extends android.app.Activity {}
class CategoryEditItemActivity extends android.app.Activity {}
