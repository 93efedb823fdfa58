package com.calsabex.yorkbbs.bean;

import java.io.Serializable;

/**
 * An item of a group-buy package: name, count and unit, and price.
 */
public class PackageDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String count;
	private String unit;
	private String price;

	public String getName() {
		return name;
	}

	public String getCount() {
		return count;
	}

	public String getUnit() {
		return unit;
	}

	public String getPrice() {
		return price;
	}
}
