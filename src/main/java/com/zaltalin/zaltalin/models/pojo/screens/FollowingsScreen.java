/*
 * Holds the state of a followings list screen, which is a key string plus a list of User entries.
 * Its fixed id of 7 keeps it from matching a FollowersScreen in equals even with the same key.
 */
package com.zaltalin.zaltalin.models.pojo.screens;

import com.zaltalin.zaltalin.ZaltalinAppConstants;
import com.zaltalin.zaltalin.models.pojo.User;

import java.util.ArrayList;

public class FollowingsScreen implements ZaltalinAppConstants {

    int id = 7;
    ArrayList<User> mFollowingsList;
    String uniqueId;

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
     * @return the mFollowingsList
     */
    public ArrayList<User> getFollowingsList() {
        return mFollowingsList;
    }

    /**
     * @param mFollowingsList the mFollowingsList to set
     */
    public void setFollowingsList(ArrayList<User> mFollowingsList) {
        this.mFollowingsList = mFollowingsList;
    }

    /**
     * Clears the shared list object first, then drops the field. Any holder of the list from
     * getFollowingsList sees it empty, and later getFollowingsList calls return null. A null list
     * is left as is.
     */
    public void clearObject() {
        if (mFollowingsList != null) {
            mFollowingsList.clear();
            mFollowingsList = null;
        }
    }

    /**
     * True only for another FollowingsScreen with the same id and a non-null uniqueId equal to
     * this one's. List contents play no part.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FollowingsScreen) {
            FollowingsScreen temp = (FollowingsScreen) obj;
            if ((temp != null) && (temp.id != -1) && (temp.id == this.id)) {
                if ((temp.uniqueId != null) && (temp.uniqueId.equals(this.uniqueId))) {
                    return true;
                }
            }
        }
        return false;
    }
}
