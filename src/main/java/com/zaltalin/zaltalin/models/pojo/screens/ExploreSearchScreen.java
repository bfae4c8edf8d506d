/*
 * Holds the state of the explore search screen: result lists for users, brands and hashtags (as
 * strings), the selected tab and a previously-logged-in flag. clearObject empties and drops all
 * three lists together and logs through Debug before and after. Equality is by id alone, and clone
 * is shallow, so a clone shares the three lists and clearing through either instance empties them
 * for both.
 */
package com.zaltalin.zaltalin.models.pojo.screens;

import com.zaltalin.zaltalin.models.pojo.Brand;
import com.zaltalin.zaltalin.models.pojo.User;
import com.zaltalin.zaltalin.utils.Debug;

import java.util.ArrayList;

public class ExploreSearchScreen implements Cloneable {
    int id = 24;
    boolean previousLoggedIn;

    ArrayList<User> mUsersList;
    ArrayList<Brand> mBrandsList;
    ArrayList<String> mHastagsList;
    int tabSelected = 0;

    public boolean isPreviousLoggedIn() {
        return previousLoggedIn;
    }

    public void setPreviousLoggedIn(boolean previousLoggedIn) {
        this.previousLoggedIn = previousLoggedIn;
    }

    public int getTabSelected() {
        return tabSelected;
    }

    public void setTabSelected(int tabSelected) {
        this.tabSelected = tabSelected;
    }


    public ArrayList<User> getUsersList() {
        return mUsersList;
    }

    public void setUsersList(ArrayList<User> usersList) {
        this.mUsersList = usersList;
    }

    public ArrayList<Brand> getBrandsList() {
        return mBrandsList;
    }

    public void setBrandsList(ArrayList<Brand> brandsList) {
        this.mBrandsList = brandsList;
    }

    public ArrayList<String> getHastagsList() {
        return mHastagsList;
    }

    public void setHastagsList(ArrayList<String> hastagsList) {
        mHastagsList = hastagsList;
    }


    public void clearObject() {
        // The message concatenates the users and hashtag lists, so their contents are turned into
        // text through toString; the brands list is not logged.
        Debug.v("SESF", "clearObject() BEFORE mUsersList = " + mUsersList + " mHastagsList = " + mHastagsList);
        // Each list is cleared in place before being nulled, so references handed out by the
        // getters see it empty; a null list is skipped, so a second call only logs.
        if (mUsersList != null) {
            mUsersList.clear();
            mUsersList = null;
        }
        if (mBrandsList != null) {
            mBrandsList.clear();
            mBrandsList = null;
        }
        if (mHastagsList != null) {
            mHastagsList.clear();
            mHastagsList = null;
        }
        // Both logged fields are null by this point, so this line prints null for each.
        Debug.v("SESF", "clearObject() AFTER mUsersList = " + mUsersList + " mHastagsList = " + mHastagsList);
    }

    /**
     * Only id is compared; with the default of 24, all instances are equal regardless of their
     * lists or tab.
     */
    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        if (obj instanceof ExploreSearchScreen) {
            ExploreSearchScreen baseSkit = (ExploreSearchScreen) obj;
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
