/*
 * Holds the state of a followers list screen, which is a key string plus a list of User entries. A
 * fixed id marks the screen type for equals, and clearObject releases the list.
 */
package com.zaltalin.zaltalin.models.pojo.screens;

import com.zaltalin.zaltalin.ZaltalinAppConstants;
import com.zaltalin.zaltalin.models.pojo.User;

import java.util.ArrayList;

public class FollowersScreen implements ZaltalinAppConstants {

    /**
     * Fixed per screen class (6 here, 7 in FollowingsScreen), and equals needs it to match and not
     * be -1.
     */
    int id = 6;
    ArrayList<User> mFollowersList;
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
     * @return the mFollowersList
     */
    public ArrayList<User> getFollowersList() {
        return mFollowersList;
    }

    /**
     * @param mFollowersList the mFollowersList to set
     */
    public void setFollowersList(ArrayList<User> mFollowersList) {
        this.mFollowersList = mFollowersList;
    }

    /**
     * Empties the list in place before dropping the reference, so a caller still holding it sees
     * it empty. getFollowersList then returns null, and a second call does nothing.
     */
    public void clearObject() {
        if (mFollowersList != null) {
            mFollowersList.clear();
            mFollowersList = null;
        }
    }

    /**
     * Matches another FollowersScreen by id and uniqueId only. Two screens keyed "abc" are equal
     * even with different lists, and a null uniqueId on the argument gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FollowersScreen) {
            FollowersScreen temp = (FollowersScreen) obj;
            if ((temp != null) && (temp.id != -1) && (temp.id == this.id)) {
                if ((temp.uniqueId != null) && (temp.uniqueId.equals(this.uniqueId))) {
                    return true;
                }
            }
        }
        return false;
    }
}
