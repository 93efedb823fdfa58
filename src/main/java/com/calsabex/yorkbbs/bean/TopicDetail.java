package com.calsabex.yorkbbs.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A post of a forum topic: its floor (id, 1 for the topic's own post), its poster, its HTML
 * message, the text a quote of it shows (use_m_message) and the users who liked it.
 */
public class TopicDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int pid;
	private String tid;
	private String fid;
	private String posterid;
	private String username;
	private String avatar;
	private String postdatetime;
	private String message;
	private String use_m_message;
	private List<ApprList> apprlist = new ArrayList<ApprList>();

	public int getId() {
		return id;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getTid() {
		return tid;
	}

	public String getFid() {
		return fid;
	}

	public String getPosterid() {
		return posterid;
	}

	public String getUsername() {
		return username;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getPostdatetime() {
		return postdatetime;
	}

	public String getMessage() {
		return message;
	}

	public String getUse_m_message() {
		return use_m_message;
	}

	public List<ApprList> getApprlist() {
		return apprlist;
	}
}
