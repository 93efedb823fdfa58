package com.calsabex.yorkbbs.bean;

/**
 * A hit of the classified search: a key and the category it was found in, with the number of posts
 * found there; a single post (count 0) also carries its id.
 */
public class CategorySearchItem {

	private String sukey;
	private String cid;
	private int count;
	private String itemid;

	public String getSukey() {
		return sukey;
	}

	public String getCid() {
		return cid;
	}

	public int getCount() {
		return count;
	}

	public String getItemid() {
		return itemid;
	}
}
