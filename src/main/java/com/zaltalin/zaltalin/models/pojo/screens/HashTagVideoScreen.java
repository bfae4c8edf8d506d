/*
 * Holds the state of a hashtag video screen, which is a key string plus a list of BaseSkit items,
 * and can be cloned. Clone, clearObject and equals interact through the list that a clone shares.
 */
package com.zaltalin.zaltalin.models.pojo.screens;

import com.zaltalin.zaltalin.ZaltalinAppConstants;
import com.zaltalin.zaltalin.models.pojo.BaseSkit;

import java.util.ArrayList;

public class HashTagVideoScreen implements Cloneable, ZaltalinAppConstants{

    int id = 25;
    String uniqueId;

    ArrayList<BaseSkit> mHashTagVideosList;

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
     * @return the mHashTagVideosList
     */
    public ArrayList<BaseSkit> getHashTagVideosList() {
        return mHashTagVideosList;
    }

    /**
     * @param mHashTagVideosList the mHashTagVideosList to set
     */
    public void setHashTagVideosList(ArrayList<BaseSkit> mHashTagVideosList) {
        this.mHashTagVideosList = mHashTagVideosList;
    }

    /**
     * Empties the list in place and then nulls the field. A clone made earlier still refers to the
     * same list, so it sees it empty too while keeping its reference. Nothing happens when the
     * field is null.
     */
    public void clearObject() {
        if (mHashTagVideosList != null) {
            mHashTagVideosList.clear();
            mHashTagVideosList = null;
        }
    }

    /**
     * Compares id and the argument's non-null uniqueId with this one's, never the list. A null key
     * on the argument returns false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof HashTagVideoScreen) {
            HashTagVideoScreen temp = (HashTagVideoScreen) obj;
            if ((temp != null) && (temp.id != -1) && (temp.id == this.id)) {
                if ((temp.uniqueId != null) && (temp.uniqueId.equals(this.uniqueId))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Object.clone makes a shallow copy, so the clone shares mHashTagVideosList with the original,
     * and adding to either list shows in both.
     */
    @Override
    public Object clone()   throws CloneNotSupportedException{
            return super.clone();
    }
}
