/*
 * Builds and parses bean URIs by mapping a fixed set of URI schemes to BeanClassEnum constants,
 * held in one lazily created shared instance. getBeanURI turns a bean type and a uuid into its
 * scheme plus a "/uuid" path. Virtual alarms instead carry the uuid as the URI authority.
 * getBeanType, getBeanUUID and getFrameName read those parts back out of a URI.
 */
package com.briberia.monako.data.bean;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Maps URI schemes to bean types and builds bean URIs.
 *
 */
public class BeanURIEncoderManager implements BeanURIEncoder
{
    private static BeanURIEncoder instance;
    private static final String URI_PATH_SEPARATOR = "/";

    private static final String DATA_AUDIOSCALE = "miranda.monako.data.audioscale";
    private static final String DATA_CHANNEL = "miranda.monako.data.channel";

    private static final String DATA_LAYOUT = "miranda.monako.data.layout";
    
    private static final String SCHEME_TIMER = "miranda.adapters.agent.timer";

    /**
     * Maps a scheme string to its BeanClassEnum. It is filled once in the constructor and never
     * changed afterwards, so only the five types put there have a scheme.
     */
    private Map schemeMap;
    private static final String SCHEME_VIRTUAL_ALARM = "virtualAlarm";
    public static final String STATIC_DATA_PREFIX = "data:,";

    private BeanURIEncoderManager()
    {
        schemeMap = new HashMap();

        schemeMap.put(DATA_AUDIOSCALE, BeanClassEnum.AUDIO_SCALE);
        schemeMap.put(DATA_CHANNEL, BeanClassEnum.CHANNEL);
        schemeMap.put(DATA_LAYOUT, BeanClassEnum.LAYOUT);

        schemeMap.put(SCHEME_VIRTUAL_ALARM, BeanClassEnum.VIRTUAL_ALARM);
        schemeMap.put(SCHEME_TIMER, BeanClassEnum.TIMER_BEAN);
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static BeanURIEncoder getURIEncoder()
    {
        if (instance == null)
        {
            instance = new BeanURIEncoderManager();
        }
        return instance;
    }


    public URI getBeanURI(BeanClassEnum bce, String uuid)
    	throws BeanURIEncoderException
    {
        if (bce == BeanClassEnum.VIRTUAL_ALARM) return getVirtualAlarmBeanURI(uuid);

        String              scheme = getScheme(bce);

        // A null uuid becomes an empty path segment. Example: AUDIO_SCALE with "abc" gives
        // "miranda.monako.data.audioscale:/abc", which has no authority.
        String              path = URI_PATH_SEPARATOR+StringUtils.defaultString(uuid);
        try
        {
            return new URI(scheme, null, path, null);
        }
        catch (URISyntaxException e)
        {
            throw new BeanURIEncoderException("The URI cannot be created!",e);
        }
    }

    private URI getVirtualAlarmBeanURI(String uuid) throws BeanURIEncoderException
    {
    	String              scheme = getScheme(BeanClassEnum.VIRTUAL_ALARM);
        	
    	StringBuffer buffer = new StringBuffer();

        buffer.append(URI_PATH_SEPARATOR).append(URI_PATH_SEPARATOR);
        buffer.append(StringUtils.defaultString(uuid));

        try
        {
            return new URI(scheme, buffer.toString(), null);
        }
        catch (URISyntaxException e)
        {
            throw new BeanURIEncoderException("unable to create URI for "+buffer,e);
        }
    }

    public String getScheme(BeanClassEnum bce)
    throws BeanURIEncoderException
    {
        // Finds the scheme by scanning the map in reverse, from value to key. It throws for any
        // type that has no scheme, such as DEVICE.
        Iterator it = schemeMap.keySet().iterator();
        while (it.hasNext())
        {
            String key = (String)it.next();
            if (schemeMap.get(key).equals (bce))
            {
                return key;
            }
        }
        throw new BeanURIEncoderException("The bean type ["+bce+"] is not supported.");
    }

    public BeanClassEnum getBeanType(URI uri)
    {
        String scheme = uri.getScheme();
        // Returns null for an unmapped scheme or for a URI without a scheme.
        return (BeanClassEnum)schemeMap.get(scheme);
    }
    /**
     * The frame is the authority of the URI ("scheme://frame/uuid"); the URIs built by
     * getBeanURI name none, and a virtual alarm's authority is its uuid.
     */
    public String getFrameName(URI uri)
    {
        return SCHEME_VIRTUAL_ALARM.equals(uri.getScheme()) ? null : uri.getAuthority();
    }

    public String getBeanUUID(URI uri)
    {
        String path = uri.getPath();
        // special case: VirtualAlarm
        if (SCHEME_VIRTUAL_ALARM.equals(uri.getScheme()) && StringUtils.isEmpty(path))
        {
            path = uri.getSchemeSpecificPart();
        }
        // Leading and trailing slashes are removed first. Any slash still left means the path has
        // more than one segment, and the URI is rejected.
        String uuid = StringUtils.strip(path,URI_PATH_SEPARATOR);
        if (StringUtils.containsNone(uuid, URI_PATH_SEPARATOR))
        {
            return uuid;
        }
        else
        {
            throw new IllegalArgumentException("The uri ["+uri+"] is not valid. The uri path must be the uuid of the bean only.");
        }
    }
}
