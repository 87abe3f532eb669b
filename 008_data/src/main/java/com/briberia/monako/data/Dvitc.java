/*
 * Stores an 8-byte timecode in a little-endian buffer and decodes it. The getters read each time
 * field as a units digit and a tens digit, masked from fixed byte positions. setValue stores the
 * raw long and then runs fillDateAndTimezone, which works out the feed frame rate and picks one
 * date interpreter: SMPTE MJD, SMPTE YYMMDD or UTC. The SMPTE interpreters read the same buffer.
 * getCalendar joins the decoded time, with the frame turned into milliseconds, through whichever
 * interpreter was picked last.
 */
package com.briberia.monako.data;

import com.briberia.monako.data.SmpteTimeUtil.FeedFrameRate;
import com.briberia.monako.data.types.VideoFormats;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;

public class Dvitc implements Comparable<Dvitc> {

    public static final int MILLI_SEC_PER_SEC = 1000;

    public static final int MILLI_SEC_PER_MINUTE = 1000 * 60;

    public static final int MILLI_SEC_PER_HOUR = 1000 * 60 * 60;

    public static final int MILLI_SEC_PER_DAY = 1000 * 60 * 60 * 24;
   
    public static final int DROP_FRAME_FRAMES_PER_TEN_SEC = 299;

    public static final int FRAMES_PER_TEN_SEC = 300;

    public static final int FRAME_UNITS_INDEX = 0;

    public static final int FRAME_UNITS_MASK = 0xF;

    public static final int FRAME_TENS_INDEX = 1;

    public static final int FRAME_TENS_MASK = 0x3;

    public static final int DROP_FLAG_INDEX = 1;

    public static final int DROP_FLAG_MASK = 0x4;

    public static final int SECOND_UNITS_INDEX = 2;

    public static final int SECOND_UNITS_MASK = 0xF;

    public static final int SECOND_TENS_INDEX = 3;

    public static final int SECOND_TENS_MASK = 0x7;

    public static final int MINUTE_UNITS_INDEX = 4;

    public static final int MINUTE_UNITS_MASK = 0xF;

    public static final int MINUTE_TENS_INDEX = 5;

    public static final int MINUTE_TENS_MASK = 0x7;

    public static final int HOUR_UNITS_INDEX = 6;

    public static final int HOUR_UNITS_MASK = 0xF;

    public static final int HOUR_TENS_INDEX = 7;

    public static final int HOUR_TENS_MASK = 0x3;

    /**
     * Because the order is little-endian, index 0 is the least significant byte of getValue(). For
     * example, the value 0x0000000000000115 decodes as frame units 5 and frame tens 1, which is
     * frame 15.
     */
    private final ByteBuffer buffer = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);

    /**
     * Both SMPTE interpreters wrap this same buffer, so they see every byte written through
     * setValue or setLTC.
     */
    private final DateInfo smpteYYMMDD = new SmpteYYMMDD(this.buffer);

    private final DateInfo smpteMJD = new SmpteJulianDate(this.buffer);

    private final DateInfo utcDate = new UtcDate();

    // Keeps reference to the appropriated date.
    private DateInfo date = this.utcDate;

    /**
     * The value -1 means no raw format has been given, so updateFeedFrameRate falls back to
     * detecting the rate from frame numbers.
     */
    private int videoFormat = -1;

    /**
     * Holds the last frame number seen on the fallback path. It starts at -1, so the first wrap to
     * frame 0 takes the 60Hz default.
     */
    private int previousFrame = -1;

    // Temporary used for calculation optimisation, across multiple calls to
    // updateFeedFrameRate()
    private VideoFormats videoFormats = null;

    // Feed frame rate of the video.
    // As of now, we make the blind assumption that all the video capture by
    // VTCs
    // is from the same format, whatever is the port.
    private FeedFrameRate feedFrameRate = FeedFrameRate._60Hz_FEED;

    /**
     * ByteBuffer.allocate zero-fills the buffer, so setValue(0) finds no change and skips
     * fillDateAndTimezone. The date stays UTC and the feed rate stays 60Hz.
     */
    public Dvitc() {
        setValue(0);
    }
    
    public Dvitc(long value) {
        setValue(value);
    }

    public boolean isDropFrame() {
        boolean dropFrame = false;
        
        // Bit 0x4 of byte 1 is the drop flag. The same byte holds the frame tens in bits 0x3.
        if ((this.buffer.get(DROP_FLAG_INDEX) & DROP_FLAG_MASK) > 0) {
            dropFrame = true;
        }
        
        return dropFrame;
    }

    public int getHour() {

        // The masks drop any higher bits in each byte. For example, byte 6 = 0x03 and byte 7 =
        // 0x02 decode as hour 23.
        final int units = this.buffer.get(HOUR_UNITS_INDEX) & HOUR_UNITS_MASK;
        final int tens = (this.buffer.get(HOUR_TENS_INDEX) & HOUR_TENS_MASK) * 10;

        return tens + units;
    }

    public int getMinute() {

        final int units = this.buffer.get(MINUTE_UNITS_INDEX) & MINUTE_UNITS_MASK;
        final int tens = (this.buffer.get(MINUTE_TENS_INDEX) & MINUTE_TENS_MASK) * 10;

        return tens + units;
    }

    public int getSecond() {

        final int units = this.buffer.get(SECOND_UNITS_INDEX) & SECOND_UNITS_MASK;
        final int tens = (this.buffer.get(SECOND_TENS_INDEX) & SECOND_TENS_MASK) * 10;

        return tens + units;
    }

    /**
     * Returns the frames sub-field.
     */
    public int getFrame() {
        final int units = this.buffer.get(FRAME_UNITS_INDEX) & FRAME_UNITS_MASK;
        // The tens mask 0x3 limits the tens digit to 3, so the decoded frame is at most 39.
        final int tens = (this.buffer.get(FRAME_TENS_INDEX) & FRAME_TENS_MASK) * 10;

        return tens + units;
    }

    public Calendar getCalendar() {
        final FeedFrameRate currentFrameRate = getFeedFrameRate();
        final int sec1000;
        final int frame = getFrame();

        final int frameRate;
        switch (currentFrameRate) {
        case _60Hz_FEED:
            frameRate = 30;
            break;
        case _50Hz_FEED:
            frameRate = 25;
            break;
        default:
            // Any feed rate other than 60Hz or 50Hz is treated as 24 frames per second.
            frameRate = 24;
            break;
        }

        // The integer division truncates. Frame 29 at 30 fps gives 29000 / 30 = 966 ms, and frame
        // 24 at 25 fps gives 960 ms.
        sec1000 = ((frame * MILLI_SEC_PER_SEC) / frameRate);

        return this.date.getCalendar(getHour(), getMinute(), getSecond(), sec1000);
    }

    /**
     * Returns the raw timecode as a long value.
     */
    public long getValue() {
        return this.buffer.getLong(0);
    }

    public void setValue(long longValue) {
        // An unchanged value skips detection, so writing the same timecode again does not update
        // previousFrame and is not counted as a frame wrap.
        if (this.buffer.getLong(0) != longValue) {
            this.buffer.putLong(0, longValue);

            fillDateAndTimezone();
        }
    }

    public void fillDateAndTimezone() {
        final long longValue = this.buffer.getLong(0);

        // This must run first, because the SMPTE date check and setFrameRate both depend on the
        // rate it sets.
        updateFeedFrameRate();

        final FeedFrameRate currentFrameRate = getFeedFrameRate();

        if (SmpteTimeUtil.isSmpteDateTimeZone(longValue, currentFrameRate)) {
            final boolean isMJD = SmpteTimeUtil.isModifiedJulianDate(longValue);

            if (isMJD && (this.date != this.smpteMJD)) {

                this.date = this.smpteMJD;

            } else if (!isMJD && (this.date != this.smpteYYMMDD)) {

                this.date = this.smpteYYMMDD;
            }
            ((AbstractSmpteDate) this.date).setFrameRate(currentFrameRate);
            this.date.setValue(longValue);
        } else if (this.date != this.utcDate) {
            this.date = this.utcDate;
        }
    }

    // ========================================================================

    public void setVideoFormat(int format) {
        if (this.videoFormat != format) {
            this.videoFormat = format;

            // Clearing the cached enum forces the next updateFeedFrameRate call to look it up
            // again for the new format.
            this.videoFormats = null;
        }
    }

    /**
     * Return the raw format of the Dvitc
     */
    public int getVideoFormat() {
        return this.videoFormat;
    }

    /**
     * Calculates (if necessary) and set the feed frame rate of this Dvitc.
     */
    private void updateFeedFrameRate() {
        // Try to the get frame rate based on the raw video format field.
        if (this.videoFormat != -1) {
            if (this.videoFormats == null) {
                this.videoFormats = VideoFormats.getEnum(this.videoFormat);
            }

            // A frequency with no matching FeedFrameRate yields null, which sends control into the
            // frame-number fallback below.
            this.feedFrameRate = FeedFrameRate.getEnumForFrameRate(this.videoFormats.getFrequency());
        }

        if ((this.videoFormat == -1) || (this.feedFrameRate == null)) {
            // Raw format isn't defined or don't match an know FeedFrameRate.
            // Base our calculation on the dvitc frame number.
            final int frame = getFrame();
            // If dvitc frame is > 0, we can't deduce anything;
            if (frame == 0) {
                // The frame number before the wrap to 0 tells the frame rate.
                switch (this.previousFrame) {
                // The last frame number before frame 0 shows the rate. A previous frame of 23
                // means 24 frames per second, 24 means 50Hz, and anything else, such as 29 or the
                // initial -1, means 60Hz. While the frame is not 0, the rate keeps its last value.
                case 23:
                    this.feedFrameRate = FeedFrameRate._24Hz_FEED;
                    break;
                case 24:
                    this.feedFrameRate = FeedFrameRate._50Hz_FEED;
                    break;
                default:
                    this.feedFrameRate = FeedFrameRate._60Hz_FEED;
                }
            }

            this.previousFrame = frame;
        }

        if (this.feedFrameRate == null) {
            // Last resort fail safe to prevent null ptr exception.
            this.feedFrameRate = FeedFrameRate._60Hz_FEED;
        }
    }

    private FeedFrameRate getFeedFrameRate() {
        return this.feedFrameRate;
    }

    // ========================================================================

    public void setLTC(int index, byte ltc) {
        // Only the byte is written. The rate and the date interpreter are not refreshed, so call
        // fillDateAndTimezone after the bytes are set. An index outside 0 to 7 makes ByteBuffer
        // throw IndexOutOfBoundsException.
        if (this.buffer.get(index) != ltc) {
            this.buffer.put(index, ltc);
        }
    }

    public byte getLTC(int index) {
        return this.buffer.get(index);
    }

    public void setLTC0(byte ltc) {
        setLTC(0, ltc);
    }

    public void setLTC1(byte ltc) {
        setLTC(1, ltc);
    }

    public void setLTC2(byte ltc) {
        setLTC(2, ltc);
    }

    public void setLTC3(byte ltc) {
        setLTC(3, ltc);
    }

    public void setLTC4(byte ltc) {
        setLTC(4, ltc);
    }

    public void setLTC5(byte ltc) {
        setLTC(5, ltc);
    }

    public void setLTC6(byte ltc) {
        setLTC(6, ltc);
    }

    public void setLTC7(byte ltc) {
        setLTC(7, ltc);
    }

    @Override
    public String toString() {
        final StringBuffer buffer = new StringBuffer();

        buffer.append("Dvitc [");
        // This reflects the interpreter picked by the last fillDateAndTimezone. Calendar months
        // are zero-based, hence the +1 below.
        final Calendar calendar = getCalendar();
        buffer.append(calendar.get(Calendar.YEAR));
        buffer.append(":");
        buffer.append(calendar.get(Calendar.MONTH) + 1);
        buffer.append(":");
        buffer.append(calendar.get(Calendar.DATE));
        buffer.append(":");

        buffer.append(getHour());
        buffer.append(":");
        buffer.append(getMinute());
        buffer.append(":");
        buffer.append(getSecond());
        buffer.append(":");
        buffer.append(getFrame());
        buffer.append(" drop=");
        buffer.append(isDropFrame());
        buffer.append("]");

        buffer.append(" raw video Format=");
        buffer.append(this.videoFormat);
        buffer.append(", Video Formats=");
        buffer.append(this.videoFormats);

        buffer.append(" Resulting feed Frame Rate=");
        buffer.append(this.feedFrameRate);

        buffer.append(" Calendar used: ");
        if (this.date == this.utcDate) {
            buffer.append("UTCDate");
        } else if (this.date == this.smpteMJD) {
            buffer.append("MJD");
        } else if (this.date == this.smpteYYMMDD) {
            buffer.append("YYMMDD");
        }

        return buffer.toString();
    }
    
    @Override
    protected Object clone() {
        // Only the raw value is copied. The copy has no video format, so it derives its rate from
        // the fallback, which for a fresh object is 60Hz.
        return new Dvitc(getValue());
    }
    
    @Override
    public int hashCode() {
        // The hash matches equals, since both use only the 64 raw bits.
        final Long lng = new Long(getValue());
        return lng.hashCode();
    }
    
    @Override
    public boolean equals(Object obj) {
        boolean equal = false;
        
        if (obj instanceof Dvitc) {
            final Dvitc _obj = (Dvitc)obj;
            equal = _obj.getValue() == getValue();
        }
        
        return equal;
    }

    public int compareTo(Dvitc o) {
        // Ordering uses calendar time, not raw bits. Two values that are not equal, for example
        // ones differing only in the drop flag, can therefore compare as 0.
        final long dvitcOtherMillis = o.getCalendar().getTimeInMillis();
        final long dvitcThisMillis = getCalendar().getTimeInMillis();
      
        if (dvitcThisMillis < dvitcOtherMillis) return -1;
        if (dvitcThisMillis > dvitcOtherMillis) return 1;
        
        return 0;
    }

    public boolean isSmpteFormat() {
        return this.date.isSmpteFormat();
    }

    public boolean isUTCDate() {
        return this.date.isUTCDate();
    }

}
