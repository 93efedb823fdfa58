package com.calsabex.yorkbbs.bean;

import java.util.List;

/**
 * A merchant row of the group-buy list: the merchant and its deals; isextend is kept on the
 * client (the row shows all its deals).
 */
public class GroupBuyList {

	private String id;
	private String merchantname;
	private float stars;
	private int reviewcount;
	private int distance;
	private List<GroupBuyItem> groupbuy;
	private boolean isextend;

	public String getId() {
		return id;
	}

	public String getMerchantname() {
		return merchantname;
	}

	public float getStars() {
		return stars;
	}

	public int getReviewcount() {
		return reviewcount;
	}

	public int getDistance() {
		return distance;
	}

	public List<GroupBuyItem> getGroupbuy() {
		return groupbuy;
	}

	public boolean isextend() {
		return isextend;
	}

	public void setIsextend(boolean isextend) {
		this.isextend = isextend;
	}
}
