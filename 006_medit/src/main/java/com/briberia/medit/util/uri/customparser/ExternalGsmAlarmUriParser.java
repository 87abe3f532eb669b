/*
 * Builds a display name from the deviceClass and name query parameters of the URI's first segment
 * and stores it as the first list entry. An empty list instead gets the raw URI appended. A URI
 * that the decoder rejects is logged and reported as InvalidURIException.
 */
package com.briberia.medit.util.uri.customparser;

import com.briberia.commons.net.URIDecoder;

import java.net.URISyntaxException;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Sample uri : gsmalarm://UnscheduledDeviceMonitor/0-0-0.GsmAlarmAccessPoint?deviceClass=tuid&amp;name=chestnut
 */
public class ExternalGsmAlarmUriParser implements CustomURIParser
{
    private static final Logger log = Logger.getLogger( ExternalGsmAlarmUriParser.class );

    public List<String> updateParams(List<String> params, String uri) throws InvalidURIException
    {
        if( params.size() > 0 )
        {
            try
            {
                URIDecoder uriDecoder = new URIDecoder(uri);
                URIDecoder.Segment segment = uriDecoder.getSegment(0);
                StringBuilder displayName = new StringBuilder();

                String deviceClass = segment.getParameter( "deviceClass" );
                // With deviceClass=tuid and name=chestnut the result is "tuid chestnut". If only
                // deviceClass is present, a trailing space remains. If neither is present, the
                // first entry becomes an empty string.
                if( !StringUtils.isEmpty( deviceClass ) )
                    displayName.append(deviceClass).append(' ');
                String name = segment.getParameter( "name" );
                if( !StringUtils.isEmpty( name ) )
                    displayName.append(name);

                params.set( 0, displayName.toString() );
            }
            catch( URISyntaxException use )
            {
                log.error( "updateParams-Invalid External GSM Alarm URI: " + uri, use );
                throw new InvalidURIException();
            }
        }
        else
            params.add( uri );

        // The caller's list object is returned, modified in place.
        return params;
    }

}
