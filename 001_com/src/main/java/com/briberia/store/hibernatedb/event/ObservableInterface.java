/*
 * Lets java.util.Observer instances register for store notifications.
 */
package com.briberia.store.hibernatedb.event;

import java.util.Observer;

public interface ObservableInterface
{
    public void addObserver(Observer objObserver);
}
