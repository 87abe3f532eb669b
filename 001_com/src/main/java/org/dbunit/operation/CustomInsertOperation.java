package org.dbunit.operation;

import com.briberia.store.hibernatedb.operation.ProgressMonitorInterface;
import com.briberia.store.hibernatedb.util.ExportDataValidator;

import java.sql.SQLException;

import org.dbunit.DatabaseUnitException;
import org.dbunit.database.IDatabaseConnection;
import org.dbunit.dataset.DataSetException;
import org.dbunit.dataset.DefaultTableIterator;
import org.dbunit.dataset.FilteredDataSet;
import org.dbunit.dataset.IDataSet;
import org.dbunit.dataset.ITable;
import org.dbunit.dataset.ITableIterator;
import org.dbunit.dataset.ITableMetaData;

/**
 * Inserts one source table's rows into a differently named target table, skipping rows the
 * validator rejects.
 */
public class CustomInsertOperation extends InsertOperation
{

	public static final String INSERT_MSG = "Data inserted count : ";

	/**
	 * the table name INTO to write
	 */
	private String targetTableName = null;

	/**
	 * the actual source table name
	 */
	private String actualTableName = null;

	private ExportDataValidator validator = null;

	private ITable[] tables = null;

	private ProgressMonitorInterface monitor = null;

	/**
	 * The first row to insert; a field of the patched dbunit this was written for, which stock
	 * dbunit 2.4.8 lacks and never reads.
	 */
	protected int startIndex;

	/**
	 * @param targetTableName
	 * @param actualTableName
	 */
	public CustomInsertOperation(String targetTableName,
			String actualTableName, IDataSet dataSet,
			ExportDataValidator validator)
	{
		super();
		assert (targetTableName != null && !targetTableName.equals(""));
		assert (actualTableName != null && !actualTableName.equals(""));
		this.targetTableName = targetTableName;
		this.actualTableName = actualTableName;
		this.validator = validator;
	}

	public CustomInsertOperation(String targetTableName,
			String actualTableName, ExportDataValidator validator, ITable table,
			int resolution, ProgressMonitorInterface monitor)
	{
		// The data set is null here; iterator uses the given table instead.
		this(targetTableName, actualTableName, (IDataSet) null, validator);
		this.tables = new ITable[] { table };
		// Sets startIndex from the given resolution value.
		this.startIndex = resolution;
		this.monitor = monitor;
	}

	public void execute(IDatabaseConnection connection, IDataSet dataSet)
			throws DatabaseUnitException, SQLException
	{
		// prepare the insert render message
		if (monitor != null)
		{
			// The progress is indeterminate because the row count is unknown; the note starts at
			// zero and later grows with the flushed row count.
			monitor.setIndeterminate(true);
			monitor.setNote(CustomInsertOperation.INSERT_MSG + 0);
		}

		super.execute(connection, new FilteredDataSet(
				new String[] { actualTableName }, dataSet));
	}

	/**
	 * Return the table name to insert into.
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

	/**
	 * A row is kept only if it is both exportable and valid; without a validator every row is
	 * kept.
	 */
	public boolean isRowFiltered(ITable table, int currentRow)
			throws DataSetException
	{

		if (validator != null)
		{
			// Rows need UUID and BEANTYPE columns holding strings, or the cast fails.
			String uuidvalue = (String) table.getValue(currentRow, "UUID");
			String type = (String) table.getValue(currentRow, "BEANTYPE");

			boolean exportable = validator.isExportable(type, uuidvalue);
			boolean dataValid = validator.isDataValid(type, uuidvalue);
			return !(exportable && dataValid);
		}

		return false;
	}

	protected ITableIterator iterator(IDataSet dataSet)
			throws DatabaseUnitException
	{
		// A table given to the constructor overrides the data set passed to execute.
		if (tables != null)
		{
			return new DefaultTableIterator(tables);
		}
		else
		{
			return dataSet.iterator( );
		}
	}
}
