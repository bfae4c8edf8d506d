/*
 * Holds the state of another user's profile screen: the user data, their name, follow status and
 * counts, a paging flag, the selected tab and two skit lists, one for the user's own zaltalin and
 * one for liked ones. Each list can be emptied and released on its own through its clear method.
 * clone makes a shallow copy that shares those lists. Unlike the sibling screens that key on id,
 * equals here never compares id values and matches on uniqueId or on the other user's name.
 */
package com.zaltalin.zaltalin.models.pojo.screens;

import com.zaltalin.zaltalin.models.pojo.BaseSkit;
import com.zaltalin.zaltalin.models.pojo.User;

import java.util.ArrayList;

public class AnotherUsersProfileScreen implements Cloneable {
    /**
     * Starts at 23; equals only checks that the argument's value is not -1 and does not compare it
     * with this one's.
     */
    int id = 23;

    User mUserdata;
    String otherUserName;
    String uniqueId;
    boolean showMenu;
    boolean hasNextPage;
    ArrayList<BaseSkit> mUsersDetails;

    public boolean isPreviousLoggedIn() {
        return previousLoggedIn;
    }

    public void setPreviousLoggedIn(boolean previousLoggedIn) {
        this.previousLoggedIn = previousLoggedIn;
    }

    boolean previousLoggedIn;
    //FollowStatus
    String followStatus;
    public String getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(String followStatus) {
        this.followStatus = followStatus;
    }

    /**
     * These counts are stored exactly as set; nothing here derives them from the sizes of
     * mZaltalinList or mLikedZaltalinList.
     */
    int followersCount;
    int followingCount;
    int zaltalinCount;


    public String getOtherUserName() {
        return otherUserName;
    }

    public void setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
    }


    int tabSelected;

    public int getTabSelected() {
        return tabSelected;
    }

    public void setTabSelected(int tabSelected) {
        this.tabSelected = tabSelected;
    }


    public void clearObject() {

    }

    /**
     * The two lists are independent fields; the getters return the stored list itself, so a caller
     * that edits a returned list changes this screen's state directly.
     */
    ArrayList<BaseSkit> mZaltalinList;
    ArrayList<BaseSkit> mLikedZaltalinList;

    public ArrayList<BaseSkit> getZaltalinList() {
        return mZaltalinList;
    }

    public void setZaltalinList(ArrayList<BaseSkit> mZaltalinList) {
        this.mZaltalinList = mZaltalinList;
    }

    public ArrayList<BaseSkit> getLikedZaltalinList() {
        return mLikedZaltalinList;
    }

    public void setLikedZaltalinList(ArrayList<BaseSkit> mLikedZaltalinList) {
        this.mLikedZaltalinList = mLikedZaltalinList;
    }

    public User getUserdata() {
        return mUserdata;
    }

    public void setUserdata(User userData) {
        this.mUserdata = userData;
    }


    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }


    public boolean isShowMenu() {
        return showMenu;
    }

    public void setShowMenu(boolean showMenu) {
        this.showMenu = showMenu;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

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

    public int getZaltalinCount() {
        return zaltalinCount;
    }

    public void setZaltalinCount(int zaltalinCount) {
        this.zaltalinCount = zaltalinCount;
    }

    /**
     * Empties, then drops, the profile zaltalin list. mLikedZaltalinList is left untouched.
     */
    public void clearProfileZaltalinObject() {
        if (mZaltalinList != null) {
            mZaltalinList.clear();
            mZaltalinList = null;
        }
    }

    /**
     * Same as clearProfileZaltalinObject but for the liked list, so each list can be released on its
     * own.
     */
    public void clearLikedZaltalinObject() {
        if (mLikedZaltalinList != null) {
            mLikedZaltalinList.clear();
            mLikedZaltalinList = null;
        }
    }

    /**
     * Because && binds tighter than ||, the test reads as a uniqueId match or an otherUserName
     * match. For example, two screens with uniqueIds "a" and "b" but the same otherUserName are
     * equal. Each side needs the argument's value to be non-null, so two null names do not match.
     */
    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        if (obj instanceof AnotherUsersProfileScreen) {
            AnotherUsersProfileScreen baseSkit = (AnotherUsersProfileScreen) obj;
            if (baseSkit != null) {
                if (baseSkit.id != -1) {
                    if (baseSkit.uniqueId != null && baseSkit.uniqueId.equals(this.uniqueId)
                            || baseSkit.otherUserName != null && baseSkit.otherUserName.equals(this.otherUserName)) {
                        isEqual = true;
                    }
                }
            }
        }
        return isEqual;
    }

    /**
     * Shallow copy through Object.clone: the clone shares mUserdata and both lists. Clearing a
     * list through one instance empties it for the other, but setting the field to null affects
     * only the instance called.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
