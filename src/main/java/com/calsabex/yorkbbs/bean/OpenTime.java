package com.calsabex.yorkbbs.bean;

import java.util.List;

/** A merchant's opening hours, one entry a day. */
public class OpenTime {

	private List<WeekTime> weektime;

	public List<WeekTime> getWeektime() {
		return weektime;
	}

	/** The hours of one day: its name and its times. */
	public static class WeekTime {

		private String weekname;
		private String time;

		public String getWeekname() {
			return weekname;
		}

		public String getTime() {
			return time;
		}
	}
}
