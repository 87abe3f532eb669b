/*
 * Answers router queries by looking up a logical router by name in the router manager of the
 * current system file. Both methods catch any exception, log it with the router name, and return a
 * fallback instead of throwing: a level-ID list that may be empty or partly filled, or a source
 * count of -1.
 */
package com.briberia.medit.plugins.system.model;

import com.briberia.adapters.channelprovider.router.AbstractRouterChannelProvider;
import com.briberia.icontrol.routers.configurator.LogicalLevelData;
import com.briberia.medit.plugins.system.SystemFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class XEditRouterChannelProvider extends AbstractRouterChannelProvider {

    private static final Log log = LogFactory.getLog(XEditRouterChannelProvider.class);

    @Override
    public List<Integer> getLevelIds(String routerName) {
        // Created before the try so that a failure still returns a list, possibly holding IDs
        // added before the error.
        List<Integer> levelIds = new ArrayList<Integer>();

        try {
            ICRouterManager routerManager = SystemFile.getInstanceIfExists().getICRouterManager();
            ICLogicalRouter logicalRouter = routerManager.getLogicalRouter(routerName);
            // Turns a missing router into an exception so that it is logged by the same catch
            // block.
            if (logicalRouter == null) {
                throw new Exception("Can't find logical router: " + routerName);
            }

            Collection<LogicalLevelData> levels = logicalRouter.getLevels();
            for (LogicalLevelData level: levels) {
                levelIds.add(level.getLevelId());
            }
        } catch (Exception ex) {
            log.error("Can't get level IDs for router " + routerName, ex);
        }

        return levelIds;
    }

    @Override
    public int getSourceCount(String routerName) {
        try {
            ICRouterManager routerManager = SystemFile.getInstanceIfExists().getICRouterManager();
            ICLogicalRouter logicalRouter = routerManager.getLogicalRouter(routerName);

            // A missing router makes this call throw a NullPointerException, which is caught below
            // and gives -1.
            return logicalRouter.getNbSources();
        } catch (Exception ex) {
            log.error("Can't get source count for router " + routerName, ex);
        }

        // Used only on failure, so callers can tell it apart from a real count of zero.
        return -1;
    }

}
