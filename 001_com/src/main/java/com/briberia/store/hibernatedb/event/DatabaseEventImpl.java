/*
 * Immutable holder for one database event: the constructor sets every field and the getters only
 * return them. toString is for logging and copes with a null operation type.
 */
package com.briberia.store.hibernatedb.event;

import java.sql.Timestamp;

public class DatabaseEventImpl implements DatabaseEvent
{
    private String uuid = null;
    private String beanType = null;
    private DatabaseEventTypeEnum optype = null;
    private Timestamp createdTime = null;
    private String clientIp = null;
    /**
     * Starts at -1, but the only constructor always overwrites it with the caller's port.
     */
    private int clientPort = -1;

    public DatabaseEventImpl(String uuid, String beanType, DatabaseEventTypeEnum optype, Timestamp createdTime,
            String clientIp, int clientPort)
    {
        this.uuid = uuid;
        this.beanType = beanType;
        this.optype = optype;
        this.createdTime = createdTime;
        this.clientIp = clientIp;
        this.clientPort = clientPort;
    }

    /**
     * @return the beantype
     */
    public String getBeanType()
    {
        return beanType;
    }

    /**
     * @return the createdTime
     */
    public Timestamp getCreatedTime()
    {
        return createdTime;
    }

    /**
     * @return the optype
     */
    public DatabaseEventTypeEnum getOptype()
    {
        return optype;
    }

    /**
     * @return the uuid
     */
    public String getUuid()
    {
        return uuid;
    }

    /**
     * @return the clientIp
     */
    public String getClientIp()
    {
        return clientIp;
    }

    /**
     * @return the port
     */
    public int getClientPort()
    {
        return clientPort;
    }

    /**
     * Simply dumps state
     */
    public String toString()
    {
        StringBuffer buffer = new StringBuffer("DatabaseEvent : [");
        buffer.append("uuid=" + "'" + uuid + "'");
        buffer.append(", beantype=" + "'" + beanType + "'");
        // Shown when optype is null, so toString still works for events built without a type.
        String tmp = "UNDEFINIED";
        if (optype != null)
        {
            tmp = optype.getName();
        }
        buffer.append(", optype=" + "'" + tmp + "'");
        // toString is called on createdTime directly, so logging an event requires a non-null
        // creation time.
        buffer.append(", createdTime=" + "'" + createdTime.toString() + "'");
        buffer.append(", clientip=" + "'" + clientIp + "'");
        // The port is quoted like the other fields, for example clientport='5432'.
        buffer.append(", clientport=" + "'" + clientPort + "']");
        return (buffer.toString());
    }

}
