package com.briberia.monako.dao;

import com.briberia.monako.dao.constraints.DataConstraintException;
import com.briberia.monako.dao.impl.DAOId;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanListener;
import com.briberia.monako.data.bean.XmlBeanConverter;
import com.briberia.monako.data.bean.XmlParserException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Observer;

/**
 * DAO for handling persistance of Bean classes.
 */
public interface BeanDAO<T extends Bean>
        extends Observer {
    /**
     * Returns a new uuid
     *
     * @return a valid uuid
     */
    public String generateUUID();

    /**
     * Returns the uuid of bean having a particular field set to a specific value
     *
     * @param fieldName  Name of the field to test
     * @param fieldValue Value of the field to test
     * @return UUID of the bean
     * @throws NotFoundException base exception
     * @throws DAOException      base exception
     */
    public String getUUID(String fieldName, String fieldValue)
            throws NotFoundException, DAOException;

    /**
     * Returns a valid uuid corresponding to a friendlyName
     *
     * @param friendlyName friendly name name of the bean
     * @return a valid uuid
     * @throws NotFoundException base exception
     * @throws DAOException      base exception
     */
    public String getUUID(String friendlyName) throws NotFoundException, DAOException;

    /**
     * Returns all uuids corresponding to a friendlyName
     *
     * @param friendlyName friendly name name of the bean
     * @return a collection of uuid
     * @throws NotFoundException base exception
     * @throws DAOException      base exception
     */
    public String[] getUUIDs(String friendlyName) throws NotFoundException, DAOException;

    /**
     * Returns a valid uuid corresponding to a friendlyName
     *
     * @param friendlyName name of the bean
     * @return a valid uuid
     * @throws NotFoundException base exception
     * @throws DAOException      base exception
     */
    public String getUUIDForFriendlyName(String friendlyName) throws NotFoundException, DAOException;

    /**
     * Returns the uuids of bean having a particular field set to a specific value
     *
     * @param fieldName  Name of the field to test
     * @param fieldValue Value of the field to test
     * @return UUIDs of the bean
     * @throws NotFoundException base exception
     * @throws DAOException      base exception
     */
    public String[] getUUIDs(String fieldName, String fieldValue)
            throws NotFoundException, DAOException;

    /**
     * Returns a list of safe uuids
     *
     * @return a list of safe uuids
     * @throws DAOException base exception
     */
    public String[] listUUID() throws DAOException;

    /**
     * Returns all uuids that are returned if a specific sql query is executed
     *
     * @param sqlQuery SQL query to execute
     * @return A list of bean safe uuids
     * @throws DAOException base exception
     */
    public String[] getUUIDUsingSqlQuery(String sqlQuery)
            throws DAOException;

    /**
     * Returns uuids of bean that match the bean matcher
     *
     * @param beanMatcher bean matcher that will accept or deny beans to be returned
     * @return list of uuids of accepted beans
     * @throws DAOException base exception
     */
    public String[] getUUIDofBeans(BeanMatcher beanMatcher) throws DAOException;

    /**
     * Returns the matched beans themselves, where getUUIDofBeans returns only their uuids for the
     * same kind of matcher. The matcher receives each candidate typed as Bean rather than T, so a
     * matcher needing members of T has to cast. DAOException is a RuntimeException, so this throws
     * clause documents the failure rather than forcing callers to handle it.
     */
    public List<T> getBeans(BeanMatcher beanMatcher) throws DAOException;

    /**
     * Creates and persists a new Bean
     *
     * @param bean Bean to persist
     * @return return the added bean
     * @throws AlreadyExistException     if the uuid (that is unique) already exist
     * @throws DAOException              base exception
     * @throws DataConstraintException   if the new mapping could not be done due to database constraints
     */
    public T create(T bean) throws AlreadyExistException, DAOException, DataConstraintException;

    /**
     * Creates and persists a new bean.<br> If a bean with the same name exists, this new bean will be renamed
     * using a clean name.
     *
     * @param beans Bean to persist
     * @throws DAOException              base exception
     * @throws DataConstraintException   if the new mapping could not be done due to database constraints
     * @throws AlreadyExistException     if the uuid (that is unique) already exist
     */
    public void create(List<T> beans)
            throws DAOException, DataConstraintException, AlreadyExistException;

    /**
     * Retrieves a persisted Bean object according to its id. If the bean is not persisted, this method
     * will search for a bean configuration inside the jar ressources (WEB-INF/class). Another alternative
     * is to install a local folder having the same structure.
     *
     * @param uuid of the object to retrieve
     * @return populated T
     * @throws NotFoundException base exception
     * @throws DAOException      base exception
     */
    public T retrieve(String uuid) throws NotFoundException, DAOException;

    /**
     * Returns the beans stored at a path, an empty list if there is none.
     */
    public List<T> retrieveFromPath(String path) throws DAOException;

    /**
     * Retrieves a persisted bean from a ressource location. This method will search inside the ressource
     * by default or if url parameter is set as "classpath:ressourceUrl" it will search within the WEB-INF
     * classes. The resource is then used to create an hibernating representation of this bean into the
     * creation process.
     *
     * @param url internal or external location of the ressource
     * @return T when the ressource was found,
     * @throws NotFoundException base exception
     * @throws DAOException      base exception
     */
    public T retrieveFromUrl(String url) throws NotFoundException, DAOException;

    /**
     * the same as retrieveFromUrl(String url), with the difference that it returns a result
     * @param url location of the bean on the disk
     * @return T the representation of the bean if it could be read correctly, or null
     * @throws NotFoundException base exception
     * @throws DAOException      base exception
     */
    public T retrieveFromUrl(URL url) throws NotFoundException, DAOException;


    /**
     * Retrieves a persisted bean ressource but does not attempt to refresh its version.<br>
     *
     * @param uuid                 the objetc id
     * @param includeResourceBytes include the binary object in the ressource
     * @return T the stored representation of this bean
     * @throws NotFoundException base exception
     * @throws DAOException      base exception
     */
    public T retrieve(String uuid, boolean includeResourceBytes)
            throws NotFoundException, DAOException;


    /**
     * Updates an existing, persistent Bean Object.
     *
     * @param bean   object to update
     * @throws NotFoundException           if no bean of the same name was existing
     * @throws DAOException                base exception
     * @throws DataConstraintException     if the new mapping could not be done due to database constraints
     * @throws ReadOnlyException           if the ressource being updated is read only
     */
    public void update(T bean)
            throws NotFoundException, DAOException, DataConstraintException, ReadOnlyException;

    /**
     * Updates an existing, persistent list of Bean Object.
     *
     * @param beans list of beans to update
     * @throws NotFoundException           if no bean of the same name was existing
     * @throws DAOException                base exception
     * @throws DataConstraintException     if the list of mapping could not be done due to database constraints
     * @throws ReadOnlyException           if one of the beans cannot be updated because of its readonly state
     */
    public void update(List<T> beans)
            throws DAOException, DataConstraintException, NotFoundException, ReadOnlyException;

    /**
     * Deletes a persistent Bean object.
     *
     * @param uuid uuid of the bean to delete
     * @throws DAOException                base exception
     * @throws DataConstraintException     if the new mapping could not be done due to database constraints
     * @throws ReadOnlyException           if the ressource being deleted is read only
     */
    public void delete(String uuid) throws DAOException, DataConstraintException, ReadOnlyException;

    /**
     * Deletes persistent Bean objects.
     *
     * @param beans   objects to delete
     * @param cascade if cascade, then attached beans will also be cascaded
     * @throws DAOException                base exception
     * @throws DataConstraintException     if the new mapping could not be done due to database constraints
     * @throws ReadOnlyException           if one of the beans cannot be deleted because of its readonly state
     */
    public void delete(List<T> beans, boolean cascade)
            throws DAOException, DataConstraintException, ReadOnlyException;

    /**
     * Executes a given sql query where SELECT * FROM should be on
     *
     * @param query Full sql query starting starting from the FROM clause
     * @return list of bean from the executed query
     * @throws DAOException base exception
     */
    public T[] executeSqlQuery(String query) throws DAOException;

    /**
     * binds a BeanListener to it's uuid's eventListener if found
     *
     * @param uuids    set of UUID to listen. At least 1.
     * @param tag      the listener tag
     * @param listener listener to bind to the uuid
     * @return set of all UUIDs having a listener
     * @throws NotFoundException thrown when it is not found
     * @throws DAOException      base exception
     */
    @Deprecated
    T bindListener(String[] uuids, String tag, final BeanListener listener)
            throws NotFoundException, DAOException;

    /**
     * binds a beanListener to the JMS topic if he is accessible.
     *
     * @param uuid     bean uuid to look for
     * @param listener listener to add
     * @return the bean
     * @throws NotFoundException base exception
     * @throws DAOException      base exception
     */
    public T bindListener(final String uuid, final BeanListener listener)
            throws NotFoundException, DAOException;

    /**
     * Unbinds a beanListener
     *
     * @param uuid     uuid to listen
     * @param listener listener to bind to the uuid
     * @throws DAOException base exception
     */
    public void unBindListener(String uuid, BeanListener listener) throws DAOException;


    /**
     * exports a beans to a file
     *
     * @param file file to save to
     * @throws DAOException base exception
     */
    public void exportBeans(File file) throws DAOException;

    /**
     * Export a bean knowing it's uuid to a file
     *
     * @param uuid uuid to export
     * @param file file to save to
     * @throws NotFoundException if the bean does not exist
     * @throws IOException       if an error occurs while saving
     * @throws DAOException      base exception
     */
    public void exportBean(String uuid, File file)
            throws NotFoundException, IOException, DAOException;

    /**
     * Imports a list of beans from file
     *
     * @param file file to import from
     * @throws DAOException            base exception
     * @throws DataConstraintException when the new beans that will be added will break the data contraints
     */
    public void importBeans(File file) throws DAOException, DataConstraintException;

    /**
     * Imports a new beans from a file.<br> The verification if the uuid exists or not is done just
     * before calling this method. Be careful that beans cannot be overwritten while being in use because
     * that could cause some inconsistent behaviour. One way to do it is to unbound all monakoResources and
     * widgets from all the swing views, then change the bean factory, and once done, reseting all those
     * widgets in order to rebind the new monakoResource or widget (or bean in general) just imported.
     *
     * @param file file to load the bean from
     * @param overwrite overwrite, if true, this bean will overwrite the one which exists with the same uuid
     * @return returns the uuid of the imported bean
     * @throws AlreadyExistException thrown if the uuid already exists
     * @throws DAOException          base exception
     * @throws IOException           if an exception occurs while reading from disk
     * @throws com.briberia.monako.data.bean.XmlParserException
     * @throws DataConstraintException when the new beans that will be added will break the data contraints
     */
    public String importBean(File file, boolean overwrite)
            throws AlreadyExistException, DAOException, IOException, XmlParserException,
            DataConstraintException, ReadOnlyException;

    /**
     * imports beans from a file
     *
     * @param file file to import from
     * @param overwrite define if a bean with the same name should be overwritten if it exists
     * @throws DAOException            base exception
     * @throws DataConstraintException when the new beans that will be added will break the data contraints
     */
    public void importBeans(File file, boolean overwrite) throws DAOException, DataConstraintException;

    /**
     * Returns the DAO containing actual data
     *
     * @return the data content
     * @throws DAOException base exception
     */
    public DAOContent getDAOContent() throws DAOException;


    /**
     * Returns a list of all beans (safe, protected beans are excluded).
     *
     * @return all beans stored into the database
     * @throws DAOException base exception
     */
    public List<T> getAllBeans() throws DAOException;

    /**
     * This {@link DAOEntityInfo} provides the basic information needed to access the bean easily
     * when it might not be known if it could be loaded.
     *
     * @return the list of MetaData object (safe, protected beans are excluded)
     * @throws DAOException base exception
     */
    public List<DAOEntityInfo> getAllXmlBeanMetaInfo() throws DAOException;

    /**
     * Retrieves the category information from a uuid
     *
     * @param uuid the uuid of the category you search
     * @return the category, null if not found
     * @throws DAOException      base exception
     * @throws NotFoundException not throw, just part of the signature
     */
    public DAOEntityInfo getXmlBeanMetaInfo(String uuid)
            throws DAOException, NotFoundException;

    /**
     * Returns a list of beans that are located at <<path>>
     *
     * @param libraryPrefix the prefix being used at the startup
     * @return list of beans with the library prefix
     * @throws DAOException base exception
     */
    public List<T> getAllBeans(String libraryPrefix) throws DAOException;


    /**
     * Provides the default root node.
     *
     * @return the default root node under which all the other ones are stored
     * @throws DAOException base exception
     */
    public DAONode getRootNode() throws DAOException;

    /**
     * Returns the DAO name
     *
     * @return dao name
     */
    public String getName();

    /**
     * Returns a uniquely identify this DAO. This Id is used by to cache elements only for this particular
     * DAO, if multiple instances of the same classes are created
     *
     * @return the unique DAO id
     */
    public DAOId getDAOId();


    /**
     * @param uuidOrLibraryPath path identifier for the bean. It can be a uuid, a path to the uuid or directly a path in the file system
     * @return InputStream an input stream to the bean. If it cannot be found,
     * @throws NotFoundException base exception
     * @throws DAOException      base exception
     */
    InputStream getInputStream(String uuidOrLibraryPath)
            throws NotFoundException, DAOException;

    /**
     * Delete the database, create it and adds default widgets.
     *
     * @throws DAOException base exception
     */
    void restoreFactoryDefaults() throws DAOException;

    /**
     * Delete the database, create it and adds default widgets.
     *
     * @param triggerListener indicates that the listener must be
     * @throws DAOException base exception
     */
    void restoreFactoryDefaults(boolean triggerListener) throws DAOException;

    /**
     * Delete the database, create it and adds default widgets. The parameter tells where the default
     * beans should be searched for.
     *
     * @param triggerListener    indicates that the listener must be
     * @param defaultBeansLibrary path to where the factory default bindings are.
     * @throws DAOException base exception
     */
    void restoreFactoryDefaults(boolean triggerListener, String defaultBeansLibrary)
            throws DAOException;

    /**
     * Adds into the database, the list of beans that resides in a particular directory
     *
     * @param newVersion indicates that a new version of this bean should overwrite the existing one
     * @param ressourceFolder the source directory to search for
     * @throws DAOException base exception
     */
    void updateFactoryDefaults(boolean newVersion, String ressourceFolder) throws DAOException;

    /**
     * Delete the database, create it and adds the Visu librairies widget
     *
     * @throws DAOException base exception
     */
    void restoreWidgetLibrairies() throws DAOException;

    /**
     * Clears the content of the DAO forever
     *
     * @throws DAOException            base exception
     * @throws DataConstraintException when the new mapping could not be done due to database constraints
     * @throws ReadOnlyException       when one of the beans in the DAO is readonly but the clear method
     * were needed to remove all wdigets from every path, including readonly one.
     */
    void clear() throws DAOException, DataConstraintException, ReadOnlyException;

    /**
     * Indicates if this datastore does exists
     *
     * @return true/false
     */
    boolean daoExists();

    /**
     * Encode a bean url for this particular connector
     *
     * @param uuid the unique id
     * @return url or null if the uuid is not valid
     * @throws MalformedURLException base exception
     */
    URL encodeBeanUrl(String uuid) throws MalformedURLException;

    /**
     * Returns an html formater report about the integrity of this DAO
     *
     * @return html formater report about the integrity of this DAO
     */
    String getReport();

    /**
     * Tests the integrity of this DAO
     *
     * @throws DAOException            something unrecoverable happened
     * @throws DataConstraintException constraint voilated
     */
    void checkDAOIntegrity() throws DataConstraintException, DAOException;

    /**
     * test the integrity of the dao if this bean args are added
     *
     * @param bean bean to add test
     * @throws DataConstraintException the contraints bringen in the dao
     * @throws DAOException            base exception
     */
    void checkDAOIntegrityWithNewBean(T bean) throws DataConstraintException, DAOException;

    /**
     * test the integrity of the dao if this bean arxrxs are updaeted
     *
     * @param bean bean to update to test
     * @throws DataConstraintException the contraints bringen in the dao
     * @throws NotFoundException       if the bean was not found in this dao
     * @throws DAOException            base exception
     */
    void checkDAOIntegrityWithUpdatedBean(T bean)
            throws DataConstraintException, NotFoundException, DAOException;

    /**
     * Verifies the integrity of the dao if this bean is deleted from it.
     *
     * @param bean pojo to removed to test
     * @throws DataConstraintException the contraints bringen in the dao
     * @throws DAOException            base exception
     */
    void checkDAOIntegrityWithoutBean(T bean) throws DataConstraintException, DAOException;


    /**
     * Provides the date of last modification of the specified bean
     *
     * @param uuid identifier of the bean to return the last modification
     * @return last modification of the specified bean
     * @throws NotFoundException if the uuid is not in the database
     * @throws DAOException      base exception
     */
    long getLastModified(String uuid) throws NotFoundException, DAOException;

    /**
     * Clears the parts/objects of the DAO that are cached.
     */
    void clearDAOCache();


    /**
     * Adds a listener to be notified of any modification in this DAO
     *
     * @param observer a class that will observe this dao beahviour
     */
    void bindDAOListener(final Observer observer);

    /**
     * Unbinds the specified listener if already binded.
     *
     * @param observer a class that will observe this dao beahviour
     */
    void unbindDAOListener(final Observer observer);

    /**
     * removes all observers bounded to this bean
     */
    void unbindAllDAOListener();


    /**
     * Provides the name of the collection handled by this dao
     *
     * @return the name of the collection handled by this dao
     */
    String getCollectionName();

    /**
     * Provides the bean converter for this DAO
     *
     * @return the converter
     */
    XmlBeanConverter getConverter();

    /**
     * this method is automatically called when the corresponding DAO is no longer used.
     */
    void cleanupResources();

    /**
     * returns true or false if the uuid exists in a specific DAO
     *
     * @param uuid the uuid of the bean to test
     * @return true or false if the uuid exists in a specific DAO.
     * @throws DAOException base exception
     */
    boolean exists(final String uuid) throws DAOException;
}
