/*
 * Holds a fixed reference to a display zone layout, keyed by an ID derived from its UUID plus a
 * last-modified time. Equality and hashing both use that ID and time, so two references to the
 * same layout with different times are distinct. Sorting goes by case-insensitive name, then ID,
 * then time, and gives 0 only when equals agrees.
 */
package com.briberia.medit.plugins.system.model;

import com.briberia.monako.data.bean.layout.HeadLessLayoutBean;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class DisplayZoneLayoutReference implements Comparable<DisplayZoneLayoutReference> {

    private final String systemName;
    private final String displayZoneLayoutUuid;
    private final String displayZoneLayoutName;
    private final long lastModifiedTime;

    private final String displayZoneLayoutId;

    /**
     * A null UUID is rejected because the ID is derived from it; the name and system name may be
     * null, but compareTo needs non-null names on both sides.
     */
    public DisplayZoneLayoutReference(String systemName, String layoutUuid, String layoutName, long lastModifiedTime) {
        if (layoutUuid == null) {
            throw new NullPointerException("The display zone layout UUID should not be null.");
        }
        this.systemName = systemName;
        this.displayZoneLayoutUuid = layoutUuid;
        this.displayZoneLayoutName = layoutName;
        this.lastModifiedTime = lastModifiedTime;

        // The ID is computed once here and drives equals, hashCode and compareTo.
        this.displayZoneLayoutId = HeadLessLayoutBean.getIdFromUUID(this.displayZoneLayoutUuid);
    }

    public String getSystemName() {
        return systemName;
    }

    public String getDisplayZoneLayoutUuid() {
        return displayZoneLayoutUuid;
    }

    public String getDisplayZoneLayoutName() {
        return displayZoneLayoutName;
    }

    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public String getDisplayZoneLayoutId() {
        return displayZoneLayoutId;
    }

    public String toString() {
        return displayZoneLayoutName;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof DisplayZoneLayoutReference))
            return false;
        // StringUtils.equals treats two null IDs as equal.
        return StringUtils.equals(this.displayZoneLayoutId, ((DisplayZoneLayoutReference) obj).displayZoneLayoutId)
                && this.lastModifiedTime == ((DisplayZoneLayoutReference) obj).lastModifiedTime;
    }

    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal references share a hash.
        return new HashCodeBuilder().append(this.displayZoneLayoutId).append(this.lastModifiedTime).toHashCode();
    }

    public int compareTo(DisplayZoneLayoutReference dzlr) {
        if (this.equals(dzlr))
            return 0;
        // Example: "Lobby" and "lobby" tie on name, so the ID decides; with the same ID, times 100
        // and 200 give -1.
        int returnValue = this.displayZoneLayoutName.toLowerCase().compareTo(dzlr.displayZoneLayoutName.toLowerCase());
        if (returnValue == 0) {
            returnValue = this.displayZoneLayoutId.compareTo(dzlr.displayZoneLayoutId);
            if (returnValue == 0) {
                returnValue = (this.lastModifiedTime < dzlr.lastModifiedTime ? -1
                        : (this.lastModifiedTime == dzlr.lastModifiedTime ? 0 : 1));
                if (returnValue == 0) {
                    // Equal ID and time would already have made equals return 0 above, so this
                    // throw keeps zero tied to equals.
                    throw new RuntimeException(
                            "Programming error, it should be impossible to return 0 is both DisplayZoneLayout are not equals(). ["
                                    + this.displayZoneLayoutUuid + ", " + this.displayZoneLayoutName + ", "
                                    + this.lastModifiedTime + "] compared to [" + dzlr.displayZoneLayoutUuid + ", "
                                    + dzlr.displayZoneLayoutName + ", " + dzlr.lastModifiedTime + "]");
                }
            }
        }
        return returnValue;
    }
}
