package com.calsabex.yorkbbs.bean;

import java.io.Serializable;

/**
 * A post kept in the local list of favourites when its poster is called: the post, its category
 * and when it was added.
 */
public class CategoryFavor implements Serializable {

	private static final long serialVersionUID = 1L;

	private int itemid;
	private String type;
	private int addtime;
	private String tel;
	private String title;
	private int cid;
	private String categoryname;

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getAddtime() {
		return addtime;
	}

	public void setAddtime(int addtime) {
		this.addtime = addtime;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getCategoryname() {
		return categoryname;
	}

	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}
}
