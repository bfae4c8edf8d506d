package com.zaltalin.zaltalin.models.pojo.screens;

import com.zaltalin.zaltalin.models.pojo.User;

import java.util.ArrayList;

public class ActivityUsersScreen {

    ArrayList<User> mUsersList;
    int tabSelected;

    /**
     * This getter and setter pair reads and writes the users list.
     */
    public ArrayList<User> getZaltalinList() {
        return mUsersList;
    }

    public void setZaltalinList(ArrayList<User> UsersList) {
        this.mUsersList = UsersList;
    }

    public int getTabSelected() {
        return tabSelected;
    }

    public void setTabSelected(int tabSelected) {
        this.tabSelected = tabSelected;
    }

    /**
     * Empties the list before dropping the reference, so lists fetched earlier through
     * getZaltalinList become empty too.
     */
    public void clearObject() {
        if (mUsersList != null) {
            mUsersList.clear();
            mUsersList = null;
        }
    }
}
