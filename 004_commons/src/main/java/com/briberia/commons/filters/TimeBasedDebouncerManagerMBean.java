package com.briberia.commons.filters;

import org.apache.commons.lang.ClassUtils;

/**
 * Management interface for TimeBasedDebouncer.
 */
public interface TimeBasedDebouncerManagerMBean
{

    /**
     * Interface and MBean name, constructed using package information.
     */
    static String MBEAN_NAME = ClassUtils.getPackageName( TimeBasedDebouncerManagerMBean.class ) +
                               ":name=TimeBasedDebouncerManager";

    /**
     * Enables time based debouncing functionality.
     */
    void enableTimeBasedDebouncing();

    /**
     * Disables time based debouncing functionality, the filter output then follows its input.
     */
    void disableTimeBasedDebouncing();

    /**
     * Returns true if time based debouncing is currently enabled.
     *
     * @return true if time based debouncing is enabled
     */
    public boolean isEnabled();

}
