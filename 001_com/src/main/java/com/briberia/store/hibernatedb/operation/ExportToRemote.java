/*
 * Pushes the differences between the local database and a remote one (rows to insert, update and
 * delete) to the remote database in one dbUnit transaction. execute reads the three difference
 * tables from ExportUtility and chains them with a logevent clear and a NOTIFY into a monitored
 * composite wrapped in a TransactionOperation. It then starts a watchdog client against the remote
 * host, opens the remote connection and runs the composite there. cancel may run while execute is
 * in progress: it sets a flag that execute polls between steps and closes the remote connection
 * and the watchdog, with watchDogLock guarding the watchdog field they share. After a successful
 * run a VACUUM FULL is issued, and the finally block releases every connection.
 */
package com.briberia.store.hibernatedb.operation;

import com.briberia.commons.watchdog.WatchDogClient;
import com.briberia.commons.watchdog.WatchDogNotification;
import com.briberia.commons.watchdog.WatchDogStatus;
import com.briberia.store.StoreException;
import com.briberia.store.hibernatedb.util.ExportDataValidator;
import com.briberia.store.hibernatedb.util.ExportUtility;
import com.briberia.store.hibernatedb.util.StoreExceptionUtil;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Vector;

import org.dbunit.DatabaseUnitException;
import org.dbunit.database.DatabaseConfig;
import org.dbunit.database.DatabaseConnection;
import org.dbunit.database.ForwardOnlyResultSetTableFactory;
import org.dbunit.database.IDatabaseConnection;
import org.dbunit.database.statement.ExtendedPreparedStatementFactory;
import org.dbunit.dataset.DefaultDataSet;
import org.dbunit.dataset.DefaultTable;
import org.dbunit.dataset.IDataSet;
import org.dbunit.ext.postgresql.PostgresqlDataTypeFactory;
import org.dbunit.operation.CustomDatabaseOperation;
import org.dbunit.operation.DatabaseOperation;
import org.dbunit.operation.DeleteTableContentOperation;
import org.dbunit.operation.MonitoredCompositeOperation;
import org.dbunit.operation.TransactionOperation;

/**
 * This class uses dbUnit to export the differences between the local database
 * and a remote database (inserts, updates and deletes) to the remote database.
 */
public class ExportToRemote extends CancelableStoreOperation implements WatchDogNotification {
  private static final String VACUUM_FULL_SQL = "VACUUM FULL";

  /**
   * Statements per JDBC batch for the remote statement factory; also the divisor used to estimate
   * how many progress steps the export adds.
   */
  private static final int EXECUTE_BATCH_SIZE = 20;
  /**
   * Connect and socket timeouts passed to getRemoteConnection, both for the export itself and for
   * the cleanup connection.
   */
  private static final long SOCKET_CONNECT_TIMEOUT = 10000;
  private static final long SOCKET_TIMEOUT = 120000;

  private String ip = null;
  private boolean overwrite = true;
  private Connection remoteJDBCConnection = null;
  private Connection localJDBCConnection = null;
  /**
   * Set only by cancel and never reset, so a canceled instance stays canceled; execute polls it
   * between steps and uses it to decide whether an exception is rethrown.
   */
  private boolean isCanceled = false;
  private WatchDogClient watchDog;
  /**
   * Guards watchDog, which both execute and cancel replace or close.
   */
  private final Object watchDogLock = new Object();
  private ExportDataValidator validator;

  public ExportToRemote(ExportDataValidator validator) {
    this.validator = validator;
  }

  @Override
  public void cancel() {
    // The flag is set before the connection is closed so that the exception this close causes
    // inside execute is logged as a cancellation instead of being rethrown.
    this.isCanceled = true;

    // Closing the remote connection makes any dbUnit operation running on it in execute fail,
    // which is how a running export is interrupted.
    if (this.remoteJDBCConnection != null) {
      try {
        this.remoteJDBCConnection.close();
      } catch (Exception e) {
        this.log.warn("An error occured trying to abort export : " + e.getMessage());
      }
    }

    synchronized (this.watchDogLock) {
      if (this.watchDog != null) {
        this.watchDog.close();
        this.watchDog = null;
      }
    }

    this.log.warn("ExportToRemote operation canceled.");
  }

  /**
   * params[0] must be the IP address of the remote database <br>
   * params[1] must be a boolean for overwriting or not the database
   */
  @Override
  public void execute(Object[] params) throws StoreException {
    if ((params == null) || (params.length != 2))
      throw new StoreException("Invalid parameters : " + params);

    this.ip = (String) params[0];
    // This cast and unboxing run before the try block, so a null or non-Boolean params[1] escapes
    // as a runtime exception, not a StoreException.
    this.overwrite = (Boolean) params[1];
    ExportUtility exportUtil = null;

    try {
      if (this.isCanceled) return;

      this.localJDBCConnection = this.store.getLocalConnection();
      this.localJDBCConnection.setAutoCommit(true);
      String localURL = this.localJDBCConnection.getMetaData().getURL();
      IDatabaseConnection local = new DatabaseConnection(this.localJDBCConnection);
      this.log.info("Local URL is : " + localURL);

      if (this.isCanceled) return;

      DatabaseConfig config = local.getConfig();
      config.setProperty(DatabaseConfig.PROPERTY_RESULTSET_TABLE_FACTORY,
          new ForwardOnlyResultSetTableFactory());
      config.setProperty(DatabaseConfig.PROPERTY_DATATYPE_FACTORY, new PostgresqlDataTypeFactory());

      exportUtil = new ExportUtility(this.store, this.monitor, this.ip, this.validator);
      // With no differences execute returns here, before any remote connection or watchdog exists;
      // the finally block still closes the local connection.
      int updateCount = exportUtil.getDiffCount();

      if (updateCount == 0) return;

      String description = "";
      List<DatabaseOperation> dbOperationList = new Vector<DatabaseOperation>();
      DefaultTable insertTable = exportUtil.getBeansToInsert();
      DefaultTable updateTable = exportUtil.getBeansToUpdate();
      DefaultTable deleteTable = exportUtil.getBeansToDelete();

      description = "Exporting database content to : " + this.ip + " update="
          + updateTable.getRowCount() + " create=" + insertTable.getRowCount() + " delete="
          + deleteTable.getRowCount();
      // Each operation is bound to its own table by withDataSet and they run in this order:
      // insert, update, delete.
      dbOperationList.add(withDataSet(DatabaseOperation.INSERT, insertTable));
      dbOperationList.add(withDataSet(DatabaseOperation.UPDATE, updateTable));
      dbOperationList.add(withDataSet(DatabaseOperation.DELETE, deleteTable));

      this.monitor.setNote(description);
      int monitorMaxValue = dbOperationList.size();

      if (updateCount != 0) {
        // if we have updates, we estimate the number of statement batches to export
        monitorMaxValue += (updateCount / ExportToRemote.EXECUTE_BATCH_SIZE + 1) * 2;
      }

      if (this.monitor != null) {
        this.monitor.setMaximum(this.monitor.getMaximum() + monitorMaxValue);
      }

      // Added after the progress estimate, so these two steps are not counted in it; they run
      // inside the same transaction, emptying remote logevent and then sending NOTIFY
      // databaseexport.
      dbOperationList.add(new DeleteTableContentOperation("logevent"));
      dbOperationList.add(new CustomDatabaseOperation("NOTIFY databaseexport",
          "Notify listeners ...", this.monitor));

      MonitoredCompositeOperation composite = new MonitoredCompositeOperation(dbOperationList
          .toArray(new DatabaseOperation[0]), this.monitor);
      // TransactionOperation commits all the steps together or rolls them all back on failure.
      DatabaseOperation operation = new TransactionOperation(composite);

      if (this.isCanceled) return;

      synchronized (this.watchDogLock) {
        // Any earlier client is closed before being replaced, so at most one watchdog stays open
        // per instance.
        if (this.watchDog != null) {
          this.watchDog.close();
        }

        // The watchdog is started on port 5122 of the same host before the remote connection is
        // opened, with this object as its notification target.
        this.watchDog = new WatchDogClient(InetAddress.getByName(this.ip), 5122, this);
        this.watchDog.start();
      }

      this.remoteJDBCConnection = this.store.getRemoteConnection(this.ip,
          ExportToRemote.SOCKET_CONNECT_TIMEOUT, ExportToRemote.SOCKET_TIMEOUT);
      // Autocommit is on: the TransactionOperation turns it off to commit or roll back every change
      // together, and refuses a connection already in a transaction.
      this.remoteJDBCConnection.setAutoCommit(true);
      String remoteURL = this.remoteJDBCConnection.getMetaData().getURL();

      IDatabaseConnection remote = new DatabaseConnection(this.remoteJDBCConnection);
      config = remote.getConfig();
      // Batching is paired with ExtendedPreparedStatementFactory, which sends statements in groups
      // of EXECUTE_BATCH_SIZE and reports to the monitor.
      config.setFeature(DatabaseConfig.FEATURE_BATCHED_STATEMENTS, true);
      config.setProperty(DatabaseConfig.PROPERTY_DATATYPE_FACTORY, new PostgresqlDataTypeFactory());
      config.setProperty(DatabaseConfig.PROPERTY_STATEMENT_FACTORY,
          new ExtendedPreparedStatementFactory(ExportToRemote.EXECUTE_BATCH_SIZE, this.monitor));
      this.log.info("Remote URL is : " + remoteURL + " autoCommit="
          + this.remoteJDBCConnection.getAutoCommit());

      // URLs are compared ignoring case; the exception is caught below and rethrown as a
      // StoreException, and the finally block still closes both connections.
      if (localURL.equalsIgnoreCase(remoteURL)) {
        throw new StoreException("Cannot export to the same database : " + localURL);
      }

      if (this.isCanceled) return;

      this.log.info(description);
      // A null data set is passed because each wrapped operation supplies its own table.
      operation.execute(remote, null);
      // Cleanup runs only after the transaction succeeded, and its failures are logged only, so a
      // failed vacuum never fails the export.
      this.performCleanup();
    } catch (Exception e) {
      // While canceled, exceptions are logged and swallowed, so execute returns normally.
      if (this.isCanceled) {
        this.log.info("Canceling ExportToRemote operation caused the following exception : "
            + e.getMessage());
      } else {
        this.log.error("Exception while exporting to remote.", e);

        throw StoreExceptionUtil.getStoreException(e);
      }
    } finally {
      if (exportUtil != null) exportUtil.clean();

      try {
        if (this.remoteJDBCConnection != null) {
          this.remoteJDBCConnection.close();
          this.remoteJDBCConnection = null;
        }
      } catch (Exception e) {
        this.log.warn("Could not close connection : " + e.getMessage());
      }

      try {
        if (this.localJDBCConnection != null) {
          this.localJDBCConnection.close();
          this.localJDBCConnection = null;
        }
      } catch (Exception e) {
        this.log.warn("Could not close connection : " + e.getMessage());
      }

      synchronized (this.watchDogLock) {
        if (this.watchDog != null) {
          this.watchDog.close();
          this.watchDog = null;
        }
      }
    }

    // Reached only when the try block completes or a cancel-time exception is swallowed; the early
    // returns above skip this line.
    this.log.info("Clean export transaction completed.");
  }

  /**
   * Binds an operation to its own table, since the composite below runs with no data set.
   */
  private static DatabaseOperation withDataSet(final DatabaseOperation operation,
      final DefaultTable table) {
    // The data set handed to the wrapper is ignored and replaced by one holding just the bound
    // table.
    return new DatabaseOperation() {
      public void execute(IDatabaseConnection connection, IDataSet dataSet)
          throws DatabaseUnitException, SQLException {
        operation.execute(connection, new DefaultDataSet(table));
      }
    };
  }

  /**
   * The watchdog calls back here; the body is empty, so status reports from the remote host change
   * nothing in the export.
   */
  public void remoteStatus(Object source, WatchDogStatus status, String message) {

  }

  private void performCleanup() {
    Connection connection = null;
    Statement statement = null;

    try {
      this.log.info("Performing cleanup (vacuum full)");
      this.monitor.setNote("Performing cleanup ...");

      // Uses a second remote connection separate from the export one; PostgreSQL refuses VACUUM
      // inside a transaction block.
      connection = this.store.getRemoteConnection(this.ip, ExportToRemote.SOCKET_CONNECT_TIMEOUT,
          ExportToRemote.SOCKET_TIMEOUT);
      statement = connection.createStatement();
      statement.execute(ExportToRemote.VACUUM_FULL_SQL);

      this.monitor.setNote("Cleanup completed");
    } catch (Exception e) {
      this.log.error("performCleanup - Could not perform vacuum full.", e);
    } finally {
      // A failure to close the statement is ignored; the connection below is still closed.
      if (statement != null) try {
        statement.close();
      } catch (Exception e) {
      }

      if (connection != null) {
        try {
          connection.close();
        } catch (Exception e) {
          this.log.warn("Could not close connection use to perform VACUM FULL : "
              + e.getMessage());
        }
      }
    }
  }
}
