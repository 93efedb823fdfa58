package com.calsabex.yorkbbs.bean;

import java.io.Serializable;

/** One row of the rental list. updatetime is in epoch seconds; types is "need" for a wanted post. */
public class RentalListItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemid;
	private String title;
	private String price;
	private String address;
	private String types;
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

	public String getAddress() {
		return address;
	}

	public String getTypes() {
		return types;
	}

	public String getUpdatetime() {
		return updatetime;
	}
}
