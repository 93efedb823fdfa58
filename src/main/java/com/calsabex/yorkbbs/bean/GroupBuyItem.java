package com.calsabex.yorkbbs.bean;

import java.io.Serializable;

/**
 * One group-buy deal as lists show it; iscoupon marks a coupon, shown with the coupon mark
 * instead of a picture.
 */
public class GroupBuyItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String image;
	private boolean iscoupon;
	private String price;
	private String primeprice;
	private String soldcount;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public boolean iscoupon() {
		return iscoupon;
	}

	public String getPrice() {
		return price;
	}

	public String getPrimeprice() {
		return primeprice;
	}

	public String getSoldcount() {
		return soldcount;
	}
}
