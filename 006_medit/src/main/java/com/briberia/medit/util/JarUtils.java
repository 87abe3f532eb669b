/*
 * Lists the resources inside the jar that holds a located configuration resource.
 */
package com.briberia.medit.util;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.configuration.ConfigurationUtils;

public class JarUtils {

    /**
     * The match is a plain prefix and suffix test, so nested entries also qualify. Example:
     * parentDir "fonts/" with ".ttf" keeps both "fonts/a.ttf" and "fonts/sub/b.ttf".
     */
    public static List retrieveResources(String configLocation, String parentDir, String extension) throws IOException {
        List ret = new ArrayList();
        URL url = ConfigurationUtils.locate(configLocation);
        URLConnection urlConnection = url.openConnection();

        // When the resource is not inside a jar, such as a file in a plain directory, the method
        // returns an empty list.
        if (urlConnection instanceof JarURLConnection) {
            JarURLConnection jarConn = (JarURLConnection) urlConnection;

            JarFile jar = jarConn.getJarFile();

            for (Enumeration e = jar.entries(); e.hasMoreElements(); ) {
                JarEntry element = (JarEntry) e.nextElement();
                String elemName = element.getName();
                if (elemName.startsWith(parentDir) && elemName.endsWith(extension)) {
                    ret.add(elemName);
                }
            }
        }

        return ret;
    }
}
