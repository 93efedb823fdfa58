package com.calsabex.yorkbbs.activity;

// TEMP: placeholder for a screen another issue brings in at the same time (drop at merge). Public,
// since the adapter package names it too, so it sits outside the activity folder, whose
// CateringDetailActivity* files the build still leaves out.
public class CateringDetailActivity extends android.app.Activity {}
