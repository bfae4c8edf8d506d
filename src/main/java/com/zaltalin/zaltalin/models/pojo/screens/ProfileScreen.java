package com.zaltalin.zaltalin.models.pojo.screens;

import com.zaltalin.zaltalin.ZaltalinAppConstants;
import com.zaltalin.zaltalin.models.pojo.BaseSkit;
import com.zaltalin.zaltalin.models.pojo.User;

import java.util.ArrayList;

/**
 * Unlike the other screens, equality here never compares the two ids and can succeed on userName
 * alone.
 */
public class ProfileScreen implements Cloneable, ZaltalinAppConstants {

    public ProfileScreen() {
    }

    int id = 3;
    String uniqueId;

    int followersCount;
    int followingCount;
    int zaltalinCount;

    ArrayList<BaseSkit> mZaltalinList;
    ArrayList<BaseSkit> mLikedZaltalinList;
    ArrayList<User> mUserdata;

    int tabSelected = 0;
    /**
     * Starts at -1 while tabSelected starts at 0, so code reading it must allow a negative value.
     */
    int mainTabSelected = -1;
    boolean showMenu;
    String followStatus;
    String userName;

    /**
     * @return the userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     * @param userName the userName to set
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * @return the followStatus
     */
    public String getFollowStatus() {
        return followStatus;
    }

    /**
     * @param followStatus the followStatus to set
     */
    public void setFollowStatus(String followStatus) {
        this.followStatus = followStatus;
    }

    /**
     * @return the mZaltalinList
     */
    public ArrayList<BaseSkit> getZaltalinList() {
        return mZaltalinList;
    }

    /**
     * @param mZaltalinList the mZaltalinList to set
     */
    public void setZaltalinList(ArrayList<BaseSkit> mZaltalinList) {
        this.mZaltalinList = mZaltalinList;
    }

    /**
     * @return the mLikedZaltalinList
     */
    public ArrayList<BaseSkit> getLikedZaltalinList() {
        return mLikedZaltalinList;
    }

    /**
     * @param mLikedZaltalinList the mLikedZaltalinList to set
     */
    public void setLikedZaltalinList(ArrayList<BaseSkit> mLikedZaltalinList) {
        this.mLikedZaltalinList = mLikedZaltalinList;
    }

    /**
     * @return the mUserdata
     */
    public ArrayList<User> getUserdata() {
        return mUserdata;
    }

    /**
     * @param mUserdata the mUserdata to set
     */
    public void setUserdata(ArrayList<User> mUserdata) {
        this.mUserdata = mUserdata;
    }

    /**
     * @return the tabSelected
     */
    public int getTabSelected() {
        return tabSelected;
    }

    /**
     * @param tabSelected the tabSelected to set
     */
    public void setTabSelected(int tabSelected) {
        this.tabSelected = tabSelected;
    }

    /**
     * @return the mainTabSelected
     */
    public int getMainTabSelected() {
        return mainTabSelected;
    }

    /**
     * @param mainTabSelected the mainTabSelected to set
     */
    public void setMainTabSelected(int mainTabSelected) {
        this.mainTabSelected = mainTabSelected;
    }

    /**
     * @return the showMenu
     */
    public boolean isShowMenu() {
        return showMenu;
    }

    /**
     * @param showMenu the showMenu to set
     */
    public void setShowMenu(boolean showMenu) {
        this.showMenu = showMenu;
    }

    /**
     * @return the uniqueId
     */
    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * @param uniqueId the uniqueId to set
     */
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * @return the followersCount
     */
    public int getFollowersCount() {
        return followersCount;
    }

    /**
     * @param followersCount the followersCount to set
     */
    public void setFollowersCount(int followersCount) {
        this.followersCount = followersCount;
    }

    /**
     * @return the followingCount
     */
    public int getFollowingCount() {
        return followingCount;
    }

    /**
     * @param followingCount the followingCount to set
     */
    public void setFollowingCount(int followingCount) {
        this.followingCount = followingCount;
    }

    /**
     * @return the zaltalinCount
     */
    public int getZaltalinCount() {
        return zaltalinCount;
    }

    /**
     * @param zaltalinCount the zaltalinCount to set
     */
    public void setZaltalinCount(int zaltalinCount) {
        this.zaltalinCount = zaltalinCount;
    }

    /**
     * Empties the list in place, so a caller still holding it from getZaltalinList sees it empty, and
     * so does a clone. mLikedZaltalinList and mUserdata are left untouched.
     */
    public void clearProfileZaltalinObject() {
        if (mZaltalinList != null) {
            mZaltalinList.clear();
            mZaltalinList = null;
        }
    }

    /**
     * Empties only the liked list, in place. mZaltalinList and mUserdata are left untouched.
     */
    public void clearLikedZaltalinObject() {
        if (mLikedZaltalinList != null) {
            mLikedZaltalinList.clear();
            mLikedZaltalinList = null;
        }
    }

    /**
     * True when uniqueId is non-null and equal on both sides, or userName is non-null and equal on
     * both sides. Counts, lists, tabs and followStatus are ignored. Only the other object's id is
     * tested, against -1.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ProfileScreen) {
            ProfileScreen temp = (ProfileScreen) obj;

            if ((temp != null) && (temp.id != -1)) {
                if (((temp.uniqueId != null) && (this.uniqueId != null) && (temp.uniqueId.equals(this.uniqueId)))
                        || ((temp.userName != null) && (this.userName != null) && (temp.userName.equals(this.userName)))) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Shallow copy. The lists are shared with the original, so clearing a list through either
     * object empties it for both.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
