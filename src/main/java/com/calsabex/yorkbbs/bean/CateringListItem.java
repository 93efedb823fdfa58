package com.calsabex.yorkbbs.bean;

/** A post as a list shows it: its id, category and title. */
public class CateringListItem {

	private String itemid;
	private String cid;
	private String title;

	public String getItemid() {
		return itemid;
	}

	public String getCid() {
		return cid;
	}

	public String getTitle() {
		return title;
	}

	/** The title, which the result rows show. */
	@Override
	public String toString() {
		return title;
	}
}
