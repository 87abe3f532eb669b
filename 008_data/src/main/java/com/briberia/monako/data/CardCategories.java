package com.briberia.monako.data;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.enums.ValuedEnum;

/**
 * <p>Title: CardCategories</p>
 *
 *
 */
public class CardCategories extends ValuedEnum {

    /**
     * The values are spaced by 10 (10, 20, 30). getEnum(int) resolves only these exact values.
     */
    public static final int AUDIO_VALUE = 0x0A;

    public static final int VIDEO_VALUE = 0x14;

    public static final int GPI_VALUE = 0x1E;

    public static final String AUDIO_NAME = "audio";

    public static final String VIDEO_NAME = "video";

    /**
     * Names are case sensitive when resolved with getEnum(String).
     */
    public static final String GPI_NAME = "GPI_Line";

    public static final CardCategories AUDIO = new CardCategories( AUDIO_NAME, AUDIO_VALUE );

    public static final CardCategories VIDEO = new CardCategories( VIDEO_NAME, VIDEO_VALUE );

    public static final CardCategories GPI = new CardCategories( GPI_NAME, GPI_VALUE );

    /**
     * Private, so these three constants are the only instances.
     */
    private CardCategories( String name, int value ) {
        super( name, value );
    }

    public static com.briberia.monako.data.CardCategories getEnum( String name ) {
        // Returns null when no category has this name.
        return ( com.briberia.monako.data.CardCategories ) getEnum( CardCategories.class, name );
    }

    public static com.briberia.monako.data.CardCategories getEnum( int value ) {
        // Returns null when no category has this value.
        return ( com.briberia.monako.data.CardCategories ) getEnum( CardCategories.class, value );
    }

    public static Map getEnumMap() {
        // Keys are the category names.
        return getEnumMap( CardCategories.class );
    }

    public static List getEnumList() {
        // The list is in declaration order: AUDIO, VIDEO, GPI.
        return getEnumList( CardCategories.class );
    }

    public static Iterator iterator() {
        return iterator( CardCategories.class );
    }
}
