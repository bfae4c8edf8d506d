package com.zaltalin.zaltalin.models.pojo;

import java.io.Serializable;

/**
 * A user that can be @mentioned in a comment. Serializable, because CacheManager keeps the
 * list of them in a file with ObjectOutputStream.
 */
public class UserReferencing implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userName;
	private String firstName;
	private String lastName;
	private String thumbnailURL;

	public UserReferencing() {
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getThumbnailURL() {
		return thumbnailURL;
	}

	public void setThumbnailURL(String thumbnailURL) {
		this.thumbnailURL = thumbnailURL;
	}

	/**
	 * Equality rests on userName alone, so the same person parsed from two replies, or read back
	 * from the cache, is found by indexOf. An entry whose userName is null equals nothing.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof UserReferencing) {
			UserReferencing another = (UserReferencing) o;
			if (another.userName != null
					&& another.userName.equals(this.userName))
				return true;
		}
		return false;
	}
}
