package com.briberia.monako.dao;

import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.store.hibernatedb.event.DatabaseEvent;
import com.briberia.store.hibernatedb.event.DatabaseEventTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class acts as a mediator for DAOListeners. It listens to the DAO and listens to any changes.
 * Then it notifies all the other DAOListener connected to him, so it does not have to notify all the
 * updates list
 */
public class DAOListenerMediator<B extends Bean, T extends BeanClassEnum<B>> {
    private static final Log log = LogFactory.getLog(DAOListenerMediator.class);

    /** The observer bound to the DAO */
    private final DAOListenerMediator<B, T>.Listener observer = new Listener();
    /** List of listeners notified when this changes occur */
    private List<DAOListener<B>> listeners = new ArrayList<DAOListener<B>>(1);
    /**
     * List of listeners listening to beans added. When they add a class listener, the init method
     * is called, getting all the beans and notifying
     */
    private List<DAOListener<B>> initListeners = new ArrayList<DAOListener<B>>(1);
    /** The class enum of the beans held by the watched DAO */
    private T beanClassEnum;


    /**
     * Binds this mediator to the DAO holding the beans of the given class enum.
     *
     * @param classEnum the class enum of the beans held by the DAO, used to find the dao when a change
     * occurs
     */
    public DAOListenerMediator(T classEnum) {
        this.beanClassEnum = classEnum;
        // The DAO holds the inner observer, and through it this mediator, from here until clean()
        // unbinds it.
        DAOManager.getFactory().getBeanDAO(classEnum).bindDAOListener(observer);
    }

    /**
     * Stops this listener and unbinds it from the data store (with the observable interface)
     */
    public void clean() {
        DAOManager.getFactory().getBeanDAO(beanClassEnum).unbindDAOListener(observer);
    }

    /**
     * Add a new DAOListener to this dao. This call will also make a call to the init method so they
     * get notified with all the beans, and that they do not have to implement a different method that
     * would be looked up for all the beans to add to combobox's or tree or whetever
     *
     * @param listener         - the listener to call
     * @param initDatabaseDuty - if the method should invoke the init for this listener (searching
     * any beans that might already exists and notifying the listener)
     */
    public void addDAOListener(DAOListener<B> listener, boolean initDatabaseDuty) {
        // Adding the same listener twice makes it receive every notification twice;
        // removeDAOListener drops only one occurrence.
        listeners.add(listener);
        if (initDatabaseDuty) {
            initListeners.add(listener);
            // Replays every bean that getAllBeans returns as a beanAdded call, so a new listener
            // sees existing beans the same way as later additions.
            initListener(listener);
        }
    }


    /**
     * go through all the existing beans and notifies them
     *
     * @param listener the listener that must be initialized
     */
    public void initListener(DAOListener<B> listener) {
        for (B bean : DAOManager.getFactory()
                .getBeanDAO(beanClassEnum)
                .getAllBeans()) {
            listener.beanAdded(bean);
        }
    }

    /**
     * Remove a listener from this particular DAO
     *
     * @param listener the listener to call
     */
    public void removeDAOListener(DAOListener<B> listener) {
        listeners.remove(listener);
        initListeners.remove(listener);
    }


    /**
     * notifies all listeners that a bean have been added
     *
     * @param bean the bean that was added
     */
    private void notifyBeanAdded(B bean) {
        for (DAOListener listener : listeners) {
            listener.beanAdded(bean);
        }
    }

    /**
     * notifies all listeners that a bean have been updated
     *
     * @param bean the bean that was modified
     */
    private void notifyBeanUpdated(B bean) {
        for (DAOListener listener : listeners) {
            listener.beanUpdated(bean);
        }
    }

    /**
     * notifies all listeners that a bean have been removed
     *
     * @param uuid the bean uuid that have been deleted
     */
    private void notifyBeanRemoved(String uuid) {
        for (DAOListener listener : listeners) {
            listener.beanRemoved(uuid);
        }
    }

    /**
     * notifies all listeners that a bean content have been updated
     */
    private void notifyDAOContentChanged() {
        for (DAOListener listener : listeners) {
            listener.daoContentChanged();
        }
    }


    /** Listener that receives the change events of the DAO */
    private class Listener
            implements Observer {

        /**
         * This method is the reciver of any update/delete/create on the DAO. When such changes
         * occur, then the appropriate notify method is called for its listener, that should also update
         * their own beans.
         *
         * @param observable The remote dao
         * @param events     The list of events that have occured
         */
        public synchronized void update(final Observable observable, final Object events) {
            BeanDAO<B> dao = DAOManager.getFactory().getBeanDAO(beanClassEnum);
            // The Observer argument must be a List of DatabaseEvent; anything else fails this
            // cast, and null fails in the loop below.
            List<DatabaseEvent> evtList = (List<DatabaseEvent>) events;
            for (DatabaseEvent evt : evtList) {
                if (log.isDebugEnabled()) {
                    log.debug("Received event: " + evt.getOptype());
                }
                if (evt.getOptype() == DatabaseEventTypeEnum.ADD) {
                    try {
                        // Add and update events carry only a uuid, so the bean is re-read from the
                        // DAO; a bean gone by then is logged and skipped, and the rest of the
                        // batch still runs.
                        B bean = dao.retrieve(evt.getUuid());
                        notifyBeanAdded(bean);
                    } catch (NotFoundException e) {
                        log.error("Received add event for " + beanClassEnum.getName() + " '" + evt.getUuid()
                                + "' but it could not be found.");
                    }
                } else if (evt.getOptype() == DatabaseEventTypeEnum.UPDATE) {
                    try {
                        B bean = dao.retrieve(evt.getUuid());
                        notifyBeanUpdated(bean);
                    } catch (NotFoundException e) {
                        log.error("Received update event for " + beanClassEnum.getName() + " '" + evt.getUuid()
                                + "' but it could not be found.");
                    }
                } else if (evt.getOptype() == DatabaseEventTypeEnum.DELETE) {
                    String uuid = evt.getUuid();
                    // The bean no longer exists, so only its uuid is passed on.
                    notifyBeanRemoved(uuid);
                } else if (evt.getOptype() == DatabaseEventTypeEnum.UPDATEALL
                        || evt.getOptype() == DatabaseEventTypeEnum.DELETEALL) {
                    // Bulk events give no per-bean detail, so listeners get one daoContentChanged
                    // call instead. Other operation types are ignored.
                    notifyDAOContentChanged();
                }
            }
        }
    }
}
