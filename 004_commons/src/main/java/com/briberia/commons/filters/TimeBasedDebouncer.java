package com.briberia.commons.filters;

import com.briberia.commons.management.MBeanUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Time based debounce filter. An "on" input must persist for <code>duration</code> before it counts as an error
 * occurrence, and a number of occurrences within the detection window is required before the output goes "on".
 * Once the input has left the "on" state for the <code>latch</code> time, the output follows the input again.
 * <p/>
 * The filter holds no timer of its own; it must be fed from the outside with the current system time.
 *
 */
public class TimeBasedDebouncer
    implements Filter
{

    /**
     * Values considered as the "off" state.
     */
    private List<Integer> off = new ArrayList<Integer>();

    /**
     * Values considered as the "on" state.
     */
    private List<Integer> on = new ArrayList<Integer>();

    /**
     * Alarm state on reset of the filter.
     */
    private int reset = 0;

    /**
     * Time an "on" input must persist before being debounced, input in SECONDS but stored in MILLISECONDS.
     */
    private int duration;

    /**
     * What is the minimum of occurences, in detection window, is necessary in order to trigger the Error condition
     */
    private int occurrence;

    /**
     * Sliding window in which occurrences are counted.
     * Is is input in MINUTES but converted to MILLISECONDS for computation
     */
    private int detectionWindow;

    /**
     * Amount of time during which the <code>input</code> must stay out of the "on" state before the output follows
     * the input again.
     * Input in SECONDS but treated in MILLISECONDS thereafter
     */
    private int latch = 0;

    /**
     * Start time of the latching period, 0 when not started, -1 after reset.
     */
    private long alarmTimer = 0;

    /**
     * Minimum interval in milliseconds between purges of expired occurrences.
     */
    private final static int HANDLE_ERROR_TIMER = 3000; //3 seconds

    /**
     * Time of the last purge of expired occurrences, compared with HANDLE_ERROR_TIMER
     */
    private long handleErrorTimerCount;

    /**
     * The last time when we started being debounced, or 0 when the duration timer has been reset
     */
    private long debouncedError = 0;

    /**
     * Keeps track of occurrences in relation to the detectionWindow
     */
    private List<Long> alarmsOccurrences;

    /**
     * The current state of the alarm.
     */
    private int alarmState;

    /**
     * Global switch for time based debouncing, toggled through the management MBean.
     */
    protected static boolean ENABLED = true;

    /**
     * Class logger.
     */
    private final static Log log = LogFactory.getLog( TimeBasedDebouncer.class );

    // register this component with the global MBeanServer
    static
    {
        // Runs once per class load; a failed registration is only logged and debouncing stays
        // enabled.
        try
        {
            MBeanUtils.registerMBean(
                new TimeBasedDebouncerManager(), TimeBasedDebouncerManagerMBean.MBEAN_NAME, TimeBasedDebouncerManagerMBean.class
            );
        }
        catch ( Exception e )
        {
            log.warn( "Failed to register MBean " + e.getMessage() );
        }
    }

    /**
     * Default constructor, this will use the default on and off values defined in Filter.
     */
    public TimeBasedDebouncer()
    {
        this( Filter.DEFAULT_ON, Filter.DEFAULT_OFF, Filter.DEFAULT_OFF );
    }

    /**
     * TimeBasedDebouncer convenience constructor with default timings.
     *
     * @param anOnCost    a on cost value.
     * @param anOffCost   a off cost value.
     * @param aResetValue a reset value.
     */
    public TimeBasedDebouncer( final int anOnCost, final int anOffCost, final int aResetValue )
    {
        // Defaults: 5 s duration, 3 occurrences, 1 minute window, no latch.
        this( anOnCost, anOffCost, aResetValue, 5, 3, 1, 0 );
    }

    /**
     * TimeBasedDebouncer convenience constructor with default timings.
     *
     * @param anOnCostList    a list of on cost values.
     * @param anOffCostList   a list of off cost values.
     * @param aResetValue a reset value.
     */
    public TimeBasedDebouncer( final List<Integer> anOnCostList, final List<Integer> anOffCostList, final int aResetValue )
    {
        this( anOnCostList, anOffCostList, aResetValue, 5, 3, 1, 0 );
    }

    /**
     * Constructor to initialilze values according to configuration, use this method in order to instantiate this class
     * during normal operation.
     *
     * @param anOnCost          a on cost value
     * @param anOffCost         a off cost value
     * @param aResetValue       a reset value
     * @param aDuration         the debounce duration (in SECONDS)
     * @param anOccurrence      amount of errors for a given detection window (0 to disable occurence debouncing).
     * @param aDetectionWindow  a configured detection window amount (in MINUTES)
     * @param aLatchingDuration latching duration (in SECONDS, 0 default).
     */
    public TimeBasedDebouncer( final int anOnCost, final int anOffCost, final int aResetValue, final int aDuration, final int anOccurrence, final int aDetectionWindow, final int aLatchingDuration )
    {


        // Wraps the single values into one-element lists so all logic can use the list form.
        List<Integer> tempOn = new ArrayList<Integer>(1);
        tempOn.add(anOnCost);
        List<Integer> tempOff = new ArrayList<Integer>(1);
        tempOff.add(anOffCost);

        // Each setter called by init resets the filter again, and the final reset sizes the
        // occurrence list with the final count.
        init( tempOn, tempOff, aResetValue, aDuration, anOccurrence, aDetectionWindow, aLatchingDuration );
    }

    /**
     * Constructor to initialilze values according to configuration, use this method in order to instantiate this class
     * during normal operation.
     *
     * @param anOnCostList          a list of on cost values
     * @param anOffCostList         a list of off cost values
     * @param aResetValue       a reset value
     * @param aDuration         the debounce duration (in SECONDS)
     * @param anOccurrence      amount of errors for a given detection window (0 to disable occurence debouncing).
     * @param aDetectionWindow  a configured detection window amount (in MINUTES)
     * @param aLatchingDuration latching duration (in SECONDS, 0 default).
     */
    public TimeBasedDebouncer( final List<Integer> anOnCostList, final List<Integer> anOffCostList, final int aResetValue, final int aDuration, final int anOccurrence, final int aDetectionWindow, final int aLatchingDuration )
    {
        init( anOnCostList, anOffCostList, aResetValue, aDuration, anOccurrence, aDetectionWindow, aLatchingDuration );
    }


    /**
     * Initialized valued according to params.
     *
     * @param anOnCostList          a list of on cost values
     * @param anOffCostList         a list of off cost values
     * @param aResetValue       a reset value
     * @param aDuration         the debounce duration (in SECONDS)
     * @param anOccurrence      amount of errors for a given detection window (0 to disable occurence debouncing).
     * @param aDetectionWindow  a configured detection window amount (in MINUTES)
     * @param aLatchingDuration latching duration (in SECONDS, 0 default).
     */
    private void init( final List<Integer> anOnCostList, final List<Integer> anOffCostList, final int aResetValue, final int aDuration, final int anOccurrence, final int aDetectionWindow, final int aLatchingDuration )
    {
        // The caller's lists are kept as given; setOn and setOff later clear and refill them in
        // place.
        off = anOffCostList;
        on = anOnCostList;
        reset = aResetValue;
        setDuration( aDuration );
        setOccurence( anOccurrence );
        setDetectionWindow( aDetectionWindow );
        setLatch( aLatchingDuration );

        reset();
    }

    /**
     * Returns true if the alarm state is off.
     *
     * @return boolean
     * @see com.briberia.commons.filters.Filter#isOff()
     */
    public boolean isOff()
    {
        return off.contains(alarmState);
    }

    /**
     * Returns true if the alarm state is on.
     *
     * @return boolean
     * @see com.briberia.commons.filters.Filter#isOn()
     */
    public boolean isOn()
    {
        return on.contains(alarmState);
    }

    /**
     * Feeds the off state and returns true if the alarm state is off.
     *
     * @return boolean
     * @see com.briberia.commons.filters.Filter#off(long)
     */
    public boolean off( final long ts )
    {
        // Feeds the first off value; on(long) likewise feeds the first on value.
        setState( (Integer)off.get(0), ts );
        return isOff();
    }

    /**
     * Feeds the on state and returns true if the alarm state is on.
     *
     * @return boolean
     * @see com.briberia.commons.filters.Filter#on(long)
     */
    public boolean on( final long ts )
    {
        setState( (Integer) on.get(0), ts );
        return isOn();
    }

    /**
     * Feeds a state through the filter and returns the alarm state.
     *
     * @see com.briberia.commons.filters.Filter#setState(int, long)
     */
    public int setState( final int state, final long ts )
    {

        // With the global switch off, the alarm state simply follows the input; timers and
        // occurrences keep their old values until debouncing is enabled again.
        if ( !ENABLED )
        {
            // debouncing disabled, just follow the input
            alarmState = state;
            return state;
        }

        // purge expired occurrences at most once every HANDLE_ERROR_TIMER milliseconds
        if ( ts - handleErrorTimerCount > HANDLE_ERROR_TIMER )
        {
            handleErrorOccurence( ts );
            handleErrorTimerCount = ts;
        }

        int debouncedState = durationDebounce( state, ts );
        handleDebouncedState( state, debouncedState, ts );

        return alarmState;
    }

    /**
     * Removes the error occurences that fall outside the detection window.
     *
     * @param ts a valid system time value
     */
    private void handleErrorOccurence( final long ts )
    {
        // Relies on the list being in time order: purging stops at the first entry still inside
        // the window.
        for ( final Iterator<Long> it = alarmsOccurrences.iterator(); it.hasNext(); )
        {
            long alarmTime = it.next().longValue();

            // we found an occurence that was within our time window
            if ( ts - alarmTime < detectionWindow )
            {
                break;
            }
            // if there is an error and it is out of the detectionWindow
            it.remove(); //Remove it since we clearly went outside of the time window

        }
    }

    /**
     * Applies the duration debouncing: an "on" state is reported only once it has persisted for the duration,
     * otherwise the "off" state is reported in its place.
     *
     * @param state         the current state of the device
     * @param ts            a valid system time value
     * @return the debounced state
     */
    private int durationDebounce( final int state, final long ts )
    {

        // if we are not in the on state then immediately set this back to standard.
        if ( !on.contains(state) )
        {
            debouncedError = 0;
        }
        // otherwise start the duration timer if not started yet
        else
        {

            if ( debouncedError == 0 )
            {
                debouncedError = ts;
            }
        }

        // With a 5000 ms duration and on inputs from t=1000, t=6000 reports on and restarts the
        // timer, so a steady on input yields one occurrence every 5 s.
        if ( debouncedError != 0 && ( ts - debouncedError ) >= duration )
        {
            debouncedError = ts;
            return (Integer)on.get(0);
        }

        // An on input that has not yet lasted the duration is reported as off; any other input
        // passes through.
        return  on.contains(state) ? (Integer) off.get(0) : state;
    }

    /**
     * Determines the alarm state from the input state and the debounced state, handling occurrences and latching.
     *
     * @param state         the input state.
     * @param debouncedState the debounced state.
     * @param ts           a valid system time value
     */
    private void handleDebouncedState( final int state, final int debouncedState, final long ts )
    {

        //Now we handle the debounced state

        //Debounce occurence
        //if the state is invalid and the debounce time has been reached
        if ( on.contains(debouncedState) )
        {

            //Save the error time in the list appropriately
            saveErrorTime( ts );

            //enough occurrences within the detection window: go into alarm state
            if ( alarmsOccurrences.size() >= occurrence )
            {
               alarmState =  (Integer) on.get(0);
            }
            //not enough occurrences yet while the input is on: stay in valid mode
            else if ( on.contains(state) )
            {
                alarmState = (Integer) off.get(0);
            }
            else
            {
                alarmState = state;
            }
        }

        //Latching occurence
        //If the state is on then stop the latching timer
        if ( on.contains(state) )
        {
            // While the input is on the latch timer is stopped, so the alarm state holds.
            alarmTimer = 0;
        }
        //if we have not started the latching yet
        else if ( alarmTimer == 0 )
        {
            alarmTimer = ts;
        }

        //latching duration has expired (or the filter was just reset)
        if ( alarmTimer == -1 || ( alarmTimer != 0 && ( ts - alarmTimer ) >= latch ) )
        {
            alarmState = state;
        }

    }

    /**
     * Saves the error time, keeping at most the number of occurences that should be recorded.
     */
    private void saveErrorTime( long t )
    {

        // lets remove top elements if we have gone over the limit
        while ( !alarmsOccurrences.isEmpty() && alarmsOccurrences.size() >= occurrence )
        {
            alarmsOccurrences.remove( 0 );
        }

        alarmsOccurrences.add( new Long( t ) );
    }

    /**
     * Returns the detection window in milliseconds.
     *
     * @return int detection window
     */
    public int getDetectionWindow()
    {
        return detectionWindow;
    }

    /**
     * Sets the detection window value in the class.
     *
     * @param aDetectionWindow an integer value in MINUTES for the sliding window.
     */
    public void setDetectionWindow( final int aDetectionWindow )
    {
        // Minutes to ms; 2 minutes gives 120000. Large values overflow int, above about 35791
        // minutes.
        detectionWindow = aDetectionWindow * 60 * 1000;

        reset();
    }

    /**
     * Returns the duration in milliseconds.
     *
     * @return int duration
     */
    public int getDuration()
    {
        return duration;
    }

    /**
     * Sets the duration value in the class.
     *
     * @param aDuration an integer value in SECONDS
     */
    public void setDuration( final int aDuration )
    {
        // Seconds to ms; 5 gives 5000. A value of 0 makes any on input count as an occurrence at
        // once.
        duration = aDuration * 1000;

        reset();
    }

    /**
     * Returns the latch time in milliseconds.
     *
     * @return int latch
     */
    public int getLatch()
    {
        return latch;
    }

    /**
     * Sets the Latch value in the class.
     *
     * @param aLatch an integer value in SECONDS
     */
    public void setLatch( final int aLatch )
    {
        latch = aLatch * 1000;

        reset();
    }

    /**
     * Returns the value for the <code>on</code> state of the filter.
     *
     * @return int on value
     * @see com.briberia.commons.filters.Filter#getOn()
     */
    public int getOn()
    {
        return (Integer)on.get(0);
    }


    /**
     * Sets the single value for the <code>on</code> state of the filter.
     *
     * @param aCost the on value
     */
    public void setOn( final int aCost )
    {

        // Clears the list in place, which also changes a list the caller passed in.
        on.clear();
        on.add(aCost);
    }

    /**
     * Returns the value for the <code>off</code> state of the filter.
     *
     * @return int off value
     * @see com.briberia.commons.filters.Filter#getOff()
     */
    public int getOff()
    {
        return (Integer)off.get(0);
    }


    /**
     * Sets the single value for the <code>off</code> state of the filter.
     *
     * @param aCost the off value
     */
    public void setOff( final int aCost )
    {

        off.clear();
        off.add(aCost);
    }


    /**
     * Wrapper access to amount of occurrence during the detectionWindow time span.
     *
     * @return int occurrence
     */
    public int getOccurence()
    {
        return occurrence;
    }

    /**
     * Sets the occurrence properly.
     *
     * @param aOccurrences a valid value
     */
    public void setOccurence( final int aOccurrences )
    {
        occurrence = aOccurrences;

        // reset to ensure changes take place immediately in the system.
        reset();
    }

    /**
     * Provides the access to the alarmState.
     *
     * @return the alarm state.
     */
    public int getAlarmState()
    {
        return alarmState;
    }

    /**
     * Clears the error recording and timers and sets the alarm state back to the reset value.
     *
     * @return int the alarm state after reset
     */
    public int reset()
    {
        // A fresh list discards all occurrences; the capacity hint is the occurrence count.
        alarmsOccurrences = new ArrayList<Long>( occurrence );
        alarmState = reset;

        handleErrorTimerCount = 0;
        debouncedError = 0;
        // -1 marks a fresh reset, so handleDebouncedState makes the next alarm state follow the
        // input.
        alarmTimer = -1;

        return alarmState;
    }
}
