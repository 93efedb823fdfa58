package com.calsabex.yorkbbs.bean;

import java.util.ArrayList;

/**
 * A second-hand item as its detail screen shows it: piclist holds the pictures' full URLs, pic the
 * first; desc is the short text, detail the full one; username, userid and phone are the seller's.
 */
public class SecondDetail {

	private String title;
	private String desc;
	private String detail;
	private String pic;
	private ArrayList<String> piclist;
	private String price;
	private String addtime;
	private String address;
	private String tag;
	private String url;
	private String username;
	private String userid;
	private String phone;

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getDetail() {
		return detail;
	}

	public String getPic() {
		return pic;
	}

	public ArrayList<String> getPiclist() {
		return piclist;
	}

	public String getPrice() {
		return price;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getAddress() {
		return address;
	}

	public String getTag() {
		return tag;
	}

	public String getUrl() {
		return url;
	}

	public String getUsername() {
		return username;
	}

	public String getUserid() {
		return userid;
	}

	public String getPhone() {
		return phone;
	}
}
