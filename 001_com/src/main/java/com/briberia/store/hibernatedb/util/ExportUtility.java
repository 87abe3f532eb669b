package com.briberia.store.hibernatedb.util;

import com.briberia.store.hibernatedb.HibernateStore;
import com.briberia.store.hibernatedb.operation.ProgressMonitorInterface;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.dbunit.database.DatabaseConfig;
import org.dbunit.database.DatabaseConnection;
import org.dbunit.database.ForwardOnlyResultSetTableFactory;
import org.dbunit.database.IDatabaseConnection;
import org.dbunit.database.IResultSetTable;
import org.dbunit.dataset.Column;
import org.dbunit.dataset.DataSetException;
import org.dbunit.dataset.DefaultTable;
import org.dbunit.dataset.IDataSet;
import org.dbunit.dataset.ITable;
import org.dbunit.dataset.RowOutOfBoundsException;
import org.dbunit.ext.postgresql.PostgresqlDataTypeFactory;

/**
 * Utility class that compute which data need to be pushed into the remote host.
 *
 */
public class ExportUtility {

	private static Logger log = Logger.getLogger(ExportUtility.class);

	private static final List<String> EXCLUSION_COLLECTIONS = new ArrayList<String>();

	/**
	 * Calibration beans are updated only when the local copy is newer, and remote-only ones are
	 * kept when they are valid.
	 */
	private static final String CALIBRATION_BEAN_TYPE = "monako.data.calibration";

	static {
		EXCLUSION_COLLECTIONS.add(CALIBRATION_BEAN_TYPE);
		// Remote beans of excluded types with no local counterpart are not deleted if the
		// validator accepts them.
		EXCLUSION_COLLECTIONS.add("miranda.vroom.displayresolutions");
	}

	/** The instance of the store to export */
	private final HibernateStore store;

	/** An already initialized progress monitor */
	private final ProgressMonitorInterface monitor;

	/** The ip address to export */
	private final String ip;

	/** The validator used to check exportability of beans and data validity */
	private ExportDataValidator validator = null;

	/** Contains the resulting beans that are missing from the remote host */
	private DefaultTable beansToInsert;

	/** Contains the resulting beans that are outdated on the remote host or have changed */
	private DefaultTable beansToUpdate;

	/** Contains the resulting beans that need to be removed or are not valid anymore in remote host */
	private DefaultTable beansToDelete;

	/** The jdbc based access to local database */
	private IDatabaseConnection localConnection = null;

	/** The jdbc based access to remote database */
	private IDatabaseConnection remoteConnection = null;

	/** Local jdbc connection */
	private Connection localJDBCConnection = null;

	/** Remote jdbc connection */
	private Connection remoteJDBCConnection = null;

	/** Reference to the local table being iterated over */
	private ITable localBeans = null;

	/** Next row of local bean to iterate over */
	private int localTableRowIndex = 0;

	private int diffCount = 0;

	/**
	 * Construct the export utility with parameters needed to run the diff and
	 * compute the result
	 *
	 * @param store instance of the hibernate store
	 * @param monitor a previously initialized <code>ProgressMonitorInterface</code>
	 * @param remoteHost host address
	 * @param validator data export validator
	 *
	 * @throws Exception in case we reach an error during initialization
	 */
	public ExportUtility(HibernateStore store, ProgressMonitorInterface monitor, String remoteHost,
	                     ExportDataValidator validator)
	        throws Exception {
		this.store = store;
		this.monitor = monitor;
		this.ip = remoteHost;
		this.validator = validator;
		initialize();
	}

	/**
	 * Get all the beans that need to be inserted into the remote
	 *
	 * @return all beans
	 */
	public DefaultTable getBeansToInsert() {
		return beansToInsert;
	}

	/**
	 * Get all the beans that need to be updated into the remote
	 *
	 * @return beans
	 */
	public DefaultTable getBeansToUpdate() {
		return beansToUpdate;
	}

	/**
	 * Get all the beans that need to be delete in the remote
	 *
	 * @return beans
	 */
	public DefaultTable getBeansToDelete() {
		return beansToDelete;
	}

	/**
	 * Get the local table being iterate over.
	 *
	 * @return a reference to the local table
	 */
	public ITable getLocalTable() {
		return localBeans;
	}

	/**
	 * Get the current index of the local table being iterate over
	 *
	 * @return the current index
	 */
	public int getLocalTableRowIndex() {
		return localTableRowIndex;
	}

	/**
	 * Retrieve the total number of beans to modify either in
	 * the report or in the diff
	 *
	 * @return number of beans on which an actions is required
	 */
	public int getDiffCount() {
		return diffCount;
	}

	/**
	 * Initialize the instance variable from parameter given at construction. In this
	 * method we map all insertion, deletion and update.
	 */
	private void initialize() throws Exception {

		// build the local connection
		localJDBCConnection = store.getLocalConnection();
		localJDBCConnection.setAutoCommit(true);
		localConnection = new DatabaseConnection(localJDBCConnection);

		// we are building the remote JDBC connection
		remoteJDBCConnection = store.getRemoteConnection(ip);
		remoteConnection = new DatabaseConnection(remoteJDBCConnection);
		DatabaseConfig config = remoteConnection.getConfig();
		// Batched statements and the PostgreSQL type factory are set on the remote connection,
		// which is assumed to be PostgreSQL.
		config.setFeature("http://www.dbunit.org/features/batchedStatements", true);
		config.setProperty("http://www.dbunit.org/properties/datatypeFactory",
				new PostgresqlDataTypeFactory());

		// check if we cancel at this point
		if (monitor.isCanceled())
			return;

		monitor.setNote("Initializing remote data cache ...");

		// remote dataset, used for the table metadata
		IDataSet rDataset = remoteConnection.createDataSet(HibernateStore.TABLES_TO_EXPORT);

		// create the result set mock table
		IResultSetTable remoteBeans = new ForwardOnlyResultSetTableFactory().createTable(
				HibernateStore.TABLES_TO_EXPORT[0],
				"select UUID, LASTMODIFIED, BEANTYPE from " + HibernateStore.TABLES_TO_EXPORT[0] + " where 1 = 1",
				remoteConnection);

		// inject all in the map
		Map rlist = new HashMap();
		// The forward-only table gives no row count, so the loop runs until
		// RowOutOfBoundsException marks the end of the table.
		int cindex = 0;
		try {
			while (true) {
				Object rid = remoteBeans.getValue(cindex, "UUID");
				Object rlm = remoteBeans.getValue(cindex, "LASTMODIFIED");
				// intern() makes the repeated bean type strings share one instance while the whole
				// remote table is kept in memory.
				String rbtype = ((String) remoteBeans.getValue(cindex, "BEANTYPE")).intern();
				rlist.put(rid, new Object[]{rid, rlm, rbtype});
				++cindex;
			}
		}

		// end of the table, we surround previous with try catch
		catch (RowOutOfBoundsException rout) {

			// initialize local connection
			DatabaseConfig config2 = localConnection.getConfig();
			// The local configuration is set here, so it happens only after the remote scan
			// reaches its end.
			config2.setProperty("http://www.dbunit.org/properties/resultSetTableFactory", new ForwardOnlyResultSetTableFactory());
			config2.setFeature("http://www.dbunit.org/features/batchedStatements", true);
			config2.setProperty("http://www.dbunit.org/properties/datatypeFactory",
					new PostgresqlDataTypeFactory());

			// check if we cancel at this point
			if (monitor.isCanceled())
				return;

			// fetch the local dataset
			monitor.setNote("Loading local data ...");
			IDataSet lDataset = localConnection.createDataSet(HibernateStore.TABLES_TO_EXPORT);
			localBeans = lDataset.getTable(HibernateStore.TABLES_TO_EXPORT[0]);

			// build the templates
			beansToInsert = new DefaultTable(rDataset.getTableMetaData(HibernateStore.TABLES_TO_EXPORT[0]));
			beansToUpdate = new DefaultTable(rDataset.getTableMetaData(HibernateStore.TABLES_TO_EXPORT[0]));
			beansToDelete = new DefaultTable(rDataset.getTableMetaData(HibernateStore.TABLES_TO_EXPORT[0]));

			monitor.setNote("Analyzing data to export ...");

			// now we iterate over the result set of the local database
			try {
				while (true) {

					// check if we cancel at this point
					if (monitor.isCanceled())
					{
						// After a cancel, the result tables are null, so callers must check for
						// null.
						beansToInsert = beansToDelete = beansToUpdate = null;
						return;
					}

					// re check element
					Object uuid = localBeans.getValue(localTableRowIndex, "UUID");
					String beantype = (String) localBeans.getValue(localTableRowIndex, "BEANTYPE");
					// Each local UUID is removed from the map; whatever is left at the end exists
					// only on the remote side.
					Object[] row = (Object[]) rlist.remove(uuid);

					// Beans that are not exportable are skipped, but they have already been
					// removed from the map, so their remote copies are never deleted.
					if( validator.isExportable(beantype, (String)uuid) )
					{
						Object[] lrow = getRow(localBeans, localTableRowIndex);

						// check for data validity
						boolean validData = validator.isDataValid(beantype, (String)uuid );

						// we havent found the local bean in the caching table, it has to be inserted
						if (row == null) {
							if (validData) {
								beansToInsert.addRow(lrow);
								++diffCount;
							}
						}

						// we found in the remote host the uuid, we must now check we dont have already the last modified data
						// these data means, we have the same bean
						// with the format : uuid, last modified, bean type
						else {
							if (validData) {

								final long diffrlm, difflm;
								final Object olm = localBeans.getValue(localTableRowIndex, "LASTMODIFIED");
								// LASTMODIFIED is read as a Number on both sides (dbunit gives a
								// BigInteger for bigint columns). For example, local 500 and remote 400
								// give an update for any bean type, while local 300 and remote 400
								// give an update only for non-calibration beans.
								difflm = ((Number) olm).longValue();
								diffrlm = ((Number) row[1]).longValue();

								// calibration beans are only updated when local is newer than remote
								if( StringUtils.equals(beantype, CALIBRATION_BEAN_TYPE) )
								{
									if (difflm > diffrlm) {
										beansToUpdate.addRow(lrow);
										++diffCount;
									}
								}

								// other bean types are updated on any last modified difference
								else
								{
									if ( difflm != diffrlm) {
										beansToUpdate.addRow(lrow);
										++diffCount;
									}
								}
							} else {
								// this bean was modified in the local database and the new data introduce an
								// invalid data set
								beansToDelete.addRow(toTableRow(beansToDelete, row));
								++diffCount;
							}
						}
					}

					++localTableRowIndex;
				}
			} catch (RowOutOfBoundsException rot) {

				// remaining remote beans have no local counterpart
				for (Map.Entry entry : (Set<Map.Entry>) rlist.entrySet()) {
					final Object[] dm = (Object[]) entry.getValue();
					final String dm_uuid = (String)dm[0];
					final String dm_btype = (String)dm[2];
					if (EXCLUSION_COLLECTIONS.contains(dm_btype) && validator.isDataValid(dm_btype, dm_uuid) )
						continue;
					beansToDelete.addRow(toTableRow(beansToDelete, dm));
					++diffCount;
				}

			}
		}
	}

	/**
	 * Get a row identified by table and index position
	 *
	 * @param table a dataset
	 * @param position the row position
	 *
	 * @return the row element
	 *
	 * @throws DataSetException if a table error occurs when doing dataset manipulation
	 */
	private static Object[] getRow(ITable table, int position) throws DataSetException
	{
		// Values are read by column name in metadata order, so the row lines up with the column
		// layout of the source table.
		Column cs[] = table.getTableMetaData().getColumns();
		if( cs.length > 0 )
		{
			Object[] row = new Object[cs.length];
			for (int i = 0; i < cs.length; i++) {
				row[i] = table.getValue(position, cs[i].getColumnName());
			}
			return row;
		}
		else
		{
			throw new DataSetException("Table does not contain any column");
		}
	}

	/**
	 * Spread a cached remote row (uuid, last modified, bean type) over the column layout of
	 * the given table; other columns are left null.
	 *
	 * @param table the destination table
	 * @param cached the cached remote row
	 *
	 * @return the row element
	 *
	 * @throws DataSetException if a table error occurs when reading the metadata
	 */
	private static Object[] toTableRow(ITable table, Object[] cached) throws DataSetException
	{
		Column cs[] = table.getTableMetaData().getColumns();
		Object[] row = new Object[cs.length];
		for (int i = 0; i < cs.length; i++) {
			String name = cs[i].getColumnName();
			if ("UUID".equalsIgnoreCase(name))
				row[i] = cached[0];
			else if ("LASTMODIFIED".equalsIgnoreCase(name))
				row[i] = cached[1];
			else if ("BEANTYPE".equalsIgnoreCase(name))
				row[i] = cached[2];
		}
		return row;
	}

	/**
	 * Clean resources opened or running...
	 */
	public void clean()
	{
		// shutdown the JDBC connection
		try {
			// Each connection is closed in its own try block, so a failure closing the remote one
			// does not prevent closing the local one.
			if (remoteJDBCConnection != null) {
				remoteJDBCConnection.close();
				remoteJDBCConnection = null;
			}
		} catch (Exception e) {
			log.warn("Could not close remote connection : " + e.getMessage());
		}
		try {
			if (localJDBCConnection != null) {
				localJDBCConnection.close();
				localJDBCConnection = null;
			}
		} catch (Exception e) {
			log.warn("Could not close local connection : " + e.getMessage());
		}
	}

}
