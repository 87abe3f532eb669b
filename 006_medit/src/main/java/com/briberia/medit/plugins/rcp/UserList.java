/*
 * Shows the user contexts held by the DAO layer as a sorted Swing list of UserNode entries and
 * keeps the list current. The constructor fills the model once and registers the list as an
 * observer of the user-context DAO. Each notification then clears and refills the model on the
 * event dispatch thread. Selection changes call update on the shared RCP task actions.
 */
package com.briberia.medit.plugins.rcp;

import com.briberia.medit.gui.component.event.ListMouseInputAdapter;
import com.briberia.medit.gui.utilities.MEditConstants;
import com.briberia.medit.util.SortedListModel;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.user.UserContextBean;

import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

public class UserList extends JList
		implements Observer {

    static Logger logger = Logger.getLogger(UserList.class);


    /**
     * This one sorted model backs every add, remove and reload, and getListModel returns this same
     * instance.
     */
    private SortedListModel listModel = new SortedListModel();

    public UserList(boolean dragEnable) {
        super();
        // The model is installed before populateList runs, so the first load goes straight into
        // the displayed list.
        setModel(listModel);
        setBorder(MEditConstants.STANDARD_EMPTY_BORDER);
        setDragEnabled(dragEnable);
        addMouseListener(new ListMouseInputAdapter());
        populateList();
        this.addListSelectionListener(
        		new ListSelectionListener() {
        			public void valueChanged(
        					ListSelectionEvent e) {
        				// The shared actions object may still be null when a selection event
        				// fires, so it is checked first.
        				if(RcpTaskActions.AllActions.actions != null) 
        					RcpTaskActions.AllActions.actions.update();
        			}});
        try {
			DAOManager.getFactory().getBeanDAO(BeanClassEnum.USER_CONTEXT)
			.bindDAOListener(this);
		} catch (Exception e) {
			// If binding fails, the list keeps its first load, but later DAO changes will not
			// reload it.
			logger.error("Could not bind listener on user DAO.", e);
		}
    }

    public SortedListModel getListModel() {
        return listModel;
    }

    public void addUser(UserNode userNode) {
        listModel.add(userNode);
    }

    public void removeUser(UserNode userNode) {
        listModel.removeElement(userNode);
    }

    /**
     * Appends one UserNode per bean, labelled with the bean's friendly name, without clearing
     * first, so calling it twice without a clear shows each user twice. Any exception is logged
     * and stops the loop, leaving the entries already added.
     */
    public void populateList() {

        try {
            List<UserContextBean> beanList = (List<UserContextBean>) (List) DAOManager.getFactory()
                    .getBeanDAO(BeanClassEnum.USER_CONTEXT).getAllBeans();
            for (final Iterator it = beanList.iterator(); it.hasNext();) {
                final UserContextBean ucb = (UserContextBean) it.next();
                listModel.add(new UserNode(ucb, ucb.getFriendlyName()));
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
            e.printStackTrace();
        }
    }
    
    public void reloadList(){
    	// The selection is cleared before the model is emptied, so it does not point at removed
    	// entries.
    	clearSelection();
    	UserList.this.getListModel().clear();
    	UserList.this.populateList();
    }

	/**
	 * Both arguments are ignored, and every notification triggers a full reload.
	 */
	public void update(Observable arg0, Object arg1) {
		// reload later on the event dispatch thread
		SwingUtilities.invokeLater(
				new Runnable(){
					public void run(){
						reloadList();
					}});
	}

}
