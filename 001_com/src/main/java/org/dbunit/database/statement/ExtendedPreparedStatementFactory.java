/*
 * dbunit statement factory that chooses a batching or a simple prepared statement, depending on
 * whether the connection supports batches. It always wraps the result in a
 * MonitoredAutoPreparedBactchStatement, so rows are flushed every countBeforeExecute rows and
 * progress goes to the monitor.
 */
package org.dbunit.database.statement;

import com.briberia.store.hibernatedb.operation.ProgressMonitorInterface;

import java.sql.SQLException;

import org.dbunit.database.IDatabaseConnection;

public class ExtendedPreparedStatementFactory extends PreparedStatementFactory
{

	private int countBeforeExecute = 1000;

	private ProgressMonitorInterface monitor = null;

	public ExtendedPreparedStatementFactory(int countBeforeExecute,
			ProgressMonitorInterface monitor)
	{
		this.countBeforeExecute = countBeforeExecute;
		this.monitor = monitor;
	}

	public IPreparedBatchStatement createPreparedBatchStatement(
			String sStatement, IDatabaseConnection connection)
			throws SQLException
	{

		IPreparedBatchStatement ipbs = null;

		if (supportBatchStatement(connection))
		{
			ipbs = new PreparedBatchStatement(sStatement,
					connection.getConnection( ));
		}
		else
		{
			ipbs = new SimplePreparedStatement(sStatement,
					connection.getConnection( ));
		}

		return new MonitoredAutoPreparedBactchStatement(ipbs,
				countBeforeExecute, monitor);
	}
}
