/*
 * Holds one skit's engagement figures beside the brand and user linked to it, as a plain bean with
 * no logic past its accessors, so every value is whatever was last set from outside.
 */
package com.zaltalin.zaltalin.models.pojo;

/**
 * Performance figures of one skit and the brand that featured it. The parser fills every field
 * except brandBanner, which stays null.
 */
public class SkitPerformance {

	/**
	 * Counts are plain ints that default to 0, so a figure that was never set reads the same as a
	 * real zero; nothing here rejects negative values.
	 */
	private int likeCount;
	private int shareCount;
	private int paidEngagement;
	private String brandId;
	private String brandName;
	private String brandLogo;
	/**
	 * No setter exists for this field, so nothing outside the class can give it a value.
	 */
	private String brandBanner;
	/**
	 * The owner fields identify a user, apart from the brand fields above; both can be set, but
	 * nothing in this class reads them back.
	 */
	private String ownerUserId;
	private String ownerUsername;
	/**
	 * Each network's count is kept on its own; shareCount is not derived from them, so the three
	 * can disagree unless whoever sets them keeps them in step.
	 */
	private int facebookShareCount;
	private int twitterShareCount;

	public SkitPerformance() {
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public int getShareCount() {
		return shareCount;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	public int getPaidEngagement() {
		return paidEngagement;
	}

	public void setPaidEngagement(int paidEngagement) {
		this.paidEngagement = paidEngagement;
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

	public void setOwnerUserId(String ownerUserId) {
		this.ownerUserId = ownerUserId;
	}

	public void setOwnerUsername(String ownerUsername) {
		this.ownerUsername = ownerUsername;
	}

	public void setFacebookShareCount(int facebookShareCount) {
		this.facebookShareCount = facebookShareCount;
	}

	public void setTwitterShareCount(int twitterShareCount) {
		this.twitterShareCount = twitterShareCount;
	}
}
