package com.calsabex.yorkbbs.bean;

import java.io.Serializable;

/** A type of a category's posts: its key (a number) and its name. */
public class DiscountType implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value;
	}
}
