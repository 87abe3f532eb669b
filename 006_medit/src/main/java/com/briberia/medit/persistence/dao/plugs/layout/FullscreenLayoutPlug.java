/*
 * Supplies the node tree for HEADLESS_LAYOUT beans, with ZonePlug as the parent plug, so that zone
 * leaves become folders above the layouts. getNodes(MEditFile) narrows this tree to a single zone.
 * It fetches the file's room by UUID through the ROOM BeanDAO, matches the room's friendly name
 * among the top-level children, then matches the zone's friendly name under that room.
 */
package com.briberia.medit.persistence.dao.plugs.layout;

import com.briberia.medit.framework.MEditFile;
import com.briberia.medit.persistence.PersistableType;
import com.briberia.medit.persistence.PersisterException;
import com.briberia.medit.persistence.dao.plugs.AbstractBeanPlug;
import com.briberia.medit.persistence.dao.plugs.zone.ZonePlug;
import com.briberia.medit.plugins.layout.FullscreenLayoutFile;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.DAONode;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.room.RoomBean;

import org.apache.log4j.Logger;

public class FullscreenLayoutPlug extends AbstractBeanPlug {
    static Logger logger = Logger.getLogger(FullscreenLayoutPlug.class);
    /**
     * Created in the constructor and returned as the parent plug, so updateNodes merges zone
     * leaves above this plug's layouts.
     */
    private ZonePlug zonePlug = null;


    /**
     * Instantiates a new FullscreenLayoutPlug.
     */
    public FullscreenLayoutPlug(String pathDelimiter) throws PersisterException {
        super(BeanClassEnum.HEADLESS_LAYOUT, PersistableType.HEADLESS_LAYOUT_ENUM, pathDelimiter);
        zonePlug = new ZonePlug(pathDelimiter);
    }


    public AbstractBeanPlug getParentPlug() {
        return zonePlug;
    }

    public DAONode getNodes(MEditFile meditFile) throws PersisterException {
        DAONode fullLayoutNode = this.getNodes();
        DAONode curNode = fullLayoutNode;
        try{
            FullscreenLayoutFile fullscreenLayoutFile = (FullscreenLayoutFile)meditFile;
            String roomUUID = fullscreenLayoutFile.getZone().getRoomUUID();


            RoomBean roomBean = (RoomBean)DAOManager.getFactory().getBeanDAO(BeanClassEnum.ROOM).retrieve(roomUUID);
            // Only direct children of the merged root are searched, so a room is found only when a
            // node name equals the room's friendly name exactly.
            DAONode roomNode = getChild(fullLayoutNode, roomBean.getFriendlyName());

            String zoneName = fullscreenLayoutFile.getZone().getFriendlyName();
            if(roomNode!=null){
                DAONode zoneNode = getChild(roomNode,zoneName);
                if(zoneNode!=null){
                    // If the room is found but the zone is not, the result is still the whole
                    // tree, not the room node.
                    curNode = zoneNode;
                }

            }
        }catch(Exception e){
            // Any failure is printed, and the whole tree is returned as the fallback: a file that
            // is not a FullscreenLayoutFile, a missing zone or room, or a DAO error.
            e.printStackTrace();
        }



        return curNode;
    }
}
