package com.briberia.monako.data.bean.audioscale;

/**
 * A text label of an audio scale, shown at an audio level index.
 */
public class Label {

    private float index;
    private String value;

    public Label(){

    }

    public Label(float index, String value){
        this();
        this.setIndex(index);
        this.setValue(value);
    }

    public float getIndex() {
        return index;
    }

    public void setIndex(float index) {
        this.index = index;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String toString() {
        return "[" + getClass().getName() +
                ": index='" + this.getIndex() + "'" +
                " value='" + this.getValue() + "'" +
                "]";
    }

    /**
     * Hashes the same string equals compares, so the two stay consistent.
     */
    public int hashCode() { return toString().hashCode(); }

    /**
     * Equal only when class name, index and value all print the same. A subclass prints its own
     * class name, so it never equals a plain Label.
     */
    public boolean equals(Object object) {
        if (object instanceof Label) {
            return object.toString().equals(this.toString());
        }
        return false;
    }
}
