package com.briberia.monako.data.bean.audioscale;

/**
 * A tick mark of an audio scale, at an audio level index.
 */
public class Tick {

    private float index;

    public Tick(){

    }

    public Tick(float index){
        this();
        this.setIndex(index);
    }

    public float getIndex() {
        return index;
    }

    public void setIndex(float index) {
        this.index = index;
    }

    public String toString() {
        return "[" + getClass().getName() +
                ": index='" + this.getIndex() + "'" +
                "]";
    }

    /**
     * Hashes the same string equals compares, so the two stay consistent.
     */
    public int hashCode() { return toString().hashCode(); }

    /**
     * Equal only when class name and index print the same. A subclass prints its own class name,
     * so it never equals a plain Tick.
     */
    public boolean equals(Object object) {
        if (object instanceof Tick) {
            return object.toString().equals(this.toString());
        }
        return false;
    }
}
