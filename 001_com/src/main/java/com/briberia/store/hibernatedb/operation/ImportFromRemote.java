/*
 * Replaces the contents of the tables listed in HibernateStore.TABLES_TO_EXPORT in the local
 * database with the rows read from a remote database. execute opens both connections, refuses to
 * run when their URLs match, and then, inside one TransactionOperation on the local connection,
 * runs DELETE_ALL followed by INSERT with the remote data set. cancel sets a flag that execute
 * polls between steps and calls abort. abort rolls back and closes the local JDBC connection and
 * closes the remote one, so a running import fails and its exception is logged rather than
 * rethrown.
 */
package com.briberia.store.hibernatedb.operation;

import com.briberia.store.StoreException;
import com.briberia.store.hibernatedb.HibernateStore;
import com.briberia.store.hibernatedb.util.StoreExceptionUtil;

import java.sql.Connection;

import org.dbunit.database.DatabaseConfig;
import org.dbunit.database.DatabaseConnection;
import org.dbunit.database.IDatabaseConnection;
import org.dbunit.dataset.IDataSet;
import org.dbunit.ext.postgresql.PostgresqlDataTypeFactory;
import org.dbunit.operation.CompositeOperation;
import org.dbunit.operation.DatabaseOperation;
import org.dbunit.operation.TransactionOperation;

/**
 * This class uses dbUnit to replace the content of the exported tables of the
 * local database with the content of a remote database.
 */
public class ImportFromRemote extends CancelableStoreOperation {

  private String ip = null;
  private boolean overwrite = true;
  private IDatabaseConnection localConnection = null;
  private Connection currentLocalJdbcConnection = null;
  private IDatabaseConnection remoteConnection = null;
  /**
   * Set by cancel and never reset; execute checks it between steps and uses it to decide whether
   * an exception is rethrown.
   */
  private boolean isCanceled = false;
  private String remoteUrl = null;

  /**
   * Cancels the operation, calls abort.
   * 
   * @see #abort()
   */
  @Override
  public void cancel() {
    isCanceled = true;
    this.abort();

    log.warn("ImportFromRemote operation canceled.");
  }

  @Override
  public void abort() {
    if (currentLocalJdbcConnection != null) {
      try {
        // Rolling back before closing discards any rows the delete or insert had already changed
        // locally.
        currentLocalJdbcConnection.rollback();
        currentLocalJdbcConnection.close();
      } catch (Exception e) {
        log.warn("An error occured trying to abort import : " + e.getMessage());
      }
    }

    if (remoteConnection != null) {
      try {
        remoteConnection.close();
      } catch (Exception e) {
        log.warn("An error occured trying to abort import : " + e.getMessage());
      }
    }
  }

  /**
   * params[0] must be the IP address of the remote database <br>
   * params[1] must be a boolean for overwriting or not the database
   */
  @Override
  public void execute(Object[] params) throws StoreException {
    if ((params == null) || (params.length != 2))
      throw new StoreException("Invalid parameters : " + params);

    ip = (String) params[0];
    // This cast and unboxing run before the try block, so a null or non-Boolean params[1] escapes
    // as a runtime exception, not a StoreException.
    overwrite = (Boolean) params[1];

    try {
      if (isCanceled) return;

      Connection currentRemoteJdbcConnection = store.getRemoteConnection(ip);
      currentLocalJdbcConnection = store.getLocalConnection();
      // TransactionOperation opens the transaction itself and refuses a connection already in one
      currentLocalJdbcConnection.setAutoCommit(true);

      if (isCanceled) return;

      String localURL = currentLocalJdbcConnection.getMetaData().getURL();
      localConnection = new DatabaseConnection(currentLocalJdbcConnection);

      remoteUrl = currentRemoteJdbcConnection.getMetaData().getURL();
      remoteConnection = new DatabaseConnection(currentRemoteJdbcConnection);

      log.info("Local URL is : " + localURL + " autoCommit="
          + currentLocalJdbcConnection.getAutoCommit());
      log.info("Remote URL is : " + remoteUrl);

      // URLs are compared ignoring case; the exception is caught below and rethrown as a
      // StoreException.
      if (localURL.equalsIgnoreCase(remoteUrl)) {
        throw new StoreException("Cannot import to the same database : " + localURL);
      }

      if (isCanceled) return;

      log.info("Importing database content from : " + remoteUrl);

      DatabaseConfig config = localConnection.getConfig();
      config.setFeature(DatabaseConfig.FEATURE_BATCHED_STATEMENTS, true);
      config.setProperty(DatabaseConfig.PROPERTY_DATATYPE_FACTORY, new PostgresqlDataTypeFactory());

      if (isCanceled) return;

      // The data set covers only the tables in TABLES_TO_EXPORT, so local tables outside that list
      // are left untouched.
      IDataSet remoteDataset = remoteConnection.createDataSet(HibernateStore.TABLES_TO_EXPORT);

      // clean is used to delete all data from the DB WITHOUT deleting the DB
      // schema
      DatabaseOperation clean = DatabaseOperation.DELETE_ALL;
      DatabaseOperation insert = DatabaseOperation.INSERT;

      // DELETE_ALL empties each of the data set's tables and INSERT then fills them with the
      // remote rows; both run inside one transaction, so a failure leaves the old contents in
      // place.
      CompositeOperation composite = new CompositeOperation(clean, insert);
      DatabaseOperation operation = new TransactionOperation(composite);

      if (isCanceled) return;

      operation.execute(localConnection, remoteDataset);
    } catch (Exception e) {
      // After a cancel, the failure that abort provokes is logged and swallowed.
      if (isCanceled) {
        log.info("Canceling ImportFromRemote operation caused the following exception : "
            + e.getMessage());
      } else {
        throw StoreExceptionUtil.getStoreException(e);
      }
    } finally {
      // Close failures are logged only, so they never replace the exception being rethrown.
      try {
        remoteConnection.close();
      } catch (Exception e) {
        log.error("Could not close remote connection : " + e.getMessage());
      }

      try {
        localConnection.close();
      } catch (Exception e) {
        log.error("Could not close local connection : " + e.getMessage());
      }
    }

    // Reached only when the try block completes or a cancel-time exception is swallowed; the early
    // returns skip it.
    log.info("Clean import transaction completed. isCanceled=" + isCanceled);
  }

}
