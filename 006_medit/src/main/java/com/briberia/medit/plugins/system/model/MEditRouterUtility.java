/*
 * Finds the logical router behind a routed source. It reads the channel bean for an icon URI,
 * takes the source string of one channel item, and resolves it to an equipment input in the system
 * router graph. It then follows that input's connections to a physical router level and searches
 * every logical router for a level whose destination mapping matches that physical output.
 */
package com.briberia.medit.plugins.system.model;

import com.briberia.icontrol.routers.configurator.LogicalLevelData;
import com.briberia.icontrol.routers.configurator.PhysicalPortData;
import com.briberia.icontrol.routers.system.PhysicalRouterLevelEquipment;
import com.briberia.icontrol.system.Equipment;
import com.briberia.icontrol.system.Input;
import com.briberia.icontrol.system.Output;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.BeanURIEncoderManager;
import com.briberia.monako.data.bean.channel.ChannelBean;
import com.briberia.monako.data.bean.channel.ChannelItemBean;

import java.net.URI;
import java.util.Iterator;

public class MEditRouterUtility
{

    /**
     * Any exception, including a missing bean, item or source, or a malformed URI, produces null
     * instead of an error.
     */
    public static ICLogicalRouter getRouter(String iconUri, String controlledProperty)
    {
        // Retrieve the routed source of this icon:
        try
        {
            ChannelBean cb = (ChannelBean)DAOManager.getFactory().getBeanDAO(BeanClassEnum.CHANNEL).
                    retrieve(BeanURIEncoderManager.getURIEncoder().getBeanUUID(new URI(iconUri)));
            ChannelItemBean cib = (cb == null ? null : cb.getChannelItem(controlledProperty));
            String src = cib == null ? null : cib.getValue();
            // The source is split at its last slash. For example, "eq1/av3" gives the equipment
            // uid "eq1" and the port id "port:v3", and replace rewrites every "av" in the suffix.
            int idx = src.lastIndexOf('/');
            String uid = src.substring(0, idx);
            String pid = "port:" + src.substring(idx + 1).replace("av", "v");
            Equipment eq = SystemFile.getInstance().getICRouterManager().getSystemGraph().getEquipment(uid);
            Input i = eq == null ? null : eq.getInput(pid);
            if (i != null && i.isConnected())
            {
                // Find linked Physical Router
                for (Output o : i.getConnectedOutputs())
                {
                    // Only the first connected output on a physical router level is used; if it
                    // maps to no logical router, null is returned without trying further outputs.
                    if (o.getEquipment() instanceof PhysicalRouterLevelEquipment)
                    {
                        // Retrieve the 'router logical' linked to this physical output
                        return getLogicalRouterUsingOutput(o);
                    }
                }

                return null;
            }
            else
            {
                return null;
            }
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Returns the first logical router, in the manager's iteration order, that has any level with
     * a destination mapping on the output's equipment UUID and port id; null entries in the
     * mappings are skipped.
     */
    private static ICLogicalRouter getLogicalRouterUsingOutput(Output o)
    {
        // Loop over all the logical routers
        for (ICLogicalRouter l : SystemFile.getInstance().getICRouterManager().getLogicalRouters())
        {
            // Loop over all levels
            Iterator levels = l.getLevels().iterator();
            while (levels.hasNext())
            {
                LogicalLevelData level = (LogicalLevelData)levels.next();
                // If one of the level destination matches
                for (PhysicalPortData dest : level.getDestMappings())
                {
                    if (dest != null &&
                        dest.getEquipmentUID().equals(o.getEquipment().getUUID()) &&
                        dest.getPortID().equals(o.getID()))
                    {
                        // Save this logical router as button router
                        return l;
                    }
                }
            }
        }

        return null;
    }
}
