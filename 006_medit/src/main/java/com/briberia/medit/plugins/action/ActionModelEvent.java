package com.briberia.medit.plugins.action;

import java.util.EventObject;

/**
 * Carries only the changed ActionModel as source; listeners must query it for details.
 */
public class ActionModelEvent extends EventObject {

    /**
     * Constructs a prototypical Event.
     *
     * @param source The object on which the Event initially occurred.
     * @throws IllegalArgumentException if source is null.
     */
    public ActionModelEvent(Object source) {
        // Null throws IllegalArgumentException.
        super(source);
    }
}
