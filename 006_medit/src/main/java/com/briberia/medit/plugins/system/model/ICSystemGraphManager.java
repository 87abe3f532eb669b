/*
 * Keeps one system graph in memory for editing and persists it as text in a single stored config
 * bean under the key "SystemGraphConfig". getSystemGraph loads the graph lazily on first use, from
 * the stored text if it can be read and parsed, or otherwise from defaults built out of the router
 * configuration. save and isModified both turn the current graph into text through
 * getSystemGraphData, so that text is what gets stored and what gets compared. The static block
 * sets the equipment factory property when the class loads, which is before any graph is created.
 */
package com.briberia.medit.plugins.system.model;

import com.briberia.icontrol.system.Connection;
import com.briberia.icontrol.system.Equipment;
import com.briberia.icontrol.system.SystemGraph;
import com.briberia.icontrol.system.SystemGraphConfigHelper;
import com.briberia.icontrol.system.config.SystemGraphConfigParser;
import com.briberia.icontrol.system.config.SystemGraphData;
import com.briberia.medit.plugins.system.externalRouter.MEditRouterEquipmentFactory;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.systemgraph.SystemGraphConfigBean;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Comparator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Manager used to manage the {@link com.briberia.icontrol.system.SystemGraph}.
 * 
 */
public class ICSystemGraphManager {
    /**
     * Commons-logging logger; the sibling UID manager uses log4j directly instead.
     */
    private static final Log log = LogFactory
            .getLog(ICSystemGraphManager.class);

    static {
        /*
         * Use the MEdit router equipment factory for the system graph
         * equipments.
         */
        System
                .setProperty(
                        "com.briberia.icontrol.system.EquipmentFactoryManager.factoryImpl",
                        MEditRouterEquipmentFactory.class.getName());

    }

    /**
     * Supplies the router configuration from which a default graph is built when nothing usable is
     * stored.
     */
    private final ICRouterConfigManager routerConfigManager;

    /** the system graph */
    private SystemGraph systemGraph;

    public ICSystemGraphManager(ICRouterConfigManager routerConfigManager) {
        this.routerConfigManager = routerConfigManager;
    }

    /**
     * Get the system graph under edition.
     * 
     * @return the system graph under edition
     */
    public SystemGraph getSystemGraph() {
        // Lazy load: the first caller pays for the database read and parse, and later callers
        // share the same instance.
        if (systemGraph == null) {
            systemGraph = loadSystemGraph();
        }
        return systemGraph;
    }

    /**
     * Extract a system graph data from the system graph, with all equipments
     * sorted by name.
     * 
     * @return the extracted system graph data
     */
    private SystemGraphData getSystemGraphData() {
        // Calling the getter rather than reading the field forces the lazy load first, so a null
        // graph is never read here.
        final SystemGraph systemGraph = getSystemGraph();
        final SystemGraphData systemGraphData = new SystemGraphData();
        // Orders by toString so the saved text does not depend on the iteration order of the
        // graph's collections; isModified compares that text character for character.
        final Comparator sortByName = new Comparator() {
            public int compare(final Object o1, final Object o2) {
                return o1.toString().compareTo(o2.toString());
            }
        };

        {
            final Object[] equipements = systemGraph.getEquipments().toArray();
            Arrays.sort(equipements, sortByName);
            for (final Object e : equipements) {
                systemGraphData.addEquipment(((Equipment) e)
                        .getEquipmentData());
            }
        }

        {
            final Object[] connections = systemGraph.getConnections().toArray();
            Arrays.sort(connections, sortByName);
            for (final Object c : connections) {
                systemGraphData.addConnection(((Connection) c)
                        .getConnectionData());
            }
        }

        return systemGraphData;
    }

    /**
     * Load the system graph from data or create default one.
     * 
     * @return the loaded system graph
     */
    private SystemGraph loadSystemGraph() {
        SystemGraphData systemGraphData = loadSystemGraphData();

        // A null result means either that no bean is stored or that loading or parsing failed, so
        // a stored config that cannot be parsed is also replaced by the default graph.
        if (systemGraphData == null) {
            systemGraphData = SystemGraphConfigHelper
                    .createSystemGraphData(routerConfigManager.getConfig());
        }

        final SystemGraph systemGraph = SystemGraph
                .createSystemGraph(systemGraphData);
        return systemGraph;
    }

    /**
     * Saves the system graph configuration.
     * 
     * @throws Exception
     */
    public void save() throws Exception {
        // The modified flag is cleared only after the write returns normally; if the write throws,
        // the graph still reports itself as modified.
        saveSystemGraphConfig("SystemGraphConfig",
                getSystemGraphData());
        getSystemGraph().setModified(false);
    }

    /**
     * load System graph config.
     * 
     * @return system graph data
     */
    private SystemGraphData loadSystemGraphData() {
        log.debug("Loading system graph config");
        String sysGraphConfString;
        try {
            final BeanDAO dao = DAOManager.getFactory().getBeanDAO(
                    BeanClassEnum.SYSTEM_GRAPH_CONFIG);
            final SystemGraphConfigBean systemGraphConfigBean = (SystemGraphConfigBean) dao
                    .retrieve("SystemGraphConfig");

            // The stored bean holds the config as plain text, which the parser reads back into
            // graph data.
            sysGraphConfString = systemGraphConfigBean.getText().getString();

            if (log.isDebugEnabled()) {
                log.debug("Got system graph config: " + sysGraphConfString);
            }

            final StringReader reader = new StringReader(sysGraphConfString);
            final SystemGraphConfigParser parser = new SystemGraphConfigParser();
            parser.doParse(reader);

            return parser.getSystemGraphData();
        } catch (NotFoundException nfe) {
            return null;
        } catch (Exception ex) {
            // Any other failure, such as a DAO or parse error, is logged and treated the same as a
            // missing config.
            log.error("Error loading system graph config.", ex);
            return null;
        }
    }

    /**
     * save System graph config.
     * 
     * @param name
     *            name
     * @param sysGraphData
     *            system graph data
     * @throws Exception
     *             exception
     */
    private void saveSystemGraphConfig(final String name,
            SystemGraphData sysGraphData) throws Exception {

        final StringWriter stringWriter = new StringWriter();
        final PrintWriter writer = new PrintWriter(stringWriter);

        // The graph data writes itself as text into the in-memory buffer, and that text is what
        // gets stored.
        sysGraphData.saveConfig(writer);

        final String content = stringWriter.getBuffer().toString();

        if (log.isInfoEnabled()) {
            log.info("Will save system graph config '" + name + "'");
            // The full content is logged at debug level, even though this block is guarded by the
            // info check.
            log.debug(content);
        }

        final BeanDAO beanDAO = DAOManager.getFactory().getBeanDAO(
                BeanClassEnum.SYSTEM_GRAPH_CONFIG);

        // Updates the bean if it exists; otherwise a new bean is created whose UUID is the given
        // name, so a later retrieve by that name finds it.
        try {
            final SystemGraphConfigBean systemGraphConfigBean = (SystemGraphConfigBean) beanDAO
                    .retrieve(name);
            systemGraphConfigBean.getText().setString(content);
            beanDAO.update(systemGraphConfigBean);
        } catch (NotFoundException nfe) {
            final SystemGraphConfigBean systemGraphConfigBean = new SystemGraphConfigBean();
            systemGraphConfigBean.setUUID(name);
            systemGraphConfigBean.getText().setString(content);
            beanDAO.create(systemGraphConfigBean);
        }

    }

    /**
     * Test if the system graph configuration is modified or not.
     * 
     * @return true if the system graph configuration is modified.
     */
    public boolean isModified() {
        // First get old config
        String oldConfig = "";
        // Reads the database on every call instead of caching, so the result always reflects what
        // is stored now.
        final BeanDAO beanDAO = DAOManager.getFactory().getBeanDAO(
                BeanClassEnum.SYSTEM_GRAPH_CONFIG);

        try {
            final SystemGraphConfigBean systemGraphConfigBean = (SystemGraphConfigBean) beanDAO
                    .retrieve("SystemGraphConfig");
            // If no bean is stored, oldConfig keeps its initial value and the generated text is
            // compared against that.
            oldConfig = systemGraphConfigBean.getText().getString();

        } catch (NotFoundException nfe) {
        }

        // then get system graph data new Config
        final StringWriter newStringWriter = new StringWriter();
        final PrintWriter newWriter = new PrintWriter(newStringWriter);
        getSystemGraphData().saveConfig(newWriter);

        final String content = newStringWriter.getBuffer().toString();

        // The result is a full text comparison of stored and freshly generated config. Any
        // difference in content or ordering counts as a change, whether or not the graph's own
        // modified flag is set.
        return (oldConfig.compareTo(content) != 0);
    }
}
