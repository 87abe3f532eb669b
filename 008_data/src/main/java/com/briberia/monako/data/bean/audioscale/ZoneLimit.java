/*
 * Pairs a limit name, lower or upper, with a float limit that may take any value. Equality and
 * hashing compare the toString text, so the float's printed form decides: 0.0 and -0.0 print
 * differently and do not match.
 */
package com.briberia.monako.data.bean.audioscale;

public class ZoneLimit {
    public static final String lower = "lower";
    public static final String upper = "upper";

    private float limit;
    private String name;

    public ZoneLimit(){

    }

    public ZoneLimit(String name, float limit){
        this();
        this.setName(name);
        this.setLimit(limit);

    }    

    public float getLimit() {
        return limit;
    }

    public void setLimit(float limit) {
        this.limit = limit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {

        // Case is ignored here and a null name throws, so the stored name is always lowercase; for
        // example, "Upper" becomes "upper".
        if (!lower.equalsIgnoreCase(name) && !upper.equalsIgnoreCase(name))
            throw new IllegalArgumentException("The Limit Id must be one of "+lower+" or "+upper+"!");
        
        this.name = name.toLowerCase();
    }

    public String toString() {
        return "[" + getClass().getName() +
                ": limitId='" + this.getName() + "'" +
                " zoneLimit='" + this.getLimit() + "'" +
                "]";
    }
    public int hashCode() { return toString().hashCode(); }

    public boolean equals(Object object) {
        if (object instanceof ZoneLimit) {
            return object.toString().equals(this.toString());
        }
        return false;
    }
}
