package com.briberia.medit.plugins.system.model;

import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.router.RouterUIDTableBean;
import com.briberia.monako.data.bean.router.RouterUIDTableEntryBean;

import org.apache.log4j.Logger;

/**
 * Manager used to manage the mapping between router friendly names and router
 * UIDs.
 * 
 */
public class ICRouterUIDManager {
    /**
     * Logger shared by all instances; the constructor logs here when the stored table has to be
     * recreated.
     */
    protected static Logger logger = Logger.getLogger(ICRouterUIDManager.class);

    /**
     * Single stored table loaded under the fixed key "RouterUIDTableBeanSingleton"; every entry
     * edit changes this object in memory until save() writes it back.
     */
    private RouterUIDTableBean routerUIDTable;

    /**
     * Set by every entry edit and cleared only by save(), so callers can tell whether unsaved
     * changes exist.
     */
    private boolean modified = false;

    /**
     * Constructor.
     */
    public ICRouterUIDManager() {
        // Declared outside the try so the NotFoundException handler can reuse the same DAO to
        // create the missing table.
        BeanDAO routerUIDTableDAO = null;
        try {
            routerUIDTableDAO = DAOManager.getFactory().getBeanDAO(
                    BeanClassEnum.ROUTER_UID_TABLE);

            routerUIDTable = (RouterUIDTableBean) routerUIDTableDAO
                    .retrieve("RouterUIDTableBeanSingleton");
        } catch (NotFoundException nfe) {
            // A missing table is not fatal: an empty one is created and stored right away, so
            // later saves can use update() instead of create().
            logger
                    .error("RouterUIDTableBean not present in database recreating.");
            routerUIDTable = new RouterUIDTableBean();
            try {
                routerUIDTableDAO.create(routerUIDTable);
            } catch (Exception e) {
                // Any failure while creating or loading the table aborts construction, so an
                // instance never holds a null table.
                throw new RuntimeException("Cannot get router UID table", e);
            }
        } catch (Exception e) {
            throw new RuntimeException("Cannot get router UID table", e);
        }
    }

    /**
     * Save router UID table to db.
     * 
     * @throws Exception
     *             Exception
     * 
     */
    public void save() throws Exception {
        // The DAO is looked up again on each save rather than kept from construction.
        BeanDAO routerUIDTableDAO = DAOManager.getFactory().getBeanDAO(
                BeanClassEnum.ROUTER_UID_TABLE);
        routerUIDTableDAO.update(routerUIDTable);
        // Cleared only after update() returns; if the update throws, the flag stays true and the
        // changes still count as unsaved.
        setModified(false);
    }

    /**
     * Update router entry matching router with new one.
     * 
     * @param oldName
     *            old logical name of the router
     * @param router
     *            new logical router
     */
    public void updateRouterEntry(String oldName, ICLogicalRouter router) {
        // If no entry has oldName this returns null and the next line throws NullPointerException;
        // callers must pass a name that is in the table.
        RouterUIDTableEntryBean entry = routerUIDTable
                .findRouterTableEntryUsingRouterName(oldName);

        entry.setName(router.getName());
        // The UID is stored as the string form of the router URI, the same form the lookups by UID
        // compare against.
        entry.setUID(router.getRouterURI().toString());

        setModified(true);
    }

    /**
     * Add a new entry to the router UID table.
     * 
     * @param router
     *            router to add
     * @return entry added
     */
    public RouterUIDTableEntryBean addEntry(ICLogicalRouter router) {
        // Entry arguments are (UID, name). Nothing here checks for an existing entry with the same
        // name or UID.
        RouterUIDTableEntryBean entry = new RouterUIDTableEntryBean(router
                .getRouterURI().toString(), router.getName());
        routerUIDTable.addRouterUIDTableEntries(entry);
        setModified(true);

        return entry;
    }

    /**
     * Remove an entry from the router UID table.
     * 
     * @param router
     *            router to remove
     */
    public void removeEntry(ICLogicalRouter router) {
        // Removal matches on the router URI, not the name, so a router renamed without
        // updateRouterEntry is still found.
        RouterUIDTableEntryBean routerUIDTBE = findRouterTableEntryUsingRouterUID(router);
        routerUIDTable.removeRouterTableEntry(routerUIDTBE);
        setModified(true);
    }

    /**
     * Find an router UID table entry matching a logical router.
     * 
     * @param router
     *            router to find the entry with
     * @return matching entry or null if not found
     */
    public RouterUIDTableEntryBean findRouterTableEntryUsingRouterName(
            ICLogicalRouter router) {
        // Looks up by the router's current name; after a rename that has not gone through
        // updateRouterEntry this finds nothing.
        return routerUIDTable.findRouterTableEntryUsingRouterName(router
                .getName());
    }

    /**
     * Find an router UID table entry matching a router UID.
     * 
     * @param router
     *            router to find the entry with
     * @return matching entry or null if not found
     */
    public RouterUIDTableEntryBean findRouterTableEntryUsingRouterUID(
            ICLogicalRouter router) {
        return routerUIDTable.findRouterTableEntryUsingRouterUID(router
                .getRouterURI().toString());
    }

    /**
     * Get the modified flag.
     * 
     * @return true if modified, false otherwise
     */
    public boolean isModified() {
        return modified;
    }

    /**
     * Set the modified flag.
     * 
     * @param modified
     *            indicates if the config is modified or not
     */
    void setModified(boolean modified) {
        // Package-private so only classes in this model package can set or clear the flag
        // directly.
        this.modified = modified;
    }
}
