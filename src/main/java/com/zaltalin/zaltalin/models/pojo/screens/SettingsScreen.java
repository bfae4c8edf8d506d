/*
 * Holds the list of settings item strings and can be cloned. It has no key, so equals treats every
 * instance alike.
 */
package com.zaltalin.zaltalin.models.pojo.screens;

import java.util.ArrayList;

public class SettingsScreen implements Cloneable {

    int id = 13;
    ArrayList<String> settingsItemsList;

    /**
     * @return the settingsItemsList
     */
    public ArrayList<String> getSettingsItemsList() {
        return settingsItemsList;
    }

    /**
     * @param settingsItemsList the settingsItemsList to set
     */
    public void setSettingsItemsList(ArrayList<String> settingsItemsList) {
        this.settingsItemsList = settingsItemsList;
    }

    /**
     * With no uniqueId, any two SettingsScreen instances with id 13 are equal, whatever their
     * lists hold.
     */
    @Override
    public boolean equals(Object obj) {

        if (obj instanceof SettingsScreen) {
            SettingsScreen temp = (SettingsScreen) obj;
            if ((temp != null) && (temp.id != -1) && (temp.id == this.id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shallow copy, so the clone and the original share one settingsItemsList.
     */
    @Override
    public Object clone()   throws CloneNotSupportedException{
        return super.clone();
    }
}
