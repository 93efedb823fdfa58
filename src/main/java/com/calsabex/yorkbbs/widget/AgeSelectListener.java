package com.calsabex.yorkbbs.widget;

/** Gets the number picked in an AgeDialog (or a height or weight dialog), as text. */
public interface AgeSelectListener {
	void onSelected(String value);
}
