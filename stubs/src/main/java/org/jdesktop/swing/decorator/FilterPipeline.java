/*
 * Stand-in for JDNC org.jdesktop.swing.decorator.FilterPipeline (JDNC is not served by Maven
 * Central). The stand-in JXTable filters nothing, so a pipeline has no filters to run again.
 */
package org.jdesktop.swing.decorator;

/**
 * flush does nothing here; in JDNC it runs the filters again.
 */
public class FilterPipeline {

    /** Runs the filters again over the model. */
    public void flush() {
    }
}
