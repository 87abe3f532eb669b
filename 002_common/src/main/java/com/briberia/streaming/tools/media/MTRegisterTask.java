package com.briberia.streaming.tools.media;

import java.util.Vector;

import javax.media.PackageManager;

/**
 * Registers the streaming media classes with JMF for this program.
 */
public class MTRegisterTask {

    /** package prefix under which JMF finds the RTP protocol classes */
    public static final String RTPClass = "com.briberia.streaming";

    private MTRegisterTask() {
    }

    /**
     * Adds the package prefix to the JMF protocol prefixes of this program (not committed to the
     * JMF registry file).
     */
    public static void doRegister(String prefix) throws Exception {
        // The contains check keeps repeated calls from adding duplicates; the change lasts only
        // for this JVM.
        Vector prefixes = PackageManager.getProtocolPrefixList();
        if (!prefixes.contains(prefix)) {
            prefixes.addElement(prefix);
            PackageManager.setProtocolPrefixList(prefixes);
        }
    }
}
