package com.calsabex.yorkbbs.bean;

import java.io.Serializable;

/**
 * A comment on a post: who wrote it, when (epoch seconds) and what. Merchant reviews also carry the
 * writer's avatar, a score and pictures ("a|b", names relative to the server's picture URL).
 */
public class YPMSGItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uname;
	private String addtime;
	private String message;
	private String avatar;
	private String score;
	private String imglist;

	public String getUname() {
		return uname;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getMessage() {
		return message;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getScore() {
		return score;
	}

	public String getImglist() {
		return imglist;
	}
}
