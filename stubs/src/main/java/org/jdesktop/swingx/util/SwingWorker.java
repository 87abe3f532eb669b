/*
 * Stand-in for the pre-0.9 SwingX org.jdesktop.swingx.util.SwingWorker (not in the SwingX versions
 * Maven Central serves): that class was the backport of the SwingWorker that Java 6 took in, so it
 * is the JDK one under the old name.
 */
package org.jdesktop.swingx.util;

public abstract class SwingWorker<T, V> extends javax.swing.SwingWorker<T, V> {
}
