package com.briberia.commons.filters;

/**
 * Incremental debouncer is an incremental wait filter that will provide a buffer functionality based on incoming
 * event frequency. The implementation provides a simple "integral" based debouncing that examines the input of the
 * on or off states, and depending on the input, the "level" will be incremented or decremented accordingly. Once the
 * level reaches the "hi" bar, the "on" indicator is returned by the <code>setState</code> method; once it reaches
 * zero the "off" indicator is returned, and the appropriate calls to the methods <code>isOn</code>,
 * <code>isOff</code> will return true.
 * <p/>
 *
 * @see com.briberia.commons.filters.Filter
 */
public class IncrementalDebouncer
    implements Filter
{

    /**
     * Value of the state that indicates "on", defaults to 1.
     */
    private int on = Filter.DEFAULT_ON;

    /**
     * Value of the state that indicates "off", defaults to 0.
     */
    private int off = Filter.DEFAULT_OFF;

    /**
     * This represents the high water mark which we compare the debouncer level against. When the level reaches it,
     * the output will be "on".
     */
    private int hi = 0;

    /**
     * This represents the current debouncer level, which will be decremented or incremented by the input.
     */
    private int level = 0;

    /**
     * The current output of the filter.
     */
    private int output = 0;

    /**
     * The output value of the filter on reset.
     */
    private int reset = 0;

    /**
     * Increment applied to the level on an 'on' input. This should be a positive integer.
     */
    private int increment = 1;

    /**
     * Decrement applied to the level on any other input. This should be a positive integer.
     */
    private int decrement = 1;

    /**
     * Empty constructor, default counter values.
     */
    public IncrementalDebouncer()
    {
    }

    /**
     * Main constructor for the class to address customization.
     *
     * @param aOn       state on integer value.
     * @param aOff      state off integer value.
     * @param aReset    the output value on reset.
     * @param aHi       the level at which the output is considered on state.
     * @param aInc      incrementing value.
     * @param aDec      decrementing value.
     */
    public IncrementalDebouncer( int aOn, int aOff, int aReset, int aHi, int aInc, int aDec )
    {

        // Setters are used so increment and decrement below one are rejected before any field is
        // set.
        setIncrement( aInc );
        setDecrement( aDec );
        this.on = aOn;
        this.off = aOff;
        this.hi = aHi;
        this.reset = aReset;

        // Places the level at hi or 0 to match the reset output, so the first inputs move from a
        // consistent start.
        reset();
    }

    /**
     * @see com.briberia.commons.filters.Filter#reset()
     */
    public int reset()
    {

        output = reset;

        // set the level according to the output
        if ( output == on )
        {
            // A reset output of on starts at the top, so it takes hi divided by decrement off
            // inputs, rounded up, before the output turns off.
            level = hi;
        }
        else
        {
            level = 0;
        }

        return output;
    }

    /**
     * Return true of the output value of the filter is "on".
     *
     * @return boolean
     */
    public boolean isOn()
    {
        return output == on;
    }

    /**
     * Return true of the output value of the filter is "off".
     *
     * @return boolean
     */
    public boolean isOff()
    {
        return output == off;
    }

    /**
     * Feeds the on state and returns true if the output is on.
     *
     * @return boolean
     * @see com.briberia.commons.filters.Filter#on(long)
     */
    public boolean on( final long ts )
    {
        // The timestamp is ignored; this filter counts inputs, not time.
        setState( on );
        return isOn();
    }

    /**
     * Feeds the off state and returns true if the output is off.
     *
     * @return boolean
     * @see com.briberia.commons.filters.Filter#off(long)
     */
    public boolean off( final long ts )
    {
        setState( off );
        return isOff();
    }

    /**
     * @see com.briberia.commons.filters.Filter#setState(int, long)
     */
    public int setState( final int input, final long ts )
    {
        return setState( input );
    }

    /**
     * Sets the state for the filter, this will be the value that is then tasked in order to filter based on the logic
     * within this class.
     *
     * @param input the value to feed through the filter.
     * @return the filter output
     */
    private int setState( int input )
    {

        // now lets check the state and perform the handling
        level = input == on ? level + increment : level - decrement;

        // if we hit the watermark then the output is on
        if ( level >= hi )
        {
            // Clamping to hi keeps a long run of on inputs from building up an excess that would
            // delay the return to off.
            output = on;
            level = hi;
        }
        else
        if ( level <= 0 )
        {
            // Between 0 and hi the output keeps its last value, which gives the hysteresis.
            output = off;
            level = 0;
        }

        return output;
    }

    /**
     * Retrieves the configured value of the highwater mark.
     *
     * @return int value
     */
    public int getHi()
    {
        return hi;
    }

    /**
     * Returns the current output of the filter.
     *
     * @return int current output
     */
    public int getCurrentOutput()
    {
        return output;
    }

    /**
     * Sets the highwater mark.
     *
     * @param value integer value
     */
    public void setHi( final int value )
    {
        // Does not reset, so the current level may sit above the new hi until the next input
        // clamps it.
        hi = value;
    }

    /**
     * Gets the configured off value
     *
     * @return int off value
     */
    public int getOff()
    {
        return off;
    }

    /**
     * Sets the value for off
     *
     * @param value integer value
     */
    public void setOff( final int value )
    {
        off = value;
    }

    /**
     * Gets the configured on value
     *
     * @return int on
     */
    public int getOn()
    {
        return on;
    }

    /**
     * Sets the value for on
     *
     * @param value integer value
     */
    public void setOn( final int value )
    {
        on = value;
    }

    /**
     * Returns the decrement value.
     *
     * @return int decrement
     */
    public int getDecrement()
    {
        return decrement;
    }

    /**
     * Sets the decrement value, must be at least one.
     *
     * @param aValue the decrement applied to the level on each non-on input.
     */
    public void setDecrement( final int aValue )
    {
        if ( aValue < 1 )
        {
            // Zero would leave the level stuck on any other input, and a negative value would move
            // it the wrong way.
            throw new IllegalArgumentException( "Decrement value can not be lower then one" );
        }

        decrement = aValue;
    }

    /**
     * Returns the increment value.
     *
     * @return int increment
     */
    public int getIncrement()
    {
        return increment;
    }

    /**
     * Sets the increment value, must be at least one.
     *
     * @param aValue the increment applied to the level on each on input.
     */
    public void setIncrement( final int aValue )
    {
        if ( aValue < 1 )
        {
            throw new IllegalArgumentException( "Increment value can not be lower then one" );
        }

        increment = aValue;
    }


    /**
     * Returns the output value used on reset.
     *
     * @return int reset value
     */
    public int getReset()
    {
        return reset;
    }

    /**
     * Sets the appropriate reset value for output.
     *
     * @param aReset the output value to return to on reset
     */
    public void setReset( final int aReset )
    {
        reset = aReset;
    }
}
