package com.calsabex.yorkbbs.activity;

// TEMP: placeholders for screens another issue brings in at the same time (drop at merge).
class CateringDetailActivity extends android.app.Activity {}
