package com.zaltalin.zaltalin.models.pojo.screens;

import com.zaltalin.zaltalin.models.pojo.BaseSkit;

import java.util.ArrayList;

/**
 * Holds the state of the campaign activity list and which tab is selected.
 */
public class ActivityCampaignScreen {

    ArrayList<BaseSkit> mZaltalinList;
    int tabSelected;

    public ArrayList<BaseSkit> getZaltalinList() {
        return mZaltalinList;
    }

    public void setZaltalinList(ArrayList<BaseSkit> mZaltalinList) {
        this.mZaltalinList = mZaltalinList;
    }

    public int getTabSelected() {
        return tabSelected;
    }

    public void setTabSelected(int tabSelected) {
        this.tabSelected = tabSelected;
    }

    /**
     * Empties the shared list before dropping it, so a list fetched earlier through getZaltalinList
     * becomes empty too.
     */
    public void clearObject() {
        if (mZaltalinList != null) {
            mZaltalinList.clear();
            mZaltalinList = null;
        }
    }
}
