/*
 * Holds the state of an activity screen: lists of users, campaign skits and brands, a menu flag, a
 * selected tab and a uniqueId, all set and read through plain accessors. Equality rests on the
 * fixed id and on uniqueId. clone gives a shallow copy, so a clone shares all three lists with its
 * source.
 */
package com.zaltalin.zaltalin.models.pojo.screens;

import com.zaltalin.zaltalin.models.pojo.BaseSkit;
import com.zaltalin.zaltalin.models.pojo.Brand;
import com.zaltalin.zaltalin.models.pojo.User;

import java.util.ArrayList;

public class ActivityScreen implements Cloneable {

    String uniqueId;
    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * Starts at 2 and has no setter here; equals compares it between the two instances.
     */
    int id = 2;

    ArrayList<User> mUsersList;

    ArrayList<BaseSkit> mCampaignZaltalin;
    ArrayList<Brand> mBrandsList;
    boolean showMenu;
    /**
     * Starts at 1 rather than 0, so a fresh instance reports tab 1 until setTabSelected is called.
     */
    int tabSelected = 1;

    public int getTabSelected() {
        return tabSelected;
    }

    public void setTabSelected(int tabSelected) {
        this.tabSelected = tabSelected;
    }


    public ArrayList<User> getUsersList() {
        return mUsersList;
    }

    public void setUsersList(ArrayList<User> usersList) {
        mUsersList = usersList;
    }

    public ArrayList<BaseSkit> getCampaignZaltalin() {
        return mCampaignZaltalin;
    }

    public void setCampaignZaltalin(ArrayList<BaseSkit> campaignZaltalin) {
        mCampaignZaltalin = campaignZaltalin;
    }

    public ArrayList<Brand> getBrandsList() {
        return mBrandsList;
    }

    public void setBrandsList(ArrayList<Brand> brandsList) {
        mBrandsList = brandsList;
    }

    public boolean isShowMenu() {
        return showMenu;
    }

    public void setShowMenu(boolean showMenu) {
        this.showMenu = showMenu;
    }

    public void clearObject() {

    }
    /**
     * Empties the campaign list in place but keeps the field non-null, so getCampaignZaltalin then
     * returns an empty list, not null.
     */
    public void clearCampaigns(){
        if(mCampaignZaltalin != null){
            mCampaignZaltalin.clear();
        }
    }
    /**
     * Equal only when the argument's id is not -1, both ids match, and the argument's uniqueId is
     * non-null and equal to this one's. A null uniqueId on the argument gives false.
     */
    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        if (obj instanceof ActivityScreen) {
            ActivityScreen baseSkit = (ActivityScreen) obj;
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
    /**
     * Object.clone copies field references, so the clone and this instance point at the same
     * lists; clearCampaigns on one empties the campaign list seen by both.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
