package com.briberia.monako.data;

/**
 * The only mutator adds a timestamp, which is when the value changed rather than when it was set.
 */
public interface MutableData extends Data {

    /**
     * Sets the timestamp value for this <code>Data</code>. This is the actual time when the data
     * changed to its current value.
     * 
     * @param timestamp The timestamp to set.
     */
    public void setTimestamp(long timestamp);
}
