package com.calsabex.yorkbbs.bean;

/** One picture of a news channel's banner, with the article it opens. */
public class NewsPic {

	private String id;
	private String title;
	private String photo;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPhoto() {
		return photo;
	}
}
