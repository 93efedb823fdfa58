package com.calsabex.yorkbbs.bean;

/** A picture of the forum's banner: its address and its title. */
public class BBSPic {

	private String photo;
	private String title;

	public String getPhoto() {
		return photo;
	}

	public String getTitle() {
		return title;
	}
}
