/*
 * Stand-in for JDNC org.jdesktop.swing.decorator.PipelineListener (JDNC is not served by Maven
 * Central).
 */
package org.jdesktop.swing.decorator;

import java.util.EventListener;

public interface PipelineListener extends EventListener {

    void contentsChanged(PipelineEvent e);
}
