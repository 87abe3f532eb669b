/*
 * Holds one point of a table as an index paired with a value kept between 0 and 100, and orders
 * points by index so that a sorted collection lists them along the index axis. Equality and
 * hashing both go through toString, so two points match only when their class name, index and
 * value print the same.
 */
package com.briberia.monako.data.bean.audioscale;

public class DynamicTablePoint implements Comparable {

    private float value;
    private float index;

    public DynamicTablePoint(){

    }
    public DynamicTablePoint(float index, float value){
        this();
        this.setIndex(index);
        this.setValue(value);
    }

    public float getValue() {
        return value;
    }

    /**
     * Both bounds are inclusive: 0 and 100 pass, while 100.5 throws. The two-argument constructor
     * goes through this setter, so it throws too.
     */
    public void setValue(float value) {
        if (value < 0 || value > 100)
            throw new IllegalArgumentException("The value must be between 0 and 100.");
        this.value = value;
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
                " value='" + this.getValue() + "'" +
                "]";
    }

    public int hashCode() { return toString().hashCode(); }

    public boolean equals(Object object) {
        if (object instanceof DynamicTablePoint) {
            return object.toString().equals(this.toString());
        }
        return false;
    }

    @Override
    public int compareTo(Object o) {

        assert o instanceof DynamicTablePoint : "compareTo - the comparison object is not a DynamicTablePoint";

        DynamicTablePoint point = (DynamicTablePoint)o;

        float thisPoint = this.getIndex();
        float anotherPoint = point.getIndex();
        // Orders by index alone, e.g. 1.5 against 2.0 gives -1. A NaN index fails both tests and
        // yields 0.
        return (thisPoint < anotherPoint ? -1 : (thisPoint > anotherPoint ? 1 : 0));

    }
}
