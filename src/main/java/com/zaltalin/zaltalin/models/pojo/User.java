/*
 * A plain bean whose only logic is an id-based equals. Fields fall into three groups: profile and
 * counts, the extras of a login reply, and the fields of an activity-log row. Nothing links the
 * groups. Strings not set by the source read as null, counts as 0 and flags as false, so on an
 * instance from one source a field of another group cannot be told from a real null, zero or
 * false.
 */
package com.zaltalin.zaltalin.models.pojo;

import android.text.SpannableString;

import java.util.ArrayList;

/**
 * One object for every kind of user data the app handles: a profile, a login reply (access
 * token, media URL prefixes, platform, whether the social profile gave a gender and date of
 * birth), an entry of a follow or friends list, and a row of the activity log (event, other user,
 * brand, skit and the cached display text). Each parser fills only its own fields. Instances may
 * be shared through the user master list, so a change shows in every list holding the same user.
 * userId is a field apart from id: the pending-request list sets userId, every other parser id.
 */
public class User {

	/**
	 * This field alone drives equals, so changing it on an instance already held in a list changes
	 * what indexOf and contains find for that entry.
	 */
	private String id;
	/**
	 * equals ignores this field, so two instances that carry only userId and leave id null never
	 * compare equal, even with the same userId.
	 */
	private String userId;
	private String username;
	private String email;
	private String mobileNumber;
	private String mobileNetwork;
	private String firstName;
	private String lastName;
	/**
	 * Kept as the string received; no parsing or format check happens in this class.
	 */
	private String dataOfBirth;
	private String gender;
	private String status;
	private String area;
	private String state;
	private String country;
	private String profileValue;
	/**
	 * Comment's parcel code calls getThumnail and setThumnail by this spelling, so renaming the
	 * field's accessors means changing Comment as well.
	 */
	private String thumnail;
	private String cover;
	private String profileDescription;
	/**
	 * These counts are stored as given; this class never recomputes one from the others.
	 */
	private int zaltalinLiked;
	private int zaltalinUploaded;
	private int zaltalinCount;
	private String rewards;
	/**
	 * Each connection flag is independent of the matching social id field below; a flag can be
	 * true while its id is still null.
	 */
	private boolean connectedWithFb;
	private boolean connectedWithGmail;
	private boolean connectedWithTwitter;
	private String facebookUserId;
	private String googlePlusUserId;
	private String twitterUserId;
	/**
	 * Follower and following counts are not adjusted when follow changes; they hold whatever the
	 * last setter call put there.
	 */
	private int followersCount;
	private int followingCount;
	private int fbFriendsCount;
	private int fbGoogleCircles;
	private int fbTwitterFollowers;
	private boolean privacyOn;
	/**
	 * Held by reference: setFollow stores the given object itself, so a later change to that
	 * object shows through every User that holds it.
	 */
	private Follow follow;
	private String followerThumnail;
	/**
	 * The setter stores the list it is given, not a copy, so adding to or clearing that list
	 * afterwards changes what this User holds.
	 */
	private ArrayList<String> userZaltalinThumbnails;

	/**
	 * The login-reply fields start here; on a User built from any other source they stay null or
	 * false.
	 */
	private String accessToken;
	private String imageUrl;
	private String videoUrl;
	private String platform;
	/**
	 * These flags are separate from gender and dataOfBirth: hasGender can be true while gender is
	 * still null, so check the value itself before using it.
	 */
	private boolean hasGender;
	private boolean hasDob;

	/**
	 * The activity-log fields start here; a profile or a list entry leaves them all null.
	 */
	private String logId;
	private String event;
	/**
	 * The other user is held as loose strings, not a nested User, so a change to that person's
	 * entry in another list does not reach this row.
	 */
	private String otherUserId;
	private String otherUserName;
	private String otherUserThumnail;
	private String brandId;
	private String brandTitle;
	private String brandLogo;
	private String brandBanner;
	private String skitId;
	private String skitName;
	private String skitThumnail;
	private String timeStamp;
	private String socialType;
	private String tagFriendsIds;
	private String tagFriendsNames;
	/**
	 * Spelled elapsedTime here but ellapsedTime in Comment, so code that copies between the two
	 * must call the matching accessor names.
	 */
	private String elapsedTime;
	/**
	 * commentMsg is the raw text and spannableString its display form; setting one never updates
	 * the other, so whoever changes commentMsg must also rebuild or clear spannableString or the
	 * stale text keeps showing.
	 */
	private String commentMsg;
	private SpannableString spannableString;

	public User() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getMobileNetwork() {
		return mobileNetwork;
	}

	public void setMobileNetwork(String mobileNetwork) {
		this.mobileNetwork = mobileNetwork;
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

	public String getDataOfBirth() {
		return dataOfBirth;
	}

	public void setDataOfBirth(String dataOfBirth) {
		this.dataOfBirth = dataOfBirth;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getProfileValue() {
		return profileValue;
	}

	public void setProfileValue(String profileValue) {
		this.profileValue = profileValue;
	}

	public String getThumnail() {
		return thumnail;
	}

	public void setThumnail(String thumnail) {
		this.thumnail = thumnail;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getProfileDescription() {
		return profileDescription;
	}

	public void setProfileDescription(String profileDescription) {
		this.profileDescription = profileDescription;
	}

	public int getZaltalinLiked() {
		return zaltalinLiked;
	}

	public void setZaltalinLiked(int zaltalinLiked) {
		this.zaltalinLiked = zaltalinLiked;
	}

	public int getZaltalinUploaded() {
		return zaltalinUploaded;
	}

	public void setZaltalinUploaded(int zaltalinUploaded) {
		this.zaltalinUploaded = zaltalinUploaded;
	}

	public int getZaltalinCount() {
		return zaltalinCount;
	}

	public void setZaltalinCount(int zaltalinCount) {
		this.zaltalinCount = zaltalinCount;
	}

	public String getRewards() {
		return rewards;
	}

	public void setRewards(String rewards) {
		this.rewards = rewards;
	}

	public boolean isConnectedWithFb() {
		return connectedWithFb;
	}

	public void setConnectedWithFb(boolean connectedWithFb) {
		this.connectedWithFb = connectedWithFb;
	}

	public boolean isConnectedWithGmail() {
		return connectedWithGmail;
	}

	public void setConnectedWithGmail(boolean connectedWithGmail) {
		this.connectedWithGmail = connectedWithGmail;
	}

	public boolean isConnectedWithTwitter() {
		return connectedWithTwitter;
	}

	public void setConnectedWithTwitter(boolean connectedWithTwitter) {
		this.connectedWithTwitter = connectedWithTwitter;
	}

	public void setFacebookUserId(String facebookUserId) {
		this.facebookUserId = facebookUserId;
	}

	public void setGooglePlusUserId(String googlePlusUserId) {
		this.googlePlusUserId = googlePlusUserId;
	}

	public void setTwitterUserId(String twitterUserId) {
		this.twitterUserId = twitterUserId;
	}

	/**
	 * Plain store with no bounds check; a negative value passes through unchanged.
	 */
	public int getFollowersCount() {
		return followersCount;
	}

	public void setFollowersCount(int followersCount) {
		this.followersCount = followersCount;
	}

	public int getFollowingCount() {
		return followingCount;
	}

	public void setFollowingCount(int followingCount) {
		this.followingCount = followingCount;
	}

	public int getFbFriendsCount() {
		return fbFriendsCount;
	}

	public void setFbFriendsCount(int fbFriendsCount) {
		this.fbFriendsCount = fbFriendsCount;
	}

	public int getFbGoogleCircles() {
		return fbGoogleCircles;
	}

	public void setFbGoogleCircles(int fbGoogleCircles) {
		this.fbGoogleCircles = fbGoogleCircles;
	}

	public int getFbTwitterFollowers() {
		return fbTwitterFollowers;
	}

	public void setFbTwitterFollowers(int fbTwitterFollowers) {
		this.fbTwitterFollowers = fbTwitterFollowers;
	}

	public boolean isPrivacyOn() {
		return privacyOn;
	}

	public void setPrivacyOn(boolean privacyOn) {
		this.privacyOn = privacyOn;
	}

	public Follow getFollow() {
		return follow;
	}

	/**
	 * Stores the reference it is given; passing null clears the field.
	 */
	public void setFollow(Follow follow) {
		this.follow = follow;
	}

	public String getFollowerThumnail() {
		return followerThumnail;
	}

	public void setFollowerThumnail(String followerThumnail) {
		this.followerThumnail = followerThumnail;
	}

	/**
	 * Only a setter exists for this list in this class, and it keeps the caller's list object as
	 * it is.
	 */
	public void setUserZaltalinThumbnails(ArrayList<String> userZaltalinThumbnails) {
		this.userZaltalinThumbnails = userZaltalinThumbnails;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public boolean isHasGender() {
		return hasGender;
	}

	public void setHasGender(boolean hasGender) {
		this.hasGender = hasGender;
	}

	public boolean isHasDob() {
		return hasDob;
	}

	public void setHasDob(boolean hasDob) {
		this.hasDob = hasDob;
	}

	public String getLogId() {
		return logId;
	}

	public void setLogId(String logId) {
		this.logId = logId;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getOtherUserId() {
		return otherUserId;
	}

	public void setOtherUserId(String otherUserId) {
		this.otherUserId = otherUserId;
	}

	public String getOtherUserName() {
		return otherUserName;
	}

	public void setOtherUserName(String otherUserName) {
		this.otherUserName = otherUserName;
	}

	public String getOtherUserThumnail() {
		return otherUserThumnail;
	}

	public void setOtherUserThumnail(String otherUserThumnail) {
		this.otherUserThumnail = otherUserThumnail;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getBrandTitle() {
		return brandTitle;
	}

	public void setBrandTitle(String brandTitle) {
		this.brandTitle = brandTitle;
	}

	public String getBrandLogo() {
		return brandLogo;
	}

	public void setBrandLogo(String brandLogo) {
		this.brandLogo = brandLogo;
	}

	public void setBrandBanner(String brandBanner) {
		this.brandBanner = brandBanner;
	}

	public String getSkitId() {
		return skitId;
	}

	public void setSkitId(String skitId) {
		this.skitId = skitId;
	}

	public void setSkitName(String skitName) {
		this.skitName = skitName;
	}

	public String getSkitThumnail() {
		return skitThumnail;
	}

	public void setSkitThumnail(String skitThumnail) {
		this.skitThumnail = skitThumnail;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getSocialType() {
		return socialType;
	}

	public void setSocialType(String socialType) {
		this.socialType = socialType;
	}

	public void setTagFriendsIds(String tagFriendsIds) {
		this.tagFriendsIds = tagFriendsIds;
	}

	public void setTagFriendsNames(String tagFriendsNames) {
		this.tagFriendsNames = tagFriendsNames;
	}

	public String getElapsedTime() {
		return elapsedTime;
	}

	public void setElapsedTime(String elapsedTime) {
		this.elapsedTime = elapsedTime;
	}

	public String getCommentMsg() {
		return commentMsg;
	}

	public void setCommentMsg(String commentMsg) {
		this.commentMsg = commentMsg;
	}

	public SpannableString getSpannableString() {
		return spannableString;
	}

	/**
	 * Replaces the cached display form only; commentMsg is left as it was.
	 */
	public void setSpannableString(SpannableString spannableString) {
		this.spannableString = spannableString;
	}

	/**
	 * Equality rests on id alone, so a probe carrying only an id finds the full entry in the user
	 * master list. A user whose id is null equals nothing, itself included.
	 */
	@Override
	public boolean equals(Object o) {
		// instanceof is false for null and for any type other than User, so equals(null) returns
		// false without a separate check.
		if (o instanceof User) {
			User another = (User) o;
			// The null test is on the argument's id; when this.id is null and the other's id is
			// not, String.equals returns false, so the result is the same in both directions.
			// Example: ids "7" and "7" give true; "7" and null give false both ways.
			if (another.id != null
					&& another.id.equals(this.id))
				return true;
		}
		// Reached for any non-User argument and for every id mismatch, including when either id is
		// null.
		return false;
	}
}
