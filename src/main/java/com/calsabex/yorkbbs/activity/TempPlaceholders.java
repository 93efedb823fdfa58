package com.calsabex.yorkbbs.activity;

// TEMP: placeholders for the screens issue 10 brings in at the same time (drop at merge).
class FavorTopicActivity extends android.app.Activity {}

class MyHistoryActivity extends android.app.Activity {}

class NoticeListActivity extends android.app.Activity {}
