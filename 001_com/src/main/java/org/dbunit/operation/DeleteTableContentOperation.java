/*
 * dbunit operation that empties one named table, ignoring the data set. It sends a single
 * statement, the delete command followed by the schema-qualified table name, through the
 * connection's configured batch statement factory.
 */
package org.dbunit.operation;

import java.sql.SQLException;

import org.dbunit.DatabaseUnitException;
import org.dbunit.database.DatabaseConfig;
import org.dbunit.database.IDatabaseConnection;
import org.dbunit.database.statement.IBatchStatement;
import org.dbunit.database.statement.IStatementFactory;
import org.dbunit.dataset.IDataSet;

public class DeleteTableContentOperation extends AbstractOperation
{

	private String tableName = null;

	public DeleteTableContentOperation(String tableName)
	{
		super( );
		this.tableName = tableName;
	}

	/**
	 * Subclasses can override the leading command; the qualified table name is appended right
	 * after it, so the returned text needs its trailing space.
	 */
	protected String getDeleteAllCommand( )
	{
		return "delete from ";
	}

	/**
	 * {@inheritDoc}
	 */
	public void execute(IDatabaseConnection connection, IDataSet dataSet)
			throws DatabaseUnitException, SQLException
	{

		// A null or empty name fails before any statement is created.
		if (tableName == null || tableName.equals(""))
		{
			throw new DatabaseUnitException("Invalid table name : ["
					+ tableName + "]");
		}

		IStatementFactory statementFactory = (IStatementFactory) connection
				.getConfig( ).getProperty(
						DatabaseConfig.PROPERTY_STATEMENT_FACTORY);
		IBatchStatement statement = statementFactory
				.createBatchStatement(connection);

		try
		{
			StringBuffer sqlBuffer = new StringBuffer(128);

			sqlBuffer.append(getDeleteAllCommand( ));
			sqlBuffer.append(getQualifiedName(connection.getSchema( ),
					tableName, connection));

			statement.addBatch(sqlBuffer.toString( ));
			statement.executeBatch( );
			statement.clearBatch( );
		}
		finally
		{
			// close runs in finally, so the statement is released even when the delete throws.
			statement.close( );
		}
	}

}
