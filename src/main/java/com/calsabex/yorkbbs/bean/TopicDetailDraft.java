package com.calsabex.yorkbbs.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** A reply being written to a topic: its text, its pictures' paths and their uploads by path. */
public class TopicDetailDraft implements Serializable {

	private static final long serialVersionUID = 1L;

	private String replyContent;
	private List<String> images;
	private Map<String, TopicPicRes> aidsMap;

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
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
