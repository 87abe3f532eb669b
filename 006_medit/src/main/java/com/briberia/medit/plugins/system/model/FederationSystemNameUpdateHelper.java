package com.briberia.medit.plugins.system.model;

import com.briberia.monako.dao.AlreadyExistException;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.dao.ReadOnlyException;
import com.briberia.monako.dao.constraints.DataConstraintException;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.federation.FederationBean;
import com.briberia.monako.data.bean.federation.FrameBean;
import com.briberia.monako.data.bean.head.HeadBean;
import com.briberia.monako.data.bean.layout.MultiHeadLayoutBean;
import com.briberia.monako.data.bean.layout.SingleHeadLayout;
import com.briberia.monako.data.bean.room.RoomBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Cascades a frame rename or IP change into the federation bean, the room beans and the SMIL of
 * the cascaded layouts in one database.
 */
public class FederationSystemNameUpdateHelper {

    private static Log log = LogFactory.getLog(FederationSystemNameUpdateHelper.class);

    private static FederationSystemNameUpdateHelper instance = null;

    /**
     * Lazily created single shared instance; the method is synchronized so concurrent first calls
     * cannot build two.
     */
    public static synchronized FederationSystemNameUpdateHelper getInstance() {
        if (instance == null) {
            instance = new FederationSystemNameUpdateHelper();
        }
        return instance;
    }

    /**
     * An empty or null IP selects the default DAO; any other value targets the database at that
     * address.
     */
    private FederationBean getFederationBean(String ipAddress) throws DAOException, NotFoundException {
        BeanDAO<FederationBean> federationDAO = null;
        if (StringUtils.isEmpty(ipAddress)) {
            federationDAO = DAOManager.getFactory().getBeanDAO(BeanClassEnum.FEDERATION_BEAN);
        } else {
            federationDAO = DAOManager.getFactory().getBeanDAO(BeanClassEnum.FEDERATION_BEAN, ipAddress);
        }
        FederationBean federationBean = federationDAO.retrieve("FederationBeanSingleton");
        return federationBean;
    }

    private void setFederationBean(FederationBean federationBean, String ipAddress) throws DAOException,
            ReadOnlyException, DataConstraintException, AlreadyExistException {
        BeanDAO<FederationBean> federationDAO = null;
        if (StringUtils.isEmpty(ipAddress)) {
            federationDAO = DAOManager.getFactory().getBeanDAO(BeanClassEnum.FEDERATION_BEAN);
        } else {
            federationDAO = DAOManager.getFactory().getBeanDAO(BeanClassEnum.FEDERATION_BEAN, ipAddress);
        }
        // Upsert: a NotFoundException from update falls back to create, so a missing bean gets
        // written.
        try {
            federationDAO.update(federationBean);// Update if known by DAO
        } catch (NotFoundException e) {
            federationDAO.create(federationBean);// Create otherwise
        }
    }

    /**
     * Do the cascading of the renamed federation bean.
     * 
     * @param oldFrameName
     * @param newFrameName
     * @param newIpAddress
     * @param dbIps
     * @param dbIpsToFrameNames
     * @throws Exception
     */
    public void doUpdateFederation(String oldFrameName, String newFrameName, String newIpAddress, List<String> dbIps,
            Map<String, String> dbIpsToFrameNames) throws Exception {

        // Each database's recorded frame name is passed before it is changed, so updateLayouts can
        // still tell the renamed frame's own database by its old name.
        for (String dbIp : dbIps) {
            String dbFrameName = dbIpsToFrameNames.get(dbIp);

            this.doUpdateFederation(oldFrameName, newFrameName, newIpAddress, dbIp, dbFrameName);

            // Keeps the caller's map in step with the rename once this database has been
            // processed.
            if (StringUtils.equals(oldFrameName, dbFrameName)) {
                // Update the database name
                dbIpsToFrameNames.put(dbIp, newFrameName);
            }
        }

    }

    /**
     * Do the cascading of the renamed (or moved) federation bean.
     * 
     * @param oldFrameName
     * @param newFrameName
     * @param newIpAddress
     * @param dbIp
     * @param dbFrameName
     * @throws Exception
     */
    public void doUpdateFederation(String oldFrameName, String newFrameName, String newIpAddress, String dbIp,
            String dbFrameName) throws Exception {

        // A null new name means only the IP may change; the name comparisons below then see no
        // rename.
        if (newFrameName == null)
            newFrameName = oldFrameName;

        // Federation bean
        this.updateFederationBean(oldFrameName, newFrameName, newIpAddress, dbIp);

        boolean nameChanged = !StringUtils.equals(oldFrameName, newFrameName);
        // Rooms and layouts hold frame names, not IPs, so an IP-only change stops after the
        // federation bean.
        if (nameChanged) {// The IP address can be changed, but we have to ignore
                          // the cascading.

            // Room beans
            Map<String, RoomBean> modifiedRooms = this.updateRoomBeans(oldFrameName, newFrameName, dbIp);

            // Layout beans
            this.updateLayouts(oldFrameName, newFrameName, modifiedRooms, dbIp, dbFrameName);
        }
    }

    /**
     * Update the federation bean from the originating frame to our federation bean. We update the name or/and the IP
     * address.
     * 
     * @param oldFrameName
     * @param newFrameName
     * @param newIpAddress can be null
     * @param dbIp
     * @throws Exception
     */
    private void updateFederationBean(String oldFrameName, String newFrameName, String newIpAddress, String dbIp)
            throws Exception {
        try {
            FederationBean localFederationBean = this.getFederationBean(dbIp);

            // Check if the name or the IP address has changed
            boolean changed = false;

            if (!StringUtils.equals(newFrameName, oldFrameName)) {
                changed = true;
            }

            // A frame missing from the federation skips the IP check here, but removeFrame below
            // then throws if the name did change.
            FrameBean frame = localFederationBean.getFrame(oldFrameName);
            if (frame != null) {
                String oldIp = frame.getIpAddress();
                if (!StringUtils.equals(newIpAddress, oldIp)) {
                    changed = true;
                }
            }

            // Nothing is written when neither the name nor the IP differ.
            if (!changed) {
                // Stop checking for federation bean
                return;
            }

            // The frame is removed and added back, not edited in place, so the federation sees it
            // under the new name.
            FrameBean frameBean = localFederationBean.removeFrame(oldFrameName);
            if (frameBean == null) {
                String message = "The frame " + oldFrameName + " is not in our federation.";
                log.error(message);
                throw new Exception(message);
            }

            frameBean.setName(newFrameName);
            // A null IP keeps the frame's current address.
            if (newIpAddress != null)
                frameBean.setIpAddress(newIpAddress);

            localFederationBean.addFrame(frameBean);
            try {
                this.setFederationBean(localFederationBean, dbIp);
            } catch (Exception e) {
                log.error("Unable to write the federation bean.", e);
                throw e;
            }
        } catch (IllegalArgumentException e) {
            log.error("Unable to update the federation bean.", e);
            throw new Exception(e.getMessage(), e);
        } catch (DAOException e) {
            log.error("Unable to read the federation bean.", e);
            throw e;
        } catch (NotFoundException e) {
            // It is not retrieved from the database so all the stuff is
            // uninitialized at this point.
            // For the MultiEditor plugin to work, we need a federation bean. So
            // we consider it's a problem.
            log.error("The federation bean is not found on the current frame.");
            throw e;
        }
    }

    /**
     * Update the room beans and return the list of rooms modified. The map is room UUID -> room
     * 
     * @param oldFrameName
     * @param newFrameName
     * @param dbIp
     * @return
     * @throws Exception
     */
    private Map<String, RoomBean> updateRoomBeans(String oldFrameName, String newFrameName, String dbIp)
            throws Exception {
        log.info("Updating the room beans.");

        // Room beans
        Map<String, RoomBean> modifiedRooms = new HashMap<String, RoomBean>();// Room
                                                                              // UUID
                                                                              // to
                                                                              // room.
        BeanDAO<RoomBean> roomDao = null;
        List<RoomBean> rooms = null;

        // First load all the rooms to be sure we can load them.
        try {
            roomDao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.ROOM, dbIp);
            rooms = roomDao.getAllBeans();
        } catch (Exception e) {
            log.error("Unable to load the room beans.", e);
            throw e;
        }

        // We have all the rooms.
        for (RoomBean room : rooms) {
            boolean modified = false;

            for (HeadBean head : room.getHeads()) {
                for (HeadBean.LayerHead layerHead : head.listLayerHeads()) {
                    // Only assigned layer heads are renamed; unassigned ones may keep a stale
                    // frame name.
                    if (layerHead.isAssigned() && StringUtils.equals(layerHead.getFrameName(), oldFrameName)) {
                        layerHead.setFrameName(newFrameName);
                        modified = true;
                    }
                }
            }

            // If an update throws, rooms already written stay written; later rooms are not
            // processed.
            if (modified) {
                // Only write if modified.
                try {
                    roomDao.update(room);
                    log.info("Room " + room.getFriendlyName() + " updated.");
                } catch (Exception e) {
                    log.error("Unable to update room", e);
                    throw e;
                }
                // Add it to the return list.
                modifiedRooms.put(room.getUUID(), room);
            }
        }

        return modifiedRooms;
    }

    /**
     * Update the SMIL of the cascaded single-head layouts of the modified rooms.
     * 
     * @param oldFrameName
     * @param newFrameName
     * @param modifiedRooms
     * @param dbIp
     * @param dbFrameName
     * @throws Exception
     */
    private void updateLayouts(String oldFrameName, String newFrameName, Map<String, RoomBean> modifiedRooms,
            String dbIp, String dbFrameName) throws Exception {
        log.info("Updating the layouts.");

        // SMIL is rewritten only when this database belongs to the renamed frame itself.
        boolean isLocalModification = StringUtils.equals(oldFrameName, dbFrameName);

        // The key in this map is the path of the room in the database and the
        // value is the list of logical IDs to be updated.
        // So we do not need to over-write a layout JAXB file more than once.
        // Example: /a6ea132f-0ff6-4236-b739-56338386a7e4 --> {900, 901}
        Map<String, Set<Integer>> singleHeadLayoutsToUpdate = new HashMap<String, Set<Integer>>();

        for (RoomBean room : modifiedRooms.values()) {
            for (HeadBean head : room.getHeads()) {
                if (!head.isCascade()) {
                    // Ignore non-cascading rooms.
                    log.info("Display is NOT in cascade: room=" + room.getFriendlyName() + " display="
                            + head.getLogicalID());
                    continue;
                }
                log.info("Display is in cascade: room=" + room.getFriendlyName() + " display=" + head.getLogicalID());

                // Does the room is referencing one of the modified head ?
                boolean containsModifiedHead = false;

                for (HeadBean.LayerHead layerHead : head.listLayerHeads()) {
                    // Rooms were already renamed, so a match here is on the new name.
                    if (layerHead.isAssigned() && StringUtils.equals(layerHead.getFrameName(), newFrameName)) {
                        containsModifiedHead = true;
                    }
                }

                // The layout path is the room UUID with a leading slash, and grouping by it reads
                // and writes each room's layouts once.
                if (containsModifiedHead && isLocalModification) {
                    // Yes, add the display to the list.

                    // The layout path is the room path. So we
                    // will be able to get the list of layouts specific to this
                    // room.
                    String layoutPath = "/" + room.getUUID();

                    Set<Integer> logicalIds = singleHeadLayoutsToUpdate.get(layoutPath);
                    if (logicalIds == null) {
                        logicalIds = new HashSet<Integer>();
                        singleHeadLayoutsToUpdate.put(layoutPath, logicalIds);
                    }

                    logicalIds.add(head.getLogicalID());
                    log.info("Found display to update: room=" + room.getFriendlyName() + " display="
                            + head.getLogicalID());
                } else {
                    log.info("Doesn't need to be updated: room=" + room.getFriendlyName() + " display="
                            + head.getLogicalID());
                }
            }
        }

        // We have all the single-head layouts to be modified.
        // Let's get the list of layout UUIDs to be modified.
        List<String> layoutsToModify = new ArrayList<String>();
        BeanDAO<MultiHeadLayoutBean> layoutDao = null;

        try {
            layoutDao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.LAYOUT, dbIp);

            for (String path : singleHeadLayoutsToUpdate.keySet()) {

                log.debug("Getting layout UUID list: path=" + path);
                // A failure for one room is logged and skipped so the other rooms' layouts are
                // still updated.
                try {
                    String[] layoutsToModifyForThisRoom = layoutDao.getUUIDs(path);
                    layoutsToModify.addAll(Arrays.asList(layoutsToModifyForThisRoom));

                    log.info("Layout UUID list: path=" + path + " list=" + Arrays.toString(layoutsToModifyForThisRoom));

                } catch (Exception e) {
                    log.error("Unable to get the list of layouts for room: " + path, e);
                    // Continue.
                }
            }
        } catch (Exception e) {
            log.error("Unable to load the layout bean list.", e);
            throw e;
        }

        for (String layoutToModify : layoutsToModify) {

            MultiHeadLayoutBean multiHeadLayout;
            try {
                multiHeadLayout = (MultiHeadLayoutBean) layoutDao.retrieve(layoutToModify);
            } catch (Exception e) {
                log.error("Unable to load layout: UUID=" + layoutToModify, e);
                // Continue.
                continue;
            }

            log.info("Modifying layout " + multiHeadLayout.getFriendlyName());

            String path = multiHeadLayout.getPath();
            // Assumes each retrieved layout's path is one of the grouped keys; a path outside the
            // map gives null and the loop throws.
            Set<Integer> logicalIdsToBeModified = singleHeadLayoutsToUpdate.get(path);
            for (int logicalId : logicalIdsToBeModified) {

                // Extract the single-head displays to be modified.
                SingleHeadLayout singleHeadLayout = multiHeadLayout.getSingleHeadLayoutByLogicalId(logicalId);
                if (singleHeadLayout != null) {
                    String smil = singleHeadLayout.getSmilLayout();

                    // Modify the smil.
                    String updatedSmil = this.updateSmil(oldFrameName, newFrameName, smil);

                    // Modify the single-head displays to be modified.
                    singleHeadLayout.setSmilLayout(updatedSmil);
                } else {
                    log.error("Missing part of the layout: layoutUUID=" + layoutToModify + " logicalId=" + logicalId);
                    // We ignore that single-head layout.
                }
            }

            // Write the layout.
            try {
                // A failed save is logged only; remaining layouts are still processed.
                layoutDao.update(multiHeadLayout);
            } catch (Exception e) {
                log.error("Unable to save layout: UUID=" + layoutToModify, e);
                // Continue
            }
        }
    }

    /**
     * Modify the Smil to change the frame names.
     * 
     * @param oldFrameName
     * @param newFrameName
     * @param smil
     * @return
     */
    private String updateSmil(String oldFrameName, String newFrameName, String smil) {
        if (smil == null)
            return null;// Return immediately if it is null.

        // Pattern.quote makes dots and other regex characters in the names literal. The
        // replacement text is not quoted, so a '$' or '\' in the new name would be read as a group
        // reference or escape.
        String searchFor = Pattern.quote("channelURI=\"miranda.monako.data.channel://" + oldFrameName + "/");
        String replaceWith = "channelURI=\"miranda.monako.data.channel://" + newFrameName + "/";
        smil = smil.replaceAll(searchFor, replaceWith);

        // frameReference="snsIG42K7VLCEKT"
        searchFor = Pattern.quote("frameReference=\"" + oldFrameName + "\"");
        replaceWith = "frameReference=\"" + newFrameName + "\"";
        smil = smil.replaceAll(searchFor, replaceWith);

        return smil;
    }

}
