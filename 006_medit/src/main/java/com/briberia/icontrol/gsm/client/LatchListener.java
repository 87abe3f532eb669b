package com.briberia.icontrol.gsm.client;

import java.util.EventListener;

/**
 * Would be told of latched alarms; the alarm services in use don't report latches yet, so it
 * carries nothing.
 */
public interface LatchListener extends EventListener {
}
