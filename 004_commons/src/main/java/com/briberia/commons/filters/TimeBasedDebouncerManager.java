/*
 * JMX operations that set or read TimeBasedDebouncer's single static ENABLED switch, so every
 * debouncer instance sees the change at once.
 */
package com.briberia.commons.filters;

/**
 * MBean implementation of the management interface for TimeBasedDebouncer.
 */
public class TimeBasedDebouncerManager
    implements TimeBasedDebouncerManagerMBean
{

    public void enableTimeBasedDebouncing()
    {
        TimeBasedDebouncer.ENABLED = true;
    }

    public void disableTimeBasedDebouncing()
    {
        TimeBasedDebouncer.ENABLED = false;
    }

    public boolean isEnabled()
    {
        return TimeBasedDebouncer.ENABLED;
    }

}
