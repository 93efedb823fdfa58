package com.calsabex.yorkbbs.activity;

import android.app.Activity;

/**
 * TEMPORARY placeholder (drop at merge): stands for LoginActivity until issue 3 brings the real
 * screen into the build, so that the screens that open Login compile. The file has its own name so
 * that the first commit's LoginActivity.java stays untouched.
 */
class LoginActivity extends Activity {
}
