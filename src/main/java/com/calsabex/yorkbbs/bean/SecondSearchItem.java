package com.calsabex.yorkbbs.bean;

/** A second-hand item found by a search: its id, category, title and price. */
public class SecondSearchItem {

	private String itemid;
	private String cid;
	private String title;
	private String price;

	public String getItemid() {
		return itemid;
	}

	public String getCid() {
		return cid;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}
}
