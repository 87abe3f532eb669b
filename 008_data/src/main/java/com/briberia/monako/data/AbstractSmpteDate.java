package com.briberia.monako.data;

import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implementation of <code>com.briberia.monako.data.SmpteDate</code> interface
 */
abstract class AbstractSmpteDate implements SmpteDate {
    
    /**
     * Shared by all subclasses; only used to warn when an MJD timecode is set on a date that is
     * not of MJD type.
     */
    private static Log log = LogFactory.getLog( AbstractSmpteDate.class );

    /** No of bytes in the buffer in which data is stored */
    public static final int BUFFER_SIZE = 8;

    /** No of bits shift for each Binary group */
    protected static final int BINARY_GROUP_BITS_SHIFT = 4;

    /** No mask for the value part of the Binary group in a byte */
    protected static final int BINARY_GROUP_BITS_MASK = 0xf0;

    /** Lower bound index in the buffer for the Binary group */
    protected static final int BINARY_GROUP_LOWER_INDEX = 1;

    /** Uppper bound index in the buffer for the Binary group */
    protected static final int BINARY_GROUP_UPPER_INDEX = 8;

    /** Lower bound index in the buffer for the MJD flag Binary group */
    protected static final int MJD_FLAG_BINARY_GROUP_INDEX = BINARY_GROUP_UPPER_INDEX;

    /** Pos of the 4 bits in a byte in which bn1 is in an MJD flag Binary Group */
    protected static final int MJD_FLAG_BINARY_GROUP_MASK = 0x08;

    /** No of ms in 1 minute */
    protected static final int MILLI_SEC_PER_MINUTE = 1000 * 60;

    /** No of ms in 15 minutes */
    protected static final int MILLI_SEC_PER_QUARTER_HOUR = 1000 * 60 * 15;

    /** No of ms in 30 minutes */
    protected static final int MILLI_SEC_PER_HALF_HOUR = 1000 * 60 * 30;

    /** No of ms in 1 hour */
    protected static final int MILLI_SEC_PER_HOUR = 1000 * 60 * 60;

    /** Zero character used as left filler in buffer to produce String */
    private static final char ZERO_CHAR = '0';

    /**
     * Cache for the time zone code, related to field buffer of this instance
     *
     */
    private int cachedTzc = -1;
    
    /**
     * The feed frame rate
     */
    private SmpteTimeUtil.FeedFrameRate frameRate = SmpteTimeUtil.FeedFrameRate._60Hz_FEED;
    
    /**
     * The date stored in this instance
     */
    protected long buffer;

    /**
     * Creates a new empty <code>AbstractSmpteDate</code> instance.
     *
     */
    AbstractSmpteDate() {
    }

    /**
     * Creates a new <code>AbstractSmpteDate</code> instance.
     *
     * @param buf the buffer holding the 8 byte value
     */
    AbstractSmpteDate( ByteBuffer buf ) {

        // Only checked when assertions are enabled; otherwise a buffer shorter than 8 bytes fails
        // in getLong with IndexOutOfBoundsException.
        assert buf.capacity() >= BUFFER_SIZE :
                "Invalid buffer capacity, must be at least 8 bytes";

        // Load a long starting at byte 0 of the buffer
        this.buffer = buf.getLong( 0 );
    }

    /* (non-Javadoc)
     * @see com.briberia.monako.data.SmpteDate#isSmpteFormat()
     */
    public boolean isSmpteFormat() {
        return true;
    }

    /* (non-Javadoc)
     * @see com.briberia.monako.data.SmpteDate#isUTCDate()
     */
    public boolean isUTCDate() {
        return false;
    }

    /* (non-Javadoc)
     * @see com.briberia.monako.data.SmpteDate#setValue(long)
     */
    public void setValue( long src ) {

        // The MJD check runs only when warn logging is on, and it never blocks the assignment
        // below.
        if ( log.isWarnEnabled() ) {
            if ( SmpteTimeUtil.isModifiedJulianDate( src ) ) {
                if ( ! this.isModifiedJulianDate() ) {

                    log.warn( "Got a timecode with Modified Julian Data (MJD) format but "
                            + "the SMPTE date is not of that type. This is probably a programming bug" );
                }
            }
        }

        // Store the new value before recomputing the time zone, because updateTimeZone reads it
        // back through getValue.
        this.buffer = src;
        updateTimeZone();
    }

    /**
     * Called from updateTimeZone only when the time zone code in the value changes.
     */
    protected abstract void setTimeZone( TimeZone tz );

    /**
     * Final so updateTimeZone always reads the raw stored 8-byte value.
     */
    protected final long getValue() {
        return this.buffer;
    }

    /* (non-Javadoc)
     * @see com.briberia.monako.data.SmpteDate#getCalendar(int,int,int,int)
     */
    public abstract Calendar getCalendar( int day, int month, int year, int millis );

    /**
     * Based on the time zone code in tzc, the offset from UTC is determined and returned.
     *
     * @param tzc the time zone code
     */
    private static final int getTimeZoneOffset( int tzc ) {
        // Codes that match no branch below, such as 0x26 or 0x40, fall through and give an offset
        // of 0, the same as UTC.
        int offset = 0;
        // Negative codes also match this branch, so -1 gives +1 hour. For code 0x05 the offset is
        // -5 h, which is -18,000,000 ms.
        if ( tzc <= 0x9 ) {

            // StdZones
            offset = -( tzc * MILLI_SEC_PER_HOUR ); // WEST of UTC zones (0 to 9)
        } else if ( tzc == 0x10 || tzc == 0x11 || tzc == 0x12 ) {

            // ExtZones
            offset = -( ( tzc - 0x06 ) * MILLI_SEC_PER_HOUR ); // WEST of UTC zones (10 to 12)
        } else if ( tzc >= 0x13 && tzc <= 0x19 ) {

            // StdZones
            offset = ( 0x20 - tzc ) * MILLI_SEC_PER_HOUR; // EAST of UTC zones (7 to 13)
        } else if ( tzc >= 0x20 && tzc <= 0x25 ) {

            // StdZones
            offset = ( 0x26 - tzc ) * MILLI_SEC_PER_HOUR; // EAST of UTC zones (1 to 6)
        } else if ( tzc == 0x28 || tzc == 0x29 || tzc == 0x30 || tzc == 0x31 ) {

            // ExtZones
            offset = 0;
        } else if ( tzc >= 0x0A && tzc <= 0x0F ) {

            // StdZones - fractional part
            offset = -( ( ( tzc - 0x0A ) * MILLI_SEC_PER_HOUR ) + MILLI_SEC_PER_HALF_HOUR ); // WEST of UTC zones (0 + 0.5 to 5 + 0.5)
        } else if ( tzc >= 0x1A && tzc <= 0x1F ) {

            // StdZones - fractional part
            offset = -( ( ( tzc - 0x14 ) * MILLI_SEC_PER_HOUR ) + MILLI_SEC_PER_HALF_HOUR ); // WEST of UTC zones (6 + 0.5 to 11 + 0.5)
        } else if ( tzc >= 0x2A && tzc <= 0x2F ) {

            // StdZones - fractional part
            offset = ( ( 0x35 - tzc ) * MILLI_SEC_PER_HOUR ) + MILLI_SEC_PER_HALF_HOUR; // EAST of UTC zones (11 + 0.5 to 6 + 0.5)
        } else if ( tzc >= 0x3A && tzc <= 0x3F ) {

            // StdZones - fractional part
            offset = ( ( 0x3F - tzc ) * MILLI_SEC_PER_HOUR ) + MILLI_SEC_PER_HALF_HOUR; // EAST of UTC zones (5 + 0.5 to 0 + 0.5)
        } else if ( tzc == 0x32 ) {

            // ExtZones
            offset = 12 * MILLI_SEC_PER_HOUR + 45 * MILLI_SEC_PER_MINUTE;
        }
        // Range check: the largest result, 12 h 45 min, is 45,900,000 ms, which fits in an int.
        return offset;
    }

    /**
     * Given a time zone offset in ms, it returns the time zone code. The UTC code (0x26)
     * is returned when a suitable time zone code corresponding to the given time zone offset
     * cannot be found.
     *
     * @param tzOffset the offset in milliseconds
     */
    protected final static int getTimeZoneCode( int tzOffset ) {
        // -1 means no code matched yet; it is replaced by the UTC code before returning.
        int tzc = -1;

        // Integer division truncates toward zero, so -5 h 30 min gives hours = -5 and not -6.
        int hours = tzOffset / MILLI_SEC_PER_HOUR;
        // The absolute value keeps minutes positive for west offsets. For -19,800,000 ms (-5:30)
        // this gives 30.
        int minutes = Math.abs( tzOffset ) % MILLI_SEC_PER_HOUR / MILLI_SEC_PER_MINUTE;

        // Only whole, half and (for +12) three-quarter hours are encoded; any other minute count
        // falls back to UTC.
        if ( minutes == 0 ) {
            if ( hours <= 0 && hours >= -12 ) {
                // The decimal digits are read as hex, so the code matches getTimeZoneOffset. For
                // -10 h, "10" becomes 0x10, which decodes as -(0x10 - 0x06) = -10 h.
                tzc = Integer.parseInt( "" + Math.abs( hours ), 16 ); // next 4 bits
            } else if ( hours > 0 && hours <= 12 ) {
                // For +3 h, 26 - 3 = 23, read as 0x23, which decodes as 0x26 - 0x23 = +3 h.
                tzc = Integer.parseInt( "" + Math.abs( 26 - hours ), 16 ); // next 4 bits
            }
        } else if ( minutes == 30 ) {
            if ( hours <= 0 && hours >= -5 ) {
                // For -5:30, hours = -5 gives 0x0A + 5 = 0x0F, which decodes as -(5 h + 30 min).
                tzc = 0x0A - hours;
            } else if ( hours <= -6 && hours >= -11 ) {
                tzc = 0x14 - hours;
            } else if ( hours <= 11 && hours >= 6 ) {
                // For +6:30 the result is 0x2F, which decodes as (0x35 - 0x2F) h + 30 min = 6:30.
                tzc = 0x2A - hours + 0x0B;
            } else if ( hours <= 5 && hours >= 0 ) {
                // For +0:30 the result is 0x3F and for +5:30 it is 0x3A. This mirrors the (0x3F -
                // tzc) decoding.
                tzc = 0x3A - hours + 0x05;
            }
        } else if ( minutes == 45 && hours == 12 ) {
            tzc = 0x32;
        }

        if ( tzc == -1 ) {
            // 0x26 decodes to an offset of 0 in getTimeZoneOffset.
            tzc = 0x26; // UTC - default
        }
        // The result is always in the range 0x00 to 0x3F.
        return tzc;
    }

    /**
     * Update the time zone from the actual buffer value.
     *
     */
    private void updateTimeZone() {
        // cachedTzc starts at -1, and valid codes are 0x00 to 0x3F, so the first call always
        // builds and sets a zone.
        int tzc = SmpteTimeUtil.getTimezoneCode( this.getValue() );

        // Rebuilding the TimeZone is skipped when the code has not changed since the last value.
        if ( tzc != cachedTzc ) {

            cachedTzc = tzc;
            int tzOffset = getTimeZoneOffset( tzc );
            int hours = tzOffset / MILLI_SEC_PER_HOUR;
            // For west offsets both parts are negative. They are made absolute below and the sign
            // is written separately.
            int minutes = tzOffset % MILLI_SEC_PER_HOUR / MILLI_SEC_PER_MINUTE;
            // Holds a char value in an int; it is cast back when appended.
            int offsetSign = '+'; // '-' if time zone offset is negative

            if ( tzOffset < 0 ) {
                offsetSign = '-';
            }

            StringBuffer sbTimeZone = new StringBuffer( "GMT" );
            sbTimeZone.append( (char) offsetSign );
            sbTimeZone.append( org.apache.commons.lang.StringUtils.leftPad(
                    String.valueOf( Math.abs( hours ) ), 2, '0' ) );
            sbTimeZone.append( org.apache.commons.lang.StringUtils.leftPad(
                    String.valueOf( Math.abs( minutes ) ), 2, '0' ) );

            // Builds a custom ID such as "GMT-0530" or "GMT+1245". Each part is padded to two
            // digits so the ID is well formed.
            TimeZone timezone = TimeZone.getTimeZone( sbTimeZone.toString() );
            setTimeZone( timezone );
        }
    }
    
    /**
     * Stored only; nothing in this class reads it. The default is _60Hz_FEED.
     */
    public void setFrameRate(SmpteTimeUtil.FeedFrameRate feedFrameRate) {
        this.frameRate = feedFrameRate;
    }
    
    public SmpteTimeUtil.FeedFrameRate getFrameRate() {
        return this.frameRate;
    }
}
