package com.calsabex.yorkbbs.bean;

/** An article's title, source site and HTML body. */
public class NewsInfo {

	private String title;
	private String fromsite;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getFromsite() {
		return fromsite;
	}

	public String getContent() {
		return content;
	}
}
