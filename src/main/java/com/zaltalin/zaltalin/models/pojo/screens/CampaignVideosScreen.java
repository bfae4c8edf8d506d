/*
 * Holds the state of a campaign's video list: brand id, campaign name and id, and the list of
 * video skits, keyed for equality by the fixed id and uniqueId. clearObject empties the list in
 * place before dropping it, and clone makes a shallow copy. The two interact: clearing one
 * instance also empties the list its clone still holds.
 */
package com.zaltalin.zaltalin.models.pojo.screens;

import com.zaltalin.zaltalin.ZaltalinAppConstants;
import com.zaltalin.zaltalin.models.pojo.BaseSkit;

import java.util.ArrayList;

public class CampaignVideosScreen implements Cloneable, ZaltalinAppConstants {

    /**
     * Starts at 34 and has no setter here; equals compares it between instances.
     */
    int id = 34;
    String uniqueId;

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    String brandId;
    String campaignName;
    String campaignId;

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getCampaignName() {
        return campaignName;
    }

    public void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    ArrayList<BaseSkit> mCampaignVideosList;

    public ArrayList<BaseSkit> getCampaignVideosList() {
        return mCampaignVideosList;
    }

    public void setCampaignVideosList(ArrayList<BaseSkit> mCampaignVideosList) {
        this.mCampaignVideosList = mCampaignVideosList;
    }

    /**
     * Clearing before nulling means references obtained through getCampaignVideosList also see an
     * empty list; a second call does nothing because the field is then null.
     */
    public void clearObject() {
        if (mCampaignVideosList != null) {
            mCampaignVideosList.clear();
            mCampaignVideosList = null;
        }
    }

    /**
     * brandId, campaignName and campaignId play no part here, so two screens for different
     * campaigns are equal when their id and uniqueId match.
     */
    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        if (obj instanceof CampaignVideosScreen) {
            CampaignVideosScreen baseSkit = (CampaignVideosScreen) obj;
            if (baseSkit != null) {
                if (baseSkit.id != -1) {
                    if (baseSkit.id == this.id) {
                        if (baseSkit.uniqueId != null && baseSkit.uniqueId.equals(this.uniqueId)) {
                            isEqual = true;
                        }
                    }
                }
            }
        }
        return isEqual;
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
