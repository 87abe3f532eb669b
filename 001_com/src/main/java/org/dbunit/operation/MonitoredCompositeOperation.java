/*
 * Runs a list of dbunit operations in order on the same connection and data set, advancing the
 * optional monitor by 1 after each one finishes. An exception from any operation stops the
 * remaining ones, while monitor errors are printed and ignored.
 */
package org.dbunit.operation;

import com.briberia.store.hibernatedb.operation.ProgressMonitorInterface;

import java.sql.SQLException;

import org.dbunit.DatabaseUnitException;
import org.dbunit.database.IDatabaseConnection;
import org.dbunit.dataset.IDataSet;

public class MonitoredCompositeOperation extends DatabaseOperation
{

	protected ProgressMonitorInterface monitor = null;
	protected final DatabaseOperation[] actions;

	public MonitoredCompositeOperation(DatabaseOperation[] actions,
			ProgressMonitorInterface monitor)
	{
		super( );
		this.actions = actions;
		this.monitor = monitor;
	}

	public void execute(IDatabaseConnection connection, IDataSet dataSet)
			throws DatabaseUnitException, SQLException
	{

		for (int i = 0; i < actions.length; i++)
		{
			actions[i].execute(connection, dataSet);
			if (monitor != null)
			{
				try
				{
					monitor.increaseProgress(1);
				}
				catch (Exception e)
				{
					e.printStackTrace( );
				}
			}
		}
	}
}
