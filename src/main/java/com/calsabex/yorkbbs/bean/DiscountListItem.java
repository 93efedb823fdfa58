package com.calsabex.yorkbbs.bean;

import java.io.Serializable;

/**
 * A discount or flyer of a list: its title, the merchant's short text, and the last day of the
 * offer, as posted.
 */
public class DiscountListItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemid;
	private String title;
	private String subdetails;
	private String endtime;

	public String getItemid() {
		return itemid;
	}

	public String getTitle() {
		return title;
	}

	public String getSubdetails() {
		return subdetails;
	}

	public String getEndtime() {
		return endtime;
	}
}
