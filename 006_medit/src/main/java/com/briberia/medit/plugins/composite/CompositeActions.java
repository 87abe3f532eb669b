/*
 * Defines three named, integer-valued constants on commons-lang ValuedEnum, with static lookups by
 * name or by value and access to every constant as a map, list or iterator. Each static method
 * passes this class to the matching ValuedEnum helper, so it sees only the constants declared
 * here.
 */
package com.briberia.medit.plugins.composite;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.enums.ValuedEnum;

public class CompositeActions extends ValuedEnum {

    // enums values
    private static final int EDITION_VALUE = 100;
    private static final int SAVE_AS_VALUE = 300;
    private static final int CLONE_VALUE = 400;

    // enums
    public static final CompositeActions EDITION_ENUM = new CompositeActions("Edition", EDITION_VALUE);
    public static final CompositeActions SAVE_AS_ENUM = new CompositeActions("SaveAs", SAVE_AS_VALUE);
    public static final CompositeActions CLONE_ENUM = new CompositeActions("Clone", CLONE_VALUE);

    /**
     * Private constructor to prevent client from instanciating.
     */
    private CompositeActions(String name, int value) {
        // The super constructor registers each constant under this class when the class is
        // initialised, which is what the lookups below search.
        super(name, value);
    }

    public static CompositeActions getEnum(String name) {
        return (CompositeActions) getEnum(CompositeActions.class, name);
    }

    /**
     * Returns null when no constant carries the given value, for example 200.
     */
    public static CompositeActions getEnum(int value) {
        return (CompositeActions) getEnum(CompositeActions.class, value);
    }

    public static Map getEnumMap() {
        return getEnumMap(CompositeActions.class);
    }

    public static List getEnumList() {
        return getEnumList(CompositeActions.class);
    }

    public static Iterator iterator() {
        return iterator(CompositeActions.class);
    }
    


}
