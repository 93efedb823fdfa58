package com.calsabex.yorkbbs.bean;

/** A photo of a merchant: its picture's URL, its kind and its caption. */
public class CateringPicList {

	private String imageurl;
	private String type;
	private String title;

	public String getImageurl() {
		return imageurl;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}
}
