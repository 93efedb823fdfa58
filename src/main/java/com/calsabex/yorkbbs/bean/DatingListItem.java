package com.calsabex.yorkbbs.bean;

import java.io.Serializable;

/** One row of the dating list; age as posted, types "boy" for a man. */
public class DatingListItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemid;
	private String title;
	private String age;
	private String types;
	private String declaration;

	public String getItemid() {
		return itemid;
	}

	public String getTitle() {
		return title;
	}

	public String getAge() {
		return age;
	}

	public String getTypes() {
		return types;
	}

	public String getDeclaration() {
		return declaration;
	}
}
