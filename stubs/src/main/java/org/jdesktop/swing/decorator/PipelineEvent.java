/*
 * Stand-in for JDNC org.jdesktop.swing.decorator.PipelineEvent (JDNC is not served by Maven
 * Central): the contents of a filter pipeline changed.
 */
package org.jdesktop.swing.decorator;

import java.util.EventObject;

public class PipelineEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public static final int CONTENTS_CHANGED = 0;

    public PipelineEvent(Object source) {
        super(source);
    }
}
