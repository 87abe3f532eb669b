/*
 * dbunit operation that ignores the data set and runs one fixed SQL string through the
 * connection's configured batch statement factory. Before running it, the message is shown on the
 * progress monitor when both are given.
 */
package org.dbunit.operation;

import com.briberia.store.hibernatedb.operation.ProgressMonitorInterface;

import java.sql.SQLException;

import org.dbunit.DatabaseUnitException;
import org.dbunit.database.DatabaseConfig;
import org.dbunit.database.IDatabaseConnection;
import org.dbunit.database.statement.IBatchStatement;
import org.dbunit.database.statement.IStatementFactory;
import org.dbunit.dataset.IDataSet;

public class CustomDatabaseOperation extends AbstractOperation
{

	private String sqlQuery = null;
	private String message = null;
	private ProgressMonitorInterface monitor = null;

	public CustomDatabaseOperation(String sqlQuery, String message,
			ProgressMonitorInterface monitor)
	{
		super( );
		// The query must be non-null and non-empty; this check runs only when Java assertions are
		// enabled.
		assert (sqlQuery != null && !sqlQuery.equals(""));
		this.sqlQuery = sqlQuery;
		this.message = message;
		this.monitor = monitor;
	}

	public void execute(IDatabaseConnection connection, IDataSet dataSet)
			throws DatabaseUnitException, SQLException
	{
		if (monitor != null && message != null)
		{
			monitor.setNote(message);
		}
		IStatementFactory statementFactory = (IStatementFactory) connection
				.getConfig( ).getProperty(
						DatabaseConfig.PROPERTY_STATEMENT_FACTORY);
		IBatchStatement statement = statementFactory
				.createBatchStatement(connection);

		try
		{
			StringBuffer sqlBuffer = new StringBuffer(128);

			sqlBuffer.append(sqlQuery);

			statement.addBatch(sqlBuffer.toString( ));
			statement.executeBatch( );
			statement.clearBatch( );
		}
		finally
		{
			// close runs in finally, so the statement is released even when the execution throws.
			statement.close( );
		}

	}
}
