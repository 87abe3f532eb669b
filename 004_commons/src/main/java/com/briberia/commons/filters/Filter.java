package com.briberia.commons.filters;

/**
 * Filtering contract.  This relates to the state and how it changes over time. The flow uses the <code>on</code> and
 * <code>off</code> methods, all <code>set</code> methods are left for visibility and control.
 *
 */
public interface Filter
{

    /**
     * Default value representing the "on" state.
     */
    static final int DEFAULT_ON = 1;

    /**
     * Default value representing the "off" state.
     */
    static final int DEFAULT_OFF = 0;

    /**
     * Return true of the output value of the filter is "on".
     *
     * @return boolean
     */
    boolean isOn();

    /**
     * Return true of the output value of the filter is "off".
     *
     * @return boolean
     */
    boolean isOff();

    /**
     * Resets the filter to its reset value.
     *
     * @return int resetted filter output (in most cases same as reset value)
     */
    int reset();

    /**
     * Feeds an input state through the filter.
     *
     * @param input      the input state
     * @param systemTime system time of the input
     * @return int filter output
     */
    int setState( final int input, final long systemTime );

    /**
     * Returns the value for the <code>on</code> state of the filter.
     *
     * @return int on value
     */
    int getOn();

    /**
     * Returns the value for the <code>off</code> state of the filter.
     *
     * @return int off value
     */
    int getOff();

    /**
     * Feeds the <code>on</code> state through the filter.
     *
     * @param systemTime system time to which the states should be determined
     * @return true if the filter output is "on"
     */
    boolean on( final long systemTime );

    /**
     * Feeds the <code>off</code> state through the filter.
     *
     * @param systemTime system time to which the states should be determined
     * @return true if the filter output is "off"
     */
    boolean off( final long systemTime );

}
