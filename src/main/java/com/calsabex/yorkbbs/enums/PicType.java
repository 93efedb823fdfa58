package com.calsabex.yorkbbs.enums;

/** The kinds a merchant's photo is filed under; the value is the label a photo shows. */
public enum PicType {
	DISH("菜品"), ENVI("环境"), PRICE("价目表"), DEFAULT("未分类");

	private final String value;

	PicType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
