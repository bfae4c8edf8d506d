/*
 * Holds one recording that has not been published yet: its video file and the details entered for
 * it, all as strings except the file, with only accessors touching the fields.
 */
package com.zaltalin.zaltalin.models.pojo;

import java.io.File;
import java.io.Serializable;

/**
 * A recorded video saved for later publishing, with the details entered so far. Serializable,
 * because IOUtils writes the list of drafts to a file with ObjectOutputStream.
 */
public class VideoDraft implements Serializable {

	/**
	 * Fixed at 1, so drafts saved earlier still read back after a field is added; changing this
	 * value makes every saved list fail to read with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * File serializes only its path, so a draft read back points at that path even if the file
	 * there has since been moved or deleted.
	 */
	private File videoFile;
	private String thumbnail;
	private String description;
	private String duration;
	private String timeStamp;
	private String tagFriendsIds;
	/**
	 * Serialization matches fields by name, so renaming this field or any other makes its saved
	 * value read back as null.
	 */
	private String tagLoaction;
	private String tagLocName;
	private String videoRecordingUniqueId;
	/**
	 * The campaign and brand details are held as plain strings because a Campaign field here would
	 * make writing the draft fail with NotSerializableException, since Campaign does not implement
	 * Serializable.
	 */
	private String campaignId;
	private String campaignHashTag;
	private String brandId;
	private String brandLogo;

	public VideoDraft() {
	}

	public File getVideoFile() {
		return videoFile;
	}

	public void setVideoFile(File videoFile) {
		this.videoFile = videoFile;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getTagFriendsIds() {
		return tagFriendsIds;
	}

	public void setTagFriendsIds(String tagFriendsIds) {
		this.tagFriendsIds = tagFriendsIds;
	}

	public String getTagLoaction() {
		return tagLoaction;
	}

	public void setTagLoaction(String tagLoaction) {
		this.tagLoaction = tagLoaction;
	}

	public String getTagLocName() {
		return tagLocName;
	}

	public void setTagLocName(String tagLocName) {
		this.tagLocName = tagLocName;
	}

	public String getVideoRecordingUniqueId() {
		return videoRecordingUniqueId;
	}

	public void setVideoRecordingUniqueId(String videoRecordingUniqueId) {
		this.videoRecordingUniqueId = videoRecordingUniqueId;
	}

	public String getCampaignId() {
		return campaignId;
	}

	public void setCampaignId(String campaignId) {
		this.campaignId = campaignId;
	}

	public String getCampaignHashTag() {
		return campaignHashTag;
	}

	public void setCampaignHashTag(String campaignHashTag) {
		this.campaignHashTag = campaignHashTag;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getBrandLogo() {
		return brandLogo;
	}

	public void setBrandLogo(String brandLogo) {
		this.brandLogo = brandLogo;
	}
}
