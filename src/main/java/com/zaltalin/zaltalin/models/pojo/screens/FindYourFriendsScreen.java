/*
 * Holds only a uniqueId and a fixed id for a find-your-friends screen; equality needs the
 * argument's id to be other than -1, the ids to match, and the argument's uniqueId to be non-null
 * and equal to this one's.
 */
package com.zaltalin.zaltalin.models.pojo.screens;

import com.zaltalin.zaltalin.ZaltalinAppConstants;

public class FindYourFriendsScreen implements ZaltalinAppConstants {

    /**
     * Starts at 29 and has no setter here, so equals compares this default between instances.
     */
    int id = 29;
    String uniqueId;

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }


    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        if (obj instanceof FindYourFriendsScreen) {
            FindYourFriendsScreen baseSkit = (FindYourFriendsScreen) obj;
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
}
