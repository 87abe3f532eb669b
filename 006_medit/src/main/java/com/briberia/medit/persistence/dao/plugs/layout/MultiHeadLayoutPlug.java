/*
 * Supplies the node tree for LAYOUT beans, with RoomPlug as the parent plug, so that room leaves
 * become folders above the layouts. getNodes(MEditFile) returns the top-level child named after
 * the file's cached room, or the whole merged tree if none matches.
 */
package com.briberia.medit.persistence.dao.plugs.layout;

import com.briberia.medit.framework.MEditFile;
import com.briberia.medit.persistence.PersistableType;
import com.briberia.medit.persistence.PersisterException;
import com.briberia.medit.persistence.dao.plugs.AbstractBeanPlug;
import com.briberia.medit.persistence.dao.plugs.roomset.RoomPlug;
import com.briberia.medit.plugins.layout.MultiHeadLayoutFile;
import com.briberia.monako.dao.DAONode;
import com.briberia.monako.data.bean.BeanClassEnum;

import org.apache.log4j.Logger;

public class MultiHeadLayoutPlug extends AbstractBeanPlug {
    static Logger logger = Logger.getLogger(MultiHeadLayoutPlug.class);

    private RoomPlug roomPlug = null;

    public MultiHeadLayoutPlug(String pathDelimiter) throws PersisterException {
        super(BeanClassEnum.LAYOUT, PersistableType.MULTIHEAD_LAYOUT_ENUM, pathDelimiter);
        roomPlug = new RoomPlug(pathDelimiter);

    }

    public DAONode getNodes(MEditFile meditFile) throws PersisterException {
        DAONode fullLayoutNode = this.getNodes();
        DAONode curNode = fullLayoutNode;
        // The cast and getCachedRoom are not guarded, so unlike the fullscreen plug a wrong file
        // type or a missing room raises an exception to the caller.
        String title = ((MultiHeadLayoutFile) meditFile).getCachedRoom().getFriendlyName();
        DAONode roomNode = getChild(fullLayoutNode, title);
        if (roomNode != null) {
            curNode = roomNode;
        }
        return curNode;
    }

    public AbstractBeanPlug getParentPlug() {
        // Created in the constructor; updateNodes uses it to place room folders above the layouts.
        return roomPlug;
    }
}
