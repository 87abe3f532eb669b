/*
 * Ensures a head, identified by head ID plus frame name, is not placed in more than one room.
 * checkRoom calls otherRoomUsingHead for each of the room's heads. That method loads every room
 * with getAllBeans and scans their heads, skipping the room being checked. The first hit logs both
 * room UUIDs and throws DataConstraintException with the configured errorCode. The work grows with
 * rooms times heads for every head checked, and checkAllBeans repeats it for each stored room.
 */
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

public class UniqueHeadDataConstraint extends XMLConfiguredDataConstraint
{
	private static final Log log = LogFactory.getLog(UniqueHeadDataConstraint.class);    

    private String otherRoomUsingHead(BeanDAO roomDAO, String roomUUID, HeadBean head)
        throws DAOException
    {
        List rooms = roomDAO.getAllBeans();
        // Every head compared here needs a non-null head ID, or intValue throws
        // NullPointerException.
        int headId = head.getHeadID().intValue();
        for (Iterator iter = rooms.iterator(); iter.hasNext();)
        {
            RoomBean room = (RoomBean)iter.next();
            // Skipping by UUID excludes the stored copy of a modified room. Duplicates within the
            // same room are not looked for here.
            if (room.getUUID().equals(roomUUID))
            {
                //we don't need to check the room itself.
                continue;
            }
            List heads = room.getHeads();
            for (Iterator iter2 = heads.iterator(); iter2.hasNext();)
            {
                HeadBean anotherHead = (HeadBean)iter2.next();
                // Null frame names become "", so null and empty frames are treated as equal.
                String anotherHeadFrame = anotherHead.getFrameName() != null ? anotherHead.getFrameName() : "";
                String headFrame = head.getFrameName() != null ? head.getFrameName() : "";
                // Example: head ID 7 in frame "F1" matches ID 7 in "F1" in another room, but not
                // ID 7 in "F2".
                if (anotherHead.getHeadID().intValue() == headId && anotherHeadFrame.equals(headFrame))
                {
                    return room.getUUID();
                }
            }
        }
        // Null tells checkRoom that no other room holds this head.
        return null;
    }

    private void checkRoom(BeanDAO daoObj, RoomBean roomBean) throws DataConstraintException, DAOException
    {
        List heads = roomBean.getHeads();
        for (int i = 0; i<heads.size(); i++)
        {
            HeadBean head = (HeadBean)heads.get(i);
            String otherRoom = otherRoomUsingHead(daoObj, roomBean.getUUID(), head);
            if (otherRoom != null)
            {
                log.error("Head id '" + head.getHeadID() + "' was found in more than one room: '" 
                          + roomBean.getUUID() + "' and '" + otherRoom + "'");

                throw new DataConstraintException(errorCode, roomBean);
            }
        }
    }

	public void checkAllBeans(BeanDAO daoObj) throws DataConstraintException, DAOException
    {

        String[] uuids = daoObj.listUUID();

		for (int i=0; i<uuids.length; i++)
		{
            try
            {
                RoomBean room = (RoomBean)daoObj.retrieve(uuids[i]);
                checkRoom(daoObj, room);
            }
            catch (NotFoundException ex1)
            {
                //is is possible to reach this exception if the room is deleted after
                //listUUID() is executed.
            }

        }
    }

	public void checkWithNewBean(BeanDAO daoObj, Bean newBean) throws DataConstraintException, DAOException
    {
        checkRoom(daoObj,(RoomBean)newBean);
        
	}

	public void checkWithModifiedBean(BeanDAO daoObj, Bean oldBean, Bean newBean) throws DataConstraintException, DAOException
    {
        checkRoom(daoObj,(RoomBean)newBean);
    }

    /**
     * Removing a room frees its heads and cannot cause a clash.
     */
    public void checkWithoutBean(BeanDAO daoObj, Bean bean)
    {
    }
        

}
