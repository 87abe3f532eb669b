package com.briberia.monako.dao.constraints;

import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.head.HeadBean;
import com.briberia.monako.data.bean.room.RoomBean;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Constraint that checks that an output card slot is used by at most one room.
 */
public class OutputCardPerRoomDataConstraint extends XMLConfiguredDataConstraint {

    private static final Log log = LogFactory.getLog(UniqueHeadDataConstraint.class);

    /**
     * Check whether a room does not use another room output cards
     * 
     * @param dao
     * @param bean
     * @throws DataConstraintException
     */
    private void checkRoom(BeanDAO dao, RoomBean bean) throws DataConstraintException, DAOException {
        List headIds = bean.getHeads();
        for (int i = 0; i < headIds.size(); i++) {
            HeadBean head = (HeadBean) headIds.get(i);
            // Each head triggers a full scan of every room in the DAO, so checking all rooms costs
            // rooms squared times heads retrievals.
            String otherRoom = otherRoomUsingSlot(dao, bean.getUUID(), head.getSlotNumber());
            if (otherRoom != null) {
                log.error("SlotNumber '" + head.getSlotNumber() + "' was found in more than one room: '" + bean.getUUID()
                        + "' and '" + otherRoom + "'");
                throw new DataConstraintException(errorCode, bean);
            }
        }
    }

    /**
     * Find another room that uses the same slot
     * 
     * @param dao
     * @param roomUUID
     * @param headSlotNumber
     * @return Other room's UUID or null if the slot is used by no other room
     */
    private String otherRoomUsingSlot(BeanDAO dao, String roomUUID, int headSlotNumber) throws DAOException {
        String[] uuids = dao.listUUID();
        for (int i = 0; i < uuids.length; i++) {
            String uuid = uuids[i];
            // The room being checked is skipped by UUID, so its own heads sharing a slot are never
            // reported, and on update the stored old version of the room is skipped too.
            if (!uuid.equals(roomUUID)) {
                try {
                    RoomBean otherRoom = (RoomBean) dao.retrieve(uuid);
                    Iterator headIt = otherRoom.getHeads().iterator();
                    while (headIt.hasNext()) {
                        HeadBean head = (HeadBean) headIt.next();
                        // Slots are compared as plain ints, so unassigned heads with the same
                        // negative slot in two rooms also count as a conflict.
                        if (head.getSlotNumber() == headSlotNumber) {
                            return otherRoom.getUUID();
                        }
                    }
                } catch (NotFoundException e) {
                    // A room that vanished between listing and retrieval is logged and skipped
                    // rather than aborting the scan.
                    log.error("internal error", e);
                }
            }
        }
        return null;
    }

    /**
     * Check all beans in a dao
     * 
     * @param dao
     * @throws DataConstraintException
     *             if inconsistency is found
     * @throws DAOException
     *             if any DAO error occurs
     */
    public void checkAllBeans(BeanDAO dao) throws DataConstraintException, DAOException {
        String[] uuids = dao.listUUID();
        for (int i = 0; i < uuids.length; i++) {
            try {
                RoomBean bean = (RoomBean) dao.retrieve(uuids[i]);
                checkRoom(dao, bean);
            } catch (NotFoundException e) {
                // Ignore
            }
        }
    }

    /**
     * Checks the constraint with a bean that is going to be created
     * 
     * @param dao
     * @param newBean
     * @throws DataConstraintException
     *             if constraint isn't fulfilled
     */
    public void checkWithNewBean(BeanDAO dao, Bean newBean) throws DataConstraintException, DAOException {
        checkRoom(dao, (RoomBean) newBean);
    }

    /**
     * Checks the constraint with a new version of a bean that is going to be updated
     * 
     * @param dao
     * @param oldBean
     * @param newBean
     * @throws DataConstraintException
     *             if constraint isn't fulfilled
     */
    public void checkWithModifiedBean(BeanDAO dao, Bean oldBean, Bean newBean) throws DataConstraintException, DAOException {
        checkRoom(dao, (RoomBean) newBean);
    }

    /**
     * Checks the constraint with a bean is going to be deleted
     * 
     * @param dao
     * @param oldBean
     */
    public void checkWithoutBean(BeanDAO dao, Bean oldBean) {
        // Not needed for this constraint
    }
}
