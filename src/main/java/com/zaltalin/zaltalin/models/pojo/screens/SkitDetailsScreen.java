/*
 * Holds the state of a skit details screen, which is a key string plus a list of BaseSkit items,
 * and can be cloned. clearObject empties the list that a clone shares, and equals matches by fixed
 * id and key.
 */
package com.zaltalin.zaltalin.models.pojo.screens;

import com.zaltalin.zaltalin.ZaltalinAppConstants;
import com.zaltalin.zaltalin.models.pojo.BaseSkit;

import java.util.ArrayList;

public class SkitDetailsScreen implements Cloneable, ZaltalinAppConstants {

    int id = 26;
    String uniqueId;
    ArrayList<BaseSkit> mSkitDetailList;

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
     * @return the mSkitDetailList
     */
    public ArrayList<BaseSkit> getSkitDetailList() {
        return mSkitDetailList;
    }

    /**
     * @param mSkitDetailList the mSkitDetailList to set
     */
    public void setSkitDetailList(ArrayList<BaseSkit> mSkitDetailList) {
        this.mSkitDetailList = mSkitDetailList;
    }

    /**
     * Calls clear before nulling the field, so the list object itself ends empty for every holder,
     * including a clone. This instance's getter then returns null, and a repeat call does nothing.
     */
    public void clearObject() {
        if (mSkitDetailList != null) {
            mSkitDetailList.clear();
            mSkitDetailList = null;
        }
    }

    /**
     * Requires the same id and an argument uniqueId that is non-null and equal to this one's. For
     * example, keys "s1" and "s1" match, while null and "s1" do not.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SkitDetailsScreen) {
            SkitDetailsScreen temp = (SkitDetailsScreen) obj;
            if ((temp != null) && (temp.id != -1) && (temp.id == this.id)) {
                if ((temp.uniqueId != null) && (temp.uniqueId.equals(this.uniqueId))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Object.clone copies fields one by one, so the clone's mSkitDetailList is the same list
     * object as the original's.
     */
    @Override
    public Object clone()   throws CloneNotSupportedException{
        return super.clone();
    }
}
