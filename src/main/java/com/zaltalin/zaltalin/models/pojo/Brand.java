/*
 * Holds one brand's display data, counts and selection state as a plain mutable bean, with a
 * no-argument constructor and a getter and setter for each field. Identity rests on id alone. Both
 * equals and hashCode read only id, so two instances with the same id collide in hash-based
 * collections and match in list lookups, whatever their other fields hold.
 */
package com.zaltalin.zaltalin.models.pojo;

import com.zaltalin.zaltalin.models.pojo.screens.FollowBrand;

public class Brand {

	private String id;
	private String name;
	private String logo;
	private String description;
	private int likes;
	private int videos;
	private boolean hasLiked;
	private String banner;
	private int noOfCampaigns;
	private boolean isSelected;
	private FollowBrand followBrand;

	public Brand() {
	}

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

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public int getVideos() {
		return videos;
	}

	public void setVideos(int videos) {
		this.videos = videos;
	}

	public boolean isHasLiked() {
		return hasLiked;
	}

	public void setHasLiked(boolean hasLiked) {
		this.hasLiked = hasLiked;
	}

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public int getNoOfCampaigns() {
		return noOfCampaigns;
	}

	public void setNoOfCampaigns(int noOfCampaigns) {
		this.noOfCampaigns = noOfCampaigns;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public FollowBrand getFollowBrand() {
		return followBrand;
	}

	public void setFollowBrand(FollowBrand followBrand) {
		this.followBrand = followBrand;
	}

	@Override
	public boolean equals(Object o) {
		// Returns true only when the other object is a Brand whose id is non-null and equal to
		// this id. A Brand with a null id therefore equals nothing, not even itself.
		if (o instanceof Brand) {
			Brand another = (Brand) o;
			if (another != null
					&& another.id != null
					&& another.id.equals(this.id))
				return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Uses 0 for a null id, so the hash stays in step with equals, which ignores every field
		// except id.
		return id == null ? 0 : id.hashCode();
	}
}
