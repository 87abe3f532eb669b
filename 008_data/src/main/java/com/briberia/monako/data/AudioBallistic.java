package com.briberia.monako.data;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Type-safe enumeration with a fixed set of instances; compare them by identity.
 */
public final class AudioBallistic implements Comparable, Serializable { 
 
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
        // Orders by declaration order. The ordinals are small, so the subtraction cannot overflow.
        return fOrdinal- ((AudioBallistic)other).fOrdinal;   
    }
    
    public static final AudioBallistic PEAK = new AudioBallistic("PEAK");

    public static final AudioBallistic VU = new AudioBallistic("VU");

    public static final AudioBallistic LOUDNESS = new AudioBallistic("LOUDNESS");

    /**
     * The name contains '|', so valueOf must receive the exact text "PEAK|LOUDNESS", ignoring
     * case.
     */
    public static final AudioBallistic PEAK_LOUDNESS = new AudioBallistic("PEAK|LOUDNESS");

    public static final AudioBallistic PEAK_VU = new AudioBallistic("PEAK|VU");
    
    
    /**
     * Returns null for null input, matches names ignoring case, and throws
     * IllegalArgumentException for an unknown name.
     */
    public static AudioBallistic valueOf(String name) {
    	if (name == null)
    		return null;
        
        for (int i = 0; i < fValues.length; i++) {
            if ( name.equalsIgnoreCase(fValues[i].getName()) ) {
                return fValues[i];
            }
        }

        throw new IllegalArgumentException("Cannot parse into AudioBallistic object:" + name);
    }

    private AudioBallistic(String fName) {
        this.fName = fName;
        // The constants are initialized before fNextOrdinal's initializer runs, so they get
        // ordinals 0, 1, 2 and so on, matching their positions in fValues.
        this.fOrdinal = fNextOrdinal++; 
    }
    /**
     * Declared after the constants on purpose: moving it above them would start the ordinals at 1
     * and shift every index.
     */
    private static int fNextOrdinal = 1;

    private Object readResolve() throws ObjectStreamException{
        // Maps the deserialized copy back to the shared constant by ordinal.
        return fValues[fOrdinal];
    }

    /**
     * Must list the constants in declaration order, because readResolve indexes this array by
     * ordinal.
     */
    private final static AudioBallistic[] fValues = { PEAK, VU, LOUDNESS, PEAK_LOUDNESS, PEAK_VU };
}
