/*
 * Holds one profile offered for tagging: id, name, image path and a checked flag set through
 * setProfileCheckStatus. Two instances are equal only when they share a non-null profileID, so
 * list lookups find a profile by id whatever its check state.
 */
package com.zaltalin.zaltalin.models.pojo;

public class TagFriends {
	String profileID;
	boolean ProfileCheckStatus;
	String profileImgPath;
	String ProfileName;

	public String getProfileID() {
		return profileID;
	}

	public void setProfileID(String profileID) {
		this.profileID = profileID;
	}

	public boolean getProfileCheckStatus() {
		return ProfileCheckStatus;
	}

	public void setProfileCheckStatus(boolean profileCheckStatus) {
		ProfileCheckStatus = profileCheckStatus;
	}

	public String getProfileImgPath() {
		return profileImgPath;
	}

	public void setProfileImgPath(String profileImgPath) {
		this.profileImgPath = profileImgPath;
	}

	public String getProfileName() {
		return ProfileName;
	}

	public void setProfileName(String profileName) {
		ProfileName = profileName;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof TagFriends) {
			TagFriends another = (TagFriends) o;
			// A null profileID never matches, not even the same instance.
			if (another != null
					&& another.profileID != null
					&& another.profileID.equals(this.profileID))
				return true;
		}
		return false;
	}
}
