package com.calsabex.yorkbbs.bean;

/**
 * An option of a group-buy filter: the key sent and the label shown.
 */
public class GroupBuyFilterItem {

	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
