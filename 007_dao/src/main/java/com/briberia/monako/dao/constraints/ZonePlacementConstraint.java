/*
 * Checks that a full-screen zone overlaps at least one head of its room and that every head it
 * overlaps belongs to the same frame. checkPlacement builds the zone rectangle from its position
 * and dimension, loads the zone's room through the room DAO from DAOManager, and tests each head's
 * rectangle for intersection. Beans that are not FullscreenZoneBean pass, and so do zones without
 * a position or dimension. A missing room or room DAO only logs a warning. No overlap throws with
 * the configured errorCode; overlapping heads in different frames throw
 * ZONE_SPAN_ACCROSS_MULTIPLE_FRAME.
 */
package com.briberia.monako.dao.constraints;

import com.briberia.commons.generic.RealCoordinates;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.DAOManagerException;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.head.HeadBean;
import com.briberia.monako.data.bean.room.FullscreenZoneBean;
import com.briberia.monako.data.bean.room.RoomBean;

import java.awt.Rectangle;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ZonePlacementConstraint extends XMLConfiguredDataConstraint
{
    private static final Log log = LogFactory.getLog(ZonePlacementConstraint.class);

    public ZonePlacementConstraint()
    {
    }

    private void checkPlacement(Bean zoneBean) throws DataConstraintException, DAOException
    {
        if (zoneBean instanceof FullscreenZoneBean)
        {
            FullscreenZoneBean fsZoneBean = (FullscreenZoneBean)zoneBean;
            Rectangle zoneRect = new Rectangle();

            RealCoordinates position = fsZoneBean.getPosition();
            // A zone without a position or dimension is not checked and passes.
            if (position == null)
            {
                return;
            }
            zoneRect.x = position.getX();
            zoneRect.y = position.getY();

            RealCoordinates dimension = fsZoneBean.getDimension();
            if (dimension == null)
            {
                return;
            }
            zoneRect.width = dimension.getX();
            zoneRect.height = dimension.getY();
            
            
            try
            {
                BeanDAO roomDAO = DAOManager.getFactory().getBeanDAO(BeanClassEnum.ROOM);
                // The room is looked up from the zone's room UUID. A bean that is not a RoomBean
                // skips the check without error.
                Bean zoneRoom = roomDAO.retrieve(fsZoneBean.getRoomUUID(), false);
                if (zoneRoom instanceof RoomBean)
                {
                    RoomBean roomBean = (RoomBean)zoneRoom;
                    boolean foundOneHead = false;
                    List heads = roomBean.getHeads();
                    String currentFrameAssociation = null;
                    for (int i = 0; i<heads.size(); i++)
                    {
                        HeadBean headBean = (HeadBean)heads.get(i);
                        Rectangle headRect = new Rectangle();
                        // A head whose rotation starts with "90 degree" has its width and height
                        // swapped. For example, a dimension of (1920, 1080) gives a rectangle 1080
                        // wide and 1920 high.
                        if (headBean.getRotation() != null && headBean.getRotation().startsWith("90 degree"))
                        {
                            // Every head needs a non-null position and dimension here, or the
                            // getters' results throw NullPointerException.
                            RealCoordinates positionHead = headBean.getPosition();
                            headRect.x = positionHead.getX();
                            headRect.y = positionHead.getY();
                            RealCoordinates dimensionHead = headBean.getDimension();
                            headRect.width = dimensionHead.getY();
                            headRect.height = dimensionHead.getX();
                            
                        }
                        else
                        {
                            RealCoordinates positionHead = headBean.getPosition();
                            headRect.x = positionHead.getX();
                            headRect.y = positionHead.getY();
                            RealCoordinates dimensionHead = headBean.getDimension();
                            headRect.width = dimensionHead.getX();
                            headRect.height = dimensionHead.getY();
                        }
                        // Rectangle.intersects needs shared area. Zone (100,0,50,50) only touches
                        // head (0,0,100,100) at x=100, so it does not intersect. A rectangle with
                        // zero or negative width or height never intersects.
                        if (headRect.intersects(zoneRect))
                        {
                            foundOneHead = true;
                            // The first overlapping head fixes the frame, and a later overlapping
                            // head with a different name throws. While the tracked name is null,
                            // the comparison is skipped and the next head's name is taken.
                            if (currentFrameAssociation != null && !currentFrameAssociation.equals(headBean.getFrameName()))
                            {
                                throw new DataConstraintException(DataConstraintErrorEnum.ZONE_SPAN_ACCROSS_MULTIPLE_FRAME, roomBean);
                            }
                            else
                            {
                                currentFrameAssociation = headBean.getFrameName();
                            }
                        }
                    }
                    if (!foundOneHead)
                    {
                        // The zone lies entirely outside every head of its room.
                        throw new DataConstraintException(errorCode, roomBean);
                    }
                }
            }
            catch (NotFoundException ex1)
            {
                log.warn("The zone's room was not found" ,ex1);
            }
            catch (DAOManagerException e)
            {
                log.warn("Could not get the DAO for rooms", e); 
            }
            
        }


    }

    /**
     * daoObj holds zones; checkPlacement ignores beans that are not full-screen zones, and zones
     * deleted after listing are skipped.
     */
    public void checkAllBeans(BeanDAO daoObj) throws DataConstraintException, DAOException
    {
        String[] uuids = daoObj.listUUID();
        for (int i=0; i<uuids.length; i++)
        {
           try
            {
                checkPlacement(daoObj.retrieve(uuids[i]));
            }
            catch (NotFoundException ex1)
            {
                //we ignore the exception if the item has been deleted in the meantime
            }
        }
    }

    public void checkWithModifiedBean(BeanDAO daoObj, Bean oldBean, Bean modifiedBean) throws DataConstraintException, DAOException
    {
        checkPlacement(modifiedBean);
    }

    public void checkWithNewBean(BeanDAO daoObj, Bean newBean) throws DataConstraintException, DAOException
    {
        checkPlacement(newBean);
    }

    /**
     * Removing a zone leaves no placement to validate.
     */
    public void checkWithoutBean(BeanDAO daoObj, Bean removedBean) throws DataConstraintException, DAOException
    {
    }

}
