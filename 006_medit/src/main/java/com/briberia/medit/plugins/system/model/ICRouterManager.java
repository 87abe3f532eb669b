package com.briberia.medit.plugins.system.model;

import com.briberia.commons.util.URINode;
import com.briberia.commons.util.URITreeNode;
import com.briberia.icontrol.routers.configurator.LogicalLevelData;
import com.briberia.icontrol.routers.configurator.LogicalRouterData;
import com.briberia.icontrol.routers.configurator.PhysicalLevelData;
import com.briberia.icontrol.routers.configurator.PhysicalPortData;
import com.briberia.icontrol.routers.configurator.PhysicalRouterData;
import com.briberia.icontrol.routers.configurator.RouterManagerData;
import com.briberia.icontrol.routers.configurator.client.gui.DataManager;
import com.briberia.icontrol.routers.exceptions.RouterException;
import com.briberia.icontrol.system.Connection;
import com.briberia.icontrol.system.Equipment;
import com.briberia.icontrol.system.Input;
import com.briberia.icontrol.system.Output;
import com.briberia.icontrol.system.Port;
import com.briberia.icontrol.system.SystemGraph;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.router.RouterReferenceTableEntryBean;

import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ICRouterManager implements ICRouter.ICRouterListener {

    private static final Log log = LogFactory.getLog(ICRouterManager.class);
    /**
     * The changer is shared with the DataManager singleton, so every ICRouterManager fires its
     * MAIN_FRAME_* events on the same PropertyChangeSupport.
     */
    private static final PropertyChangeSupport changer = DataManager.getInstance().getChanger();

    // a copy of the list is used for each event
    private final List<ICRouterManagerListener> listeners = Collections.synchronizedList(new ArrayList<ICRouterManagerListener>());

    private final ICRouterConfigManager routerConfigManager;
    private final ICSystemGraphManager systemGraphManager;

    private final ICRouterUIDManager routerUIDManager;

    /**
     * Logical routers are kept in insertion order, and lookups by name, ID or URI return the first
     * match.
     */
    private List<ICLogicalRouter> logicalRouters = Collections.synchronizedList(new ArrayList<ICLogicalRouter>());
    /**
     * Routers queued here stay in logicalRouters until removeDirtyRouters runs, and the static
     * name and ID checks treat them as free.
     */
    private List<ICLogicalRouter> markedAsPurgedlogicalRouters = Collections
            .synchronizedList(new ArrayList<ICLogicalRouter>());
    /**
     * Physical routers are unique by name because loadPhysicalRouter returns the existing entry
     * instead of adding a second one.
     */
    private List<ICPhysicalRouter> physicalRouters = Collections.synchronizedList(new ArrayList<ICPhysicalRouter>());
    /** used as a fast lookup table for finding a SystemNode by an URINode */
    private Map<URINode, SystemNode> nodeLookup = Collections.synchronizedMap(new HashMap<URINode, SystemNode>());

    /**
     * The system graph manager is built on the config manager, so the config manager has to exist
     * first.
     */
    public ICRouterManager() {
        routerConfigManager = new ICRouterConfigManager();
        systemGraphManager = new ICSystemGraphManager(routerConfigManager);

        routerUIDManager = new ICRouterUIDManager();
    }

    public static PropertyChangeSupport getChanger() {
        return changer;
    }

    /**
     * Initialize Router Manager in correct order
     */
    public void init() {
        initDataManager();
        loadExternalRouters();

        routerConfigManager.setModified(false);
        routerUIDManager.setModified(false);
    }

    /**
     * Passes the current config and system graph to the DataManager.
     */
    private void initDataManager() {
        RouterManagerData config = this.routerConfigManager.getConfig();
        SystemGraph systemGraph = this.systemGraphManager.getSystemGraph();
        DataManager.getInstance().notifyCurrentManager(config, systemGraph);
    }

    /**
     * Loads all routers from the configuration data.
     */
    private void loadExternalRouters() {
        log.debug("* Loading external routers config");

        RouterManagerData config = this.routerConfigManager.getConfig();
        Collection<PhysicalRouterData> physicalRouterCollection = config.getPhysicalRouters();
        for (Iterator iterator = physicalRouterCollection.iterator(); iterator.hasNext();) {
            PhysicalRouterData physicalRouterData = (PhysicalRouterData) iterator.next();
            log.debug("Adding physical router '" + physicalRouterData.getRouterName() + "'");
            addPhysicalRouter(physicalRouterData);
        }
        Collection<LogicalRouterData> logicalRouterCollection = config.getLogicalRouters();
        for (Iterator iterator = logicalRouterCollection.iterator(); iterator.hasNext();) {
            LogicalRouterData routerData = (LogicalRouterData) iterator.next();
            log.debug("Adding logical router '" + routerData.getRouterName() + "'");
            addExistingLogicalRouter(routerData);
        }

    }

    /**
     * Implement ICRouterListener
     */
    public void routerChanged(ICRouter icRouter, String propertyName, Object oldVal, Object newVal) {
        if (icRouter instanceof ICPhysicalRouter) {
            if (propertyName.equals("MAIN_FRAME_PHYSICAL_LEVEL_REMOVED")) {
                for (Iterator<ICRouterManagerListener> iterator = getListeners().iterator(); iterator.hasNext();) {
                    ICRouterManagerListener icRouterManagerListener = iterator.next();
                    icRouterManagerListener.physicalLevelRemoved((PhysicalLevelData) newVal);
                }

                changer.firePropertyChange("MAIN_FRAME_PHYSICAL_LEVEL_REMOVED", null, newVal);
            } else {
                ICPhysicalRouter icPhysicalRouter = (ICPhysicalRouter) icRouter;
                notifyRouterChanged(icPhysicalRouter);
                changer.firePropertyChange("MAIN_FRAME_ROUTER_CHANGED", null, icPhysicalRouter
                        .getPhysicalRouterData());
            }
        } else {

            ICLogicalRouter icLogicalRouter = (ICLogicalRouter) icRouter;
            notifyRouterChanged(icLogicalRouter);
            changer.firePropertyChange("MAIN_FRAME_LOGICAL_ROUTER_GENERAL", null, icLogicalRouter
                    .getRouterData());
        }
    }

    /**
     * ICPhysicalRouter changed
     *
     * @param router the physical router that changed
     */
    public void notifyRouterChanged(ICPhysicalRouter router) {
        for (Iterator<ICRouterManagerListener> iterator = getListeners().iterator(); iterator.hasNext();) {
            ICRouterManagerListener icRouterManagerListener = iterator.next();
            icRouterManagerListener.physicalRouterChanged(router);
        }
    }

    /**
     * ICLogicalRouter changed
     *
     * @param router the logical router that changed
     */
    public void notifyRouterChanged(ICLogicalRouter router) {
        for (Iterator<ICRouterManagerListener> iterator = getListeners().iterator(); iterator.hasNext();) {
            ICRouterManagerListener icRouterManagerListener = iterator.next();
            icRouterManagerListener.logicalRouterChanged(router);
        }
    }

    /**
     * Adds a physical router to the manager and to the system tree.
     *
     * @param newData the data of the router that will be added. Cannot be null.
     */
    public ICPhysicalRouter addPhysicalRouter(PhysicalRouterData newData) {
        ICPhysicalRouter router = loadPhysicalRouter(newData);

        // No router config changes here

        return router;
    }

    /**
     * Loads a PhysicalRouter from its data, or returns the existing one with the same name.
     *
     * @param data the data of the router to load
     * @return the loaded or existing physical router
     */
    public ICPhysicalRouter loadPhysicalRouter(PhysicalRouterData data) {

        ICPhysicalRouter existingRouter = getPhysicalRouter(data.getRouterName());
        if (existingRouter != null) {
            return existingRouter;
        }

        ICPhysicalRouter router = new ICPhysicalRouter(data);
        physicalRouters.add(router);

        // The manager registers as a listener only after the add notifications. Changes a listener
        // makes during physicalRouterAdded therefore do not come back through routerChanged.
        SystemFile.getInstance().notifyDeviceAdded(router);
        for (Iterator<ICRouterManagerListener> iterator = getListeners().iterator(); iterator.hasNext();) {
            ICRouterManagerListener icRouterManagerListener = iterator.next();
            icRouterManagerListener.physicalRouterAdded(router);
        }
        changer.firePropertyChange("MAIN_FRAME_NEW_PHYSICAL_ROUTER", null, router
                .getPhysicalRouterData());

        router.addICRouterListener(this);

        return router;
    }

    /**
     * This returns the live synchronized list. Callers that iterate it must synchronize on it.
     */
    public List<ICPhysicalRouter> getPhysicalRouters() {
        return physicalRouters;
    }

    /**
     * Gets a physical router by it's title name
     *
     * @param routerName the name of the router
     * @return the physical router, or null if none has this name
     */
    public ICPhysicalRouter getPhysicalRouter(String routerName) {
        // This iterates the live list without holding its lock, so a concurrent add or remove can
        // throw ConcurrentModificationException.
        List<ICPhysicalRouter> routers = getPhysicalRouters();
        for (Iterator<ICPhysicalRouter> iterator = routers.iterator(); iterator.hasNext();) {
            ICPhysicalRouter physicalRouter = iterator.next();
            if (physicalRouter.getName().equals(routerName)) {
                return physicalRouter;
            }
        }

        return null;
    }

    /**
     * Adds a logical router to the manager and to the system tree.
     *
     * @param data the data of the router that will be added. Cannot be null.
     */
    public ICLogicalRouter addExistingLogicalRouter(LogicalRouterData data) {

        ICLogicalRouter existingRouter = getLogicalRouter(data.getRouterName());
        if (existingRouter != null) {
            return existingRouter;
        }

        ICLogicalRouter router = new ICLogicalRouter(data);

        logicalRouters.add(router);

        router.addICRouterListener(this);

        for (Iterator<ICRouterManagerListener> iterator = getListeners().iterator(); iterator.hasNext();) {
            ICRouterManagerListener icRouterManagerListener = iterator.next();
            icRouterManagerListener.logicalRouterAdded(router);
        }

        changer.firePropertyChange("MAIN_FRAME_LOGICAL_ROUTER_ADDED", null, data);
        // The new router is also announced as selected, so the UI switches to it right after the
        // add.
        changer.firePropertyChange("MAIN_FRAME_ROUTER_SELECTED", null, data);

        return router;
    }

    /**
     * This returns a snapshot copy, so callers may iterate it while routers are being added or
     * removed.
     */
    public List<ICLogicalRouter> getLogicalRouters() {
        synchronized (logicalRouters) {
            return new ArrayList<ICLogicalRouter>(logicalRouters);
        }
    }

    /**
     * This returns a snapshot, so a listener can add or remove listeners during a notification
     * without breaking the loop.
     */
    public List<ICRouterManagerListener> getListeners() {
        synchronized (listeners) {
            return new ArrayList<ICRouterManagerListener>(listeners);
        }
    }

    public ICLogicalRouter getLogicalRouter(String name) {
        synchronized (logicalRouters) {
            for (ICLogicalRouter icLogicalRouter : logicalRouters) {
                if (icLogicalRouter.getName().equals(name)) {
                    return icLogicalRouter;
                }
            }
            return null;
        }
    }

    public ICLogicalRouter getLogicalRouter(int routerID) {
        synchronized (logicalRouters) {
            for (ICLogicalRouter icLogicalRouter : logicalRouters) {
                if (icLogicalRouter.getRouterID() == routerID) {
                    return icLogicalRouter;
                }
            }
            return null;
        }
    }

    public ICLogicalRouter getLogicalRouter(URINode logicalUri) {
        synchronized (logicalRouters) {
            for (ICLogicalRouter icLogicalRouter : logicalRouters) {
                if (icLogicalRouter.getRouterURI().equals(logicalUri)) {
                    return icLogicalRouter;
                }
            }
            return null;
        }
    }

    /**
     * Gets the complete config of the manager (physical + logical).
     */
    public RouterManagerData getRouterManagerData() {
        return routerConfigManager.getConfig();
    }

    public ICRouterConfigManager getRouterConfigManager() {
        return routerConfigManager;
    }

    public SystemGraph getSystemGraph() {
        return systemGraphManager.getSystemGraph();
    }

    public ICRouterUIDManager getRouterUIDManager() {
        return routerUIDManager;
    }

    /**
     * This is true if any of the three parts holds unsaved changes.
     */
    public boolean isModified() {
        return routerConfigManager.isModified() || routerUIDManager.isModified() || systemGraphManager.isModified();
    }

    /**
     * Saves the config.
     *
     * @throws Exception If an exception occured while saving.
     * @throws InvalidRouterConfig If the router config could not be saved because it is not valid.
     */
    public void save() throws InvalidRouterConfig, Exception {
        try {
            routerConfigManager.save();
        } catch (RouterException e) {
            throw new InvalidRouterConfig(e.getMessage(), e);
        }
        routerUIDManager.save();
        systemGraphManager.save();

        for (Iterator<ICRouterManagerListener> iterator = getListeners().iterator(); iterator.hasNext();) {
            ICRouterManagerListener icRouterManagerListener = iterator.next();
            icRouterManagerListener.configSaved();
        }
    }

    public void exportRouterConfig(File file) throws Exception {
        routerConfigManager.exportRouterConfig(file);
    }

    /**
     * Creates a new physical router. Furthermore this method will add the physical router to the system tree.
     *
     * @param name the name of the new router
     * @return the new physical router
     * @throws DuplicateNameException if a physical router with the provided name already exists in the system.
     */
    public ICPhysicalRouter newPhysicalRouter(String name) throws DuplicateNameException {

        // Check in physical router list, if a router with same name exists
        Collection<PhysicalRouterData> physicalRouterCollection = routerConfigManager.getConfig()
                .getPhysicalRouters();
        for (Iterator<PhysicalRouterData> prdIter = physicalRouterCollection.iterator(); prdIter.hasNext();) {
            PhysicalRouterData prd = prdIter.next();
            if (prd.getRouterName().equals(name)) {
                throw new DuplicateNameException("A router named '" + name + "' already exist in the system.");
            }
        }

        // A new router starts as serial and flagged new and modified, so that it is persisted on
        // the next save.
        PhysicalRouterData physicalRouterData = new PhysicalRouterData(name, "");
        physicalRouterData.setPortType("serial");
        physicalRouterData.setNew(true);
        physicalRouterData.setModified(true);

        // The data must be in the config before addPhysicalRouter, which does not add it itself.
        physicalRouterCollection.add(physicalRouterData);

        ICPhysicalRouter addPhysicalRouter = addPhysicalRouter(physicalRouterData);
        return addPhysicalRouter;
    }

    /**
     * Removes a physical router from the config, and remove it from the configuration manager.
     *
     * @param router the router to remove.
     */
    public ICPhysicalRouter removePhysicalRouter(ICPhysicalRouter router) {

        if (physicalRouters.remove(router)) {
            RouterManagerData routerManagerData = routerConfigManager.getConfig();
            routerManagerData.getPhysicalRouters().remove(router.getPhysicalRouterData());

            routerManagerData.setModified(true);
        } else {
            return null;
        }

        router.removeICRouterListener(this);

        for (ICRouterManagerListener listener : getListeners()) {
            listener.physicalRouterRemoved(router);
        }
        changer.firePropertyChange("MAIN_FRAME_PHYSICAL_ROUTER_REMOVED", null, router
                .getPhysicalRouterData());

        // The router is removed from the system tree last, after listeners have seen the removal.
        router.removeFromSystemTree();
        return router;
    }

    /**
     * Checks if the Logical router Data provided contains the same information as the logical router data of the
     * logicalRouter in the routerManager.
     *
     * @param pLogicalRouterData the new logical router Data
     * @param iLogicalRouterData the logical router manager contained by the current ICRouterManager.
     */
    public boolean isSame(LogicalRouterData pLogicalRouterData, LogicalRouterData iLogicalRouterData) {

        boolean areSame = false;

        if (pLogicalRouterData.getRouterId() == iLogicalRouterData.getRouterId()
                && pLogicalRouterData.getRouterName().equals(iLogicalRouterData.getRouterName())
                && pLogicalRouterData.getLevels().size() == iLogicalRouterData.getLevels().size()) {

            areSame = true;

            for (Iterator iterator2 = pLogicalRouterData.getLevels().iterator(); iterator2.hasNext() && areSame == true;) {
                LogicalLevelData levelData = (LogicalLevelData) iterator2.next();// To be compared against
                
                LogicalLevelData compareToLevelData = (LogicalLevelData) iLogicalRouterData
                        .getLevel(levelData.getLevelId());// To Compare
                
                if (compareToLevelData != null) //a new level in import so they are not the same
                {
                    if (levelData.getLevelName().equals(compareToLevelData.getLevelName())
                            && levelData.isDeletable() == compareToLevelData.isDeletable()
                            && levelData.isGeneralInfoEditable() == compareToLevelData.isGeneralInfoEditable()
                            && areLabelsTheSame(levelData.getSourceLabels(), compareToLevelData.getSourceLabels())
                            && areLabelsTheSame(levelData.getDestLabels(), compareToLevelData.getDestLabels())
                            && areMappingTheSame(levelData.getSourceMappings(), compareToLevelData.getSourceMappings())
                            && areMappingTheSame(levelData.getDestMappings(), compareToLevelData.getDestMappings())) {
                        areSame = true;
                    } else {
                        areSame = false;
                    }
                }
                else//new level found value is false so stop loop
                {
                    areSame = false;
                   
                }
                
            }
        }

        return areSame;
    }

    /**
     * Arrays are compared slot by slot, and two nulls in the same slot count as equal. For
     * example, [a, null] against [a, null] gives true, and [a, null] against [a, b] gives false.
     */
    private boolean areMappingTheSame(PhysicalPortData[] sourceMappings, PhysicalPortData[] sourceMappings2) {
        boolean areTheSame = true;

        if (sourceMappings.length == sourceMappings2.length){

            for (int i = 0; i < sourceMappings.length; i++) {
                if(sourceMappings[i]!=null){
                    if(!sourceMappings[i].equals(sourceMappings2[i])){
                        areTheSame = false;
                        break;
                    }
                }
                else if(sourceMappings2[i]!=null)
                {
                    areTheSame = false;
                    break;
                }
                
            }
        }
        else
        {
            areTheSame = false;
        }

        return areTheSame;
    }

    /**
     * The label entries must not be null, because a null in the first array throws
     * NullPointerException.
     */
    private boolean areLabelsTheSame(String[] sourceLabels, String[] sourceLabels2) {
        boolean areTheSame = true;

        if (sourceLabels.length == sourceLabels2.length){

            for (int i = 0; i < sourceLabels.length; i++) {
                if(!sourceLabels[i].equals(sourceLabels2[i])){
                    areTheSame = false;
                    break;
                }
                
            }
        }
        else
        {
            areTheSame = false;
        }

        return areTheSame;
    }

    /**
     * Compares two {@link ICLogicalRouter} instances and checks if their content is the same. If the same, all the
     * {@link ICLogicalRouter} should have a matching {@link LogicalRouterData} in the ones provided. Both lists must
     * have the same size.
     *
     * @param routerDatas The List of LogicalRouterData representing LogicalRouter defined in an export file.
     * @param existingLRouters the List of LogicalRouters configured in the current implementation
     * @return true if all LogicalRouters have their matching LogicalRouterData.
     */
    public boolean areSame(List<LogicalRouterData> routerDatas, List<ICLogicalRouter> existingLRouters) {
        boolean areTheSame = true;

        if (routerDatas.size() == existingLRouters.size()) {
            for (Iterator iterator = routerDatas.iterator(); iterator.hasNext();) {
                LogicalRouterData routerData = (LogicalRouterData) iterator.next();

                areTheSame = false;
                for (Iterator iterator2 = existingLRouters.iterator(); iterator2.hasNext();) {
                    ICLogicalRouter existingRouter = (ICLogicalRouter) iterator2.next();

                    if (isSame(routerData, existingRouter.getRouterData())) {
                        areTheSame = true;
                        break;
                    }
                }
                if (!areTheSame) {
                    // No match means they are not the same
                    break;
                }
            }
        } else {
            areTheSame = false;
        }

        return areTheSame;
    }

    /**
     * Creates a new logical configuration, and connect it with the saved config.
     *
     * @param logicalData the data of the router that will be added. Cannot be null.
     */
    public ICLogicalRouter newLogicalRouter(LogicalRouterData logicalData) {

        // Create requires the RouterConfigManager to be updated.
        routerConfigManager.getConfig().addLogicalRouter(logicalData);

        // The ICLogicalRouter is returned
        return addExistingLogicalRouter(logicalData);
    }

    /**
     * Only managed routers can be queued, and the same router may be queued more than once.
     */
    public void makeLogicalRouterDirty(ICLogicalRouter router) {
        if (logicalRouters.contains(router)) {
            markedAsPurgedlogicalRouters.add(router);
        }
    }

    public List<ICLogicalRouter> getDirtyRouters() {
        return markedAsPurgedlogicalRouters;
    }

    /**
     * A router queued twice is removed once; the second removeLogicalRouter returns null.
     */
    public void removeDirtyRouters() {

        for (ICLogicalRouter router : markedAsPurgedlogicalRouters) {

            removeLogicalRouter(router);
        }
        markedAsPurgedlogicalRouters.clear();
    }

    public void resetDirtyRouters() {
        markedAsPurgedlogicalRouters.clear();
    }

    /**
     * This reads the dirty list through the SystemFile singleton, not through this instance.
     */
    private static boolean isRouterDirty(String routerName) {
        SystemFile systemfile = SystemFile.getInstance();
        ICRouterManager icRouterManager = systemfile.getICRouterManager();
        List<ICLogicalRouter> dirtyRouters = icRouterManager.getDirtyRouters();
        for (ICLogicalRouter dirtyRouter : dirtyRouters) {
            if (dirtyRouter.getName().equals(routerName)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isRouterDirty(int routerID) {
        SystemFile systemfile = SystemFile.getInstance();
        ICRouterManager icRouterManager = systemfile.getICRouterManager();
        List<ICLogicalRouter> dirtyRouters = icRouterManager.getDirtyRouters();
        for (ICLogicalRouter dirtyRouter : dirtyRouters) {
            if (dirtyRouter.getRouterID() == routerID) {
                return true;
            }
        }
        return false;
    }

    /**
     * The router is deleted and detached before the listeners are notified. It returns null if the
     * router was not managed here.
     */
    public ICLogicalRouter removeLogicalRouter(ICLogicalRouter router) {

        if (logicalRouters.remove(router)) {
            RouterManagerData routerManagerData = routerConfigManager.getConfig();
            routerManagerData.getLogicalRouters().remove(router.getRouterData());
            routerManagerData.setModified(true);

            router.delete();
            router.removeICRouterListener(this);
        } else {
            return null;
        }

        for (ICRouterManagerListener listener : getListeners()) {
            listener.logicalRouterRemoved(router);
        }
        changer.firePropertyChange("MAIN_FRAME_LOGICAL_ROUTER_REMOVED", null, router.getRouterData());
        return router;
    }

    public static class DuplicateNameException extends Exception {

        private static final long serialVersionUID = 1802076140672192085L;

        public DuplicateNameException(String msg) {
            super(msg);
        }
    }

    /**
     * Adds a listener to the manager.
     *
     * @param listener the listener to add.
     */
    public void addICRouterManagerListener(ICRouterManagerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removes a listener from the manager.
     *
     * @param listener the listener to remove.
     */
    public void removeICRouterManagerListener(ICRouterManagerListener listener) {
        listeners.remove(listener);
    }

    /**
     * This only drops manager listeners; routers and lookups are kept.
     */
    public void clean() {
        listeners.clear();
    }

    /**
     * Handles if there legacy BeanClassEnum.ROUTER_REFERENCE_TABLE_ENTRY entries
     * and adds the connection to the system graph.
     */
    public void loadLegacyRouterReferenceTable() {
        boolean deletedRRT = false;
        List<RouterReferenceTableEntryBean> entryBeans = loadRouterReferenceTableEntryBeans();
        for (RouterReferenceTableEntryBean entryBean : entryBeans) {
            ICLogicalRouter logicalRouter = getLogicalRouter(URITreeNode.create(entryBean.getRouterID()));
            if (logicalRouter != null) {
                Output physicalRouterOutput = getPhysicalRouterOutput(logicalRouter, entryBean.getOutput());
                Input kxiInput = getKXIInput(entryBean.getKaleidoInput());
                if (physicalRouterOutput != null && kxiInput != null) {
                    getSystemGraph().addConnection(new Connection(physicalRouterOutput, kxiInput));
                }
            } else {
                log.warn("Logical router '" + entryBean.getRouterID() + "' not found during legacy router reference table handling.");
            }
            deleteRouterReferenceTableEntryBean(entryBean);
            deletedRRT = true;
        }

        if (deletedRRT) {
            try {
                save();
            } catch (Exception e) {
                log.error("Could not automatically save the router manager config.", e);
            }
        }
    }

    /**
     * Gets a {@link Output} from a {@link ICLogicalRouter} and an index of the corresponding
     * {@link RouterReferenceTableEntryBean}.
     * 
     * @param logicalRouter the logical router to get the output from
     * @param entryBeanOutputIndex the index of the output parameter from the legacy {@link RouterReferenceTableEntryBean}
     * @return the associated output or null if it was not found
     */
    private Output getPhysicalRouterOutput(ICLogicalRouter logicalRouter, int entryBeanOutputIndex) {
        // An index of -1 marks an unset output. Any other index must be within every level's
        // destination mappings, or this throws ArrayIndexOutOfBoundsException. The first level
        // that resolves to a real output wins.
        if (entryBeanOutputIndex == -1) {
            return null;
        }
        for (LogicalLevelData levelData : logicalRouter.getLevels()) {
            PhysicalPortData physicalPortData = levelData.getDestMappings()[entryBeanOutputIndex];
            if (physicalPortData == null) {
                continue;
            }
            String equipementUID = physicalPortData.getEquipmentUID();
            Equipment physicalRouter = getSystemGraph().getEquipment(equipementUID);
            if (physicalRouter == null) {
                log.warn("Equipment '" + equipementUID + "' could not be found during legacy router reference table handling.");
                continue;
            }
            Output physicalRouterOutput = physicalRouter.getOutput(physicalPortData.getPortID());
            if (physicalRouterOutput == null) {
                log.warn("Router output '" + physicalPortData.getPortID() + "' was not found in router '" + equipementUID + "'");
                continue;
            }
            return physicalRouterOutput;
        }
        return null;
    }

    /**
     * Gets a {@link Input} from a kaleido input.
     * 
     * @param kaleidoInput the kaleido input to link through the system graph
     * @return the input to send from a physical router
     */
    private Input getKXIInput(String kaleidoInput) {
        int indexOfSlash = kaleidoInput.lastIndexOf('/');
        String kaleidoUUID = kaleidoInput.substring(0, indexOfSlash);
        String kaleidoInputName = "port:" + kaleidoInput.substring(indexOfSlash+1).replace("av", "v");
        Equipment logicalRouter = getSystemGraph().getEquipment(kaleidoUUID);
        if (logicalRouter == null) {
            log.warn("KXI '" + kaleidoUUID + "' could not be found during legacy router reference table handling.");
            return null;
        }
        Input logicalRouterInput = logicalRouter.getInput(kaleidoInputName);
        if (logicalRouterInput == null) {
            log.warn("KXI input '" + kaleidoInputName + "' was not found in KXI '" + kaleidoUUID + "'");
            return null;
        }
        return logicalRouterInput;
    }

    /**
     * Gets all the {@link BeanClassEnum#ROUTER_REFERENCE_TABLE_ENTRY} beans from the database.
     * 
     * @return a list containing all the {@link RouterReferenceTableEntryBean} from the database
     */
    private List<RouterReferenceTableEntryBean> loadRouterReferenceTableEntryBeans() {
        try {
            return DAOManager.getFactory().getBeanDAO(BeanClassEnum.ROUTER_REFERENCE_TABLE_ENTRY).getAllBeans();
        } catch (Exception e) {
            log.error("Could not get all RouterReferenceTableEntryBeans.", e);
            // A failed read yields an empty list, so the migration simply does nothing.
            return new ArrayList<RouterReferenceTableEntryBean>(0);
        }
    }

    /**
     * Delete a {@link RouterReferenceTableEntryBean} from the database
     * 
     * @param entryBean the entry to delete from the legacy database
     */
    private void deleteRouterReferenceTableEntryBean(RouterReferenceTableEntryBean entryBean) {
        try {
            DAOManager.getFactory().getBeanDAO(BeanClassEnum.ROUTER_REFERENCE_TABLE_ENTRY).delete(entryBean.getUUID());
        } catch (Exception e) {
            log.error("Could not delete RouterReferenceTableEntryBean.", e);
        }
    }

    /**
     * Converts all {@link Port}s in the parameter set to {@link PhysicalPortData}s.
     * 
     * @param <T> the type of {@link Port}
     * @param ports the set of {@link Port}s to convert to {@link PhysicalPortData}s
     * @return a set that contains the corresponding {@link PhysicalPortData}.
     */
    public static <T extends Port> Set<PhysicalPortData> convertPortsToPhysicalPortData(Set<T> ports) {
        Set<PhysicalPortData> physicalPortDatas = new HashSet<PhysicalPortData>(ports.size());

        for (Port port : ports) {
            physicalPortDatas.add(new PhysicalPortData(port.getEquipment().getUUID(), port.getID()));
        }
        return physicalPortDatas;
    }

    /**
     * Converts a {@link Port} to a {@link PhysicalPortData}.
     * 
     * @param <T> the type of {@link Port}
     * @param port the {@link Port} to convert to a {@link PhysicalPortData}
     * @return the converted {@link PhysicalPortData}
     */
    public static <T extends Port> PhysicalPortData convertPortToPhysicalPortData(T port) {

        return new PhysicalPortData(port.getEquipment().getUUID(), port.getID());
    }
    
    /**
     * IDs held only by routers queued as dirty count as free.
     */
    public static boolean isRouterIDUsed(int iRouterID) {
        SystemFile systemfile = SystemFile.getInstance();
        List<ICLogicalRouter> logicalRouters = systemfile.getLogicalRouters();

        for (ICLogicalRouter existingRouter : logicalRouters) {
            if (existingRouter.getRouterID() == iRouterID && !isRouterDirty(iRouterID)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Finds the first router ID, starting at the given one, that is not used by a logical router.
     * 
     * @param routerID the initial router ID
     * @return a unique router ID
     */
    public static int createUniqueRouterID(int routerID) {
        int routerIDStart = routerID;
        while (isRouterIDUsed(routerIDStart)) {
            routerIDStart++;
        }
        return routerIDStart;
    }
    
    public static boolean isRouterNameUsed(String iRouterName) {
        SystemFile systemfile = SystemFile.getInstance();
        List<ICLogicalRouter> logicalRouters = systemfile.getLogicalRouters();

        for (ICLogicalRouter existingRouter : logicalRouters) {
            if (existingRouter.getName().equals(iRouterName) && !isRouterDirty(iRouterName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the {@link SystemFile} for a logical router with the specified name.
     * If a router exists with the name then we continuously check names
     * with appended integer values until a unique name can be found.
     * 
     * @param routerName the initial router name
     * @return a unique router name
     */
    public static String createUniqueRouterName(String routerName) {
        String routerNameStart = routerName;
        int i = 2;
        
        while (isRouterNameUsed(routerNameStart)) {
            if( routerName.matches(".*\\(\\d*\\)$")) {
                routerName = routerName.substring(0, routerName.lastIndexOf('('));
            }
            routerNameStart = routerName + "(" + i + ")";
            i++;
        }
        return routerNameStart;
    }

    /**
     * Forwards a card insertion to every logical router.
     */
    public void onCardInserted() {
        List<ICLogicalRouter> routers = getLogicalRouters();
        for (ICLogicalRouter iclogicRouter : routers) {
            iclogicRouter.onCardInserted();
        }
    }

    /**
     * Gets a {@link SystemNode} from a {@link URINode}.
     * 
     * @param uinode
     *            the node to search the system file for
     * @return the corresponding {@link SystemNode} if it exists, <code>null</code> otherwise
     */
    public SystemNode getNodeFromUri(URINode uinode) {
        return nodeLookup.get(uinode);
    }

    /**
     * Sets/changes the {@link SystemNode} for a {@link URINode} (does
     * not modify the associated information in the database SystemGraph).
     * 
     * @param uinode
     *            the node to change the {@link SystemNode} of
     * @param icsystemnode
     *            the node to associate the uinode with
     */
    public void setNodeForUri(URINode uinode, SystemNode icsystemnode) {
        nodeLookup.put(uinode, icsystemnode);
    }
}
