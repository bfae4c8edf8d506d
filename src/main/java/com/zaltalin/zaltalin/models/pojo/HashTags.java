package com.zaltalin.zaltalin.models.pojo;

/**
 * A hashtag suggestion for the comment box: the tag text and how many videos carry it.
 */
public class HashTags {

	private String hashTag;
	private int count;

	public HashTags() {
	}

	public String getHashTag() {
		return hashTag;
	}

	public void setHashTag(String hashTag) {
		this.hashTag = hashTag;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
