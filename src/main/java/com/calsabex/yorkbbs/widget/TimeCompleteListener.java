package com.calsabex.yorkbbs.widget;

/** Told when an Anticlockwise countdown reaches zero. */
public interface TimeCompleteListener {

	void onTimeComplete();
}
