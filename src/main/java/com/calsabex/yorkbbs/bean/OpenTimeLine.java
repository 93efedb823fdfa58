package com.calsabex.yorkbbs.bean;

/** A merchant's opening hours as one line; "无营业时间" when none are known. */
public class OpenTimeLine {

	private String weektime;

	public String getWeektime() {
		return weektime;
	}
}
