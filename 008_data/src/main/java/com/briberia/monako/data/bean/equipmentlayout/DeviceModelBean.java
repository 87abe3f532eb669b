package com.briberia.monako.data.bean.equipmentlayout;

/**
 * The device model bean names a frame, card or device model by its id and version. It is written
 * under the "device-model" or "card-model" tag.
 */
public final class DeviceModelBean {

    /** The model id. */
    private String id;

    /** The major version, kept as a string. */
    private String majorVersion;

    /** The minor version, kept as a string. */
    private String minorVersion;

    public DeviceModelBean() {
        super();
    }

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getMajorVersion() {
        return majorVersion;
    }

    public void setMajorVersion(final String majorVersion) {
        this.majorVersion = majorVersion;
    }

    public String getMinorVersion() {
        return minorVersion;
    }

    public void setMinorVersion(final String minorVersion) {
        this.minorVersion = minorVersion;
    }

    public String toString() {
        // Prints as id, then major.minor, for example "x 2.1". An unset field prints as null.
        return id + " " + majorVersion + "." + minorVersion;
    }
}
