package com.briberia.monako.dao;

import com.briberia.monako.dao.config.BeanConfig;
import com.briberia.monako.dao.config.BeanDaoConfig;
import com.briberia.monako.dao.config.InvalidConfigException;
import com.briberia.monako.dao.constraints.DataConstraintException;
import com.briberia.monako.dao.impl.FactoryDefaultsHelper;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.store.StoreFactory;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.PropertyConfigurator;

/**
 * This class is a bean manipulation tool.
 */
public class DAOTool {
	private static final Log log = LogFactory.getLog(DAOTool.class);

	/**
	 * Invoke this utility by doing "java DAOTool options".
	 * 
	 * @param args those arguments are case sensitive
	 * @throws InvalidConfigException if the configuration file is invalid
	 */
	public static void main(String[] args) throws InvalidConfigException,
			Exception {
		PropertyConfigurator.configure(DAOTool.class.getResource("logging.properties"));
		// With no arguments only the usage is printed; the process still ends through
		// System.exit(0).
		if (args.length < 1) {
			printUsage();
		}
		else if (args[0].equals("import") && args.length > 1) {
			// The overwrite flag is optional and defaults to true. A bare "import" with no folder
			// prints the usage.
			if (args.length > 2) {
				doImport(args[1], Boolean.parseBoolean(args[2]));
			}
			else {
				doImport(args[1], true);
			}
		}
		else if (args[0].equals("export") && args.length > 1) {
			// A bare "export" with no folder prints the usage.
			doExport(args[1]);
		}
		else if (args[0].equals("restoreFactory")) {
			if (args.length > 2) {
				// The third argument is a frame type, not an id. It is mapped to that frame type's
				// default id before the restore.
				String id = FactoryDefaultsHelper.getDefaultIdForFrameType(args[2]);
				doRestoreFactory(Boolean.parseBoolean(args[1]), id);
			}
			else if (args.length > 1) {
				doRestoreFactory(Boolean.parseBoolean(args[1]), (String)null);
			}
			else {
				doRestoreFactory();
			}
		}
		else if (args[0].equals("check")) {
			boolean exists = doCheck();
			System.out.println("The database " + (exists ? "exists" : "doesn't exist"));
		}
		else if (args[0].equals("generateUUID")) {
			doGenerateUUIDs();
		}
		else if (args[0].equals("clear")) {
			doClear();
		}
		else {
			printUsage();
		}
		// Exits with status 0 on every path that returns normally, including the usage path. An
		// uncaught exception skips this line.
		System.exit(0);
	}

	private static void printUsage() {
		StringBuffer buf = new StringBuffer();
		String newLine = System.getProperty("line.separator");

		// build usage string
		buf.append("Usage: command argument").append(newLine);
		buf.append("Where command can be one of:").append(newLine);
		buf.append("   import     import the content of the folder passed in argument to the db. Pass true or false after the folder to indicate if new resource should overwrite existing one.")
				.append(newLine);
		buf.append("   export     export the content of the db to the folder specified.")
				.append(newLine);
		buf.append("   restoreFactory     restore the factory defaults in the db. Pass true or false after the folder to indicate if new resource should overwrite existing one. Optional frame id can be passed.")
				.append(newLine);
		buf.append("   check      Check if the db already exists.")
				.append(newLine);
		buf.append("   generateUUID  Generate some UUIDs.")
				.append(newLine);
		buf.append("   clear  Clear the database.")
				.append(newLine);
		// "convert" is listed here, but main has no branch for it, so it only prints this usage
		// again.
		buf.append("   convert dbHome dbRoot (insert xindice db content into postgresql).")
				.append(newLine);

		System.out.println(buf.toString());
	}

	/**
	 * Import the content of the folder passed in argument to the db.
	 * @param folder the name of the folder whose content should be imported
	 * @param overwrite boolean indicating if the new bean should overwrite existing ones if a conflict occurs
	 */
	public static void doImport(String folder, boolean overwrite) {
		File f = new File(folder);
		// With no overwrite argument, every bean type is imported with overwrite set to true.
		if (!f.isDirectory() || !f.exists()) {
			throw new IllegalArgumentException("The specified folder [" + folder
					+ "] does not exist or is not a directory.");
		}
		// Bean types are processed in configuration order. A failure for one type is logged and
		// the loop moves on to the next type.
		List l = BeanDaoConfig.getInstance().getBeanConfigs();
		for (int i = 0; i < l.size(); i++) {
			BeanConfig c = (BeanConfig) l.get(i);
			BeanClassEnum bean = BeanClassEnum.getEnum(c.getBeanName());
			try {
				BeanDAO daoObj = DAOManager.getFactory().getBeanDAO(bean);
				daoObj.importBeans(f, overwrite);
			}
			catch (DataConstraintException e) {
				log.warn("The bean type [" + bean + "] cannot be processed", e);
			}
			catch (DAOException e) {
				log.warn("The bean type [" + bean + "] cannot be parsed", e);
			}
			catch (DAOManagerException e) {
				log.warn("The bean type [" + bean + "] cannot be parsed", e);
			}
		}
	}

	/**
	 * Export the content of the db to the folder specified.
	 * @param folder the name of the folder
	 */
	public static void doExport(String folder) {
		File f = new File(folder);
		// mkdirs creates any missing parent folders. Its result is ignored; the check below
		// decides whether the folder is usable.
		f.mkdirs();
		if (!f.isDirectory() || !f.exists()) {
			throw new IllegalArgumentException("The specified folder [" + folder
					+ "] does not exist or is not a directory.");
		}
		// Unlike import, export walks every BeanClassEnum value rather than the configured beans.
		// DAOManagerException is silently skipped.
		Iterator i = BeanClassEnum.iterator();
		while (i.hasNext()) {
			BeanClassEnum bean = (BeanClassEnum) i.next();
			try {
				BeanDAO daoObj = DAOManager.getFactory().getBeanDAO(bean);
				daoObj.exportBeans(f);
			}
			catch (DAOException e) {
				log.warn("The bean type [" + bean + "] cannot be parsed", e);
			}
			catch (DAOManagerException e) {
			}
		}
	}

	/**
	 * Restore the factory defaults in the db. Every bean will be added with
	 * overwrite set to true and with no default id.
	 */
	public static void doRestoreFactory() throws InvalidConfigException {
		doRestoreFactory(true, (String)null);
	}

	public static void doRestoreFactory(String frameId) throws InvalidConfigException {
		doRestoreFactory(true, frameId);
	}

	/**
	 * Restore the factory defaults in the db.
	 * @param overwrite boolean indicating if the new bean should overwrite existing ones if a conflict occurs
	 * @param excludedBeanTypes list of BeanClassEnum that should not be affected by this restore
	 */
	public static void doRestoreFactory(boolean overwrite, List excludedBeanTypes) {
		doRestoreFactory(overwrite, excludedBeanTypes, null);
	}

	/**
	 * Only the listed bean types are updated. Null entries are skipped, and a null list throws
	 * NullPointerException.
	 */
	public static void doUpdateFactory(boolean overwrite, List beanType, String defaultObjectId) {
		for (int i = 0; i < beanType.size(); i++) {
			BeanClassEnum bean = (BeanClassEnum)beanType.get(i);
			if (bean == null) {
				continue;
			}
			try {
				DAOManager.getFactory().getBeanDAO(bean).updateFactoryDefaults(
						overwrite, defaultObjectId);
			}
			catch (DAOException e) {
				log.warn("The bean type [" + bean + "] cannot be parsed", e);
			}
			catch (DAOManagerException e) {
			}
		}
	}

	/**
	 * Restore the factory defaults in the db.
	 * @param overwrite boolean indicating if the new bean should overwrite existing ones if a conflict occurs
	 * @param excludedBeanTypes list of BeanClassEnum that should not be affected by this restore
	 * @param defaultObjectId the id of the default object, or null
	 */
	public static void doRestoreFactory(boolean overwrite, List excludedBeanTypes, String defaultObjectId) {
		List l = BeanDaoConfig.getInstance().getBeanConfigs();
		for (int i = 0; i < l.size(); i++) {
			BeanConfig c = (BeanConfig) l.get(i);
			BeanClassEnum bean = BeanClassEnum.getEnum(c.getBeanName());
			// A null exclusion list means no bean type is excluded.
			if (excludedBeanTypes != null && excludedBeanTypes.contains(bean)) {
				continue;
			}
			try {
				DAOManager.getFactory().getBeanDAO(bean).restoreFactoryDefaults(
						overwrite, defaultObjectId);
			}
			catch (DAOException e) {
				log.warn("The bean type [" + bean + "] cannot be parsed", e);
			}
			catch (DAOManagerException e) {
			}
		}
	}

	/**
	 * Restore the factory defaults in the db.
	 * @param overwrite boolean indicating if the new bean should overwrite existing ones if a conflict occurs
	 * @param defaultObjectId the id of the default object, or null
	 */
	public static void doRestoreFactory(boolean overwrite, String defaultObjectId) throws InvalidConfigException {
		// Only this overload marks the store as holding factory defaults, even when some bean
		// types failed and were only logged.
		List l = BeanDaoConfig.getInstance().getBeanConfigs();
		for (int i = 0; i < l.size(); i++) {
			BeanConfig c = (BeanConfig) l.get(i);
			BeanClassEnum bean = BeanClassEnum.getEnum(c.getBeanName());
			try {
				DAOManager.getFactory().getBeanDAO(bean).restoreFactoryDefaults(
						overwrite, defaultObjectId);
			}
			catch (DAOException e) {
				log.warn("The bean type [" + bean + "] cannot be parsed", e);
			}
			catch (DAOManagerException e) {
			}
		}
		StoreFactory.getStoreInstance().setDbHasFactoryDefaults(true);
	}


	/**
	 * Clear the db of every resource.
	 */
	public static void doClear() throws InvalidConfigException {
		List l = BeanDaoConfig.getInstance().getBeanConfigs();
		// Bean types are cleared in reverse configuration order, the opposite of the order used
		// for import and restore.
		for (int i = l.size() - 1; i >= 0; i--) {
			BeanConfig c = (BeanConfig) l.get(i);
			BeanClassEnum bean = BeanClassEnum.getEnum(c.getBeanName());
			// An unknown bean name stops the whole clear, and any types after it in the reverse
			// order are left untouched.
			if (bean == null) {
				throw new RuntimeException("BeanType not found for '"
						+ c.getBeanName() + "'");
			}
			try {
				DAOManager.getFactory().getBeanDAO(bean).clear();
			}
			catch (DataConstraintException e) {
				log.warn("The bean type [" + bean + "] cannot be processed", e);
			}
			catch (DAOException e) {
				log.warn("The bean type [" + bean + "] cannot be parsed", e);
			}
			catch (DAOManagerException | ReadOnlyException e) {
			}
		}
	}

	/**
	 * Returns true if the db already exists.
	 */
	public static boolean doCheck() {
		Iterator i = BeanClassEnum.iterator();
		boolean exists = false;
		while (i.hasNext()) {
			BeanClassEnum bean = (BeanClassEnum) i.next();
			try {
				BeanDAO daoObj = DAOManager.getFactory().getBeanDAO(bean);
				// Returns true as soon as any one bean type's store exists. A DAO that cannot be
				// obtained counts as absent.
				if (daoObj.daoExists()) {
					exists = true;
					break;
				}
			}
			catch (DAOException e) {
				log.warn("The bean type [" + bean + "] cannot be parsed", e);
			}
			catch (DAOManagerException e) {
			}
		}
		return exists;
	}

	/**
	 * Generate a few UUIDs.
	 */
	public static void doGenerateUUIDs() {
		try {
			// UUIDs are generated through the AUDIO_SCALE DAO. Any bean DAO exposes generateUUID.
			BeanDAO daoObj = DAOManager.getFactory().getBeanDAO(BeanClassEnum.AUDIO_SCALE);
			System.out.println("New UUID=" + daoObj.generateUUID());
			System.out.println("New UUID=" + daoObj.generateUUID());
			System.out.println("New UUID=" + daoObj.generateUUID());
			System.out.println("New UUID=" + daoObj.generateUUID());
		}
		catch (DAOException e) {
			log.error("", e);
		}
		catch (DAOManagerException e) {
			log.error("", e);
		}
	}
}
