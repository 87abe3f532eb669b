/*
 * Rejects a room whose own head list holds two assigned heads with the same frame name, slot
 * number and head number. All entry points cast the bean to RoomBean and pass it to checkRoom.
 * checkAllBeans walks every stored room and skips rooms deleted after the listing. Other rooms are
 * not consulted.
 */
package com.briberia.monako.dao.constraints;

import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.head.HeadBean;
import com.briberia.monako.data.bean.room.RoomBean;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UniqueDisplayConstraint extends XMLConfiguredDataConstraint
{
    private static final Log log = LogFactory.getLog(UniqueDisplayConstraint.class);   

    /**
     * Compares each pair once: the outer loop stops one short of the end because the last head has
     * no later partner. Unassigned heads are skipped, and an empty or one-head list returns false.
     */
    private static boolean containsDuplicateHead(RoomBean room)
    {
        List heads = room.getHeads();
        for (int i = 0;i< heads.size() - 1;i++)
        {
            HeadBean head1 = (HeadBean)heads.get(i);
            if (isHeadAssigned(head1))
            {
                for (int j= i+1;j<heads.size();j++)
                {
                    HeadBean head2 = (HeadBean)heads.get(j);
                    if (isHeadAssigned(head2))
                    {
                        if (isSameAssignment(head1, head2))
                        {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private static boolean isSameAssignment(HeadBean head1, HeadBean head2)
    {
        // These asserts run only when assertions are enabled; callers already filter with
        // isHeadAssigned.
        assert isHeadAssigned(head1);
        assert isHeadAssigned(head2);

        // A null frame name is treated as "", so a null frame and an empty frame count as the same
        // frame.
        String head1Channel = head1.getFrameName() != null ? head1.getFrameName() : "";
        String head2Channel = head2.getFrameName() != null ? head2.getFrameName() : "";

        if (!head1Channel.equals(head2Channel))
        {
            return false;
        }
        if (head1.getSlotNumber() != head2.getSlotNumber())
        {
            return false;
        }
        if (head1.getHeadNumber() != head2.getHeadNumber())
        {
            return false;
        }
        return true;
    }

    /**
     * A head counts as assigned only if it is non-null and both its slot and head numbers are zero
     * or more. For example, slot -1 excludes the head from duplicate checks.
     */
    private static boolean isHeadAssigned(HeadBean head)
    {
        if (head == null)
        {
            return false;
        }
        if (head.getSlotNumber() < 0)
        {
            return false;
        }
        if (head.getHeadNumber() < 0)
        {
            return false;
        }
        return true;
    }

    private void checkRoom(BeanDAO daoObj, RoomBean roomBean) throws DataConstraintException, DAOException
    {
        if  (containsDuplicateHead(roomBean))
        {
            log.error("Room '" + roomBean.getUUID() + "' contains the same head twice.");
            throw new DataConstraintException(errorCode, roomBean);
        }
    }
        
    public void checkAllBeans(BeanDAO daoObj) throws DataConstraintException, DAOException
    {
        String[] uuids = daoObj.listUUID();
        for (int i=0;i<uuids.length;i++)
        {
            try
            {
                // The DAO must hold RoomBeans; any other bean makes the cast throw
                // ClassCastException.
                checkRoom(daoObj, (RoomBean)daoObj.retrieve(uuids[i]));
            }
            catch (NotFoundException ex)
            {
                //ignore
            }
        }
    }
    
    public void checkWithNewBean(BeanDAO daoObj, Bean newBean) throws DataConstraintException, DAOException
    {
        checkRoom(daoObj, (RoomBean)newBean);
    }

    public void checkWithModifiedBean(BeanDAO daoObj, Bean oldBean, Bean newBean) throws DataConstraintException, DAOException
    {
        checkRoom(daoObj, (RoomBean)newBean);
    }

    /**
     * Removing a room cannot add a duplicate head inside another room.
     */
    public void checkWithoutBean(BeanDAO daoObj, Bean bean)
    {
    }
}
