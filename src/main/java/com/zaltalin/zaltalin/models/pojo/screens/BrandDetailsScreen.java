/*
 * Holds the state of a brand details screen: the brand's logo, name and banner, whether the
 * current user follows it, follower and campaign counts, two skit lists for campaign and brand
 * content, and two tab indexes. Accessors store and return values as given, with no checks.
 * Equality rests on the fixed id and uniqueId, and clone gives a shallow copy that shares both
 * lists.
 */
package com.zaltalin.zaltalin.models.pojo.screens;

import com.zaltalin.zaltalin.ZaltalinAppConstants;
import com.zaltalin.zaltalin.models.pojo.BaseSkit;

import java.util.ArrayList;

public class BrandDetailsScreen implements Cloneable, ZaltalinAppConstants {


    /**
     * Starts at 18 and has no setter here; equals compares it between instances.
     */
    int id = 18;

    int tabSelected = 1;
    /**
     * Starts at -1 while tabSelected starts at 1, so a fresh instance reports different defaults
     * for the two indexes.
     */
    int mainTabSelected = -1;

    String uniqueId;
    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }


    String brandLogo;
    String brandName;
    String brandBanner;
    boolean myFollowStatus;
    /**
     * Both counts are stored as set; nothing here derives them from the sizes of the skit lists.
     */
    int noOfFollowersCnt;
    int noOfCampaignsCnt;
    //Zaltalin
    ArrayList<BaseSkit> mCampaignZaltalinList;
    public ArrayList<BaseSkit> getCampaignZaltalinList() {
        return mCampaignZaltalinList;
    }

    public void setCampaignZaltalinList(ArrayList<BaseSkit> mZaltalinList) {
        this.mCampaignZaltalinList = mZaltalinList;
    }

    //Brands
    ArrayList<BaseSkit> mBrandZaltalinList;
    public ArrayList<BaseSkit> getBrandZaltalinList() {
        return mBrandZaltalinList;
    }

    public void setBrandZaltalinList(ArrayList<BaseSkit> brandZaltalinList) {
        mBrandZaltalinList = brandZaltalinList;
    }


    public int getTabSelected() {
        return tabSelected;
    }

    public void setTabSelected(int tabSelected) {
        this.tabSelected = tabSelected;
    }

    public int getMainTabSelected() {
        return mainTabSelected;
    }

    public void setMainTabSelected(int mainTabSelected) {
        this.mainTabSelected = mainTabSelected;
    }

    public String getBrandLogo() {
        return brandLogo;
    }

    public void setBrandLogo(String brandLogo) {
        this.brandLogo = brandLogo;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandBanner() {
        return brandBanner;
    }

    public void setBrandBanner(String brandBanner) {
        this.brandBanner = brandBanner;
    }

    public boolean getMyFollowStatus() {
        return myFollowStatus;
    }

    public void setMyFollowStatus(boolean myFollowStatus) {
        this.myFollowStatus = myFollowStatus;
    }

    public int getNoOfFollowersCnt() {
        return noOfFollowersCnt;
    }

    public void setNoOfFollowersCnt(int noOfFollowersCnt) {
        this.noOfFollowersCnt = noOfFollowersCnt;
    }

    public int getNoOfCampaignsCnt() {
        return noOfCampaignsCnt;
    }

    public void setNoOfCampaignsCnt(int noOfCampaignsCnt) {
        this.noOfCampaignsCnt = noOfCampaignsCnt;
    }

    /**
     * Needs the argument's id to be other than -1, the two ids to be equal, and the argument's
     * uniqueId to be non-null and equal to this one's. For example, two instances with id 18 and
     * uniqueId "x" match, while a null uniqueId on the argument gives false.
     */
    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        if (obj instanceof BrandDetailsScreen) {
            BrandDetailsScreen baseSkit = (BrandDetailsScreen) obj;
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
     * Object.clone copies references, so a clone and its source share both skit lists, and edits
     * to either list show in both.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
