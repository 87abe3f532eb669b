package com.briberia.monako.data;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Type-safe enumeration with a fixed set of instances; compare them by identity.
 */
public final class AudioUnit implements Comparable, Serializable { 
 
    /**
     * Transient, so the name is not written when the object is serialized.
     */
    private final transient String fName;
    private final int fOrdinal;
     
    @Override
    public String toString() {
        return fName;
    }
  
    public String getName() {
        return fName;
    }

    public int compareTo( Object other ) {
        // Orders by declaration order: dBFS comes before dBu.
        return fOrdinal- ((AudioUnit)other).fOrdinal;   
    }
    
    public static final AudioUnit dBFS = new AudioUnit("dBFS");

    public static final AudioUnit dBu = new AudioUnit("dBu");

    /**
     * Returns null for null input, matches names ignoring case, and throws
     * IllegalArgumentException otherwise.
     */
    public static AudioUnit valueOf(String name) {
        if (name == null)
            return null;
        
        for (int i = 0; i < fValues.length; i++) {
            if ( name.equalsIgnoreCase(fValues[i].getName()) ) {
                return fValues[i];
            }
        }

        throw new IllegalArgumentException("Cannot parse into AudioUnit object:" + name);
    }

    private AudioUnit(String fName) {
        this.fName = fName;
        this.fOrdinal = fNextOrdinal++; 
    }
    /**
     * Initialized after the constants, so dBFS gets ordinal 0 and dBu gets 1, matching fValues.
     */
    private static int fNextOrdinal = 1;

    private Object readResolve() throws ObjectStreamException{
        // Maps the deserialized copy back to the shared constant by ordinal.
        return fValues[fOrdinal];
    }

    /**
     * Order must match declaration order, because readResolve indexes this array by ordinal.
     */
    private final static AudioUnit[] fValues = { dBFS, dBu };
}
