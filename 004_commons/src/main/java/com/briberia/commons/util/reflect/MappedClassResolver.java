/*
 * Checks registered name mappings first and falls back to Class.forName on a miss, so a registered
 * short name, by default the simple class name, can stand in for a fully qualified one.
 */
package com.briberia.commons.util.reflect;

import java.util.HashMap;
import java.util.Map;

public class MappedClassResolver implements ClassResolver {
    private final Map<String, Class> name2classMap = new HashMap<String, Class>();

    public void addClassMapping(Class type) {
        addClassMapping(type.getSimpleName(), type);
    }

    public void addClassMapping(String name, Class type) {
        // A second mapping under the same name replaces the first.
        name2classMap.put(name, type);
    }

    public Class resolveClass(String name) throws ClassNotFoundException {
        Class result = name2classMap.get(name);
        if (result == null) {
            result = Class.forName(name);
        }
        return result;
    }
}
