package com.zaltalin.zaltalin.models.pojo;

import java.util.ArrayList;

/**
 * An Explore story: a hashtag with its like, view and video totals, and a few of the users and
 * videos posted under it. The details list is null when the reply carries none.
 */
public class HashTag {

	private String name;
	private int totalLikes;
	private int totalViews;
	private int totalZaltalin;
	private ArrayList<HashTagUserDetails> hashTagUserDetailsList;

	public HashTag() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTotalLikes() {
		return totalLikes;
	}

	public void setTotalLikes(int totalLikes) {
		this.totalLikes = totalLikes;
	}

	public int getTotalViews() {
		return totalViews;
	}

	public void setTotalViews(int totalViews) {
		this.totalViews = totalViews;
	}

	public int getTotalZaltalin() {
		return totalZaltalin;
	}

	public void setTotalZaltalin(int totalZaltalin) {
		this.totalZaltalin = totalZaltalin;
	}

	public ArrayList<HashTagUserDetails> getHashTagUserDetailsList() {
		return hashTagUserDetailsList;
	}

	public void setHashTagUserDetailsList(ArrayList<HashTagUserDetails> hashTagUserDetailsList) {
		this.hashTagUserDetailsList = hashTagUserDetailsList;
	}

	/**
	 * One entry of a story: a user and one video that user posted under the hashtag. Only the
	 * id, name and thumbnail are set on each.
	 */
	public static class HashTagUserDetails {

		private User user;
		private Skit skit;

		public HashTagUserDetails() {
		}

		public User getUser() {
			return user;
		}

		public void setUser(User user) {
			this.user = user;
		}

		public Skit getSkit() {
			return skit;
		}

		public void setSkit(Skit skit) {
			this.skit = skit;
		}
	}
}
