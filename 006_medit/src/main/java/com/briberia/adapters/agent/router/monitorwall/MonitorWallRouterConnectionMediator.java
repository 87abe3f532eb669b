package com.briberia.adapters.agent.router.monitorwall;

import com.briberia.icontrol.system.SystemGraph;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.channel.ChannelBean;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Keeps the inputs of the graph's {@link ChannelTableEquipment} in step with the stored channels:
 * once when created, then on every change of the channel DAO, until {@link #clean()}.
 */
public class MonitorWallRouterConnectionMediator implements Observer {

    private static final Log log = LogFactory.getLog(MonitorWallRouterConnectionMediator.class);

    private final SystemGraph systemGraph;

    private BeanDAO<ChannelBean> channelDAO;

    public MonitorWallRouterConnectionMediator(SystemGraph systemGraph) {
        this.systemGraph = systemGraph;
        try {
            channelDAO = DAOManager.getFactory().getBeanDAO(BeanClassEnum.CHANNEL);
            channelDAO.bindDAOListener(this);
        } catch (Exception e) {
            log.error("Could not listen to the channels", e);
        }
        // The first read does not wait for a DAO change. It does nothing if the DAO could not be
        // obtained.
        update(null, null);
    }

    /**
     * Reads the channels again.
     */
    public void update(Observable o, Object arg) {
        // If the channel table is not in the graph yet, nothing happens until a later change finds
        // it there.
        ChannelTableEquipment channelTable = (ChannelTableEquipment) systemGraph.getEquipment(ChannelTableEquipment.UUID);
        if (channelTable == null || channelDAO == null) {
            return;
        }
        try {
            // The LinkedHashMap keeps the DAO's order, so new inputs are added in that order. If
            // two beans share a UUID, the last one's name is used.
            Map<String, String> channels = new LinkedHashMap<String, String>();
            for (ChannelBean channel : channelDAO.getAllBeans()) {
                channels.put(channel.getUUID(), channel.getFriendlyName());
            }
            channelTable.setChannels(channels);
        } catch (Exception e) {
            log.error("Could not read the channels", e);
        }
    }

    /**
     * Call this when the mediator is no longer used; otherwise the DAO keeps notifying it.
     */
    public void clean() {
        if (channelDAO != null) {
            channelDAO.unbindDAOListener(this);
        }
    }
}
