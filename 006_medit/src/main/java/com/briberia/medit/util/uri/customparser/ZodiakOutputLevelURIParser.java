/*
 * Remaps each integer entry of the list in place: values above 39 drop by 34, and all others rise
 * by one, so 39 becomes 40 and 40 becomes 6. Entries that are not integers are logged and left
 * unchanged.
 */
package com.briberia.medit.util.uri.customparser;

import java.util.List;

import org.apache.log4j.Logger;

public class ZodiakOutputLevelURIParser implements CustomURIParser
{
    private static Logger log = Logger.getLogger(ZodiakOutputLevelURIParser.class);

    public List<String> updateParams( List<String> orgParams, String uri ) throws InvalidURIException
    {
        for (int i = 0; i < orgParams.size(); i++) {
            try {
                String val = orgParams.get(i);
                int iVal = Integer.valueOf(val);
                if  (iVal>39) {
                    iVal = iVal-34;
                }
                else {
                    iVal++;
                }
                orgParams.set(i,String.valueOf(iVal));
            } catch (NumberFormatException nfe) {
                log.warn("Some numbers in Kalypso Output Level URI are not numbers", nfe);
            }
        }
        return orgParams;
    }
}
