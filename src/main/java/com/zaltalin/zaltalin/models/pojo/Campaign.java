package com.zaltalin.zaltalin.models.pojo;

/**
 * An active brand campaign offered when publishing a video, with the brand that runs it.
 * campaignChecked is UI state for the pick list and plays no part in equality.
 */
public class Campaign {

	private String campaignId;
	private String campaignHashtag;
	private String campaignTitle;
	private String brandId;
	private String brandName;
	private String brandLogo;
	private boolean campaignChecked;

	public Campaign() {
	}

	public String getCampaignId() {
		return campaignId;
	}

	public void setCampaignId(String campaignId) {
		this.campaignId = campaignId;
	}

	public String getCampaignHashtag() {
		return campaignHashtag;
	}

	public void setCampaignHashtag(String campaignHashtag) {
		this.campaignHashtag = campaignHashtag;
	}

	public void setCampaignTitle(String campaignTitle) {
		this.campaignTitle = campaignTitle;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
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

	public boolean isCampaignChecked() {
		return campaignChecked;
	}

	public void setCampaignChecked(boolean campaignChecked) {
		this.campaignChecked = campaignChecked;
	}

	/**
	 * Equality rests on campaignId alone, so a campaign listed twice in one reply is kept once in a
	 * set. A campaign whose id is null equals only itself.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (o instanceof Campaign) {
			Campaign another = (Campaign) o;
			if (another.campaignId != null
					&& another.campaignId.equals(this.campaignId))
				return true;
		}
		return false;
	}

	/**
	 * Matches equals: built from campaignId alone, 0 when it is null.
	 */
	@Override
	public int hashCode() {
		return campaignId != null ? campaignId.hashCode() : 0;
	}
}
