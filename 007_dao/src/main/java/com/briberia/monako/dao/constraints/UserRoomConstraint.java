package com.briberia.monako.dao.constraints;

import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.user.Permission;
import com.briberia.monako.data.bean.user.UserContextBean;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * DESCRIPTION:
 * <p>
 * This DataConstraint object limits the number of user per roon to 32.
 * </p>
 */
public final class UserRoomConstraint extends XMLConfiguredDataConstraint
{
    /**
     * Counts users per room across all users, and throws once a room would reach MAX_USER_PER_ROOM
     * + 1 users.
     */
    private static final Log log = LogFactory.getLog(UserRoomConstraint.class);
    private static final int MAX_USER_PER_ROOM = 32;
    private static final String ROOM_DELETED = "ROOM_DELETED";

    /**
     * Room UUID to user count held as a decimal string, or ROOM_DELETED for rooms that do not
     * exist. It is rebuilt on every check, so it is shared state between calls.
     */
    private Map roomAccessMap = new Hashtable();
    private Map roomMap = new Hashtable();
    private Bean userToCheck = null;

    /**
     * The saving user is counted first from its new data, then every stored user except the saving
     * one. This way the new permissions replace the stored ones instead of being added to them.
     */
    private void checkAllUsers(BeanDAO userDAO, UserContextBean newBean, UserContextBean oldBean)
        throws DataConstraintException, DAOException
    {
        //reset the roomAccessMap
        roomAccessMap.clear();

        // The set of existing rooms must be loaded before any counting, since countRoom checks
        // against it.
        BeanDAO roomDAO = DAOManager.getFactory().getBeanDAO(BeanClassEnum.ROOM);
        updateRoomMap(roomDAO);

        //do a prepass for the saving user...
        updateRoomAccessMap(newBean, oldBean);

        // we check all users to find any
        // rooms which are accessed by more thant the specified
        // number of users.
        String[] uuids = userDAO.listUUID();
        for (int i = 0; i < uuids.length; i++)
        {
            try
            {
                Bean user = userDAO.retrieve(uuids[i]);
                if (newBean == null || !user.getUUID().equals(newBean.getUUID()))
                {
                    // skip the saving user, default to users in database
                    updateRoomAccessMap((UserContextBean)user, null);
                }
            }
            catch (NotFoundException ex)
            {
                //user has been deleted in the process.. no problem we will not check it.
            }
        }
    }

    /**
     * Create the roomMap to contains all existing room
     * 
     * @param roomDAO
     */
    private void updateRoomMap(BeanDAO roomDAO)
    {
        // If listing rooms fails the map stays empty, so every room is marked ROOM_DELETED and no
        // limit is enforced.
        roomMap.clear();
        try
        {
            String[] rooms = roomDAO.listUUID();
            for (int i = 0; i < rooms.length; i++)
            {
                roomMap.put(rooms[i], rooms[i]);
            }
        }
        catch (DAOException ex)
        {
            log.error("Error updating room map.", ex);
        }
        
    }

    private void updateRoomAccessMap(UserContextBean user, UserContextBean oldUser)
        throws DataConstraintException, DAOException
    {
        if (user == null)
        {
            return;
        }

        // A user with access to all rooms counts once toward every existing room; its own
        // permission list is ignored.
        if (user.isAllRoomsAccess())
        {
            // do special handling for all room access flag.
            countAllRoom(user);
            return;
        }
        Collection userAccesses = user.getUserRoomAccess();
        for (Iterator iter = userAccesses.iterator(); iter.hasNext();)
        {
            Permission permission = (Permission)iter.next();
            String roomUUID = permission.getRoomUuid();
            if (roomUUID == null)
            {
                continue;
            }
            countRoom(roomUUID, user);
        }
    }

    /**
     * Counts every existing room for a user that has access to all rooms.
     * @param user user to check
     */
    private void countAllRoom(UserContextBean user) throws DataConstraintException
    {
        for (Iterator iter = roomMap.entrySet().iterator(); iter.hasNext();)
        {
            Entry entry = (Entry)iter.next();
            countRoom((String)entry.getKey(), user);   
        }
    }

    /**
     * The first user of a room sets its count to 1; each later user adds one. Example: the 33rd
     * user of a room gives 33 > 32 and throws.
     */
    private void countRoom(String roomUUID, UserContextBean user) throws DataConstraintException
    {

        if (roomAccessMap.get(roomUUID) == null)
        {
            if(roomMap.get(roomUUID) == null)
            {
                // The room been delete (or is not in the roomMap) just indicate it so we dont
                // check for it anymore.
                roomAccessMap.put(roomUUID, ROOM_DELETED);
            }
            else
            {
                // room not yet in access map, add it
                roomAccessMap.put(roomUUID, "1");
            }
        }
        else
        {
            // room already in access map increment number of users
            // if we're about to exceed the max then throw an exception
            String sAccessCount = (String)roomAccessMap.get(roomUUID);
            if (sAccessCount.equals(ROOM_DELETED))
            {
                //do nothing
                return;
            }
            int iAccessCount = Integer.parseInt(sAccessCount);
            iAccessCount += 1;

            if (iAccessCount > MAX_USER_PER_ROOM)
            {
                // the new user will make the room access exceed
                // our defined max...
                if (userToCheck == null){
                    userToCheck = user;
                }
                    
                String username = 
                    (userToCheck != null) ? userToCheck.getFriendlyName() : "";
                    
                log.error("Could not save user : " + username + " because too many users have access to same room.");

                throw new DataConstraintException(errorCode, userToCheck);
            }

            roomAccessMap.put(roomUUID, Integer.toString(iAccessCount));
        }
            
    }

    /**
     * Walk thru all users invoking updateRoomAccessMap for each user
     * to check if the max user per room in reach
     */
    public void checkAllBeans(BeanDAO userDAO) throws DataConstraintException, DAOException
    {
        // Cleared so a user left over from an earlier save is not reported for a full scan.
        userToCheck = null;
        checkAllUsers(userDAO, null, null);
    }

    /**
     * Walk thru all users invoking updateRoomAccessMap for each user
     * with the newBean set as the current user to save
     * @param newBean the user to save
     */
    public synchronized void checkWithNewBean(BeanDAO userDAO, Bean newBean)
        throws DataConstraintException, DAOException
    {
        userToCheck = newBean;

        checkAllUsers(userDAO, (UserContextBean)newBean, null);
    }

    /**
     * Walk thru all users invoking updateRoomAccessMap for each user
     * with the newBean set as the current user to save
     * @param newBean the user to save
     */
    public synchronized void checkWithModifiedBean(
        BeanDAO userDAO,
        Bean oldBean,
        Bean newBean)
        throws DataConstraintException, DAOException
    {
        userToCheck = newBean;
        
        checkAllUsers(userDAO, (UserContextBean)newBean, (UserContextBean)oldBean);
    }

    public synchronized void checkWithoutBean(BeanDAO beanDAO, Bean bean)
    {
    }
}
