package com.briberia.medit.persistence.dao;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.MEditPane;
import com.briberia.medit.framework.MEditFile;
import com.briberia.medit.gui.component.filechooser.DirectoryFile;
import com.briberia.medit.persistence.PersistableType;
import com.briberia.medit.persistence.PersisterException;
import com.briberia.medit.persistence.config.ApplicationConfig;
import com.briberia.medit.persistence.config.WorkspaceConfig;
import com.briberia.medit.persistence.dao.plugs.layout.FullscreenLayoutPlug;
import com.briberia.medit.persistence.dao.plugs.layout.LayoutPlug;
import com.briberia.medit.persistence.dao.plugs.roomset.RoomZonePlug;
import com.briberia.medit.persistence.dialogs.PersisterDialogs;
import com.briberia.medit.persistence.dialogs.PersisterFileChooser;
import com.briberia.medit.plugins.layout.FullscreenLayoutFile;
import com.briberia.medit.plugins.layout.MultiHeadLayoutFile;
import com.briberia.medit.plugins.roomset.RoomFile;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.DAONode;
import com.briberia.monako.dao.DaoURLStreamHandlerFactory;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.layout.HeadLessLayoutBean;
import com.briberia.monako.data.bean.layout.MultiHeadLayoutBean;
import com.briberia.monako.data.bean.room.RoomBean;
import com.briberia.store.StoreFactory;
import com.briberia.store.hibernatedb.HibernateStore;
import com.briberia.store.hibernatedb.util.HibernateDefaultFilter;
import com.briberia.store.hibernatedb.util.HibernateDefaultMergeStrategy;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.JFileChooser;

import org.apache.log4j.Logger;

/**
 * This class represents the Gateway to DAO persistence.
 * It is a singleton which manages the gateway specific to the database DAO.
 */
public class DAOGateway implements Gateway {

    static Logger logger = Logger.getLogger(DAOGateway.class);

	public static String DATABASE_INVALID_CHOOSER_CHARACTERS_LIST = JGraphEditorResources.getString("PersisterDialogs.databaseInvalidChooserCharactersList");

    private static final String DEFAULT_DB_HOME = System.getProperty("user.home");

    // TODO remove xindice references
    public static final String XINDICE_DB_ROOT = "DB";
    public static final String DERBY_DB_ROOT = "DB_1";

    public static final String USE_HIBERNATE_PROPERTY = "com.briberia.medit.persitence.useHibernate";
    /**
     * Read once at class load, so the system property must be set before this class is first
     * touched. Any value other than "true" (ignoring case) selects the Xindice root.
     */
    public static final boolean USE_HIBERNATE = Boolean.parseBoolean(System.getProperty(USE_HIBERNATE_PROPERTY, "true"));

    public static final String FR7_FACTORY_ID = "FR7";
    public static final String FR4_FACTORY_ID = "FR4";

    public static final String FR7EXP_FACTORY_ID = "FR7EXP";

    public static final String FR1_FACTORY_ID = "FR1";
    public static final String FR1S_FACTORY_ID = "FR1S";

    public static final String AXO_FACTORY_ID = "AXO";

    /**
     * Default factory
     */
    public static final String DEFAULT_FACTORY_ID = FR7_FACTORY_ID;

    private static String databaseLocation = System.getProperty("user.home");;
    private static String remoteIp = null;


    private static DAOGateway gateway = null;

    private DAOServiceAdapter serviceAdapter;

    private JFileChooser fileChooser;

    private String pathDelimiter;

    // HashMap of data type plugs indexed by PersistableType
    private Map<PersistableType, DataTypePlug> typeToPlugMap = new HashMap<PersistableType, DataTypePlug>();

    // HashMap to store PersistableType indexed by dao collection name
    private Map<String, PersistableType> daoCollectionNameToTypeMap = new HashMap<String, PersistableType>();

    // file name max length
    private Map<BeanClassEnum<Bean>, Integer> filenameLength = new HashMap<BeanClassEnum<Bean>, Integer>();

    // registers the URL stream handlers used by the DAO
    static {
        // URL.setURLStreamHandlerFactory may be called only once per JVM; a second call throws an
        // Error, so this runs in the static initializer, before any DAO URL is opened.
        URL.setURLStreamHandlerFactory(new DaoURLStreamHandlerFactory());
    }

    /**
     * DAOGateway factory method. Returns <code>DAOGateway</code> single instance.
     */
    public static DAOGateway createInstance() {
        // Lazy singleton without synchronization; two threads calling this at the same time could
        // each build a gateway and run the database initialization twice.
        if (gateway == null) {
            gateway = new DAOGateway("/");
        }
        return gateway;
    }

    /**
     * Private constructor.
     * @param delimiter the delimiter used by this gateway
     */
    private DAOGateway(String delimiter) {
        this.pathDelimiter = delimiter;
        // intantiates DAOServiceAdapter
        this.serviceAdapter = new DAOServiceAdapter(null, this);
        // instantiates the JFileChooser used by the chooser stuff
        this.fileChooser = new PersisterFileChooser(serviceAdapter);
        // Order matters: the store and factories must exist before the plugs are built, since plug
        // construction may query the DAO factory.
        initializeDAO();
        initializePlugs();
        initializeFileNameLength();
    }

    /**
     * Re-creates every plug with fresh instances; the maps are overwritten per key, never cleared,
     * so a plug whose creation fails keeps its previous entry.
     */
    public void reinitialise() {
        initializePlugs();
    }

    /**
     * Returns the filesystem delimiter used by the DAO.
     * @return filesystem delimiter used by the DAO
     */
    public String getDelimiter() {
        return pathDelimiter;
    }

    public static void initializeDAO() {
        initializeDAO(false, DEFAULT_FACTORY_ID);
    }

    private static void initializeDAO(boolean isNewDB, String poolFactoryID) {
        String db_root = XINDICE_DB_ROOT;

        if (USE_HIBERNATE) {
            // These properties are read by the store layer when it creates its instance, so they
            // must be set before any DAOFactory call below.
            System.setProperty("com.briberia.store.HibernateSpecificConfig", "com/briberia/store/hibernatedb/util/hibernateDerbyEmbedwCaching.properties");

            String storeClass = "com.briberia.store.hibernatedb.HibernateStore";
            logger.info("Using Store class : " + storeClass);
            System.setProperty("com.briberia.store.storeClass", storeClass);

            db_root = DERBY_DB_ROOT;
        }

        // set any missing system properties
        System.setProperty("java.protocol.handler.pkgs", "com.briberia.monako.dao.url.protocol");
        System.setProperty("java.content.handler.pkgs", "com.briberia.monako.dao.url.content");

        // Try to obtain database location from system property,
        // if not found, use default
        String dbHome = getDatabaseLocation();
        // An existing xindice.db.home system property wins over setDatabaseLocation; the stored
        // location is used only when that property is null or empty, and the user home is used
        // when both are.
        String monakoDBHome = System.getProperty("xindice.db.home");
        if (monakoDBHome == null || monakoDBHome.equals("")) {
            if (dbHome == null || dbHome.equals("")) {
                dbHome = DEFAULT_DB_HOME;
            }
            System.setProperty("xindice.db.home", dbHome);
        } else {
            dbHome = monakoDBHome;
            System.setProperty("xindice.db.home", dbHome);
        }

        System.setProperty("xindice.db.root", db_root);

        // For example, a home of /home/u with Hibernate gives /home/u/DB_1 (on a system whose
        // separator is "/").
        File medit_db = new File(dbHome + File.separator + db_root);

        MEditPane.setWindowTitleDetails(dbHome + File.separator + db_root);

        // A full factory create runs when refresh is permitted or when the database folder is
        // missing, such as on first launch. Refresh is then prohibited, so later starts take the
        // update path.
        if ((ApplicationConfig.isFactoryRefreshPermitted().equals("true")) || !medit_db.exists()) {
            logger.info("Refreshing factory defaults...");
            DAOFactory.createFactory(isNewDB, poolFactoryID);
            ApplicationConfig.prohibitFactoryRefresh();
        }
        else {
            DAOFactory.updateFactory(true, poolFactoryID);
        }
    }

    public static void refreshFactories(String poolFactoryID) {
        DAOFactory.restoreFactory(false, poolFactoryID);
    }

    public static void restoreFactoriesWithoutProhibitList(String poolFactoryID) {
        DAOFactory.restoreFactoryWithoutProhibitList(true, poolFactoryID);
    }

    public static void resetDAO(String poolFactoryID) {
        DAOFactory.resetFactory(poolFactoryID);
    }



    /**
     * Initializes all plugs and stores them in the type and collection name maps.
     */
    private void initializePlugs() {
        initializePlug(RoomZonePlug.class, PersistableType.ROOM_ENUM);
        initializePlug(LayoutPlug.class, PersistableType.LAYOUT_ENUM);
        initializePlug(FullscreenLayoutPlug.class, PersistableType.HEADLESS_LAYOUT_ENUM);
    }

    /**
     * Helper to create a new Data Type Plug
     * @param plugClass the class of the plug to create
     * @param type the PersistableType associated to this plug
     */
    private void initializePlug(Class plugClass, PersistableType type) {
        try {
            Class[] parameterTypes = {String.class};
            Constructor constructor = plugClass.getConstructor(parameterTypes);
            String[] initArgs = {pathDelimiter};
            // Each plug class must have a public constructor taking a single String, the path
            // delimiter. Any failure is only logged, so the type then has no plug and later
            // lookups for it return null.
            DataTypePlug plug = (DataTypePlug)constructor.newInstance(initArgs);
            typeToPlugMap.put(type, plug);
            // Collection names must be unique across plugs; a later plug with the same name
            // replaces the earlier mapping.
            daoCollectionNameToTypeMap.put(plug.getDAOCollectionName(), type);
        }
        catch (Exception ex) {
            logger.fatal("unable to create and initialize plugClass=" + plugClass, ex);
        }
    }

    private void initializeFileNameLength() {
        initializeFileNameLength(BeanClassEnum.ROOM);
    }

    private void initializeFileNameLength(BeanClassEnum bce) {
        String propertyName = "PersisterDialogs." + bce.getName() + ".maxFilenamelength";
        String maxLength = JGraphEditorResources.getString(propertyName);
        Integer intValue;
        try {
            // The resource value must be a plain integer, surrounding whitespace allowed. A
            // missing or non-numeric value leaves the type unset, and the max length then falls
            // back to -1.
            intValue = new Integer(Integer.parseInt(maxLength.trim()));
            filenameLength.put(bce, intValue);
        }
        catch (Exception ex) {
             logger.warn("unable to initialize filename max length for type=" + bce);
        }

    }

    private int getFilenameMaxLength(BeanClassEnum bce) {
        // -1 means no entry was configured for this bean type; only ROOM is ever configured here.
        int filenameMaxLength = -1;
        if (filenameLength.containsKey(bce))
            filenameMaxLength = filenameLength.get(bce).intValue();
        return filenameMaxLength;
    }

    /**
     * Updates the <code>DAOServiceAdapter</code> and its nodes based on the <code>PersistableType</code> specified as input.
     * @param type the <code>PersistableType</code> used to update the nodes
     * @throws PersisterException if no plug is registered for the type
     */
    public void updateNodes(PersistableType type) throws PersisterException {
        DataTypePlug plug = (DataTypePlug)typeToPlugMap.get(type);
        if (plug != null) {
            serviceAdapter.updateNodes(plug.getNodes());
        } else {
            throw new PersisterException("unable to update node from type=" + type);
        }

    }

    /**
     * @param type type
     * @param parent parent
     * @param title title
     * @param approveText approveText
     * @param filterName filterName
     * @param defaultFile defaultFile
     * @return MEditFile MEditFile
     */
    public MEditFile fileOpenDialog(PersistableType type, Component parent, String title,
                                    String approveText, String filterName, File defaultFile) throws PersisterException {
        MEditFile resource = null;
        JFileChooser fileChooser = getChooser(type);

        // Throws NullPointerException if no plug is registered for the type. getChooser above has
        // already thrown PersisterException in that case.
        BeanClassEnum bce = ((DataTypePlug)typeToPlugMap.get(type)).getBeanType();

        File file = PersisterDialogs.fileDialog(fileChooser, parent, title,
                                true, approveText, filterName, defaultFile,
                                0, "/", false,
                                DATABASE_INVALID_CHOOSER_CHARACTERS_LIST,
                                getFilenameMaxLength(bce)
                                , true
                                );

        // Only a DirectoryFile that wraps a DAONode yields a file; anything else, and a cancelled
        // or empty selection, returns null.
        if (file != null && (file.getName() != null) && (! file.getName().equals("")) ) {
            if (file instanceof DirectoryFile) {
                Object object = ((DirectoryFile) file).getUserObject();
                if (object instanceof DAONode) {
                    Bean bean = ((DAONode)object).getBean();
                    resource = createFileFromBean(bean);
                }
            }
        }
        return resource;
    }

    /**
     * @param type type
     * @param file MEditFile
     * @param parent parent
     * @param title title
     * @param approveText approveText
     * @param filterName filterName
     * @param defaultFile defaultFile
     * @return MEditFile MEditFile
     */
    public MEditFile fileSaveDialog(PersistableType type, MEditFile file, Component parent, String title,
                                    String approveText, String filterName, File defaultFile, boolean replaceSystemFolder)
                                    throws PersisterException {
        assert (file != null);

        JFileChooser fileChooser = getChooser(file);

        BeanClassEnum bce = BeanClassEnum.getEnum(file.getBean().getClass());
        File fileChooserFile = PersisterDialogs.fileDialog(fileChooser, parent, title, false, approveText, filterName,
                                                           defaultFile, 0, "/", false,
                                                           DATABASE_INVALID_CHOOSER_CHARACTERS_LIST, getFilenameMaxLength(bce));

        if (fileChooserFile != null && (fileChooserFile.getName() != null) && (! fileChooserFile.getName().equals(""))) {
            // search for a file with the same path
            String delimiter;
            if (fileChooserFile instanceof DirectoryFile)
                delimiter = ((DirectoryFile)fileChooserFile).getSeparator();
            else
                delimiter = File.separator;

            String name = fileChooserFile.getPath();
            // The name is the part after the last delimiter; for example "/Rooms/Lab" gives "Lab".
            // With no delimiter the whole path is kept.
            int index = fileChooserFile.getPath().lastIndexOf(delimiter);
            if (index > -1) {
                name = fileChooserFile.getPath().substring(index + 1);
            }
            // Renames the caller's file before the overwrite check, so the new name stays even
            // when the user declines and null is returned.
            file.setName(name);
            MEditFile toCheckFile = getFileWithSamePathAndFriendlyName(file);

            if (toCheckFile != null)
            {
                if (PersisterDialogs.confirmDialog(parent, "The filename chosen already exist. Do you want to overwrite it?")) {
                    // On overwrite the existing stored file is returned in place of the caller's,
                    // so the save targets the existing bean.
                    file = toCheckFile;
                }
                else {
                    file = null;
                }
            }
        }
        else {
            file = null;
        }
        return file;
    }

    private JFileChooser getChooser(MEditFile file) throws PersisterException {
        PersistableType persistableType = file.getPersistableType();
        DataTypePlug plug = (DataTypePlug)typeToPlugMap.get(persistableType);

        if (plug != null) {
            DAONode rootNode = plug.getNodes(file);
            serviceAdapter.updateNodes(rootNode);

            // display chooser
            fileChooser.setCurrentDirectory(null);
            fileChooser.rescanCurrentDirectory();
            //return the JFileChooser
            return fileChooser;
        }

        throw new PersisterException("unable to retrieve chooser from type");
    }

    /**
     * Returns the JFileChooser
     * @param type the PersistableType
     * @throws PersisterException if the nodes of the type cannot be updated
     * @return return the JFileChooser
     */
    public JFileChooser getChooser(PersistableType type)
    throws PersisterException {
        updateNodes(type);
        // display chooser
        fileChooser.setCurrentDirectory(null);
        fileChooser.rescanCurrentDirectory();
        //return the JFileChooser
        return fileChooser;
    }

    /**
     * @param file a MEditFile
     * @return a MEditFile with the same path if any, null otherwise
     */
    public MEditFile getFileWithSamePathAndFriendlyName(MEditFile file) throws PersisterException {
        String friendlyName = file.getName();
        Bean bean = file.getBean();
        String path = bean.getPath();
        MEditFile entryFile = null;
        try {
            BeanClassEnum bce = BeanClassEnum.getEnum(bean.getClass());
            BeanDAO dao = DAOManager.getFactory().getBeanDAO(bce);
            // A null uuid means no bean with this path and name exists. Any exception is also
            // treated as "not found" and returns null.
            String uuid = dao.getUUID(path, friendlyName);
            if (uuid != null) {
                entryFile = createFileFromBean(dao.retrieve(uuid));
            }
        } catch (Exception ex) {
                if (logger.isDebugEnabled()) {
                    logger.debug("getFileWithSamePathAndFriendlyName bean not found : path=" +
                            path + " friendlyName=" + friendlyName);
                }
        }
        return entryFile;
    }

    public static void setDatabaseLocation(String location) {
        databaseLocation = location;
    }

    public static void setRemoteIp(String ip) {
        remoteIp = ip;
    }

    public static boolean isRemotelyConnected() {
        return (remoteIp != null);
    }

    public static String getRemoteKxIp() {
        return remoteIp;
    }

    public static String getDatabaseLocation() {
        return databaseLocation;
    }

    /**
     * Creates an backup of the database in a Zip file.
     * @throws PersisterException if the backup cannot be created
     */
    public void makeBackup(File backupFile) throws PersisterException {
        try {
            // remember the remote system IP when connected remotely
            String remoteIP = getRemoteKxIp();
            if (remoteIP != null) {
                // Records the remote system IP so it is stored alongside the backup taken from it.
                WorkspaceConfig.setLastSystemIP(remoteIP, true);
            }

            final FileOutputStream outputStream = new FileOutputStream(backupFile);
            final ZipOutputStream zipStream = new ZipOutputStream(outputStream);
            StoreFactory.getStoreInstance().createZippedDatabase(zipStream, HibernateDefaultFilter.getInstance());
            // finish() writes the zip central directory before close. If the store call throws,
            // the streams are left open.
            zipStream.finish();
            zipStream.close();
            outputStream.close();
        }
        catch (Exception ex) {
            throw new PersisterException("Unable to create backup: " + backupFile, ex);
        }
    }

    /**
     * Restores the backup contained in the backup Zip file.
     * @param backupFile the Zip file containing the backup
     * @throws PersisterException if the backup cannot be restored
     */
    public void retrieveBackup(File backupFile) throws PersisterException {
        try {
            final FileInputStream inputStream = new FileInputStream(backupFile);
            final ZipInputStream zipStream = new ZipInputStream(inputStream);
            try {
            // the Hibernate store doesn't need the database to be cleared
            if (!(StoreFactory.getStoreInstance() instanceof HibernateStore))
                StoreFactory.getStoreInstance().clearDatabase();
            HibernateDefaultMergeStrategy st = HibernateDefaultMergeStrategy.getInstance();
            StoreFactory.getStoreInstance().mergeDatabase(zipStream, st);
            // DAO caches would otherwise keep returning beans from before the restore.
            flushCaches();
            } finally {
                zipStream.close();
            }
        }
        catch (Exception ex) {
            logger.error("Could not restore backup : " + backupFile, ex);
            // The cause is logged here but not attached to the exception.
            throw new PersisterException("Unable to restore backup: " + backupFile);
        }
    }

    public void flushCaches() {
        try {
            DAOManager.getFactory().clearDAOsInternalCache();
        }
        catch (Exception ex) {
            logger.error("Could not clear all DAOs internal cache", ex);
        }
    }

    /**
     * Returns the <code>PersistableType</code> associated to the specified DAO collection name
     * @param daoCollectionName the collection name to be matched
     * @return the associated <code>PersistableType</code>
     */
    public PersistableType getTypeFromDaoCollectionName(String daoCollectionName) {
        return (PersistableType) daoCollectionNameToTypeMap.get(daoCollectionName);
    }

    /**
     * Creates a medit file from the specified DAO Bean.
     * @param bean the DAO bean
     * @return a medit file from the specified DAO Bean
     */
    public MEditFile createFileFromBean(Bean bean) {
        MEditFile file = null;
        // HeadLessLayoutBean is tested first, so it takes priority if a bean matches more than one
        // type. Any other bean type gives null.
        if (bean instanceof HeadLessLayoutBean) {
            file = new FullscreenLayoutFile((HeadLessLayoutBean) bean);
        } else if (bean instanceof RoomBean) {
            file = new RoomFile((RoomBean) bean);
        } else if (bean instanceof MultiHeadLayoutBean) {
            file = new MultiHeadLayoutFile((MultiHeadLayoutBean) bean);
        }
        return file;
    }
}
