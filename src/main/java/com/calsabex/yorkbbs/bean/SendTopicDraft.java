package com.calsabex.yorkbbs.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** A new topic being written in a forum: its subject and text, its pictures' paths and their uploads by path. */
public class SendTopicDraft implements Serializable {

	private static final long serialVersionUID = 1L;

	private String subject;
	private String content;
	private List<String> images;
	private Map<String, TopicPicRes> aidsMap;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public Map<String, TopicPicRes> getAidsMap() {
		return aidsMap;
	}

	public void setAidsMap(Map<String, TopicPicRes> aidsMap) {
		this.aidsMap = aidsMap;
	}
}
