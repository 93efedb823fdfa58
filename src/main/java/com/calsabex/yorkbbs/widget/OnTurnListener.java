package com.calsabex.yorkbbs.widget;

/** Told when a PullScrollView is pulled down a long way (to reload the page). */
public interface OnTurnListener {

	void onTurn();
}
