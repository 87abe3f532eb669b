/*
 * Persists beans of one configured type as XML text in a shared xmlbean table, one row per UUID
 * with metadata columns and a BEANTYPE value equal to the collection name, so each DAO only sees
 * rows tagged with its own collection. The constructor pulls the collection name, cacheability,
 * XML converter, data constraints and cascade-delete handlers from the per-type configuration.
 * Writes run constraint checks and subclass hooks first, then go through a JDBC wrapper that is
 * fetched lazily and locked for database work, and finally patch or drop the in-memory caches.
 * Store notifications arrive through update(Observable, Object), clear those caches and are passed
 * on to registered observers and per-UUID bean listeners.
 */
package com.briberia.monako.dao.impl;

import com.briberia.monako.dao.AlreadyExistException;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.BeanMatcher;
import com.briberia.monako.dao.DAOContent;
import com.briberia.monako.dao.DAOEntityInfo;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.dao.DAONode;
import com.briberia.monako.dao.DaoUrlEncoder;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.dao.ReadOnlyException;
import com.briberia.monako.dao.config.BeanConfig;
import com.briberia.monako.dao.config.BeanDaoConfig;
import com.briberia.monako.dao.config.ConstraintConfig;
import com.briberia.monako.dao.constraints.DataConstraint;
import com.briberia.monako.dao.constraints.DataConstraintErrorEnum;
import com.briberia.monako.dao.constraints.DataConstraintException;
import com.briberia.monako.dao.constraints.cascade.CascadeDeleteInterface;
import com.briberia.monako.dao.impl.FactoryDefaultsHelper.FactoryEntry;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.BeanHelper;
import com.briberia.monako.data.bean.BeanListener;
import com.briberia.monako.data.bean.XmlBeanConverter;
import com.briberia.monako.data.bean.XmlParserException;
import com.briberia.store.Store;
import com.briberia.store.StoreException;
import com.briberia.store.StoreFactory;
import com.briberia.store.hibernatedb.DerbyStore;
import com.briberia.store.hibernatedb.HibernateStore;
import com.briberia.store.hibernatedb.event.DatabaseEvent;
import com.briberia.store.hibernatedb.event.DatabaseEventTypeEnum;
import com.briberia.store.hibernatedb.operation.CancelableStoreOperation;
import com.briberia.store.hibernatedb.operation.DefaultBatchOperation;
import com.briberia.store.hibernatedb.util.StoreJdbcWrapper;
import com.briberia.store.hibernatedb.util.StoreJdbcWrapperException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.dbunit.dataset.DataSetException;
import org.dbunit.dataset.DefaultTable;
import org.safehaus.uuid.EthernetAddress;
import org.safehaus.uuid.NativeInterfaces;
import org.safehaus.uuid.UUIDGenerator;

/**
 * Generic over the bean class it stores; subclasses pass the BeanClassEnum for their type and may
 * override the beanIsCreating, beanIsUpdating and beanIsDeleting hooks, which run after constraint
 * checks and before the database write.
 */
public abstract class LightWeightBeanDAO<T extends Bean> implements BeanDAO<T>
{
	private static final Logger log = Logger.getLogger(LightWeightBeanDAO.class);

	public static final String BEAN_OPTIMIZATION_PROPERTY = "com.briberia.monako.dao.beanOptimization";
	/**
	 * Type key used to look up configuration in the constructor and to name this DAO, its root
	 * node and the entity infos it builds.
	 */
	protected final BeanClassEnum<T> daoType;

	/**
	 * Shared by every instance; set once by the static initializer below and passed to the
	 * time-based UUID generator in generateUUID.
	 */
	private static EthernetAddress macAddress;

	/**
	 * Obtained from StoreFactory in the constructor; besides supplying the JDBC wrapper, it is the
	 * monitor for the wrapper's lazy creation, and its class decides isOnline.
	 */
	protected final HibernateStore store;

	/**
	 * Written into the BEANTYPE column of every row this DAO saves and added to each query's WHERE
	 * clause, so rows of other bean types are invisible here.
	 */
	protected final String collectionName;
	/**
	 * Every use of cachedDAOContent and every store into allBeans is guarded by this flag; the
	 * DAOId constructor turns it off after the configuration has set it.
	 */
	protected boolean cacheable;


	public XmlBeanConverter getConverter() {
		return converter;
	}

	/**
	 * Created by reflection in the constructor and shared by all methods; its pretty-print switch
	 * is turned on only around file exports and switched off again in a finally block, so other
	 * serializations keep the default output.
	 */
	private XmlBeanConverter converter;
	/**
	 * Built once in the constructor in configuration order; the checkDAOIntegrity methods walk it
	 * in that order and stop at the first constraint that throws.
	 */
	private DataConstraint[] constraints;

	/**
	 * May be null when the configuration gives none; each handler returns extra beans to delete
	 * along with a bean, and each handler's postDelete runs on every clearDAOCache.
	 */
	private List <CascadeDeleteInterface> cascadeDelete;

	/** A mapping between a UUID and a list of listeners for this specific bean. */
	private Map <String, List <BeanListener>> beanListenerMap = new Hashtable <String, List <BeanListener>>();

	/**
	 * Notifies Observers added through bindDAOListener; its subclass makes setChanged callable
	 * from here, which Observable requires before notifyObservers sends anything.
	 */
	private DAOObservable daoObservable = new DAOObservable();
	/**
	 * Tree built by getRootNode; reset to null by every create, update, delete and clearDAOCache
	 * so the next call rebuilds it.
	 */
	protected DAONode cachedRootNode = null;
	/**
	 * Metadata list from getAllXmlBeanMetaInfo, kept whatever cacheable says and reset together
	 * with cachedRootNode.
	 */
	protected List <DAOEntityInfo> cachedEntityInfos = null;
	/**
	 * Full bean list from getAllBeans; only stored when cacheable, and set back to null whenever a
	 * write changes the collection.
	 */
	protected List <T> allBeans = null;

	/**
	 * Per-UUID bean cache read by retrieve; it is only created when the configuration marks the
	 * type cacheable, and clearDAOCache swaps in a new empty instance.
	 */
	protected DAOContent cachedDAOContent = null;

	/**
	 * Either handed to the second constructor or fetched from the store on first use; each query
	 * and write locks on it, so work on one wrapper is serialized across threads.
	 */
	protected StoreJdbcWrapper jdbcWrapper = null;

	/**
	 * Only set by the DAOId constructor; otherwise getDAOId returns null.
	 */
	private DAOId daoId = null;

	static {

		// Any Throwable, including a native library that cannot be loaded, falls back to the
		// generator's dummy address, so loading the class does not fail here.
		try {

			NativeInterfaces.setUseStdLibDir(true);

			macAddress = NativeInterfaces.getPrimaryInterface();

			log.info("MAC address is: " + macAddress.toString());
		}
		catch (Throwable t) {
			log.warn("cls<init> - Cannot load the native library to retrieve the MAC address. Will use a default one: " + t.getMessage());
			macAddress = UUIDGenerator.getInstance().getDummyAddress();
		}
	}

	/**
	 * Reads the configuration for daoType and builds the converter, constraint array and cascade
	 * list from it; the three reflective failures while creating the converter are rethrown as
	 * DAOException.
	 */
	public LightWeightBeanDAO(BeanClassEnum<T> daoType) throws DAOException
	{
		this.daoType = daoType;

		BeanConfig beanConfigForBeanType = BeanDaoConfig.getInstance().getBeanConfigForBeanType(daoType);
		collectionName = beanConfigForBeanType.getCollectionConfig().getCollectionName();

		cacheable = beanConfigForBeanType.isCacheable();
		// Without caching the content object stays null, which is why each access to it checks
		// cacheable first.
		if (cacheable)
			cachedDAOContent = new DAOContentImpl();

		try {
			// newInstance needs an accessible no-argument constructor on the configured class;
			// getClassRef may itself raise ClassNotFoundException, hence the first catch.
			converter = (XmlBeanConverter) beanConfigForBeanType.getConverterConfig().getClassRef().newInstance();
		}
		catch (ClassNotFoundException e) {
			throw new DAOException(e);
		}
		catch (InstantiationException e) {
			throw new DAOException(e);
		}
		catch (IllegalAccessException e) {
			throw new DAOException(e);
		}

		List <ConstraintConfig> constraintsConfig = beanConfigForBeanType.getConstraintsConfig();
		List <DataConstraint> constraintList = new ArrayList <DataConstraint>();
		// An empty constraint list yields a zero-length array, so the check methods then do
		// nothing.
		for (int i = 0; i < constraintsConfig.size(); i++) {
			ConstraintConfig constraintConfig = (ConstraintConfig) constraintsConfig.get(i);
			constraintList.add(constraintConfig.getDataConstraint());
		}
		constraints = new DataConstraint[constraintList.size()];
		// toArray fills the pre-sized array in place when it is large enough, which it is here
		// since both sizes match.
		constraints = (DataConstraint[]) constraintList.toArray(constraints);

		cascadeDelete = beanConfigForBeanType.getCascadeDelete();

		// The cast assumes the factory hands out a HibernateStore; any other store type fails here
		// with ClassCastException.
		store = (HibernateStore) StoreFactory.getStoreInstance();

		// Called on every construction; registers the Hibernate mapping for the shared xmlbean
		// table.
		HibernateStore.addMappingResource("com/briberia/monako/data/pojos/XmlBean.hbm.xml");
	}

	/**
	 * Delegates to the type constructor, then forces caching off, so this DAO reads from the
	 * database even for a type configured as cacheable; a non-null wrapper passed in is kept,
	 * because initializeJdbcWrapper only fills a null field.
	 */
	public LightWeightBeanDAO(final DAOId daoId, StoreJdbcWrapper jdbcWrapper) throws DAOException {

		this(daoId.getBeantype());
		this.cacheable = false;
		this.daoId = daoId;
		this.jdbcWrapper = jdbcWrapper;
	}

	/**
	 * Initializes the field jdbcWrapper if it's null.
	 */
	private void initializeJdbcWrapper()
	{
		// Holding the store's monitor makes the null test and the assignment one step, so
		// concurrent first callers on this DAO end up sharing one wrapper.
		synchronized (store) {
			if (jdbcWrapper == null)
				jdbcWrapper = store.getJDBCWrapper();
		}
	}

	/**
	 * A DerbyStore counts as offline; constraints flagged as online-only are skipped while it is
	 * in use.
	 */
	public boolean isOnline() {

		return !((Object) store instanceof DerbyStore);
	}


	/**
	 * @deprecated Do not use this method anymore.
	 */
	@Deprecated
	public T bindListener(String[] uuid, String rootUUID, BeanListener beanListener) throws NotFoundException, DAOException
	{
		// Returns null and binds nothing.
		return null;
	}

	/**
	 * Retrieves the bean before registering, so an unknown UUID throws NotFoundException and
	 * leaves no listener behind. The listener is called at once with the current bean, and again
	 * whenever a store event names this UUID; binding the same listener twice adds it twice, so it
	 * is then called twice per event.
	 */
	public T bindListener(String uuid, BeanListener beanListener) throws NotFoundException, DAOException
	{
		assert beanListener != null : "The listener cannot be null! Use the retrieve method if you don't have a listener.";

		log.debug("bindListener - Bind listener ["+beanListener+"] to bean: " + uuid);
		T xmlBean = retrieve(uuid);

		List <BeanListener> listenerList = beanListenerMap.get(uuid);

		if (listenerList == null)
		{
			// First listener for this UUID: a synchronized list is created, and the put below
			// stores it in the map; for an existing list the put just writes the same reference
			// back.
			listenerList = Collections.synchronizedList(new ArrayList <BeanListener>());
		}
		listenerList.add(beanListener);

		beanListenerMap.put(uuid, listenerList);

		beanListener.update(xmlBean);

		return xmlBean;

	}

	/**
	 * Runs every constraint over all stored beans, ignoring the online-only flag, and logs each
	 * constraint's duration; the first DataConstraintException stops the loop.
	 */
	public void checkDAOIntegrity() throws DataConstraintException, DAOException
	{
		for (DataConstraint dataConstraint : constraints) {
			long start = System.currentTimeMillis();
			dataConstraint.checkAllBeans(this);
			log.debug(getName() + " - Checked constraint '" + dataConstraint +
			          "' in " + (System.currentTimeMillis() - start) + " ms (System.currentTimeMillis).");
		}
	}

	/**
	 * Asks each applicable constraint whether the collection stays valid once newBean is added;
	 * both create paths call this before any write.
	 */
	public void checkDAOIntegrityWithNewBean(T newBean) throws DataConstraintException, DAOException
	{
		for (DataConstraint dataConstraint : constraints)
			if (!dataConstraint.isCheckOnlyOnline() || isOnline())
				dataConstraint.checkWithNewBean(this, newBean);
	}

	/**
	 * Each applicable constraint gets the stored version next to the changed one, so a bean whose
	 * UUID is not stored fails with NotFoundException; the stored version is looked up once per
	 * constraint, from the cache when cacheable.
	 */
	public void checkDAOIntegrityWithUpdatedBean(T bean) throws DataConstraintException, NotFoundException, DAOException
	{
		for (DataConstraint dataConstraint : constraints) {
			if (!dataConstraint.isCheckOnlyOnline() || isOnline()) {
				dataConstraint.checkWithModifiedBean(this, retrieve(bean.getUUID()), bean);
			}
		}
	}

	/**
	 * Asks each applicable constraint whether the collection stays valid without bean; both delete
	 * paths call this before removing anything.
	 */
	public void checkDAOIntegrityWithoutBean(T bean) throws DataConstraintException, DAOException
	{
		for (DataConstraint dataConstraint : constraints) {
			if (!dataConstraint.isCheckOnlyOnline() || isOnline())
				dataConstraint.checkWithoutBean(this, bean);
		}
	}

	/**
	 * Removes every row of this collection in one wrapper call and drops all caches; no constraint
	 * check, read-only test, cascade or beanIsDeletingAll hook runs here.
	 */
	public void clear() throws DAOException, DataConstraintException, ReadOnlyException
	{
		initializeJdbcWrapper();
		synchronized (jdbcWrapper) {

			try {
				jdbcWrapper.clear(collectionName);
				clearDAOCache();
			}
			catch (StoreJdbcWrapperException e) {
				throw new DAOException("Error clearing DAO content : ", e);
			}

		}
	}

	/**
	 * Null or empty input does nothing and a single bean goes through create(T). For two or more,
	 * each bean is prepared and checked in turn, then all rows are inserted in one batch; unlike
	 * create(T), this path does not look for an existing bean with the same UUID.
	 */
	public void create(List <T> beans) throws DAOException, DataConstraintException, AlreadyExistException
	{
		if (beans != null) {

			if (beans.size()>1) {			// batch mode
				List <Object[]> addBatchList = new Vector <Object[]>();
				// One timestamp for the whole batch, so every bean gets identical created and
				// last-modified times.
				final long l = System.currentTimeMillis();

				for (T bean : beans) {

					// Type set before the checks so constraints and the stored row both see this
					// collection's name.
					bean.setBeanType(collectionName);

					if (bean.getUUID() == null) {
						bean.setUUID(generateUUID());
					}


					// An empty path is stored as the root "/", which is also the default getUUIDs
					// uses for an empty path.
					if (StringUtils.isEmpty(bean.getPath()))
						bean.setPath("/");

					// Checks run bean by bean before anything is written: if the third bean of
					// five fails, nothing is inserted, but the first two have already been given
					// UUIDs, paths and times in memory.
					checkDAOIntegrityWithNewBean(bean);
					beanIsCreating(bean);

					bean.setCreatedTime(l);
					bean.setLastModifiedTime(l);

					// add Xml bean to add list
					final Object[] data = new Object[9];
					// Row layout shared with create(T) and update: uuid, version, description,
					// last modified, created, path, friendly name, bean type, XML text.
					data[0] = bean.getUUID();
					data[1] = bean.getVersion();
					data[2] = bean.getDescription();
					data[3] = bean.getLastModifiedTime();
					data[4] = bean.getCreatedTime();
					data[5] = bean.getPath();
					data[6] = bean.getFriendlyName();
					data[7] = bean.getBeanType();
					data[8] = converter.toXmlString(bean);

					addBatchList.add(data);
				}

				try {

					initializeJdbcWrapper();
					CancelableStoreOperation op = new DefaultBatchOperation(DatabaseEventTypeEnum.ADD);
					op.setJdbcWrapper(jdbcWrapper);

					// run the batch add
					synchronized (jdbcWrapper) {
						op.execute(new Object[]{addBatchList});
					}
					// The whole cache is dropped rather than patched per bean, which also runs
					// every cascade handler's postDelete.
					clearDAOCache();

				}catch (StoreException e) {
					throw new DAOException("Create batch exception : " + e.getMessage(),e);
				}
				
			}else if(beans.size()==1){		// simple create mode
				create(beans.get(0));
			}
		}
	}



	/**
	 * Returns null for null input. A missing UUID is generated, and retrieve decides whether the
	 * UUID is taken: NotFoundException means free. retrieve also throws NotFoundException when the
	 * UUID exists under another bean type, so that case passes this check and the insert is left
	 * to the database.
	 */
	public T create(T bean) throws AlreadyExistException, DAOException, DataConstraintException
	{
		if (bean == null)
			return null;

		// Only enforced when assertions are enabled with -ea.
		assert bean.getFriendlyName() != null : "create - The bean name cannot be null";

		if (bean.getUUID() == null) {
			bean.setUUID(generateUUID());
		}
		bean.setBeanType(collectionName);

		try {
			Bean retreivedBean = retrieve(bean.getUUID());
			if (retreivedBean != null) {
				throw new AlreadyExistException("create - A bean with uuid '" + bean.getUUID() +
				                                "' and beanType '" + retreivedBean.getBeanType() + "' already exist.",
				                                bean.getUUID());
			}

		}
		catch (NotFoundException e) {
		}

		log.debug(getName() + " - Creating '" + bean.getUUID() + "'");

		if (StringUtils.isEmpty(bean.getPath()))
			bean.setPath("/");

		checkDAOIntegrityWithNewBean(bean);
		beanIsCreating(bean);

		initializeJdbcWrapper();
		synchronized (jdbcWrapper) {

			try {

				final Object[] data = new Object[9];
				data[0] = bean.getUUID();
				// The version is raised before saving, so the stored VERSION equals the bean's
				// xmlVersion afterwards: a bean parsed with xmlVersion 4 is stored as 5.
				bean.setXmlVersion( bean.getXmlVersion() + 1);
				bean.setLastModifiedTime(System.currentTimeMillis());
				// Two separate clock reads, so created and last-modified times may differ by a few
				// milliseconds.
				bean.setCreatedTime(System.currentTimeMillis());
				data[1] = bean.getXmlVersion();
				data[2] = bean.getDescription();
				data[3] = bean.getLastModifiedTime();
				data[4] = bean.getCreatedTime();
				data[5] = bean.getPath();
				data[6] = bean.getFriendlyName();
				data[7] = collectionName;
				data[8] = converter.toXmlString(bean);

				jdbcWrapper.save(data);
				// The new bean is added to the per-UUID cache, while the list, tree and info
				// caches are dropped to be rebuilt on the next read.
				if(cacheable){
					cachedDAOContent.addBean(bean);
					allBeans=null;
				}
				cachedRootNode = null;
				cachedEntityInfos = null;
				
			}
			catch (StoreJdbcWrapperException e) {
				// A wrapper failure caused by an SQLException is reported as a
				// DataConstraintException with the UNKNOWN code and no constraint; other wrapper
				// failures become DAOException.
				if(e.getCause() instanceof SQLException){
					throw new DataConstraintException(DataConstraintErrorEnum.UNKNOWN, null, e);
				}

				throw new DAOException("create - Failed to create the bean : " + bean, e);
			}
		}

		return bean;
	}

	/**
	 * Extension point with an empty default; runs after the new-bean constraints pass and before
	 * the row is written, and a DAOException thrown here aborts the create.
	 */
	protected void beanIsCreating(T bean) throws DAOException
	{
	}

	/**
	 * Empty by default; in this class only the batch update(List) calls it, right after that
	 * bean's constraint check.
	 */
	protected void beanIsUpdating(T bean) throws DAOException
	{
	}

	/**
	 * This method is called before the effective deletion of the bean.
	 *
	 * @param uuid The uuid of the bean to be deleted.
	 * @throws DAOException
	 */
	protected void beanIsDeleting(String uuid) throws DAOException
	{
	}

	protected void beanIsDeletingAll() throws DAOException
	{
	}

	/**
	 * Returns the cached list object itself when present, so callers share it. Otherwise reads
	 * only the metadata columns, without the XML, for this collection and caches the result until
	 * the next write or clearDAOCache.
	 */
	public List <DAOEntityInfo> getAllXmlBeanMetaInfo() throws DAOException
	{

		if(cachedEntityInfos!=null){
			return cachedEntityInfos;
		}

		final List <DAOEntityInfo> infos = new Vector <DAOEntityInfo>();
		initializeJdbcWrapper();
		synchronized (jdbcWrapper) {
			try {
				String selectQuery =
							  "SELECT UUID, VERSION, DESCRIPTION, LASTMODIFIED, CREATEDTIME, PATH, FRIENDLYNAME FROM xmlbean WHERE BEANTYPE = '" +
							  collectionName + "' ORDER BY PATH, FRIENDLYNAME ";

				DefaultTable xmlBeanMetaInfoTable = jdbcWrapper.list(selectQuery);

				// Numeric columns go through Number so the value converts whichever numeric type
				// the JDBC driver returns.
				for (int i = 0; i < xmlBeanMetaInfoTable.getRowCount(); i++) {
					DAOEntityInfoImpl e = new DAOEntityInfoImpl(daoType);

					String uuid = (String) xmlBeanMetaInfoTable.getValue(i, "UUID");
					long version = ((Number) xmlBeanMetaInfoTable.getValue(i, "VERSION")).longValue();
					String description = (String) xmlBeanMetaInfoTable.getValue(i, "DESCRIPTION");
					long lastmodified = ((Number) xmlBeanMetaInfoTable.getValue(i, "LASTMODIFIED")).longValue();
					long createdTime = ((Number) xmlBeanMetaInfoTable.getValue(i, "CREATEDTIME")).longValue();
					String path = (String) xmlBeanMetaInfoTable.getValue(i, "PATH");
					String friendlyName = (String) xmlBeanMetaInfoTable.getValue(i, "FRIENDLYNAME");

					e.setUuid(uuid);
					e.setVersion(version);
					e.setDescription(description);
					e.setLastModifiedTime(lastmodified);
					e.setCreatedTime(createdTime);
					e.setPath(path);
					e.setFriendlyName(friendlyName);

					infos.add(e);
				}

				// The final order comes from this comparator, not from the SQL ORDER BY.
				Collections.sort(infos, DAOEntityInfoPathNameComparator.getInstance());
			}
			catch (DataSetException e) {
				throw new DAOException("Could not get meta infos for : " + collectionName, e);
			}
			catch (StoreJdbcWrapperException e) {
				throw new DAOException("Could not get meta infos for : " + collectionName, e);
			}
		}
		this.cachedEntityInfos=infos;
		return cachedEntityInfos;
	}

	/**
	 * Looks up one UUID, doubling single quotes in it so the SQL string literal stays intact. No
	 * row throws NotFoundException; more than one row is logged and the first is used. The
	 * returned info carries the argument as its UUID, not the column value.
	 */
	public DAOEntityInfo getXmlBeanMetaInfo(String uuid) throws DAOException, NotFoundException
	{
		initializeJdbcWrapper();
		synchronized (jdbcWrapper)
		{
			try {
				String selectQuery =
							  "SELECT UUID, VERSION, DESCRIPTION, LASTMODIFIED, CREATEDTIME, PATH, FRIENDLYNAME FROM xmlbean WHERE BEANTYPE = '" +
							  collectionName + "' AND UUID = '" + StringUtils.replace(uuid, "'", "''") + "'";

				DefaultTable xmlBeanMetaInfoTable = jdbcWrapper.list(selectQuery);

				if(xmlBeanMetaInfoTable.getRowCount()==0)
					throw new NotFoundException("getXmlBeanMetaInfo - Could not found the bean with uuid "+uuid);

				if(xmlBeanMetaInfoTable.getRowCount()>1){
					log.warn("getXmlBeanMetaInfo - There is more than one bean with uuid "+uuid);
				}

				int i = 0;

					DAOEntityInfoImpl e = new DAOEntityInfoImpl(daoType);

					long version = ((Number) xmlBeanMetaInfoTable.getValue(i, "VERSION")).longValue();
					String description = (String) xmlBeanMetaInfoTable.getValue(i, "DESCRIPTION");
					long lastmodified = ((Number) xmlBeanMetaInfoTable.getValue(i, "LASTMODIFIED")).longValue();
					long createdTime = ((Number) xmlBeanMetaInfoTable.getValue(i, "CREATEDTIME")).longValue();
					String path = (String) xmlBeanMetaInfoTable.getValue(i, "PATH");
					String friendlyName = (String) xmlBeanMetaInfoTable.getValue(i, "FRIENDLYNAME");

					e.setUuid(uuid);
					e.setVersion(version);
					e.setDescription(description);
					e.setLastModifiedTime(lastmodified);
					e.setCreatedTime(createdTime);
					e.setPath(path);
					e.setFriendlyName(friendlyName);

					return e;
			}
			catch (DataSetException e) {
				throw new DAOException("Could not get meta infos for : " + collectionName, e);
			}
			catch (StoreJdbcWrapperException e) {
				throw new DAOException("Could not get meta infos for : " + collectionName, e);
			}
		}
	}

	/**
	 * Builds a new content object on every call from getAllBeans, separate from cachedDAOContent.
	 */
	public DAOContent getDAOContent() throws DAOException
	{

		DAOContent content = new DAOContentImpl();
		List <T> allBeans = getAllBeans();
		for (T bean : allBeans) {
			content.addBean(bean);
		}

		return content;

	}

	public List <T > getAllBeans() throws DAOException
	{
		return getAllBeans("ORDER BY PATH, FRIENDLYNAME");
	}

	/**
	 * orderBy is appended verbatim after the WHERE clause, so it must be a whole clause such as
	 * "ORDER BY PATH" or an empty string. When allBeans is set it is returned at once and orderBy
	 * is not used. Rows whose XML fails to parse are logged and left out, so the list can be
	 * shorter than the row count.
	 */
	public List <T > getAllBeans(String orderBy) throws DAOException {

		long start = System.currentTimeMillis();
		initializeJdbcWrapper();
		List <T> beanList;
		synchronized (jdbcWrapper) {
			if(allBeans!=null)
				return allBeans;
			beanList = new Vector<T>();

			try {
				DefaultTable xmlBeanMetaInfoTable = jdbcWrapper.list("SELECT VERSION, XMLSTRING FROM " + HibernateStore.TABLES_TO_EXPORT[0] +" WHERE BEANTYPE = '"+collectionName+"' "+orderBy);
				for ( int i = 0; i < xmlBeanMetaInfoTable.getRowCount(); i++ )
				{
					long version = ((Number) xmlBeanMetaInfoTable.getValue(i, "VERSION")).longValue();
					String xmlStr = (String) xmlBeanMetaInfoTable.getValue(i, "XMLSTRING");
					Bean bean = null;
					try {
						bean = converter.parse(xmlStr);
					}
					catch (XmlParserException e) {
						log.error("Could not parse bean", e);
					}
					catch (Exception e) {
						log.error("Could not parse bean", e);
					}
					if(bean!=null){
						// The VERSION column overrides whatever version the XML carried, and the
						// type is set to this collection.
						bean.setXmlVersion(version);
						bean.setBeanType(collectionName);
						beanList.add((T)bean);
					    if(cacheable){
					        cachedDAOContent.addBean(bean);
					     }
					}
				}

			}
			catch (DataSetException e) {
				throw new DAOException("Could not propList beans for " + collectionName, e);
			} catch (StoreJdbcWrapperException e) {
				throw new DAOException("Could not propList beans for " + collectionName, e);
			}
			// Only cached when cacheable; callers of a cached list share the same Vector.
			if(cacheable){
				this.allBeans=beanList;
			}
		}
		long stop = System.currentTimeMillis();
		long total = stop - start;
		log.debug("getAllBeans time =" + total + "ms" + " " + collectionName);

		return beanList;
	}


	/**
	 * Always true for this implementation.
	 */
	public boolean daoExists()
	{
		return true;
	}

	public void delete(String uuid) throws DAOException, DataConstraintException, ReadOnlyException
	{
		delete(uuid, false);
	}

	/**
	 * Under the wrapper lock: a missing UUID, or one of another type, is only logged, so deleting
	 * it is a no-op. A read-only bean needs override. After constraints and the beanIsDeleting
	 * hook, cascade handlers name linked beans; if any, the bean joins them and all go through the
	 * batch delete with constraint checks off. Example: deleting A whose handlers return B and C
	 * deletes [B, C, A] in one batch, each still tested for read-only.
	 */
	public void delete(String uuid, boolean override) throws DAOException, DataConstraintException, ReadOnlyException
	{
		initializeJdbcWrapper();
		synchronized (jdbcWrapper) {
			try {

				Bean bean = retrieve(uuid);

				if (bean != null && bean.getBeanType().equals(collectionName)) {

					if(bean.isReadOnly() && !override)
						throw new ReadOnlyException("This bean is read only");

					checkDAOIntegrityWithoutBean((T) bean);
					beanIsDeleting(uuid);

					List<T> linkBeanList = new ArrayList<T>();

					if(cascadeDelete!=null) {
						for (Iterator<CascadeDeleteInterface> it = cascadeDelete.iterator(); it.hasNext();) {
							CascadeDeleteInterface daoDeleter = (CascadeDeleteInterface) it.next();
							List <T> cascadeBeans = (List) daoDeleter.onDelete(bean, this);
							linkBeanList.addAll(cascadeBeans);
						}
					}

					if(linkBeanList.size()>0){
						linkBeanList.add((T) bean);
						// The list holds at least two beans here, so the batch branch runs; the
						// lock on jdbcWrapper is entered again, which Java monitors allow.
						delete(linkBeanList, override, false);
					}
					else{
						// No linked beans: one row is removed and the caches are patched instead
						// of cleared.
						jdbcWrapper.delete(uuid);
						if(cacheable){
							cachedDAOContent.removeBean(bean);
							allBeans=null;
						}
						cachedRootNode = null;
						cachedEntityInfos = null;
					}

				}
				else {
					log.warn("Could not delete XmlBean with UUID='" + uuid +
					         "' and beanType='" + collectionName +
					         "' because it does not exists.");
				}

			}
			catch (NotFoundException e) {
				log.warn("Could not delete bean with UUID='" + uuid +
				         "' and beanType='" + collectionName +
				         "' because it does not exists.");
			}
			catch (StoreJdbcWrapperException e) {
				throw new DAOException("delete - Unable to delete bean with uuid '" + uuid + "'", e);
			}

		}
	}


	/**
	 * The public batch delete always checks constraints and follows cascades for each bean.
	 */
	public void delete(List <T> beans, boolean override) throws DAOException, DataConstraintException, ReadOnlyException
	{
		delete(beans, override, true);
	}

	/**
	 * Null or empty input does nothing; one bean goes through delete(String, boolean), which
	 * always checks constraints and follows cascades whatever checkDAOIntegrity says. For two or
	 * more, every bean is tested and queued first and then one batch runs, so a read-only or
	 * constraint failure on any bean means none is deleted.
	 */
	private void delete(List <T> beans, boolean override, boolean checkDAOIntegrity) throws DAOException, DataConstraintException, ReadOnlyException
	{
		if (beans != null) {

			if (beans.size()>1) {			// batch mode

				List<Object[]> deleteBatch = new Vector<Object[]>();

				for (T bean : beans) {

					if(bean.isReadOnly() && !override)
						throw new ReadOnlyException("The bean : "+bean.getUUID()+" - "+bean.getFriendlyName()+" is readOnly and override is false.  Delete batch canceled.");

					if(checkDAOIntegrity) {
						checkDAOIntegrityWithoutBean(bean);
						if(cascadeDelete!=null) {
							for (Iterator<CascadeDeleteInterface> it = cascadeDelete.iterator(); it.hasNext();) {
								CascadeDeleteInterface daoDeleter = (CascadeDeleteInterface) it.next();
								List <T> cascadeBeans = (List) daoDeleter.onDelete(bean, this);
								// Cascaded UUIDs are queued without their own read-only test,
								// constraint check or hook, and they are listed ahead of the bean
								// that pulled them in.
								for(T linkBean : cascadeBeans)
									deleteBatch.add(new Object[]{linkBean.getUUID()});
							}
						}
					}

					beanIsDeleting(bean.getUUID());
					deleteBatch.add(new Object[]{bean.getUUID()});

				}

				// lauch batch delete
				try {
					initializeJdbcWrapper();
					CancelableStoreOperation op = new DefaultBatchOperation(DatabaseEventTypeEnum.DELETE);
					op.setJdbcWrapper(jdbcWrapper);

					// make the dao delete
					synchronized (jdbcWrapper) {
						op.execute(new Object[]{deleteBatch});
					}
					// A batch delete clears all caches, which also runs each cascade handler's
					// postDelete.
					clearDAOCache();
				}catch (StoreException e) {
					throw new DAOException("Delete batch exception : " + e.getMessage(), e);
				}

			} else if(beans.size()==1){
				delete(beans.get(0).getUUID(), override);
			}
		}
	}


	public URL encodeBeanUrl(String uuid) throws MalformedURLException
	{
		URL url = DaoUrlEncoder.getInstance().encodeBeanUrl(daoType, uuid);
		return url;
	}

	/**
	 * sqlQuery is a condition in the form getUUIDUsingSqlQuery takes. The array has one slot per
	 * matching UUID; a slot whose bean cannot be retrieved is logged and stays null.
	 */
	public T [] executeSqlQuery(final String sqlQuery) throws DAOException
	{
		final String[] uuuids = getUUIDUsingSqlQuery(sqlQuery);
		final T[] toBeans = (T[]) new Bean[uuuids.length];
		for (int i = 0; i < uuuids.length; i++) {
			final String uuid = uuuids[i];
			try {
				toBeans[i] = retrieve(uuid);
			}
			catch (NotFoundException e) {
				log.error("internal error", e);
			}
		}
		return toBeans;
	}

	/**
	 * Writes one bean's XML, pretty-printed, to destinationFile; a null UUID is rejected before
	 * any lookup, and an unknown UUID fails in retrieve with NotFoundException.
	 */
	public void exportBean(String uuid, File destinationFile) throws NotFoundException, IOException, DAOException
	{
		if (uuid == null)
			throw new NotFoundException("exportBean - No bean can be found since the UUID passed is null!");

		T bean = retrieve(uuid);
		if (bean != null) {
			try {
				converter.enablePrettyPrint(true);
				writeContent(converter.toXmlString(bean), destinationFile);
			}
			finally {
				converter.enablePrettyPrint(false);
			}
		}
		else {
			throw new NotFoundException("exportBean - Could not find a bean with uuid '" + uuid + "'");
		}
	}

	/**
	 * Writes the given XML string to the destination file.
	 */
	private void writeContent(String xmlBeanString, File destinationFile) throws IOException
	{
		// FileWriter encodes with the platform's default character set.
		FileWriter fileWriter = new FileWriter(destinationFile);
		fileWriter.write(xmlBeanString);
		fileWriter.flush();
		fileWriter.close();
	}

	/**
	 * Writes each bean to exportFolder/collectionName/<path folders>/<path without
	 * separators>-<name>.xml, turning "/" in names into "-". Example on a "/" file system: path
	 * "/a/b" and name "x/y" give folder a/b and file "ab-x-y.xml"; path "/" gives "-x-y.xml"
	 * directly in the collection folder. A bean that fails is logged and skipped; only a failure
	 * loading the beans aborts the export.
	 */
	public void exportBeans(File exportFolder) throws DAOException
	{
		assert exportFolder != null : "The export folder must be non-null!";
		assert exportFolder.isDirectory() : "The specified File [" + exportFolder + "] is not a folder";

		File resourceClassFolder = new File(exportFolder, collectionName);

		try {
			final List <T> allBeans = getAllBeans();
			for (T bean : allBeans) {
				try {
                    String beanPath = StringUtils.replaceChars(bean.getPath(), "/", File.separator);
                    String beanName = StringUtils.replaceChars(bean.getFriendlyName(), "/", "-");
                    String beanFileName;
                    if(StringUtils.isEmpty(beanPath))
                        beanFileName = beanName + ".xml";
                    else
                        beanFileName = StringUtils.replaceChars(beanPath, File.separator, "") + "-" + beanName + ".xml";

                    File resourceFolder = new File(resourceClassFolder, beanPath);
                    resourceFolder.mkdirs();

                    File destinationFile = new File(resourceFolder, beanFileName);
                    converter.enablePrettyPrint(true);
                    writeContent(converter.toXmlString(bean), destinationFile);
                }
                catch (Exception e) {
                    log.warn("export - Failed to write Bean '" + bean + "' content to file. This Bean will be ignored.", e);
                }
                finally {
                    converter.enablePrettyPrint(false);
                }
			}
		}
		catch (Exception e) {
			throw new DAOException("export - Failed to export Beans", e);
		}
	}

	/**
	 * Time-based UUID built with the static MAC address, returned in its string form.
	 */
	public String generateUUID()
	{
		return UUIDGenerator.getInstance().generateTimeBasedUUID(macAddress).toString();
	}

	/**
	 * A null UUID returns null rather than throwing. The bean's XML is encoded as UTF-8 and
	 * wrapped in an in-memory byte stream, whose close has no effect.
	 */
	public InputStream getInputStream(String uuid) throws NotFoundException, DAOException
	{
		if (uuid == null)
			return null;

		T xmlBean = retrieve(uuid);

		InputStream inputStream = null;
		try {
			byte[] bytes = converter.toXmlString(xmlBean).getBytes("UTF-8");
			inputStream = new ByteArrayInputStream(bytes);
		}
		catch (UnsupportedEncodingException e) {
			// Every Java platform is required to support UTF-8, so this branch is not expected to
			// run.
			throw new RuntimeException("UTF-8 encoding is not supoprted.",e);
		}
		catch (Exception e) {
			throw new DAOException("getInputStream - Failed to get bean with uuid '" + uuid + "'", e);
		}

		return inputStream;
	}

	/**
	 * Goes through retrieve, so it is served from the cache when the type is cacheable.
	 */
	public long getLastModified(String uuid) throws NotFoundException, DAOException
	{
		return retrieve(uuid).getLastModifiedTime();
	}

	public String getName()
	{
		return daoType.getName();
	}

	/**
	 * Builds a folder tree from the sorted metadata list: for each bean, the segments returned by
	 * BeanHelper.convertPath are walked from the root, creating missing folder nodes, and the bean
	 * becomes a leaf under the last one. If the segments are {"a","b"}, bean x lands at root/a/b/x
	 * and a second bean at the same path reuses those folders. The tree is cached until the next
	 * write.
	 */
	public DAONode getRootNode() throws DAOException
	{
		if (cachedRootNode != null) {
			return cachedRootNode;
		}
		DAONodeImpl rootNode = new DAONodeImpl(daoType.getName(), null, daoType);
		rootNode.setChildren(new DAONode[0]);

		try {
			for (DAOEntityInfo metaInfo : getAllXmlBeanMetaInfo()) {
				String nodeName = metaInfo.getFriendlyName();
				String beanPath = metaInfo.getPath();
				String[] nodePath = BeanHelper.convertPath(beanPath);
				String description = metaInfo.getDescription();
				DAONodeImpl xmlBeanNode = new DAONodeImpl(nodeName, metaInfo.getUuid(), daoType);
				xmlBeanNode.setDescription(description);
				xmlBeanNode.setCreatedTime(metaInfo.getCreatedTime());
				xmlBeanNode.setLastModifiedTime(metaInfo.getLastModifiedTime());

				DAONodeImpl currentNode = rootNode;

				for (int i = 0; i < nodePath.length; i++) {
					String pathName = nodePath[i];

					DAONodeImpl childNode = (DAONodeImpl) currentNode.getFolderChild(pathName);
					if (childNode == null) {
						childNode = new DAONodeImpl(pathName, null, daoType);
						childNode.setChildren(new DAONode[0]);
						currentNode.addChild(childNode);
					}

					currentNode = childNode;
				}

				currentNode.addChild(xmlBeanNode);
			}
		}
		catch (Exception e) {
			throw new DAOException("getRootNode - cannot get the resource!", e);
		}

		cachedRootNode = rootNode;
		return cachedRootNode;
	}

	/**
	 * Returns the first UUID matching both path and name; when none matches, getUUIDs throws
	 * NotFoundException.
	 */
	public String getUUID(String path, String friendlyName) throws NotFoundException, DAOException
	{
		return getUUIDs(path, friendlyName)[0];
	}

	public String getUUID(String path) throws NotFoundException, DAOException
	{
		return getUUIDs(path)[0];
	}

	/**
	 * Matches friendlyName across all paths of this collection, doubling quotes in the name, and
	 * returns the first UUID the query yields.
	 */
	public String getUUIDForFriendlyName(String friendlyName) throws NotFoundException, DAOException {

		final String str = "friendlyName = '" + StringUtils.replace(friendlyName, "'", "''") + "'";
		return getUUIDUsingSqlQuery(str)[0];
	}


	/**
	 * Loads the whole collection, using the cached list when present, and filters it in memory
	 * with the matcher.
	 */
	public String[] getUUIDofBeans(BeanMatcher beanMatcher) throws DAOException
	{
		List <T> beans = getAllBeans();
		List <String> uuids = new ArrayList <String>();
		for (T resourceContent : beans) {
			if (beanMatcher.accept(resourceContent)) {
				uuids.add(resourceContent.getUUID());
			}
		}

		return uuids.toArray(new String [] {});
	}

	/**
	 * Same in-memory filtering as getUUIDofBeans, returning the beans in getAllBeans order.
	 */
	public List<T> getBeans(BeanMatcher matcher) throws DAOException
	{
		List <T> beans = getAllBeans();
		List <T> response = new ArrayList <T>();
		for (T resourceContent : beans)
			if (matcher.accept(resourceContent))
				response.add(resourceContent);

		return response;
	}


	/**
	 * sqlQuery is appended after "and", so it must be a condition on xmlbean columns with any
	 * quotes already doubled by the caller. Example: "friendlyName = 'x'" becomes select UUID from
	 * xmlbean where beantype = '<collection>' and friendlyName = 'x'. No match gives an empty
	 * array.
	 */
	public String[] getUUIDUsingSqlQuery(final String sqlQuery) throws DAOException
	{
		long start=System.currentTimeMillis();

		final String selectQuery = "select UUID from xmlbean where beantype = '" + collectionName + "' and " + sqlQuery;

		if (log.isDebugEnabled())
			log.debug("getUUIDUsingSqlQuery - Listing beans UUIDs using query : " + selectQuery);

		String[] uuids = new String[0];
		initializeJdbcWrapper();
		synchronized (jdbcWrapper) {
			try {
				uuids = jdbcWrapper.listUUIDs(selectQuery);
			}
			catch (StoreJdbcWrapperException e) {
				throw new DAOException("Could not propList uuids.", e);
			}
		}

		long stop=System.currentTimeMillis()-start;
		if (log.isDebugEnabled())
			log.debug("getUUIDUsingSqlQuery - Total query time = " + stop);
		return uuids;
	}


	/**
	 * An empty path is looked up as "/", matching what create and update store. Zero matches
	 * throws NotFoundException, which is not caught here and so reaches the caller.
	 */
	public String [] getUUIDs(String path) throws NotFoundException, DAOException
	{
		String[] uuids = new String[0];
		initializeJdbcWrapper();
		synchronized (jdbcWrapper) {
			try{

				if (StringUtils.isEmpty(path))
					path = "/";

				String selectQuery = "SELECT UUID FROM XMLBEAN " +
				                     "WHERE PATH = '" + StringUtils.replace(path, "'", "''") + "'" +
				                     " AND BEANTYPE = '" + collectionName + "'";

				log.debug("getUUIDs() - Listing beans of type: "+ collectionName);

				uuids = jdbcWrapper.listUUIDs(selectQuery);
				if (uuids.length == 0) {
					throw new NotFoundException("Could not find a bean at path '" + path + "' using query '" + selectQuery + "'");
				}
			}
			catch (StoreJdbcWrapperException e) {
				throw new DAOException(getName() + " - Failed to get the uuid of bean using path=" + path, e);
			}
		}

		return uuids;
	}

	/**
	 * Same lookup as getUUIDs(String) with the friendly name added to the condition, both values
	 * quote-doubled.
	 */
	public String [] getUUIDs(String path, String friendlyName) throws NotFoundException, DAOException
	{
		String[] uuids = new String[0];
		initializeJdbcWrapper();
		synchronized (jdbcWrapper) {
			try{
				if (StringUtils.isEmpty(path))
					path = "/";

				String selectQuery = "SELECT UUID FROM XMLBEAN " +
				                     "WHERE PATH = '" + StringUtils.replace(path, "'", "''") + "'" +
				                     " AND FRIENDLYNAME = '" + StringUtils.replace(friendlyName, "'", "''") + "'" +
				                     " AND BEANTYPE = '" + collectionName + "'";

				log.debug("getUUIDs() - Listing beans of type: "+ collectionName);

				uuids = jdbcWrapper.listUUIDs(selectQuery);
				if (uuids.length == 0) {
					throw new NotFoundException("Could not find a bean named '" + friendlyName + "' at path '" + path + "' using query '" + selectQuery + "'");
				}
			}
			catch (StoreJdbcWrapperException e) {
				throw new DAOException(getName() + " - Failed to get the uuid of beans using path=" + path + " and name=" + friendlyName, e);
			}
		}

		return uuids;
	}


	/**
	 * Converts the file to a URL and imports it through the URL variant.
	 */
	public String importBean(final File importFile, final boolean override) throws AlreadyExistException, DAOException, IOException, XmlParserException, DataConstraintException, ReadOnlyException
	{
		return importBean(importFile.toURL(), override);
	}

	public void importBeans(final File importFolder) throws DAOException, DataConstraintException
	{
		importBeans(importFolder, true);
	}

	/**
	 * Reads from importFolder/collectionName, the layout exportBeans writes, recursing through all
	 * subfolders.
	 */
	public void importBeans(final File importFolder, final boolean override) throws DAOException, DataConstraintException
	{
		assert importFolder != null : "The import folder cannot be null";
		assert importFolder.isDirectory() : "The import folder must be a directory.";

		importBeanDirectory(new File(importFolder, collectionName), override);
	}

	private void importBeanDirectory(File folderToImport, final boolean override) throws DataConstraintException
	{
		// listFiles returns null when the folder is missing or not a directory, so nothing is
		// imported then. Every file is attempted whatever its extension; a failure is logged and
		// the walk goes on.
		File [] files = folderToImport.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				if (file.isDirectory()) {
					importBeanDirectory(file, override);
				} else {
					try {
						importBean(file.toURL(), override);
					}
					catch (Exception e) {
						log.warn("The File [" + file + "] cannot be imported.", e);
					}
				}
			}
		}
	}

	/**
	 * Parses the document and creates the bean. If the UUID already exists, override or a
	 * read-only imported bean makes it delete the stored bean, passing override on, and create
	 * again; otherwise AlreadyExistException reaches the caller. Returns the UUID of the imported
	 * bean.
	 */
	private String importBean(final URL url, boolean override) throws AlreadyExistException, DAOException, IOException, XmlParserException, DataConstraintException, ReadOnlyException
	{
		assert url != null : "The URL to import is null!";

		T toImport = instanciateBean(url);
		if (toImport != null) {
			log.debug("Import resource [" + url + "] into the db as a Bean [path=" + toImport.getPath() + " name=" + toImport.getFriendlyName() + "]");
		}
		try {
			create(toImport);
		}
		catch (AlreadyExistException e) {
			if (override || toImport.isReadOnly()) {
				log.warn("The Resource [" + url + "] to import already exists. We will overwrite it!");
				delete(toImport.getUUID(), override);
				create(toImport);
			}
			else {
				throw e;
			}
		}

		return toImport.getUUID();
	}

	/**
	 * Reads the whole resource into a string; IOUtils.copy from a stream to a Writer decodes with
	 * the platform default encoding. The stream is closed even when copying fails.
	 */
	private T instanciateBean(final URL url) throws IOException, XmlParserException
	{
		T toImport;
		//Parse the file
		final URLConnection urlConnection = url.openConnection();
		final InputStream inputStream = urlConnection.getInputStream();
		StringWriter writer = new StringWriter();
		try {
			IOUtils.copy(inputStream, writer);
		}
		finally {
			IOUtils.closeQuietly(inputStream);
		}
		toImport = (T) converter.parse(writer.getBuffer().toString());

		// force bean to be in current collection even if imported from other collection
		toImport.setBeanType(collectionName);
		return toImport;
	}

	/**
	 * Lists every UUID tagged with this collection; any failure, not only wrapper errors, becomes
	 * DAOException.
	 */
	public String [] listUUID() throws DAOException
	{
		String[] uuids = new String[0];
		initializeJdbcWrapper();
		synchronized (jdbcWrapper) {
			try{
				String selectQuery = "SELECT UUID FROM XMLBEAN " +
				                     "WHERE BEANTYPE = '" + collectionName + "'";

				log.debug("listUUID() - Listing beans of type: "+ collectionName);

				uuids = jdbcWrapper.listUUIDs(selectQuery);
			}
			catch (Exception e) {
				throw new DAOException("Could not list uuids.", e);
			}
		}

		return uuids;
	}

	public void restoreFactoryDefaults() throws DAOException
	{
		// override defaults to true.
		restoreFactoryDefaults(true);
	}

	public void restoreFactoryDefaults(boolean override) throws DAOException
	{
		restoreFactoryDefaults(override, null);
	}

	/**
	 * For each factory entry, parses it and compares it with the stored bean of the same UUID
	 * through isSameContent; only a missing or differing bean is re-imported. Errors are logged
	 * per entry and the loop continues, and a re-imported entry is parsed a second time by
	 * importBean.
	 */
	public void updateFactoryDefaults(boolean override,String factoryName) throws DAOException {

	    FactoryDefaultsHelper helper = FactoryDefaultsHelper.getInstance(factoryName);

		List < FactoryEntry > factoryEntries = helper.getFactoryEntries(collectionName);

		for (Iterator < FactoryEntry > iterator = factoryEntries.iterator(); iterator.hasNext();) {
			FactoryEntry entry = iterator.next();
			log.debug("Restoring " + entry.getUrl());
			try {
				T bean =   instanciateBean(entry.getUrl());
				try {
					//retrieve existing factory bean
					T retrieve = retrieve(bean.getUUID());
					//compare existing vs default
					if(!retrieve.isSameContent(converter, bean)) {
						restoreFactory(override, entry);
					}
				} catch (NotFoundException e) {
				    restoreFactory(override, entry);
				}
			}
			catch (Exception e) {
				// don't stop the full process if an entry is not working
				log.error("The factory entry ["+entry+"] could not be added to the database.",e);
			}
		}
	}

	/**
	 * Imports every entry without comparing; a DAOException from restoreFactory ends the loop,
	 * other per-entry problems do not.
	 */
	public void restoreFactoryDefaults(boolean override,String factoryName) throws DAOException
	{
	    FactoryDefaultsHelper helper = FactoryDefaultsHelper.getInstance(factoryName);

		List < FactoryEntry > factoryEntries = helper.getFactoryEntries(collectionName);


		for (final FactoryEntry entry : factoryEntries) {
			restoreFactory(override, entry);
		}
	}

	/**
	 * A DAOException is rethrown to the caller; an AlreadyExistException, meaning the stored bean
	 * was kept, is ignored; constraint failures are warned and anything else logged, so one bad
	 * entry does not stop the rest.
	 */
	private void restoreFactory(boolean override, FactoryEntry entry) throws DAOException
	{
		try {
		    log.debug("Restoring " + entry.getUrl());
			importBean(entry.getUrl(),override);
		}
		catch (DAOException e) {
			throw e; // rethrown so that the generic catch below does not swallow it
		}
		catch (AlreadyExistException ignore) {}
		catch (DataConstraintException e)
		{
			log.warn("restoreFactoryDefaults - The factory Entry ["+entry+"] could not be added to the database",e);
		}
		catch (Exception e) {
			// don't stop the full process if an entry is not working
			log.error("The factory entry ["+entry+"] could not be added to the database.",e);
		}
	}

	/**
	 * Imports only the entries whose URL contains the widget-library marker string, always with
	 * override on; exceptions are handled as in restoreFactory.
	 */
	public void restoreWidgetLibrairies(String factoryName) throws DAOException
	{
		FactoryDefaultsHelper helper = FactoryDefaultsHelper.getInstance(factoryName);

		List < FactoryEntry > factoryEntries = helper.getFactoryEntries(collectionName);
		for (final FactoryEntry entry : factoryEntries) {
			try {
			        log.debug("Restoring " + entry.getUrl());
                    // only the widget library entries are imported
                    if (entry.getUrl().toString().indexOf("monako.data.widgets")!=-1)
                    {
                        importBean(entry.getUrl(), true);
                    }
				}
			catch (DAOException e) {
				throw e; // rethrown so that the generic catch below does not swallow it
			}
			catch (AlreadyExistException ignore) {}
			catch (DataConstraintException e)
			{
				log.warn("restoreFactoryDefaults - The factory Entry ["+entry+"] could not be added to the database",e);
			}
			catch (Exception e) {
				// don't stop the full process if an entry is not working
				log.error("The factory entry ["+entry+"] could not be added to the database.",e);
			}
		}

	}

	public void restoreWidgetLibrairies() throws DAOException
	{
		restoreWidgetLibrairies(null);
	}

	/**
	 * Reads through the cache when the type is cacheable.
	 */
	public T retrieve(String uuid) throws NotFoundException, DAOException
	{
		return retrieve(uuid,true);
	}

	/**
	 * Returns an empty list when no bean sits at path. The catch encloses the loop, so a
	 * NotFoundException while retrieving one UUID ends the loop and the beans gathered so far are
	 * returned.
	 */
	public List<T> retrieveFromPath(String path) throws DAOException
	{
		List<T> beans = new ArrayList<T>();
		try {
			for (String uuid : getUUIDs(path)) {
				beans.add(retrieve(uuid));
			}
		}
		catch (NotFoundException e) {
		}
		return beans;
	}

	/**
	 * A null UUID throws NotFoundException. With caching on and fromCache true, a cache hit
	 * returns at once; otherwise the row is read by UUID alone, parsed, given the row's version
	 * and type, and put in the cache when cacheable. Passing false only skips the cache read. The
	 * type test comes last, so a UUID stored under another collection throws NotFoundException.
	 */
	public T retrieve(String uuid, boolean fromCache) throws NotFoundException, DAOException
	{
		long start=System.currentTimeMillis();
		if (uuid == null)
			throw new NotFoundException("Bean with UUID '" + uuid + "' cannot be found");

		T tempReference = null;

		initializeJdbcWrapper();
		synchronized (jdbcWrapper) {

			try {
				if(cacheable && fromCache) {
					Bean bean =  cachedDAOContent.getBean(uuid);
					if (bean!=null)
					{
						log.debug("retrieved from cache"+" "+collectionName + "," + uuid);
						return (T) bean;
					}
				}

				DefaultTable xmlBeanTable = jdbcWrapper.get(uuid);
				if (xmlBeanTable.getRowCount() == 0) {
					throw new NotFoundException("Could not find a bean with uuid '" + uuid + "' and beantype '" + collectionName + "'");
				}

				long version = ((Number) xmlBeanTable.getValue(0, "VERSION")).longValue();
				String beanType = (String)xmlBeanTable.getValue(0, "BEANTYPE");
				String xmlString = (String) xmlBeanTable.getValue(0, "XMLSTRING");

				try {
					tempReference = (T) converter.parse(xmlString);
					tempReference.setXmlVersion(version);
					tempReference.setBeanType(beanType);
					
					if(cacheable){
						cachedDAOContent.addBean(tempReference);
					}
				}
				catch (XmlParserException e) {
					throw new DAOException("Could not parse bean with UUID=" + uuid, e);
				}
				catch (Exception e) {
					throw new DAOException("Could not parse bean with UUID=" + uuid, e);
				}

				if(!collectionName.equals(tempReference.getBeanType()))
					throw new NotFoundException("Could not find a bean with uuid '" + uuid + "' and beantype '" + collectionName + "'");

			}
			catch (StoreJdbcWrapperException e) {
				throw new DAOException("Could not retreive bean with UUID=" + uuid, e);
			} catch(DataSetException e) {
                throw new DAOException("Could not retreive bean with UUID=" + uuid, e);
            }
		}
		long stop=System.currentTimeMillis()-start;
		log.debug("retrieve time ="+stop+"ms"+" "+collectionName + "," + uuid);
		return tempReference;
	}
	

	/**
	 * A malformed URL is reported as DAOException.
	 */
	public T retrieveFromUrl(String url) throws NotFoundException, DAOException
	{
		try {
			return retrieve(DaoUrlEncoder.getInstance().decodeUuid(new URL(url)));
		}
		catch (MalformedURLException e) {
			throw new DAOException("Could not retrieve bean using url=" + url);
		}
	}

	/**
	 * Decodes the UUID from the URL and retrieves it through the cache.
	 */
	public T retrieveFromUrl(final URL url) throws NotFoundException, DAOException
	{
		return retrieve(DaoUrlEncoder.getInstance().decodeUuid(url));
	}

	/**
	 * Removes one registration of listener; the UUID entry stays in the map even when its list
	 * empties.
	 */
	public void unBindListener(String uuid, BeanListener listener) throws DAOException
	{
		List <BeanListener> listenerList = beanListenerMap.get(uuid);
		if (listenerList != null) {
			listenerList.remove(listener);
		}
	}


	/**
	 * A null UUID throws NotFoundException and an empty path becomes "/". Constraints are checked
	 * first, which needs the stored bean; then, under the lock, the stored bean is read again for
	 * the cache swap and the read-only test is made on the incoming bean. The version is raised by
	 * one, the time refreshed and the type forced to this collection before the row is rewritten.
	 */
	public void update(T bean) throws NotFoundException, DAOException, DataConstraintException, ReadOnlyException
	{
		if (bean.getUUID() == null) {
			throw new NotFoundException("Document UUID '" + bean.getUUID() + "' cannot be found");
		}

		if (StringUtils.isEmpty(bean.getPath()))
			bean.setPath("/");

		log.debug(getName() + " - Updating '" + bean.getUUID() + "'");

		checkDAOIntegrityWithUpdatedBean(bean);

		initializeJdbcWrapper();
		synchronized (jdbcWrapper) {

			try {

				T beanToBeReplaced = retrieve(bean.getUUID());

				if(bean.isReadOnly())
					throw new ReadOnlyException("This bean is read only");

				final Object[] data = new Object[9];
				data[0] = bean.getUUID(); //uuid,
				bean.setXmlVersion(bean.getXmlVersion() + 1);
				bean.setLastModifiedTime(System.currentTimeMillis());
				bean.setBeanType(collectionName);
				data[1] = bean.getXmlVersion(); //version,
				data[2] = bean.getDescription(); //description,
				data[3] = bean.getLastModifiedTime() ; //lastModified,
				data[4] = bean.getCreatedTime(); //createdTime,
				data[5] = bean.getPath(); //path,
				data[6] = bean.getFriendlyName(); //friendlyName,
				data[7] = bean.getBeanType(); //beanType,
				data[8] = converter.toXmlString(bean); //xmlString

				jdbcWrapper.update(data);
				if(cacheable){
					cachedDAOContent.replaceBean(beanToBeReplaced, bean);
					allBeans=null;
				}
				cachedRootNode = null;
				cachedEntityInfos = null;
			}
			catch (StoreJdbcWrapperException e) {
				// An SQLException cause is reported with its message, and its next chained
				// exception becomes the DAOException's cause.
				if(e.getCause() instanceof SQLException)
					throw new DAOException("SQLException occured: "+
							((SQLException)e.getCause()).getLocalizedMessage(),
							((SQLException)e.getCause()).getNextException());
				else
					throw new DAOException("update - Failed to update the bean [" + bean.getUUID() + "] with name '" + bean.getFriendlyName() + "' at path:" + bean.getPath() + "'", e);
			}

		}

	}

	/**
	 * Null or empty does nothing; one bean goes through update(T). For several, each bean is
	 * validated, passed to beanIsUpdating and given a new version and time before one batch runs,
	 * so a failure on a later bean leaves earlier beans changed in memory though nothing is
	 * written.
	 */
	public void update(List <T > beans) throws DAOException, DataConstraintException, NotFoundException, ReadOnlyException {
		if (beans != null) {

			if (beans.size()>1) {			// batch mode
				List <Object[]> updateBatchList = new Vector <Object[]>();

				for (T bean : beans) {
					if (bean.getUUID() == null) {
						throw new NotFoundException("Document UUID '" + bean.getUUID() + "' cannot be found");
					}
					if(bean.isReadOnly())
						throw new ReadOnlyException("This bean is read only : "+bean.getUUID());

					checkDAOIntegrityWithUpdatedBean(bean);
					beanIsUpdating(bean);

					bean.setXmlVersion(bean.getXmlVersion() + 1);
					bean.setLastModifiedTime(System.currentTimeMillis());
					bean.setBeanType(collectionName);

					// add Xml bean to update list
					final Object[] data = new Object[9];
					data[0] = bean.getUUID();
					data[1] = bean.getVersion();
					data[2] = bean.getDescription();
					data[3] = bean.getLastModifiedTime();
					data[4] = bean.getCreatedTime();
					data[5] = bean.getPath();
					data[6] = bean.getFriendlyName();
					data[7] = bean.getBeanType();
					data[8] = converter.toXmlString(bean);

					updateBatchList.add(data);
				}

				try {
					initializeJdbcWrapper();
					CancelableStoreOperation op = new DefaultBatchOperation(DatabaseEventTypeEnum.UPDATE);
					op.setJdbcWrapper(jdbcWrapper);

					// run the batch update
					synchronized (jdbcWrapper) {
						op.execute(new Object[]{updateBatchList});
					}
					clearDAOCache();
				}catch (StoreException e) {
					throw new DAOException("Update batch exception : " + e.getMessage(),e);
				}

			}else if(beans.size()==1){		// simple update mode
				update(beans.get(0));
			}
		}
	}

	/**
	 * Observable sends nothing unless its changed flag is set, so the flag is raised first;
	 * notifyObservers clears it again.
	 */
	public void notifyObservers(Object arg) {
		daoObservable.setChanged();
		daoObservable.notifyObservers(arg);
	}

	/**
	 * Reacts only to a Store sending a Map. An "UPDATE_ALL" key clears the caches and passes its
	 * value to observers, with no bean listener calls. Otherwise the entry under this collection's
	 * name, if it is a List of DatabaseEvent, clears the caches, goes to observers, and then
	 * refreshes the listeners of each event's UUID; entries for other collections are ignored.
	 */
	public void update(Observable o, Object obj) {
		if(o instanceof Store)
		{
			if (obj instanceof Map) {
				Map <String, Object> updateMap = (Map <String, Object>) obj;
				//General Update
				Object allUpdateObj = updateMap.get("UPDATE_ALL");
				if (allUpdateObj != null) {
					clearDAOCache();
					log.info("DAO : '" + collectionName + "' received " + "UPDATE_ALL" + " event");
					daoObservable.setChanged();
					daoObservable.notifyObservers(allUpdateObj);
				}
				else {
					//Specific daos updates
					Object obj2 = updateMap.get(collectionName);
					if (obj2 != null && obj2 instanceof List) {
						clearDAOCache();
						List <DatabaseEvent> eventList = (List <DatabaseEvent>) obj2;
						log.info("DAO : '" + collectionName + "' received " + eventList.size() + " updates.");
						daoObservable.setChanged();
						daoObservable.notifyObservers(eventList);
						// Caches were cleared above, so each retrieve in updateBeanListeners reads
						// the current row from the database.
						for (DatabaseEvent databaseEvent : eventList) {
							this.updateBeanListeners(databaseEvent);
						}
					}
				}
			}
		}
	}

	/**
	 * A null event is ignored, and any exception is logged so the remaining events in the list are
	 * still handled.
	 */
	private void updateBeanListeners(DatabaseEvent databaseEvent) {
		if (databaseEvent == null)
			return;

		try {

			updateBeanListeners(databaseEvent.getUuid());

		}
		catch (Exception e) {
			log.error("Could not notify BeanListeners for DatabaseEvent : " + databaseEvent.toString() + " because : " + e.getMessage());
		}
	}


	/**
	 * Does nothing when no listener is bound to uuid. Otherwise the bean is retrieved once and
	 * given to every listener; if it has been deleted, each listener gets null.
	 */
	protected void updateBeanListeners(String uuid) throws DAOException
	{
		List <BeanListener> listenerList = beanListenerMap.get(uuid);
		if (listenerList != null) {

			Bean xmlBean = null;

			try {
				xmlBean = retrieve(uuid);
			}
			catch (NotFoundException e) {
				//It is possible that multiple uuids are notified to that methods while one of them have been deleted.
				log.debug("updateBeanListeners: Bean with uuid='" + uuid +"' not found. It was probably deleted.");
			}

			for (BeanListener beanListener : listenerList) {
				beanListener.update(xmlBean);
			}
		}
	}


	/**
	 * Drops the tree and metadata caches, and when cacheable the bean list too, replacing the
	 * per-UUID cache with an empty one. Every call also runs each cascade handler's postDelete,
	 * including calls from batch creates, batch updates and store events.
	 */
	public void clearDAOCache(){

		log.debug("Clearing DAO cache : "+collectionName);
		cachedRootNode = null;
		cachedEntityInfos = null;
		if(cacheable) {
			allBeans=null;
			cachedDAOContent = new DAOContentImpl();
		}

		if(cascadeDelete!=null) {
			for (Iterator<CascadeDeleteInterface> it = cascadeDelete.iterator(); it.hasNext();) {
				CascadeDeleteInterface daoDeleter = (CascadeDeleteInterface) it.next();
				daoDeleter.postDelete();
			}
		}

	}

	/**
	 * Observers receive the UPDATE_ALL value, the DatabaseEvent list for this collection, or
	 * whatever is passed to notifyObservers.
	 */
	public void bindDAOListener(Observer obs) {
		daoObservable.addObserver(obs);
	}

	public void unbindDAOListener(Observer obs) {
		daoObservable.deleteObserver(obs);
	}

	public void unbindAllDAOListener() {
		daoObservable.deleteObservers();
	}

	/**
	 * Widens Observable's protected setChanged to public so this DAO can raise the flag.
	 */
	public class DAOObservable extends Observable {
		@Override
		public void setChanged() {
			super.setChanged();
		}
	}

	public String getCollectionName() {
		return collectionName;
	}


	/**
	 * Shuts down the wrapper only if one was obtained; a failure is logged, not thrown.
	 */
	public void cleanupResources() {

		if(jdbcWrapper!=null) {
			try {
				jdbcWrapper.shutdown();
			}catch(Exception e) {
				log.error("Could not shutdown jdbcWrapper",e);
			}

		}
	}

	/**
	 * Null unless the DAOId constructor was used.
	 */
	public DAOId getDAOId() {
		return daoId;
	}


    /**
     * True when at least one row of this collection has the UUID; quotes in the UUID are doubled.
     */
    public boolean exists(String uuid) throws DAOException {

        final String str = "UUID = '" + StringUtils.replace(uuid, "'", "''") + "'";
        if(getUUIDUsingSqlQuery(str).length != 0)
            return true;

        return false;

    }
}
