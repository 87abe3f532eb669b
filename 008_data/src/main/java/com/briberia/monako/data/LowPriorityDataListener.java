package com.briberia.monako.data;

/**
 * When specified, this marker interface indicates that the implementing listener
 * will only be notified when every DataListener that doesn't implement this
 * interface has received the notification change.
 * 
 */
public interface LowPriorityDataListener extends DataListener {
    // In short, listeners implementing this interface will be notify
    // after any other DataListener.
}
