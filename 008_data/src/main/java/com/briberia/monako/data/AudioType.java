package com.briberia.monako.data;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Type-safe enumeration with a fixed set of instances; compare them by identity.
 */
public final class AudioType implements Comparable, Serializable { 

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
        // Orders by declaration order: DIGITAL comes before ANALOG.
        return fOrdinal- ((AudioType)other).fOrdinal;   
    }
    
    public static final AudioType DIGITAL = new AudioType("digital");

    public static final AudioType ANALOG = new AudioType("analog");
    
    
    /**
     * Returns null for null input, matches names ignoring case, and throws
     * IllegalArgumentException otherwise.
     */
    public static AudioType valueOf(String name) {
        if (name == null)
    		return null;
        
        for (int i = 0; i < fValues.length; i++) {
            if ( name.equalsIgnoreCase(fValues[i].getName()) ) {
                return fValues[i];
            }
        }

        throw new IllegalArgumentException("Cannot parse into AudioType object:" + name);
    }

    private AudioType(String fName) {
        this.fName = fName;
        this.fOrdinal = fNextOrdinal++; 
    }
    /**
     * Initialized after the constants, so DIGITAL gets ordinal 0 and ANALOG gets 1, matching
     * fValues.
     */
    private static int fNextOrdinal = 1;

    private Object readResolve() throws ObjectStreamException{
        // Maps the deserialized copy back to the shared constant by ordinal.
        return fValues[fOrdinal];
    }

    /**
     * Order must match declaration order, because readResolve indexes this array by ordinal.
     */
    private final static AudioType[] fValues = { DIGITAL, ANALOG };

    static final long serialVersionUID = -8350770458239007345L;
}
