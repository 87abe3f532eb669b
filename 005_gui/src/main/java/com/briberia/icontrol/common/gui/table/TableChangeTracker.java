/*
 * Declares one callback that takes two objects on a table refresh and returns a boolean.
 */
package com.briberia.icontrol.common.gui.table;

public interface TableChangeTracker {
    public boolean handleTableRefresh(Object abc, Object xyz);
}
