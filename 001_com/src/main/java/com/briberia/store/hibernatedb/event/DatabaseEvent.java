/*
 * Read-only view of a database event: the bean type, operation type, creation time and client
 * address and port.
 */
package com.briberia.store.hibernatedb.event;

import java.sql.Timestamp;

public interface DatabaseEvent
{
    public String getUuid();

    public String getBeanType();

    public DatabaseEventTypeEnum getOptype();

    public Timestamp getCreatedTime();

    public String getClientIp();

    public int getClientPort();
}
