package com.briberia.store.hibernatedb.util;

import java.sql.Types;

import org.hibernate.dialect.DerbyDialect;

/**
 * Derby dialect that maps VARBINARY columns to blobs.
 */
public class ExtendedDerbyDialect extends DerbyDialect {

	public ExtendedDerbyDialect()
	{
		super();
		// The $l placeholder is replaced with the column length, so a VARBINARY of length 255
		// becomes blob(255).
		this.registerColumnType(Types.VARBINARY, "blob($l)");
	}
}
