package com.calsabex.yorkbbs.bean;

import java.io.Serializable;

/** A forum as the app keeps it: its section's name and number, and whether it is a favourite. */
public class NewForumItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fid;
	private String fname;
	private String name;
	private String urlname;
	private int isfav;
	private String gruopName;
	private int section;

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrlname() {
		return urlname;
	}

	public void setUrlname(String urlname) {
		this.urlname = urlname;
	}

	public int getIsfav() {
		return isfav;
	}

	public void setIsfav(int isfav) {
		this.isfav = isfav;
	}

	public String getGruopName() {
		return gruopName;
	}

	public void setGruopName(String gruopName) {
		this.gruopName = gruopName;
	}

	public int getSection() {
		return section;
	}

	public void setSection(int section) {
		this.section = section;
	}

	/** The forum a topic belongs to when none is known: the general forum (fid 12), always a favourite. */
	public NewForumItem getDefaultForum() {
		NewForumItem forum = new NewForumItem();
		forum.setFid("12");
		forum.setFname("约克论坛综合区");
		forum.setName("综合区");
		forum.setIsfav(1);
		return forum;
	}
}
