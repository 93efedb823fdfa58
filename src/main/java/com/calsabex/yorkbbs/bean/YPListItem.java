package com.calsabex.yorkbbs.bean;

import android.text.TextUtils;

import java.io.Serializable;

/** A merchant or service of a list: the position reads 0 when the listing has none. */
public class YPListItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemid;
	private String title;
	private String tel;
	private String address;
	private String lat;
	private String lng;

	public String getItemid() {
		return itemid;
	}

	public String getTitle() {
		return title;
	}

	public String getTel() {
		return tel;
	}

	public String getAddress() {
		return address;
	}

	public double getLat() {
		return TextUtils.isEmpty(lat) ? 0 : Double.parseDouble(lat);
	}

	public double getLng() {
		return TextUtils.isEmpty(lng) ? 0 : Double.parseDouble(lng);
	}
}
