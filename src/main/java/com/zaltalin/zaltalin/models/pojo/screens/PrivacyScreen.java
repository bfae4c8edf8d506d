/*
 * Holds only a screen key and a fixed id of 11, which equals uses to tell two privacy screens
 * apart.
 */
package com.zaltalin.zaltalin.models.pojo.screens;

import com.zaltalin.zaltalin.ZaltalinAppConstants;

/**
 * Class PrivacyScreen
 */
public class PrivacyScreen implements ZaltalinAppConstants {

    int id = 11;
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
     * Needs the argument's uniqueId to be non-null and equal to this one's, so two unkeyed screens
     * never match.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PrivacyScreen) {
            PrivacyScreen temp = (PrivacyScreen) obj;
            if ((temp != null) && (temp.id != -1) && (temp.id == this.id)) {
                if ((temp.uniqueId != null) && (temp.uniqueId.equals(this.uniqueId))) {
                    return true;
                }
            }
        }
        return false;
    }
}
