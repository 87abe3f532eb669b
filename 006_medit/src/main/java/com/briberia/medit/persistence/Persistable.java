/*
 * Declares an item pairing a PersistableType tag with untyped data.
 */
package com.briberia.medit.persistence;

/**
 * simple persistable data
 */
public interface Persistable {

	public PersistableType getType();

	public Object getData();

	public void setData(Object data);
}
