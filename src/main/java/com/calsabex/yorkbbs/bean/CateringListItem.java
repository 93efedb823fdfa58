package com.calsabex.yorkbbs.bean;

import java.io.Serializable;

/** A merchant of a list: its position (lat, lng) is empty when it has none. */
public class CateringListItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemid;
	private String cid;
	private String title;
	private String tel;
	private String address;
	private String lat;
	private String lng;
	private String indexvalue;

	public String getItemid() {
		return itemid;
	}

	public String getCid() {
		return cid;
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

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	/** The average rating of its reviews, 0 to 5. */
	public String getIndexvalue() {
		return indexvalue;
	}

	/** The title, which the search result rows show. */
	@Override
	public String toString() {
		return title;
	}
}
