package com.calsabex.yorkbbs.widget;

/** Gets the height picked in a HeightDialog, as text. */
public interface HeightSelectListener extends AgeSelectListener {
}
