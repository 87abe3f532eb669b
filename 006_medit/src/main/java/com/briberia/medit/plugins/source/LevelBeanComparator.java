package com.briberia.medit.plugins.source;

import com.briberia.commons.util.NumericalStringComparator;
import com.briberia.monako.data.bean.channel.LevelBean;

/**
 * Compares two <code>LevelBeans</code> based on their level id. Other objects
 * are compared by their string form.
 */
public class LevelBeanComparator extends NumericalStringComparator {

    /**
     * {@inheritDoc}
     * 
     * @see com.briberia.commons.util.NumericalStringComparator#compare(java.lang.Object,
     *      java.lang.Object)
     */
    public int compare(Object o1, Object o2) {
        // Mixed input is allowed: a LevelBean is compared by its level id, anything else by
        // toString, and both go through the numeric string comparison, so "L2" can sort before
        // "L10". A null argument throws.
        String s1 = o1 instanceof LevelBean ? ((LevelBean) o1).retrieveLevelId() : o1.toString();
        String s2 = o2 instanceof LevelBean ? ((LevelBean) o2).retrieveLevelId() : o2.toString();
        return super.compare(s1, s2);
    }
}
