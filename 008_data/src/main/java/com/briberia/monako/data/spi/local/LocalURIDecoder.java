package com.briberia.monako.data.spi.local;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Singleton class responsible for parsing a list of different URI strings.
 */
public class LocalURIDecoder {

    /** KX identity pattern */
    private static final Pattern kxIDPattern = Pattern.compile("miranda.monako.daq://([^/]*)/");
    /** Frame identity pattern */
    private static final Pattern frameIDPattern = Pattern.compile("miranda.monako.daq://.*/data/([^/]*)/");
    /** Card slot number parsing pattern */
    private static final Pattern cardSlotNumberPattern = Pattern.compile("miranda.monako.daq://.*/data/(?:master|slave)/(\\d++)");

    /** The unique instance of this singleton */
    private static LocalURIDecoder instance;

    /** URI Scheme separator */
    public static final String SCHEME_SEPARATOR = "://";

    /**
     * The only method to obtain an instance of this class
     *
     * @return LocalURIDecoder instance
     */
    public static LocalURIDecoder getInstance() {
        // This lazy check is not synchronized; two threads calling it first at the same time can
        // each create an instance.
        if (instance == null) {
            instance = new LocalURIDecoder();
        }
        return instance;
    }

    /**
     * Returns the system URI prefix
     *
     * @param uri
     * @return the system URI prefix
     */
    public String decodeSystemURIPrefix(final String uri) {
        Matcher matcher = kxIDPattern.matcher(uri);

        // The result of find() is ignored, so a URI without a match makes group() throw
        // IllegalStateException.
        matcher.find();

        return matcher.group(1);
    }

    /**
     * Parses the input parameter expecting to find a frame id
     *
     * @param uri
     * @return the frame ID
     */
    public String decodeFrameId(final String uri) {
        Matcher matcher = frameIDPattern.matcher(uri);

        matcher.find();

        // The greedy ".*" makes this the segment after the last "/data/" that is followed by
        // another "/".
        return matcher.group(1);
    }

    /**
     * Tries to match the input URI with a card->frame->slot structure and returns that number.<br>
     * <br>
     * The slot number in the URI is zero based; the returned number is one based.
     *
     * @param uri
     * @return the one based slot number
     */
    public Integer decodeSlotNumber(final String uri) {
        Matcher matcher = cardSlotNumberPattern.matcher(uri);

        matcher.find();

        // Converts the zero-based slot to one-based: ".../data/master/3" returns 4; digits too
        // large for an int make parseInt throw.
        return Integer.parseInt(matcher.group(1)) + 1;
    }

    /**
     * Tries to match the input URI with a device->card structure and returns the card identifier
     *
     * @param uri E.g., miranda.monako.daq://ipc/gbg/card/em1607_xm4_a0/data/A/0/
     * @return the text after the two path segments following "/data/"
     */
    public String decodeCardId(final String uri) {
        // For the example URI this strips up to "://", then "/data/", then "A/", then "0/", which
        // leaves the empty string.
        return StringUtils.substringAfter(StringUtils.substringAfter(StringUtils.substringAfter(StringUtils.substringAfter(uri, SCHEME_SEPARATOR), "/data/"), "/"),
                "/");
    }
}
