/*
 * Carries one skit video as shown in lists: who posted it, its brand and campaign, counts,
 * playback state and a list of comments. It implements the platform Parcelable contract.
 * writeToParcel writes strings, then ints, then booleans as single bytes, then the typed comment
 * list, and the private Parcel constructor reached through CREATOR reads them back in exactly that
 * order. Only the fields named in that sequence survive a round trip; the rest come back at their
 * Java defaults. Equality follows id alone, and as a BaseSkit it always reports that it is not a
 * header.
 */
package com.zaltalin.zaltalin.models.pojo;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;

import com.zaltalin.zaltalin.utils.Debug;

import java.util.ArrayList;

public class Skit implements BaseSkit, android.os.Parcelable {
	private String id;
	/**
	 * Not written to the parcel, so a Skit rebuilt through CREATOR has shortId null.
	 */
	private String shortId;
	private String name;
	private String userId;
	private String title;
	private String skitThumbnail;
	private String userName;
	private String userThumbnail;
	private String brandId;
	private String brandName;
	private String brandLogo;
	private String brandBanner;
	private String reward;
	private String socialShare;
	private String campaignHashTag;
	private String campaignId;
	private String length;
	private String url;
	/**
	 * Outside the parcel sequence, so followStatus is null after a round trip.
	 */
	private String followStatus;
	private int likes;
	private int views;
	private boolean isLiked;
	private boolean isViewed;
	private boolean isShared;
	private boolean isFeatured;
	private boolean userSkitFeatured;
	private int creditAmount;
	private boolean isVideoPlaying;
	/**
	 * Not parceled, unlike isVideoPlaying, so it reads false on a copy made through CREATOR.
	 */
	private boolean isVideoStarted;
	/**
	 * Parceled as an int, so unlike videoCurrentPosition this position survives a round trip.
	 */
	private int seekPosition;
	/**
	 * Its setter is the only one here that logs before storing.
	 */
	private boolean isEligibleToPlay;
	/**
	 * Has no getter or setter. Only the Parcel constructor assigns it, and it travels with the
	 * other flag bytes.
	 */
	private boolean isShowShareDialog;
	private boolean hasMoreComments;
	private boolean isBrandUploaded;
	private boolean isSelfUploaded;
	private int noOfComments;
	/**
	 * Parceled last with writeTypedList, so each Comment is written through its own Parcelable
	 * code and read back through Comment.CREATOR.
	 */
	private ArrayList<Comment> comments;
	private String shareYourViews;
	private String area;
	private String state;
	private String country;
	/**
	 * A SpannableString, so it can carry styling spans. It is not parceled and comes back null.
	 */
	private SpannableString description;
	private String elapsedTime;
	private String location;
	/**
	 * Both campaign counters travel as ints in the parcel's int block.
	 */
	private int	campHashtagZaltalin;
	private int campaignFeatureZaltalinCnt;
	/**
	 * privacyStatus, follow, videoCurrentPosition and currentThumbnail are all outside the parcel
	 * sequence, so a copy from CREATOR holds false, null, 0 and null for them.
	 */
	private boolean privacyStatus;
	private Follow follow;
	private int videoCurrentPosition;
	private Bitmap currentThumbnail;

	/**
	 * Leaves every field at its default, including comments as null. Callers fill the object
	 * through the setters.
	 */
	public Skit() {
		super();
	}

	/**
	 * Must read fields in the same order and with the same types that writeToParcel writes them.
	 * Swapping two reads of the same type silently puts values into the wrong fields, and reading
	 * the wrong type misaligns every value after it.
	 */
	private Skit(Parcel in) {
		id = in.readString();
		name = in.readString();
		userId = in.readString();
		title = in.readString();
		skitThumbnail = in.readString();
		userName = in.readString();
		userThumbnail = in.readString();
		brandId = in.readString();
		brandName = in.readString();
		brandLogo = in.readString();
		brandBanner = in.readString();
		reward = in.readString();
		socialShare = in.readString();
		length = in.readString();
		url = in.readString();
		shareYourViews = in.readString();
		area = in.readString();
		state = in.readString();
		country = in.readString();
		elapsedTime = in.readString();
		location = in.readString();
		campaignHashTag = in.readString();
		campaignId = in.readString();
		// The seven counters follow the 23 strings, matching the int block in writeToParcel.
		likes = in.readInt();
		views = in.readInt();
		creditAmount = in.readInt();
		seekPosition = in.readInt();
		noOfComments = in.readInt();

		campHashtagZaltalin = in.readInt();
		campaignFeatureZaltalinCnt = in.readInt();

		// Each of the eleven flags travels as one byte written as 1 or 0. Any byte other than 1
		// reads as false.
		isLiked = in.readByte() == 1;
		isViewed = in.readByte() == 1;
		isShared = in.readByte() == 1;
		isFeatured = in.readByte() == 1;
		userSkitFeatured = in.readByte() == 1;
		isVideoPlaying = in.readByte() == 1;
		isEligibleToPlay = in.readByte() == 1;
		isShowShareDialog = in.readByte() == 1;
		hasMoreComments = in.readByte() == 1;
		isBrandUploaded = in.readByte() == 1;
		isSelfUploaded = in.readByte() == 1;
		// comments has no initializer, so it is null here. A fresh list is made for readTypedList
		// to fill with entries decoded by Comment.CREATOR.
		if(comments == null)
			comments = new ArrayList<>();
		in.readTypedList(comments, Comment.CREATOR);
	}

	/**
	 * Required by the platform to rebuild Skit instances from a Parcel. newArray only allocates,
	 * leaving every slot null.
	 */
	public static final Creator<Skit> CREATOR = new Creator<Skit>() {
		@Override
		public Skit createFromParcel(Parcel in) {
			return new Skit(in);
		}

		@Override
		public Skit[] newArray(int size) {
			return new Skit[size];
		}
	};

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSkitThumbnail() {
		return skitThumbnail;
	}

	public void setSkitThumbnail(String skitThumbnail) {
		this.skitThumbnail = skitThumbnail;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserThumbnail() {
		return userThumbnail;
	}

	public void setUserThumbnail(String userThumbnail) {
		this.userThumbnail = userThumbnail;
	}

	public String getShortId() {
		return shortId;
	}

	public void setShortId(String shortId) {
		this.shortId = shortId;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getBrandLogo() {
		return brandLogo;
	}

	public void setBrandLogo(String brandLogo) {
		this.brandLogo = brandLogo;
	}

	public String getBrandBanner() {
		return brandBanner;
	}

	public void setBrandBanner(String brandBanner) {
		this.brandBanner = brandBanner;
	}

	public String getReward() {
		return reward;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public int getViews() {
		return views;
	}

	public void setViews(int views) {
		this.views = views;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isLiked() {
		return isLiked;
	}

	public void setLiked(boolean isLiked) {
		this.isLiked = isLiked;
	}

	public boolean isViewed() {
		return isViewed;
	}

	public void setViewed(boolean isViewed) {
		this.isViewed = isViewed;
	}

	public boolean isShared() {
		return isShared;
	}

	public void setShared(boolean isShared) {
		this.isShared = isShared;
	}

	public boolean isFeatured() {
		return isFeatured;
	}

	public void setFeatured(boolean isFeatured) {
		this.isFeatured = isFeatured;
	}

	public boolean isUserSkitFeatured() {
		return userSkitFeatured;
	}

	public void setUserSkitFeatured(boolean userSkitFeatured) {
		this.userSkitFeatured = userSkitFeatured;
	}

	public int getCreditAmount() {
		return creditAmount;
	}

	public void setCreditAmount(int creditAmount) {
		this.creditAmount = creditAmount;
	}

	public boolean isVideoPlaying() {
		return isVideoPlaying;
	}

	public void setVideoPlaying(boolean isVideoPlaying) {
		this.isVideoPlaying = isVideoPlaying;
	}

	public boolean isVideoStarted() {
		return isVideoStarted;
	}

	public void setVideoStarted(boolean isVideoStarted) {
		this.isVideoStarted = isVideoStarted;
	}

	public boolean isEligibleToPlay() {
		return isEligibleToPlay;
	}

	public void setEligibleToPlay(boolean isEligibleToPlay) {
		// Logs each new value through Debug.v with an empty tag before storing it.
		Debug.v("", "setEligibleToPlay()::::::::::" + isEligibleToPlay);
		this.isEligibleToPlay = isEligibleToPlay;
	}

	public boolean isHasMoreComments() {
		return hasMoreComments;
	}

	public void setHasMoreComments(boolean hasMoreComments) {
		this.hasMoreComments = hasMoreComments;
	}

	public boolean isBrandUploaded() {
		return isBrandUploaded;
	}

	public void setBrandUploaded(boolean isBrandUploaded) {
		this.isBrandUploaded = isBrandUploaded;
	}

	public boolean isSelfUploaded() {
		return isSelfUploaded;
	}

	public void setSelfUploaded(boolean isSelfUploaded) {
		this.isSelfUploaded = isSelfUploaded;
	}

	public int getNoOfComments() {
		return noOfComments;
	}

	public void setNoOfComments(int noOfComments) {
		this.noOfComments = noOfComments;
	}

	public String getShareYourViews() {
		return shareYourViews;
	}

	public void setShareYourViews(String shareYourViews) {
		this.shareYourViews = shareYourViews;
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

	public SpannableString getDescription() {
		return description;
	}

	public void setDescription(SpannableString description) {
		this.description = description;
	}

	public String getElapsedTime() {
		return elapsedTime;
	}

	public void setElapsedTime(String elapsedTime) {
		this.elapsedTime = elapsedTime;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setCampHashtagZaltalin(int campHashtagZaltalin) {
		this.campHashtagZaltalin = campHashtagZaltalin;
	}

	public int getCampHashtagZaltalin() {
		return campHashtagZaltalin;
	}

	public int getCampaignFeatureZaltalinCnt() {
		return campaignFeatureZaltalinCnt;
	}

	public void setCampaignFeatureZaltalinCnt(int campaignFeatureZaltalinCnt) {
		this.campaignFeatureZaltalinCnt = campaignFeatureZaltalinCnt;
	}

	public String getSocialShare() {
		return socialShare;
	}

	public void setSocialShare(String socialShare) {
		this.socialShare = socialShare;
	}

	public int getSeekPosition() {
		return seekPosition;
	}

	public void setSeekPosition(int seekPosition) {
		this.seekPosition = seekPosition;
	}

	/**
	 * Returns the stored list itself, so changes made through it change this skit's comments
	 * directly. It is null on a Skit made with the no-argument constructor until setComments is
	 * called.
	 */
	public ArrayList<Comment> getComments() {
		return comments;
	}

	public void setComments(ArrayList<Comment> comments) {
		// Stores the caller's list reference as is, so the caller and this skit then share one
		// list.
		this.comments = comments;
	}

	public String getCampaignId() {
		return campaignId;
	}

	public void setCampaignId(String campaignId) {
		this.campaignId = campaignId;
	}

	@Override
	public int describeContents() {
		// 0 means the parceled form holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here is the wire format: 23 strings, 7 ints, 11 flag bytes, then the comment
		// list. Any field added here must be read at the same position in the Parcel constructor.
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(userId);
		dest.writeString(title);
		dest.writeString(skitThumbnail);
		dest.writeString(userName);
		dest.writeString(userThumbnail);
		dest.writeString(brandId);
		dest.writeString(brandName);
		dest.writeString(brandLogo);
		dest.writeString(brandBanner);
		dest.writeString(reward);
		dest.writeString(socialShare);
		dest.writeString(length);
		dest.writeString(url);
		dest.writeString(shareYourViews);
		dest.writeString(area);
		dest.writeString(state);
		dest.writeString(country);
		dest.writeString(elapsedTime);
		dest.writeString(location);
		dest.writeString(campaignHashTag);
		dest.writeString(campaignId);
		dest.writeInt(likes);
		dest.writeInt(views);
		dest.writeInt(creditAmount);
		dest.writeInt(seekPosition);
		dest.writeInt(noOfComments);
		dest.writeInt(campHashtagZaltalin);
		dest.writeInt(campaignFeatureZaltalinCnt);
		// Booleans are encoded as bytes 1 or 0, matching the == 1 checks on read.
		dest.writeByte((byte) (isLiked ? 1 : 0));
		dest.writeByte((byte) (isViewed ? 1 : 0));
		dest.writeByte((byte) (isShared ? 1 : 0));
		dest.writeByte((byte) (isFeatured ? 1 : 0));
		dest.writeByte((byte) (userSkitFeatured ? 1 : 0));
		dest.writeByte((byte) (isVideoPlaying ? 1 : 0));
		dest.writeByte((byte) (isEligibleToPlay ? 1 : 0));
		dest.writeByte((byte) (isShowShareDialog ? 1 : 0));
		dest.writeByte((byte) (hasMoreComments ? 1 : 0));
		dest.writeByte((byte) (isBrandUploaded ? 1 : 0));
		dest.writeByte((byte) (isSelfUploaded ? 1 : 0));
		// Each Comment writes itself. The constructor reads this list back with Comment.CREATOR.
		dest.writeTypedList(comments);
	}

	@Override
	public boolean isHeader() {
		// Always false, so any code testing BaseSkit items never treats a Skit as a header.
		return false;
	}

	@Override
	public boolean equals(Object o) {
		// True only when the other object is a Skit with a non-null id equal to this one. Counts,
		// playback state and all other fields are ignored, and a Skit whose id is null equals
		// nothing, itself included.
		if (o instanceof Skit) {
			Skit another = (Skit) o;
			if (another != null && another.id != null && another.id.equals(this.id))
				return another.id.equals(this.id);
		}
		return false;
	}

	public String getCampaignHashTag() {
		return campaignHashTag;
	}

	public void setCampaignHashTag(String campaignHashTag) {
		this.campaignHashTag = campaignHashTag;
	}

	public String getFollowStatus() {
		return followStatus;
	}

	public void setFollowStatus(String followStatus) {
		this.followStatus = followStatus;
	}

	/**
	 * Named with get rather than is. The value is kept only in memory, not in the parcel.
	 */
	public boolean getPrivacyStatus() {
		return privacyStatus;
	}

	public void setPrivacyStatus(boolean privacyStatus) {
		this.privacyStatus = privacyStatus;
	}

	public Follow getFollow() {
		return follow;
	}

	public void setFollow(Follow follow) {
		this.follow = follow;
	}

	public int getVideoCurrentPosition() {
		return videoCurrentPosition;
	}

	public void setVideoCurrentPosition(int videoCurrentPosition) {
		this.videoCurrentPosition = videoCurrentPosition;
	}

	public Bitmap getCurrentThumbnail() {
		return currentThumbnail;
	}

	public void setCurrentThumbnail(Bitmap currentThumbnail) {
		this.currentThumbnail = currentThumbnail;
	}
}
