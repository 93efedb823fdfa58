package com.calsabex.yorkbbs.bean;

/** An article's publish time, its like and dislike counts and the link it is shared by. */
public class NewsDetail {

	private String pubtime;
	private String likecount;
	private String dislikecount;
	private String shareurl;

	public String getPubtime() {
		return pubtime;
	}

	public String getLikecount() {
		return likecount;
	}

	public String getDislikecount() {
		return dislikecount;
	}

	public String getShareurl() {
		return shareurl;
	}
}
