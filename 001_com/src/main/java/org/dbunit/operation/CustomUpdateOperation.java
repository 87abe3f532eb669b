/*
 * Variant of dbunit's update operation that takes rows only from the actualTableName table of the
 * given data set but updates targetTableName in the database. execute narrows the data set with a
 * FilteredDataSet, and getTableToOperateOn points the built statements at the target table.
 */
package org.dbunit.operation;

import java.sql.SQLException;

import org.dbunit.DatabaseUnitException;
import org.dbunit.database.IDatabaseConnection;
import org.dbunit.dataset.FilteredDataSet;
import org.dbunit.dataset.IDataSet;
import org.dbunit.dataset.ITableMetaData;

public class CustomUpdateOperation extends UpdateOperation
{

	private String targetTableName = null;
	private String actualTableName = null;

	/**
	 * @param targetTableName
	 * @param actualTableName
	 * @param dataSet
	 */
	public CustomUpdateOperation(String targetTableName,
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

	public String getTableToOperateOn(ITableMetaData metaData,
			IDatabaseConnection databaseConnection)
	{
		return targetTableName;
	}
}
