package com.calsabex.yorkbbs.bean;

import java.io.Serializable;

/**
 * A category of classified posts. Top-level groups have parentId "0"; the screens route by cid and
 * parentId. Travels between screens as the "category" extra.
 */
public class ParentCategory implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cid;
	private String name;
	private String parentId;
	private String type;
	private String itemshowcount;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/** The number of posts in the category, as shown beside its name. */
	public String getItemshowcount() {
		return itemshowcount;
	}

	public void setItemshowcount(String itemshowcount) {
		this.itemshowcount = itemshowcount;
	}

	/** The name, which the popup lists show. */
	@Override
	public String toString() {
		return name;
	}
}
