/*
 * Holds the state of a brand-browsing screen: a search string, the full brand list and a separate
 * search-result list, with a uniqueId used for equality. clearObject empties and releases only the
 * full list; the search list and search string stay as they were. The class is not Cloneable.
 */
package com.zaltalin.zaltalin.models.pojo.screens;

import com.zaltalin.zaltalin.ZaltalinAppConstants;
import com.zaltalin.zaltalin.models.pojo.Brand;

import java.util.ArrayList;

public class BrowseBrandsScreen implements ZaltalinAppConstants {

    int id = 17;
    String uniqueId;

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    String searchBrandStr;

    public String getSearchBrandStr() {
        return searchBrandStr;
    }

    public void setSearchBrandStr(String searchBrandStr) {
        this.searchBrandStr = searchBrandStr;
    }

    ArrayList<Brand> mBrandsList;

    public ArrayList<Brand> getBrandsList() {
        return mBrandsList;
    }

    public void setBrandsList(ArrayList<Brand> mBrandsList) {
        this.mBrandsList = mBrandsList;
    }

    ArrayList<Brand> mBrandsSearchList;

    public ArrayList<Brand> getBrandsSearchList() {
        return mBrandsSearchList;
    }

    public void setBrandsSearchList(ArrayList<Brand> brandsSearchList) {
        this.mBrandsSearchList = brandsSearchList;
    }


    /**
     * Clearing in place before nulling means any caller still holding the list from getBrandsList
     * sees it empty too; a second call does nothing because the field is then null.
     */
    public void clearObject() {
        if (mBrandsList != null) {
            mBrandsList.clear();
            mBrandsList = null;
        }
    }

    /**
     * Follows the same rule as the sibling screens: the argument's id must not be -1, the ids must
     * match (default 17), and the argument's uniqueId must be non-null and equal to this one's.
     */
    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        if (obj instanceof BrowseBrandsScreen) {
            BrowseBrandsScreen baseSkit = (BrowseBrandsScreen) obj;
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
