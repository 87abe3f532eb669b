/*
 * Hand-written typesafe enum of five listener states. Each instance takes an ordinal from a static
 * counter, and compareTo orders by that ordinal. valueOf matches by name, and readResolve maps a
 * deserialized copy back to the shared instance through fValues.
 */
package com.briberia.monako.data;

import java.io.ObjectStreamException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class DataListenerStatesEnum implements Comparable {

    public String toString() {
        return fName;
    }

    /**
     * Subtracting ordinals gives a negative, zero or positive result; an argument of another type
     * throws ClassCastException.
     */
    public int compareTo(Object obj) {
        return fOrdinal - ((DataListenerStatesEnum) obj).fOrdinal;
    }

    private Object readResolve()
            throws ObjectStreamException {
        // fName is transient and fOrdinal is serialized, so the ordinal alone indexes fValues to
        // return the existing instance.
        return fValues[fOrdinal];
    }

    public static DataListenerStatesEnum valueOf(String name) {
        if (name == null) {
            return null;
        }
        // The match is exact and case-sensitive; null input returns null, while an unknown name
        // throws IllegalArgumentException.
        for (int i = 0; i < VALUES.size(); i++) {
            DataListenerStatesEnum value = (DataListenerStatesEnum) VALUES.get(i);
            if (name.equals(value.toString())) {
                return value;
            }
        }
        throw new IllegalArgumentException("Cannot parse into DataListenerStatesEnum object:" + name);
    }


    private DataListenerStatesEnum(String name) {
        fName = name;
        fOrdinal = fNextOrdinal++;
    }

    private final transient String fName;
    private final int fOrdinal;

    public static final DataListenerStatesEnum WAITING = new DataListenerStatesEnum("WAITING");
    public static final DataListenerStatesEnum BINDED = new DataListenerStatesEnum("BINDED");
    public static final DataListenerStatesEnum BINDING = new DataListenerStatesEnum("BINDING");
    public static final DataListenerStatesEnum ERROR = new DataListenerStatesEnum("ERROR");
    public static final DataListenerStatesEnum UNSUPPORTED_CARD_DATA = new DataListenerStatesEnum("UNSUPPORTED_CARD_DATA");

    /**
     * Its initializer runs after the five constants above are built, so they see the default 0 and
     * get ordinals 0 to 4, matching their fValues indices. Moving this line above them would shift
     * the ordinals to 1 to 5 and make readResolve pick the wrong entry or overrun the array.
     */
    private static int fNextOrdinal = 1;

    private final static DataListenerStatesEnum fValues[] = {
            WAITING, BINDED, BINDING, ERROR, UNSUPPORTED_CARD_DATA
    };

    public static final List VALUES = Collections.unmodifiableList(Arrays.asList(fValues));
}
