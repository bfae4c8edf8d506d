package com.zaltalin.zaltalin.models.pojo.screens;

import com.zaltalin.zaltalin.ZaltalinAppConstants;
import com.zaltalin.zaltalin.models.pojo.User;

import java.util.ArrayList;

/**
 * Screen state identified by the fixed id 28 plus uniqueId.
 */
public class SocialFriendsScreen implements ZaltalinAppConstants {

    int id = 28;
    String uniqueId;
    ArrayList<User> socialFriendsList;
    /**
     * Set separately from socialFriendsList. Nothing here keeps it in step with the list size.
     */
    int socialFriendsOnZaltalinCnt;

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
     * @return the socialFriendsOnZaltalinCnt
     */
    public int getSocialFriendsOnZaltalinCnt() {
        return socialFriendsOnZaltalinCnt;
    }

    /**
     * @param socialFriendsOnZaltalinCnt the socialFriendsOnZaltalinCnt to set
     */
    public void setSocialFriendsOnZaltalinCnt(int socialFriendsOnZaltalinCnt) {
        this.socialFriendsOnZaltalinCnt = socialFriendsOnZaltalinCnt;
    }

    /**
     * @return the socialFriendsList
     */
    public ArrayList<User> getSocialFriendsList() {
        return socialFriendsList;
    }

    /**
     * @param socialFriendsList the socialFriendsList to set
     */
    public void setSocialFriendsList(ArrayList<User> socialFriendsList) {
        this.socialFriendsList = socialFriendsList;
    }

    /**
     * Empties the list in place, so a caller still holding it sees it empty.
     * socialFriendsOnZaltalinCnt keeps its value. Does nothing when the list is already null.
     */
    public void clearObject() {
        if (socialFriendsList != null) {
            socialFriendsList.clear();
            socialFriendsList = null;
        }
    }

    /**
     * The list and the count are ignored. An id of -1 or a null uniqueId on the other object never
     * matches.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SocialFriendsScreen) {
            SocialFriendsScreen temp = (SocialFriendsScreen) obj;
            if ((temp != null) && (temp.id != -1) && (temp.id == this.id)) {
                if ((temp.uniqueId != null) && (temp.uniqueId.equals(this.uniqueId))) {
                    return true;
                }
            }
        }
        return false;
    }
}
