/*
 * Listener interface whose single callback, actionPerformed, receives an ActionModelEvent.
 */
package com.briberia.medit.plugins.action;

import java.util.EventListener;

public interface ActionModelListener extends EventListener {

    void actionPerformed(final ActionModelEvent e);

}
