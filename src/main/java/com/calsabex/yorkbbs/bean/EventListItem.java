package com.calsabex.yorkbbs.bean;

import java.io.Serializable;

/** One row of an event, help, trip-companion or travel list. Times are as posted; updatetime is in epoch seconds. */
public class EventListItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemid;
	private String title;
	private String price;
	private String categoryname;
	private String starttime;
	private String endtime;
	private String flystart;
	private String flyend;
	private String updatetime;

	public String getItemid() {
		return itemid;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public String getCategoryname() {
		return categoryname;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getFlystart() {
		return flystart;
	}

	public String getFlyend() {
		return flyend;
	}

	public String getUpdatetime() {
		return updatetime;
	}
}
