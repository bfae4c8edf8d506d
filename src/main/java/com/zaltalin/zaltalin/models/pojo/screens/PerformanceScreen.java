/*
 * Holds the state of a performance screen, which is a key string plus a single SkitPerformance.
 * Unlike the list screens it has no clearObject, and equals matches by id and key.
 */
package com.zaltalin.zaltalin.models.pojo.screens;

import com.zaltalin.zaltalin.ZaltalinAppConstants;
import com.zaltalin.zaltalin.models.pojo.SkitPerformance;

public class PerformanceScreen implements ZaltalinAppConstants {

    int id = 32;
    String uniqueId;

    /**
     * Only stored and returned here, with no copy made in either direction.
     */
    SkitPerformance skitPerformance;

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
     * @return the skitPerformance
     */
    public SkitPerformance getSkitPerformance() {
        return skitPerformance;
    }

    /**
     * @param skitPerformance the skitPerformance to set
     */
    public void setSkitPerformance(SkitPerformance skitPerformance) {
        this.skitPerformance = skitPerformance;
    }

    /**
     * Returns true for another PerformanceScreen with a matching id and a non-null, equal
     * uniqueId. Two screens keyed "p1" holding different SkitPerformance objects still compare
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PerformanceScreen) {
            PerformanceScreen temp = (PerformanceScreen) obj;
            if ((temp != null) && (temp.id != -1) && (temp.id == this.id)) {
                if ((temp.uniqueId != null) && (temp.uniqueId.equals(this.uniqueId))) {
                    return true;
                }
            }
        }

        return false;
    }
}
