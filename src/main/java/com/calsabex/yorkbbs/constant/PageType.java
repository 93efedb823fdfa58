package com.calsabex.yorkbbs.constant;

/** The main screen's tabs; the stored default page is one of these values. */
public enum PageType {

	NEWS(0), BBS(1), CATEGORY(2), DISCOVER(3), MINE(4);

	private final int value;

	PageType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
