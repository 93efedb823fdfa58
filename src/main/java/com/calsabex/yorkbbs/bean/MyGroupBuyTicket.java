package com.calsabex.yorkbbs.bean;

/**
 * A group-buy code as the code lists show it: the deal, its merchant, the code, when it expires
 * and when it was used.
 */
public class MyGroupBuyTicket {

	private String merchantname;
	private String title;
	private String usetime;
	private String endtime;
	private String code;

	public String getMerchantname() {
		return merchantname;
	}

	public String getTitle() {
		return title;
	}

	public String getUsetime() {
		return usetime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getCode() {
		return code;
	}
}
