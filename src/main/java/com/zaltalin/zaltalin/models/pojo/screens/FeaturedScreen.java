package com.zaltalin.zaltalin.models.pojo.screens;

import com.zaltalin.zaltalin.models.pojo.BaseSkit;

import java.util.ArrayList;

public class FeaturedScreen implements Cloneable {


    int id = 0;
    boolean previousLoggedIn;
    ArrayList<BaseSkit> mZaltalinList;

    public ArrayList<BaseSkit> getZaltalinList() {
        return mZaltalinList;
    }

    public void setZaltalinList(ArrayList<BaseSkit> mZaltalinList) {
        this.mZaltalinList = mZaltalinList;
    }

    public boolean isPreviousLoggedIn() {
        return previousLoggedIn;
    }

    public void setPreviousLoggedIn(boolean previousLoggedIn) {
        this.previousLoggedIn = previousLoggedIn;
    }

    public void clearObject() {
        if (mZaltalinList != null) {
            mZaltalinList.clear();
            mZaltalinList = null;
        }
    }

    /**
     * Only id is compared, so with the default id of 0 all instances are equal regardless of
     * mZaltalinList.
     */
    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        if (obj instanceof FeaturedScreen) {
            FeaturedScreen baseSkit = (FeaturedScreen) obj;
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

    /**
     * Shallow copy: the clone shares mZaltalinList, so clearObject on either one empties the list for
     * both.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
