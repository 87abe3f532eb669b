/*
 * Maintains the reserved "KX Router" logical router, whose level 0 maps the channel table's inputs
 * as sources and, as destinations, the accessible outputs of every router card followed by the
 * monitor wall's outputs. init must run first: it finds or creates both equipments and the router,
 * locks parts of the router against editing, and registers for router-change events; clean undoes
 * the registration. Source numbers used by callers are 1-based positions in the level's source
 * mapping. propertyChange keeps the monitor wall size in step with the router's destination count
 * and renames any other router that takes the reserved name.
 */
package com.briberia.medit.plugins.system.model;

import com.briberia.adapters.agent.router.monitorwall.ChannelTableEquipment;
import com.briberia.adapters.agent.router.monitorwall.MonitorWallEquipment;
import com.briberia.adapters.agent.router.monitorwall.MonitorWallRouterConnectionMediator;
import com.briberia.adapters.agent.routercard.equipment.KXORouterConfiguratorEquipment;
import com.briberia.icontrol.common.gui.NumericalStringComparator;
import com.briberia.icontrol.routers.configurator.LogicalLevelData;
import com.briberia.icontrol.routers.configurator.LogicalRouterData;
import com.briberia.icontrol.routers.configurator.PhysicalPortData;
import com.briberia.icontrol.system.Input;
import com.briberia.icontrol.system.Output;
import com.briberia.icontrol.system.Port;
import com.briberia.icontrol.system.SystemGraph;
import com.briberia.icontrol.widget.MonitorWallRouterDestination;
import com.briberia.medit.plugins.system.SystemFile;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class KXRouterManager implements PropertyChangeListener {
    /**
     * Read from a system property named by this class's canonical name plus ".MAX_SOURCE_ID"; when
     * that property is absent or not an integer, the default of 1024 is used. It is exposed only
     * through getMaxSourceId.
     */
    private static final int MAX_SOURCE_ID = Integer
            .getInteger(KXRouterManager.class.getCanonicalName()
                    + ".MAX_SOURCE_ID", 1024);

    public static final String KX_ROUTER_NAME = "KX Router";

    private static final int KX_ROUTER_LEVEL_ID = 0;

    private final ICRouterManager routerManager;

    private MonitorWallRouterConnectionMediator monitorWallRouterConnectionMediator;

    private ChannelTableEquipment channelTableEquipment;

    private MonitorWallEquipment monitorWallEquipment;

    private ICLogicalRouter monitorWallRouter;

    /**
     * Sorts ports by the concatenation of equipment friendly name, port friendly name and label,
     * and breaks ties by port ID, using the superclass's string comparison for both steps.
     */
    public static Comparator<Port> portComparator = new NumericalStringComparator() {
        protected String getPhysicalPortFriendlyName(final Port port) {
            return port.getEquipment().getFriendlyName() + port.getFriendlyName()
                    + port.getLabel();
        }

        protected String getPhysicalPortID(final Port port) {
            return port.getID();
        }

        @Override
        public int compare(Object o1, Object o2) {
            final Port port1 = (Port) o1;
            final Port port2 = (Port) o2;
            final int res = super.compare(getPhysicalPortFriendlyName(port1),
                    getPhysicalPortFriendlyName(port2));
            if (res != 0) {
                return res;
            }
            return super.compare(getPhysicalPortID(port1),
                    getPhysicalPortID(port2));
        }
    };

    public KXRouterManager(ICRouterManager routerManager) {
        this.routerManager = routerManager;
    }

    /**
     * Sets every field the other instance methods read, so it must be called before them.
     */
    public void init() {
        final SystemGraph systemGraph = routerManager.getSystemGraph();
        // Equipment is looked up by its fixed UUID string and created and added to the graph only
        // when it is absent, so calling this again on the same graph reuses the existing
        // equipment.
        channelTableEquipment = (ChannelTableEquipment) systemGraph
                .getEquipment("ChannelTableEquipement");
        if (channelTableEquipment == null) {
            channelTableEquipment = new ChannelTableEquipment();
            systemGraph.addEquipment(channelTableEquipment);
        }
        monitorWallEquipment = (MonitorWallEquipment) systemGraph
                .getEquipment("MonitorWallEquipment");
        if (monitorWallEquipment == null) {
            monitorWallEquipment = new MonitorWallEquipment(32);
            systemGraph.addEquipment(monitorWallEquipment);
        }
        // Built after both equipments are in the graph.
        monitorWallRouterConnectionMediator = new MonitorWallRouterConnectionMediator(
                systemGraph);

        monitorWallRouter = routerManager.getLogicalRouter(KX_ROUTER_NAME);
        // A missing router, or one without level 0, is replaced by a freshly built default,
        // because every other method here reads level 0.
        if (monitorWallRouter == null) {
            monitorWallRouter = routerManager
                    .newLogicalRouter(createDefaultMonitorWallRouter());
        } else if (monitorWallRouter.getLevel(KX_ROUTER_LEVEL_ID) == null) {
            // remove the existing router and create a new one
            routerManager.removeLogicalRouter(monitorWallRouter);
            monitorWallRouter = routerManager
                    .newLogicalRouter(createDefaultMonitorWallRouter());
        }
        // allow logical router size edition to edit monitors wall size but do
        // not allow to delete the KX router
        monitorWallRouter.getRouterData().setSizeEditable(true);
        // Setting these flags on each init means they also apply to a router loaded from saved
        // data.
        monitorWallRouter.getRouterData().setDeletable(false);
        monitorWallRouter.getRouterData().setGeneralInfoEditable(false);

        final LogicalLevelData level = monitorWallRouter
                .getLevel(KX_ROUTER_LEVEL_ID);

        // do not allow user to edit this level
        level.setDeletable(false);
        level.setGeneralInfoEditable(false);

        // Runs after the KX router exists, because that router is the fallback for the internal
        // router.
        this.checkDefaultInternalRouter();

        // handle renaming of router by user to ensure that no two routers have
        // names that would conflict with the reserved Kx Routers name
        ICRouterManager.getChanger().addPropertyChangeListener("MAIN_FRAME_ROUTER_CHANGED", this);
    }

    /**
     * Ensures that an internal router is set and that it has a level. We do
     * this since data may have been loaded that does not have that information.
     */
    private void checkDefaultInternalRouter() {

        // If the configured internal router ID no longer resolves to a router, the KX router
        // becomes the internal router.
        if (routerManager.getLogicalRouter(routerManager.getRouterConfigManager().getInternalRouterLogicalID()) == null) {
            routerManager.getRouterConfigManager().setInternalRouterLogicalID(monitorWallRouter.getRouterID());
        }

        // After the step above this lookup resolves, provided the KX router is registered under
        // its own router ID.
        final ICLogicalRouter tempInternal = routerManager.getLogicalRouter(routerManager.getRouterConfigManager().getInternalRouterLogicalID());

        // If the configured level is missing, the first level in the router's iteration order is
        // chosen; a router with no levels leaves the setting unchanged.
        if (tempInternal.getLevel(routerManager.getRouterConfigManager().getInternalRouterLogicalLevelID()) == null) {
            final Collection<LogicalLevelData> levels = tempInternal.getLevels();
            if (levels.size() > 0) {
                routerManager.getRouterConfigManager().setInternalRouterLogicalLevelID(levels.iterator().next().getLevelId());
            }
        }
    }
    
    /**
     * Handles router-change events for this manager.
     */
    public void propertyChange(final PropertyChangeEvent evt) {
        // Checked by identity first, so a change to the KX router itself resizes the monitor wall
        // to its destination count and is never renamed by the branch below.
        if (evt.getNewValue() == monitorWallRouter.getRouterData()) {
            monitorWallEquipment.setSize(monitorWallRouter.getNbDestinations());
        } else if (evt.getNewValue() instanceof LogicalRouterData) {
            final LogicalRouterData lr = (LogicalRouterData) evt.getNewValue();
            // Any other router given the reserved name is renamed at once to a unique variant.
            if (StringUtils.equals(lr.getRouterName(), KX_ROUTER_NAME)) {
                lr
                        .setRouterName(ICRouterManager.createUniqueRouterName(KX_ROUTER_NAME));
            }
        }
    }

    /*
     * Gets accessible ports.
     * 
     * @param ports ports
     * 
     * @return port set
     */
    public static <T extends Port> Set<T> getAccessiblePorts(final T[] ports) {
        // A HashSet drops duplicates and loses the array's order, which is why callers sort the
        // result before assigning positions.
        final Set<T> entries = new HashSet<T>(ports.length);
        // filter out the internal ports
        for (int j = 0; j < ports.length; j++) {
            if (!ports[j].isInternalPort()) {
                entries.add(ports[j]);
            }
        }
        
        return entries;
    }
    
    /**
     * Builds the default KX router from the current equipment.
     */
    private LogicalRouterData createDefaultMonitorWallRouter() {
        // Every channel table input becomes a source. Destinations are all accessible outputs of
        // each router card, followed by the monitor wall outputs.
        final Input[] inputs = channelTableEquipment.getInputs();
        final int nbInputs = inputs.length;
        int nbOutputs = 0;
        final List<KXORouterConfiguratorEquipment> routerCards = SystemFile
                .getInstance().getRouterCardsManager().getRouterCards();
        for (final KXORouterConfiguratorEquipment routerCard : routerCards) {
            nbOutputs += getAccessiblePorts(routerCard.getOutputs()).size();
        }

        final Output[] monitorWallOutputs = monitorWallEquipment.getOutputs();
        final int nbMonitorWallOutputs = monitorWallOutputs.length;
        final int KX_ROUTER_ID = ICRouterManager
                .createUniqueRouterID(KX_ROUTER_LEVEL_ID);

        // Example: with two cards having 4 and 6 accessible outputs and a wall with 8 outputs, the
        // router gets 18 destinations; the cards fill 0 to 9 and the wall fills 10 to 17.
        final LogicalRouterData lr = new LogicalRouterData(KX_ROUTER_NAME,
                nbInputs, nbOutputs + nbMonitorWallOutputs, KX_ROUTER_ID,
                false, false, true, true);
        final LogicalLevelData level = new LogicalLevelData("Video",
                KX_ROUTER_LEVEL_ID, nbInputs, nbOutputs + nbMonitorWallOutputs,
                true, false);
        level.addEquipmentUUID(channelTableEquipment.getUUID());
        level.addEquipmentUUID(monitorWallEquipment.getUUID());
        for (final KXORouterConfiguratorEquipment routerCard : routerCards) {
            level.addEquipmentUUID(routerCard.getUUID());
        }

        // do not allow user to edit this level
        level.setDeletable(false);
        level.setGeneralInfoEditable(false);

        // Sorting first makes source positions follow the comparator's order rather than the order
        // the equipment returns them in.
        Arrays.sort(inputs, portComparator);
        for (int j = 0; j < lr.getNumberOfSources(); j++) {
            level.setSourceMapping(j,
                    ICRouterManager.convertPortToPhysicalPortData(inputs[j]));
        }

        // One counter runs across all cards and then the wall, so destination positions are
        // contiguous in that order.
        int j = 0;
        for (final KXORouterConfiguratorEquipment routerCard : routerCards) {
            final Set<Port> entries = getAccessiblePorts(routerCard.getOutputs());
            final Output[] sortedPorts = entries.toArray(new Output[entries.size()]);
            
            Arrays.sort(sortedPorts, portComparator);
            for (final Output port : sortedPorts) {
                level.setDestMapping(j++, ICRouterManager.convertPortToPhysicalPortData(port));
            }
        }
        Arrays.sort(monitorWallOutputs, portComparator);
        for (final Output output : monitorWallOutputs) {
            level.setDestMapping(j++, ICRouterManager
                    .convertPortToPhysicalPortData(output));
        }

        lr.addLevel(level);
        return lr;
    }

    /**
     * Get the source number of a port.
     * 
     * @param portID
     *            port ID
     * @return source number or null if not defined
     */
    public Integer getSourceNumber(String portID) {
        final LogicalLevelData level = monitorWallRouter
                .getLevel(KX_ROUTER_LEVEL_ID);
        if (level == null) {
            return null;
        }

        // A linear scan where the first matching slot wins; only channel-table ports count, and
        // slot index i is reported as source number i + 1.
        final PhysicalPortData[] sourceMapping = level.getSourceMappings();
        for (int i = 0; i < sourceMapping.length; i++) {
            final PhysicalPortData portData = sourceMapping[i];
            if (portData == null) {
                continue;
            }

            if (portData.getPortID().equals(portID)
                    && portData.getEquipmentUID().equals(
                            "ChannelTableEquipement")) {
                return i + 1;
            }
        }

        return null;
    }

    /**
     * Check if a port has a defined router source number.
     * 
     * @param portID
     *            port ID
     * @return true if the port has a router source number, false otherwise
     */
    public boolean hasSourceNumber(String portID) {
        return getSourceNumber(portID) != null;
    }

    /**
     * Check if a source number is used.
     * 
     * @param i
     *            number to check
     * @return true if the source number is used, false otherwise
     */
    public boolean isSourceNumberUsed(Integer i) {
        return getChannelUUID(i) != null;
    }

    /**
     * Get a source number channel UUID.
     * 
     * @param sourceNumber
     *            source number
     * @return UUID or null if not used
     */
    public String getChannelUUID(Integer sourceNumber) {
        if (sourceNumber == null) {
            return null;
        }
        
        // Unlike getSourceNumber, this does not check whether level 0 exists.
        final PhysicalPortData[] sourceMapping = monitorWallRouter.getLevel(KX_ROUTER_LEVEL_ID)
                .getSourceMappings();
        // source numbers are 1-based
        if (sourceNumber < 1 || sourceNumber > sourceMapping.length) {
            return null;
        }

        // Example: source number 3 reads slot 2.
        final PhysicalPortData portData = sourceMapping[sourceNumber - 1];
        if (portData == null) {
            return null;
        }
        
        final String id = portData.getPortID();
        // The port ID is returned only if the channel table still has an input with that ID; a
        // mapping to a removed input reads as unused.
        return channelTableEquipment.getInput(id) != null ? id: null;
    }

    /**
     * Allocates the routing source number for the specified port.
     * 
     * @param portID
     *            port ID
     * @param sourceNumber
     *            source number
     */
    public void setSourceNumber(final String portID,
            final Integer sourceNumber) {
        
        if (sourceNumber != null) {
            // Grows the router when the number exceeds its current source count: with 10 sources,
            // number 12 raises the count to 12 and then fills slot 11.
            if (monitorWallRouter.getNbSources() < sourceNumber) {
                monitorWallRouter.setNumberOfSources(sourceNumber);
            }
        }

        if (sourceNumber == null) {
            clearSourceNumber(portID);
        } else {
            final LogicalLevelData level = monitorWallRouter.getLevel(KX_ROUTER_LEVEL_ID);
            if (level != null) {
                // Mappings of the same port at other source numbers are left in place.
                level.setSourceMapping(sourceNumber - 1, new PhysicalPortData(
                        "ChannelTableEquipement", portID));
                level.setModified(true);
            }
        }
    }

    /**
     * Clear the router source number for the specified port.
     * 
     * @param portID
     *            the port ID
     */
    public void clearSourceNumber(final String portID) {
        // A null port ID does nothing.
        if (portID == null) {
            return;
        }

        final LogicalLevelData level = monitorWallRouter.getLevel(KX_ROUTER_LEVEL_ID);
        final PhysicalPortData[] sourceMapping = level.getSourceMappings();
        // Clears every slot that maps this channel-table port, not just the first one, and marks
        // the level modified for each slot cleared.
        for (int i = 0; i < sourceMapping.length; i++) {
            final PhysicalPortData portData = sourceMapping[i];
            if (portData == null) {
                continue;
            }
            
            if (portData.getEquipmentUID().equals(
                    "ChannelTableEquipement")
                    && portData.getPortID().equals(portID)) {
                level.setSourceMapping(i, null);
                level.setModified(true);
            }
        }                        
    }

    /**
     * Get KX router destinations.
     * 
     * @return destination list
     */
    public List<MonitorWallRouterDestination> getMonitorWallRouterDestinations() {
        final List<MonitorWallRouterDestination> result = new ArrayList<MonitorWallRouterDestination>();
        final LogicalLevelData level = monitorWallRouter
                .getLevel(KX_ROUTER_LEVEL_ID);
        if (level == null) {
            return result;
        }
        
        // Only slots mapped to monitor wall equipment are returned. Their output is the 0-based
        // slot index, so in the example above the first wall output is 10.
        final PhysicalPortData[] destMapping = level.getDestMappings();
        for (int i = 0; i < destMapping.length; i++) {
            final PhysicalPortData portData = destMapping[i];
            if (portData == null) {
                continue;
            }
            if (portData.getEquipmentUID().equals("MonitorWallEquipment")) {
                final MonitorWallRouterDestination monitorWallDestination = new MonitorWallRouterDestination();
                monitorWallDestination.setLogicalRouterName(monitorWallRouter.getName());
                monitorWallDestination.setLogicalRouterLevel(level.getLevelId());
                monitorWallDestination.setLogicalRouterOutput(i);
                result.add(monitorWallDestination);
            }
        }
        
        return result;
    }

    /**
     * Get the KX router instance.
     * 
     * @return the KX router instance
     */
    public ICLogicalRouter getMonitorWallRouter() {
        // Stays null until init has run.
        return monitorWallRouter;
    }

    /**
     * Perform cleanup operations.
     */
    public void clean() {
        // Removes the listener that init registered; the mediator is cleaned only if init created
        // it.
        ICRouterManager.getChanger().removePropertyChangeListener("MAIN_FRAME_ROUTER_CHANGED", this);
        if (monitorWallRouterConnectionMediator != null) {
            monitorWallRouterConnectionMediator.clean();
        }
    }

    /*
     * Gets the maximum source ID.
     * 
     * @return the maximum source ID
     */
    public static int getMaxSourceId() {
        return MAX_SOURCE_ID;
    }
}
