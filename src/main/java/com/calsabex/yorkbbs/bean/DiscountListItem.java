package com.calsabex.yorkbbs.bean;

import java.io.Serializable;

/** One row of a discount list; endtime is the last day of the offer, as posted. */
public class DiscountListItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemid;
	private String title;
	private String endtime;

	public String getItemid() {
		return itemid;
	}

	public String getTitle() {
		return title;
	}

	public String getEndtime() {
		return endtime;
	}
}
