/*
 * Carries the details of one persister write or delete: the operation code, the affected uuid and
 * PersistableType, and the client address that caused it.
 */
package com.briberia.medit.persistence;

/**
 * Describe a Persister event.
 * 
 */
public class PersisterEvent
{
	public static final int WRITE_OPERATION = 1000;
	public static final int DELETE_OPERATION = 1010;

	public int operation;
	public String uuid;
	public PersistableType type;
	
	/**
	 * These defaults stay unless the five-argument constructor sets the client address.
	 */
	public int clientPort = -1;
	public String clientIp = "localhost";

	public PersisterEvent(int operation) {
		this.operation = operation;
	}

	public PersisterEvent(int operation, String uuid, PersistableType type) {
		this(operation);
		this.uuid = uuid;
		this.type = type;
	}

	public PersisterEvent(int operation, String uuid, PersistableType type, String clientIp, int clientPort) {
		this(operation, uuid, type);
		this.clientIp = clientIp;
		this.clientPort = clientPort;
	}

	@Override
	public String toString() {
		// A null type prints as null rather than throwing.
		return "[operation=" + operation +
				", uuid=" + uuid +
				", type="+ (type == null ? null : type.getName())+
				", clientIp=" + clientIp +
				", clientPort=" + clientPort +
				"]";
	}
}
