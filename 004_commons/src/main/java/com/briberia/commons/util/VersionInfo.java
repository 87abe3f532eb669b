/*
 * Reads the software version from a classpath resource bundle, logging a warning and returning
 * null when it is missing.
 */
package com.briberia.commons.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class VersionInfo {

    private static final Log log = LogFactory.getLog(VersionInfo.class);

    public static String getSoftwareVersion() {

        final String KXS_DEPLOYMENT_INFO = "kxs-deployment-info";
        final String KXS_VERSION = "kxs.version";

        try {
            ResourceBundle bundle = ResourceBundle.getBundle(KXS_DEPLOYMENT_INFO);
            // An absent key also throws MissingResourceException, so it is handled like an absent
            // bundle.
            return bundle.getString(KXS_VERSION);
        } catch (MissingResourceException ex) {
            log.warn("Unable to retrieve the " + KXS_VERSION + " string from the " + KXS_DEPLOYMENT_INFO + " bundle", ex);
            return null;
        }
    }
}
