/*
 * Holds the state of the explore screen: a list of hashtag stories, a list of friends' skits, the
 * selected tab and a previously-logged-in flag. Each list has its own clear method that empties it
 * in place and then drops it. Equality is by id alone, and clone is shallow, so copies share both
 * lists.
 */
package com.zaltalin.zaltalin.models.pojo.screens;

import com.zaltalin.zaltalin.models.pojo.BaseSkit;
import com.zaltalin.zaltalin.models.pojo.HashTag;

import java.util.ArrayList;

public class ExploreScreen implements Cloneable {
    /**
     * Starts at 1; the class has no uniqueId, so this value is the only equality key.
     */
    int id = 1;
    boolean previousLoggedIn;

    ArrayList<HashTag> mStoriesZaltalinList;
    ArrayList<BaseSkit> mFriendZaltalinList;
    int tabSelected = 0;

    public int getTabSelected() {
        return tabSelected;
    }

    public void setTabSelected(int tabSelected) {
        this.tabSelected = tabSelected;
    }


    public ArrayList<BaseSkit> getFriendZaltalinList() {
        return mFriendZaltalinList;
    }

    public void setFriendZaltalinList(ArrayList<BaseSkit> friendZaltalinList) {
        this.mFriendZaltalinList = friendZaltalinList;
    }

    public ArrayList<HashTag> getStoriesZaltalinList() {
        return mStoriesZaltalinList;
    }

    public void setStoriesZaltalinList(ArrayList<HashTag> storiesZaltalinList) {
        this.mStoriesZaltalinList = storiesZaltalinList;
    }


    public boolean isPreviousLoggedIn() {
        return previousLoggedIn;
    }

    public void setPreviousLoggedIn(boolean previousLoggedIn) {
        this.previousLoggedIn = previousLoggedIn;
    }

    /**
     * Clears in place first, so any list obtained from getStoriesZaltalinList empties as well.
     * clearFriendsObject does the same for the friends list, and each method leaves the other list
     * alone.
     */
    public void clearStoriesObject() {
        if (mStoriesZaltalinList != null) {
            mStoriesZaltalinList.clear();
            mStoriesZaltalinList = null;
        }
    }

    public void clearFriendsObject() {
        if (mFriendZaltalinList != null) {
            mFriendZaltalinList.clear();
            mFriendZaltalinList = null;
        }
    }

    /**
     * Only id counts, so with the default of 1, any two ExploreScreen instances are equal whatever
     * their lists, tab or flag.
     */
    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        if (obj instanceof ExploreScreen) {
            ExploreScreen baseSkit = (ExploreScreen) obj;
            if (baseSkit != null) {
                if (baseSkit.id != -1) {
                    if (baseSkit.id == this.id) {
                        isEqual = true;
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
