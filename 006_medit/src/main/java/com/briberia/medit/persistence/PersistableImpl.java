package com.briberia.medit.persistence;

public class PersistableImpl implements Persistable
{
	/** The type of this Persistable. */
	private PersistableType type;
	/** The data of this Persistable. */
	private Object data;
	
	/**
	 * Constructs a new PersistableImpl with the specified Type and data that will hold in memory. 
	 * @param type The type of this Persistable
	 * @param data The data associated with this Persistable
	 */
	public PersistableImpl(PersistableType type, Object data) {
		this.type = type;
		this.data = data;
	}

	public PersistableType getType() {
		return this.type;
	}

	public void setType(PersistableType type) {
		this.type = type;
	}

	public Object getData() {
		return this.data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	/**
	 * Returns true if the data of this object is the same as the data
	 * of another PersistableImpl.
	 */
	public boolean equals(Object obj) {
		boolean result = false;
		// Only data is compared, so two instances of different types that hold equal data are
		// equal.
		if(data != null && obj instanceof PersistableImpl) {
			PersistableImpl persistableImpl = (PersistableImpl)obj;
			result = this.data.equals(persistableImpl.data);
		} else {
			result = super.equals(obj);
		}
		return result;
	}
}
