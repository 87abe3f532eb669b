/*
 * Stand-in for JDNC org.jdesktop.swing.decorator.Sorter (JDNC is not served by Maven Central).
 * The stand-in JXTable sorts with the row sorter of Swing and creates no Sorter.
 */
package org.jdesktop.swing.decorator;

/**
 * refresh does nothing here; in JDNC the sorter sorts again.
 */
public class Sorter {

    /** Sorts again after the model changed. */
    public void refresh() {
    }
}
