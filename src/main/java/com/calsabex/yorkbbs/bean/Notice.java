package com.calsabex.yorkbbs.bean;

import java.io.Serializable;

/**
 * A notice to the user: a reply to their topic (type "reply") or an @-mention (type "at") in the
 * topic ntid of forum fid, by fromusername; nisview "0" until read.
 */
public class Notice implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private String ntid;
	private String fid;
	private String subject;
	private String fromusername;
	private String message;
	private String addtime;
	private String nisview;

	public String getType() {
		return type;
	}

	public String getNtid() {
		return ntid;
	}

	public String getFid() {
		return fid;
	}

	public String getSubject() {
		return subject;
	}

	public String getFromusername() {
		return fromusername;
	}

	public String getMessage() {
		return message;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getNisview() {
		return nisview;
	}

	public void setNisview(String nisview) {
		this.nisview = nisview;
	}
}
