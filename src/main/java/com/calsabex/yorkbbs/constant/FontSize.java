package com.calsabex.yorkbbs.constant;

/** The text sizes of topic and article pages; the stored font size is one of these values. */
public enum FontSize {

	LARGE(0), MIDDLE(1), SMALL(2);

	private final int value;

	FontSize(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
