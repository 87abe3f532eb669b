/*
 * Wraps an IPreparedBatchStatement and executes the batch itself every countBeforeExecute added
 * rows, adding each executed count to result and reporting progress to an optional monitor. While
 * the monitor note starts with CustomInsertOperation.INSERT_MSG, the note is rewritten with the
 * current row count; otherwise the progress advances by 2. Monitor errors are printed and
 * swallowed, so they never abort the insert.
 */
package org.dbunit.database.statement;

import com.briberia.store.hibernatedb.operation.ProgressMonitorInterface;

import java.sql.SQLException;

import org.dbunit.dataset.datatype.DataType;
import org.dbunit.dataset.datatype.TypeCastException;
import org.dbunit.operation.CustomInsertOperation;

public class MonitoredAutoPreparedBactchStatement implements
		IPreparedBatchStatement
{

	private ProgressMonitorInterface monitor = null;
	private final IPreparedBatchStatement statement;
	private int counter = 0;
	private int countBeforeExecute = 0;
	private int result = 0;

	public MonitoredAutoPreparedBactchStatement(
			IPreparedBatchStatement ipreparedbatchstatement,
			int countBeforeExecute, ProgressMonitorInterface monitor)
	{
		super( );
		this.monitor = monitor;
		this.statement = ipreparedbatchstatement;
		this.countBeforeExecute = countBeforeExecute;
	}

	public void addValue(Object obj, DataType datatype) throws TypeCastException,
			SQLException
	{
		statement.addValue(obj, datatype);
	}

	/**
	 * Adds the row to the batch and executes the batch every
	 * countBeforeExecute rows.
	 */
	public void addBatch( ) throws SQLException
	{
		this.statement.addBatch( );
		counter++;
		// With countBeforeExecute 1000, rows 1000, 2000 and so on trigger an execute; the value
		// must be positive, since zero makes the modulo throw ArithmeticException.
		if (counter % countBeforeExecute == 0)
		{
			result += statement.executeBatch( );
			if (monitor != null)
			{
				try
				{
					if (monitor.getNote( ) != null
							&& monitor.getNote( ).startsWith(
									CustomInsertOperation.INSERT_MSG))
					{
						monitor.setNote(CustomInsertOperation.INSERT_MSG
								+ counter);
					}
					else
					{
						monitor.increaseProgress(2);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace( );
				}
			}

		}
	}

	public int executeBatch( ) throws SQLException
	{
		result += statement.executeBatch( );
		if (monitor != null)
		{
			try
			{
				monitor.increaseProgress(2);
			}
			catch (Exception e)
			{
				e.printStackTrace( );
			}
		}
		// Returns the running total of every execution since construction, not only this one;
		// clearBatch resets counter but not result.
		return result;
	}

	public void clearBatch( ) throws SQLException
	{
		statement.clearBatch( );
		counter = 0;
	}

	public void close( ) throws SQLException
	{
		statement.close( );
	}

}
