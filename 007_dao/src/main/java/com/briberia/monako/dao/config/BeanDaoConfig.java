/*
 * Loads the whole DAO configuration once and indexes it for lookup. getInstance opens the XML
 * resource, load parses it into a DOM, and loadRootConfig walks the root's children in order. It
 * registers constraint templates and hands each bean element to BeanConfig together with the
 * templates seen so far. addBeanConfig records every bean in a list and in three maps keyed by
 * bean name, converter class name and collection name, which the getBeanConfigFor methods read.
 */
package com.briberia.monako.dao.config;

import com.briberia.monako.data.bean.BeanClassEnum;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BeanDaoConfig {
	private static final Log log = LogFactory.getLog(BeanDaoConfig.class);

	// Common Constants
	private static final String DAO_PROP = "com.briberia.monako.beandao.config.filename";
	private static final String DEFAULT_CFG_FILE = "BeanDaoConfig.xml";

	// Root Node Children
	private static final String BEAN_CHILD = "bean";
	private static final String CONSTRAINT_CHILD = "constraint-template";

	/**
	 * Guarded by the class lock held in getInstance, so only one instance is created and loaded.
	 */
	private static BeanDaoConfig theInstance = null;

	/**
	 * Keeps all beans in document order. Duplicates stay here even though the maps below keep only
	 * the last bean per key.
	 */
	private List beanConfigs = new ArrayList();
	private Map beanNameMap = new HashMap();
	private Map beanConverterMap = new HashMap();
	private Map beanCollectionMap = new HashMap();
	/**
	 * Maps template id to ConstraintConfig. It is filled as constraint-template elements are met
	 * and read by the bean elements that come after them.
	 */
	private Map commonConstraints = new HashMap();

	/**
	 * Singleton - no public instantiation
	 */
	private BeanDaoConfig() {
		super();
	}

	private void loadRootConfig(Element root) throws InvalidConfigException {
		int len = root.getChildNodes().getLength();
		Node child = null;
		for (int i = 0; i < len; i++) {
			child = root.getChildNodes().item(i);
			// Check which child it is
			if (child.getNodeName().equals(BEAN_CHILD)) {
				BeanConfig bc = new BeanConfig(child, commonConstraints);
				addBeanConfig(bc);
			} else if (child.getNodeName().equals(CONSTRAINT_CHILD)) {
				// The id is taken as given, so a second template with the same id replaces the
				// first for the beans that follow.
				Element templateElement = (Element)child;
				String id = templateElement.getAttribute("id");
				ConstraintConfig cc = new ConstraintConfig(child);
				commonConstraints.put(id, cc);
			}
		}
	}

	/**
	 * Reads the converter and collection configs directly, so a bean passed here needs both. A
	 * later bean with the same name, converter class or collection name takes over that map entry.
	 */
	public void addBeanConfig(BeanConfig bc) {
		beanConfigs.add(bc);
		beanNameMap.put(bc.getBeanName(), bc);
		beanConverterMap.put(bc.getConverterConfig().getClassName(), bc);
		beanCollectionMap
				.put(bc.getCollectionConfig().getCollectionName(), bc);
	}

	private void load(InputStream is) throws InvalidConfigException {
		Document doc = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			// Do not resolve external entities in the configuration
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();

			doc = builder.parse(is);
		} catch (Exception e) {
			log.error("Invalid dao configuration", e);
			throw new InvalidConfigException("Invalid dao configuration", e);
		}

		loadRootConfig(doc.getDocumentElement());
	}
	
	/**
	 * Loads the configuration from the classpath on first call.
	 */
	public static synchronized BeanDaoConfig getInstance()
		throws InvalidConfigException {
		// The method is synchronized, so concurrent first callers share one instance. Later calls
		// return it without reloading.
		if (theInstance == null) {
			theInstance = new BeanDaoConfig();

			InputStream is = null;
			try {
				// The resource name comes from the system property named by DAO_PROP, falling back
				// to BeanDaoConfig.xml, and is looked up through the thread's context class
				// loader.
				String cfgFile = System.getProperty(DAO_PROP, DEFAULT_CFG_FILE);

				is = Thread.currentThread().getContextClassLoader()
						.getResourceAsStream(cfgFile);
			} catch (Exception e) {
			}

			theInstance.load(is);
		}

		return theInstance;
	}

	public List getBeanConfigs() {
		return beanConfigs;
	}

	public BeanConfig getBeanConfigForBeanType(BeanClassEnum beanType)
			throws IllegalArgumentException {
		// The assertion runs only when assertions are enabled. The lookup key is
		// beanType.getName(), matched against each bean's name attribute.
		assert (beanType != null) : "The Bean type cannot be null!";

		BeanConfig bc = null;
		bc = (BeanConfig) this.beanNameMap.get(beanType.getName());
		if (bc == null) {
			throw new IllegalArgumentException(
					"Configuration cannot be found for the Bean :" + beanType);
		}
		return bc;
	}

	/**
	 * Like the other lookups, a missing key throws IllegalArgumentException instead of returning
	 * null.
	 */
	public BeanConfig getBeanConfigForCollection(String collectionName) {
		BeanConfig bc = null;
		bc = (BeanConfig) this.beanCollectionMap.get(collectionName);
		if (bc == null) {
			throw new IllegalArgumentException(
					"Configuration cannot be found for the collection :"
							+ collectionName);
		}
		return bc;
	}

	public BeanConfig getBeanConfigForConverter(String converterClassName)
			throws IllegalArgumentException {
		BeanConfig bc = null;
		bc = (BeanConfig) this.beanConverterMap.get(converterClassName);
		if (bc == null) {
			throw new IllegalArgumentException(
					"Configuration cannot be found for the converter class :"
							+ converterClassName);
		}
		return bc;
	}
}
