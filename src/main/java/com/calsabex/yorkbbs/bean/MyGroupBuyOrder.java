package com.calsabex.yorkbbs.bean;

/**
 * A row of the user's orders: status 1 awaits payment, 2 is paid and unused, 3 used, -1 refund
 * (refundstate 1-3 in progress, 4 refunded).
 */
public class MyGroupBuyOrder {

	private String orderid;
	private String code;
	private String title;
	private String image;
	private double price;
	private double primeprice;
	private double totalamount;
	private int count;
	private int status;
	private int refundstate;

	public String getOrderid() {
		return orderid;
	}

	public String getCode() {
		return code;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public double getPrice() {
		return price;
	}

	public double getPrimeprice() {
		return primeprice;
	}

	public double getTotalamount() {
		return totalamount;
	}

	public int getCount() {
		return count;
	}

	public int getStatus() {
		return status;
	}

	public int getRefundstate() {
		return refundstate;
	}
}
