/*
 * Variant of dbunit's delete operation that reads rows only from the actualTableName table of the
 * given data set but deletes them from targetTableName in the database. execute narrows the data
 * set with a FilteredDataSet, and getTableToOperateOn points the statements dbunit builds at the
 * target table.
 */
package org.dbunit.operation;

import java.sql.SQLException;

import org.dbunit.DatabaseUnitException;
import org.dbunit.database.IDatabaseConnection;
import org.dbunit.dataset.FilteredDataSet;
import org.dbunit.dataset.IDataSet;
import org.dbunit.dataset.ITableMetaData;

public class CustomDeleteOperation extends DeleteOperation
{

	private String targetTableName = null;
	private String actualTableName = null;

	/**
	 * @param dataSet
	 */
	public CustomDeleteOperation(String targetTableName,
			String actualTableName, IDataSet dataSet)
	{
		super();
		// Both names must be non-empty; the dataSet argument is not kept, since the rows come from
		// execute.
		assert (targetTableName != null && !targetTableName.equals(""));
		assert (actualTableName != null && !actualTableName.equals(""));
		this.targetTableName = targetTableName;
		this.actualTableName = actualTableName;
	}

	public void execute(IDatabaseConnection connection, IDataSet dataSet)
			throws DatabaseUnitException, SQLException
	{
		super.execute(connection, new FilteredDataSet(
				new String[] { actualTableName }, dataSet));
	}

	/**
	 * Return the table name to delete to.
	 * 
	 * @param metaData
	 * @param databaseConnection
	 * @return
	 */
	public String getTableToOperateOn(ITableMetaData metaData,
			IDatabaseConnection databaseConnection)
	{
		return targetTableName;
	}
}
