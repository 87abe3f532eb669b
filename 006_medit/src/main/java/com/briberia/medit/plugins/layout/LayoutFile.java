/*
 * Abstract base for layout documents. Each one owns a LayoutHelper bound to itself, a
 * room-modified flag and a layout-modified flag, and a cached room bean used to load a fresh room
 * zone. The constructor gives the bean a UUID from the layout DAO if it has none, and the
 * persistable type is always LAYOUT_ENUM.
 */
package com.briberia.medit.plugins.layout;

import com.briberia.medit.framework.MEditFile;
import com.briberia.medit.persistence.PersistableType;
import com.briberia.medit.persistence.dao.plugs.roomset.RoomZoneImpl;
import com.briberia.medit.persistence.data.RoomZone;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.room.RoomBean;

/**
 * Base file for layouts, holding the layout helper,
 * the modification flags and the cached room.
 */
public abstract class LayoutFile extends MEditFile {

    /**
     * Created in the constructor right after the superclass setup and bound to this file.
     */
    protected LayoutHelper layoutHelper;
    /**
     * Both flags are only stored here; callers set them and read them back.
     */
    protected boolean roomModified = false;
    protected boolean layoutModified = false;
    /**
     * Null means no room is assigned, and in that case getRoomZone returns null.
     */
    protected RoomBean cachedRoom = null;

    public LayoutFile(String filename, Bean box) {
        super(filename, box);
        layoutHelper = new LayoutHelper(this);

        try {
            // A UUID is generated only when missing, so an existing identifier is kept; a DAO
            // failure is printed and leaves the UUID null.
            if (box.getUUID() == null) {
                //first save at this application session
                box.setUUID(DAOManager.getFactory().getBeanDAO(BeanClassEnum.LAYOUT).generateUUID());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LayoutHelper getLayoutHelper() {
        return layoutHelper;
    }

    public boolean isRoomModified() {
        return roomModified;
    }

    public void setRoomModified(boolean roomModified) {
        this.roomModified = roomModified;
    }

    public boolean isLayoutModified() {
        return layoutModified;
    }

    public void setLayoutModified(boolean layoutModified) {
        this.layoutModified = layoutModified;
    }

    public RoomZone getRoomZone() {
        try {
            if (cachedRoom == null) return null;
            // The room is re-read from the DAO by its cached UUID instead of using the cached
            // bean, so the zone reflects stored data; any failure returns null.
            RoomBean bean = (RoomBean) DAOManager.getFactory().getBeanDAO(BeanClassEnum.ROOM).retrieve(cachedRoom.getUUID());
            return new RoomZoneImpl(bean);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public RoomBean getCachedRoom() {
        return cachedRoom;
    }

    public void setCachedRoom(RoomBean cachedRoom) {
        this.cachedRoom = cachedRoom;
    }

    public PersistableType getPersistableType() {
        return PersistableType.LAYOUT_ENUM;
    }
}
