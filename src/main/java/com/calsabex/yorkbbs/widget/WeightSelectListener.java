package com.calsabex.yorkbbs.widget;

/** Gets the weight picked in a WeightDialog, as text. */
public interface WeightSelectListener extends AgeSelectListener {
}
