package com.calsabex.yorkbbs.widget;

/** Told when a DampScrollView is flung down a long way. */
public interface TurnListener {

	void onPullDown();
}
