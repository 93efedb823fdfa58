package com.calsabex.yorkbbs.widget;

/** Gets the date chosen in a DatePickerDialog: the year, and the month and day as two digits. */
public interface DateSelectListener {
	void onDateSelected(String year, String month, String day);
}
