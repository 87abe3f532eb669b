package com.briberia.monako.dao.constraints;

import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.dao.config.InvalidConfigException;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.head.HeadBean;
import com.briberia.monako.data.bean.room.RoomBean;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Element;

/**
 * Constraint that checks that every head of a room is assigned to a slot and a head number.
 */
public class HeadAssignedDataConstraint extends XMLConfiguredDataConstraint {

    private static final Log log = LogFactory.getLog(HeadAssignedDataConstraint.class);

    /**
     * Initialize the constraint
     * 
     * @param element
     * @throws InvalidConfigException
     */
    public void init(Element element) throws InvalidConfigException {
        super.init(element);
    }

    /**
     * Check whether all heads of a room are assigned. A negative slot number or head number
     * marks an unassigned head.
     * 
     * @param bean
     * @throws DataConstraintException
     */
    private void checkRoom(RoomBean bean) throws DataConstraintException {
        // A negative slot or head number means unassigned; zero counts as assigned.
        List heads = bean.getHeads();
        for (int i = 0; i < heads.size(); i++) {
            HeadBean head = (HeadBean) heads.get(i);
            checkHead(bean, head);
        }
    }

    private void checkHead(RoomBean bean, HeadBean head) throws DataConstraintException {
        int slotNumber = head.getSlotNumber();
        // The slot is checked before the head number, so a head missing both reports only the
        // slot.
        if (slotNumber < 0) {
            log.error("RoomBean '" + bean.getUUID() + "' has an unassigned head." + " Found a head with slotNumber '" + slotNumber
                    + "'");
            throw new DataConstraintException(errorCode, bean);
        }

        int headNumber = head.getHeadNumber();
        if (headNumber < 0) {
            log.error("RoomBean '" + bean.getUUID() + "' has an unassigned head." + " Found a head with headNumber '" + headNumber
                    + "'");
            throw new DataConstraintException(errorCode, bean);
        }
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
                // The cast assumes this constraint is only configured on a DAO holding RoomBeans;
                // any other bean type throws ClassCastException.
                RoomBean bean = (RoomBean) dao.retrieve(uuids[i]);
                checkRoom(bean);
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
    public void checkWithNewBean(BeanDAO dao, Bean newBean) throws DataConstraintException {
        // New and modified rooms are checked directly, with no DAO access.
        checkRoom((RoomBean) newBean);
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
    public void checkWithModifiedBean(BeanDAO dao, Bean oldBean, Bean newBean) throws DataConstraintException {
        checkRoom((RoomBean) newBean);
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
