package com.briberia.adapters.agent.router.config;

import com.briberia.icontrol.routers.common.FrameType;
import com.briberia.icontrol.routers.configurator.LogicalRouterData;
import com.briberia.icontrol.routers.configurator.PhysicalRouterData;
import com.briberia.icontrol.routers.configurator.RouterData;
import com.briberia.icontrol.routers.configurator.RouterManagerData;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.router.RouterConfigBean;

import java.io.StringReader;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reads router configurations from the ROUTER_CONFIG beans (the frame's "RouterConfig", the
 * "RouterConfigTemplate" and the per-slot configurations of older systems) and names the serial
 * ports of a frame.
 */
public final class RouterConfigUtil {

    private static final Log log = LogFactory.getLog(RouterConfigUtil.class);

    private RouterConfigUtil() {
    }

    /** @return the frame's configuration, or null if it is not stored or cannot be read */
    public static RouterManagerData getFrameConfig() {
        return getConfig(RouterConfigBean.SINGLETON_UID);
    }

    /** @return the configuration template, or null if it is not stored or cannot be read */
    public static RouterManagerData getDefaultConfig() {
        return getConfig(RouterConfigBean.TEMPLATE_UID);
    }

    private static RouterManagerData getConfig(String uid) {
        try {
            // A missing bean is expected and returns null without logging. Any other failure,
            // parse errors included, is logged and also returns null.
            RouterConfigBean bean = DAOManager.getFactory().getBeanDAO(BeanClassEnum.ROUTER_CONFIG).retrieve(uid);
            String xml = bean.getText() == null ? null : bean.getText().getString();
            // Blank or whitespace-only text counts as no configuration, not as a parse error.
            if (xml == null || xml.trim().length() == 0) {
                return null;
            }
            return RouterManagerData.loadConfig(new StringReader(xml));
        } catch (NotFoundException e) {
            return null;
        } catch (Exception e) {
            log.error("Could not read router config '" + uid + "'", e);
            return null;
        }
    }

    /**
     * Maps each slot that still has its own router configuration (an older system kept one per
     * serial port slot) to the key of that configuration. Every stored slot configuration is
     * mapped, whatever the frame type.
     */
    public static Map<Integer, String> getPortMappings(String frameType) {
        // A TreeMap keeps the slots in ascending order. getMergedConfig walks a map from here in
        // that order, so the lowest slot wins a name clash.
        Map<Integer, String> result = new TreeMap<Integer, String>();
        // The UID built from an empty name is the prefix shared by slot configurations. Only UIDs
        // made of that prefix followed by digits alone count, and those digits are the slot
        // number.
        String prefix = RouterConfigBean.getUID("");
        try {
            BeanDAO<RouterConfigBean> dao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.ROUTER_CONFIG);
            for (RouterConfigBean bean : dao.getAllBeans()) {
                String uid = bean.getUUID();
                if (uid != null && uid.startsWith(prefix) && uid.substring(prefix.length()).matches("\\d+")) {
                    // A digit run too large for an int makes Integer.valueOf throw. The catch
                    // below then ends the listing, keeping the slots already found.
                    result.put(Integer.valueOf(uid.substring(prefix.length())), uid);
                }
            }
        } catch (Exception e) {
            // The frame type only appears in this message.
            log.error("Could not list the router configs of frame type " + frameType, e);
        }
        return result;
    }

    /**
     * Joins the configurations of these slots into one named configuration. A router whose name is
     * already taken by an earlier slot is left out.
     * 
     * @return the joined configuration, or null if no slot configuration could be read
     */
    public static RouterManagerData getMergedConfig(Map<Integer, String> slotToKey, String name) {
        RouterManagerData merged = null;
        // The order of the map's values decides precedence: the first slot that holds a router or
        // frame type name keeps it.
        for (String key : slotToKey.values()) {
            RouterManagerData slotConfig = getConfig(key);
            if (slotConfig == null) {
                continue;
            }
            // The configuration is created only once a slot configuration has been read. An empty
            // map, or slots that are all unreadable, therefore give null rather than an empty
            // configuration.
            if (merged == null) {
                merged = new RouterManagerData(name);
            }
            for (Object o : slotConfig.getPhysicalRouters()) {
                PhysicalRouterData router = (PhysicalRouterData) o;
                if (findRouter(merged.getPhysicalRouters(), router.getRouterName()) == null) {
                    merged.addPhysicalRouter(router);
                }
            }
            for (Object o : slotConfig.getLogicalRouters()) {
                LogicalRouterData router = (LogicalRouterData) o;
                if (findRouter(merged.getLogicalRouters(), router.getRouterName()) == null) {
                    merged.addLogicalRouter(router);
                }
            }
            // Frame types are also kept once per name, with the earliest slot winning.
            for (FrameType frameType : slotConfig.getFrameTypes()) {
                if (merged.getFrameType(frameType.getName()) == null) {
                    merged.getFrameTypes().add(frameType);
                }
            }
        }
        return merged;
    }

    /**
     * Names are compared exactly, case included, and every element must be a RouterData.
     */
    private static RouterData findRouter(Iterable<?> routers, String name) {
        for (Object router : routers) {
            if (((RouterData) router).getRouterName().equals(name)) {
                return (RouterData) router;
            }
        }
        return null;
    }

    /**
     * @param portID the model ID of the serial port
     * @return the ID of that serial port in this slot, unique in the frame
     */
    public static String getPortID(String portID, String frameType, int slot) {
        // The frame type does not change the ID. Slot 2 and port model ID "A" give "2/A".
        return slot + "/" + portID;
    }

    /**
     * @return the name shown for a serial port, such as "Slot 2"
     */
    public static String getPortName(String portID, String frameType, int slot) {
        // Only the slot appears in the name, so two ports of one slot are shown the same.
        return "Slot " + slot;
    }
}
