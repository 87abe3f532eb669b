/*
 * Starts an embedded Jersey HTTP server on localhost as soon as an instance is constructed,
 * serving the resource classes named one per line in a file beside this class. The port comes from
 * a system property and defaults to 8096. Any failure while loading classes or starting is logged,
 * not thrown, so construction always returns.
 */
package com.briberia.medit.webservice;

import com.sun.jersey.api.container.httpserver.HttpServerFactory;
import com.sun.jersey.api.core.DefaultResourceConfig;
import com.sun.jersey.api.core.ResourceConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class RestfulWebServicePublisher {

    private static final Logger log = Logger.getLogger(RestfulWebServicePublisher.class);
    
    /**
     * Held in a static field because java.util.logging keeps loggers weakly, so a collected logger
     * would lose the level set below.
     */
    private static final java.util.logging.Logger jerseyLogger = java.util.logging.Logger.getLogger("com.sun.jersey");

    static {
        //Don't pollute the logs with jersey output.
        jerseyLogger.setLevel(Level.OFF);
    }
    
    private static final String RESOURCE_CLASSES_FILE_NAME = "resourceClasses.properties";
    
    public static final String PORT_NUMBER_KEY = "com.briberia.medit.webservice.port";
    
    public static final String DEFAULT_PORT_NUMBER = "8096";
            

    public RestfulWebServicePublisher() {
        try {
            long startTime = System.currentTimeMillis();

            Class<?>[] classes = getResourceClasses();

            ResourceConfig config = new DefaultResourceConfig(classes);

            String portNumberValue = System.getProperty(PORT_NUMBER_KEY, DEFAULT_PORT_NUMBER);
            
            HttpServer server = HttpServerFactory.create("http://localhost:"+portNumberValue+"/", config);
            server.start();

            // Reuses startTime to hold the elapsed milliseconds.
            startTime = System.currentTimeMillis() - startTime;
            log.info("RESTful Web service publisher took "+startTime+"ms to start on " + server.getAddress());
        } catch (Exception e) {
            log.error("Unable to start the RESTful Web service publisher.", e);
        }
    }
    
    /**
     * @return The classes handling the services made available.
     */
    private Class<?>[] getResourceClasses() throws IOException, ClassNotFoundException {
        List<Class> resourceClasses = new ArrayList<Class>();
        // The name has no leading slash, so it is resolved inside this class's package.
        InputStream in = getClass().getResourceAsStream(RESOURCE_CLASSES_FILE_NAME);
        List<String> lines = (List<String>)IOUtils.readLines(in);
        for (String line: lines) {
            // Only lines starting with # are skipped; any other line, blank or padded, goes
            // unchanged to Class.forName.
            if (line.startsWith("#")) {
                continue;
            }
            
            resourceClasses.add(Class.forName(line));
        }
        
        return resourceClasses.toArray(new Class[resourceClasses.size()]);
    }
}
