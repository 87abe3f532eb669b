/*
 * Holds the tree of ActionBeans shown in the floating action panel, together with the edits made
 * to them that are waiting to be saved. Beans are loaded from the action-bean DAO under a sorted
 * root, and the model registers as that DAO's listener. Edits add beans to actionsToSave and
 * deletions move them to actionsToDelete; save then creates, updates or deletes each one through
 * the DAO and keeps any failed entries. validate parses the scripts of pending beans and stops at
 * the first invalid action. A non-empty change notification discards all pending edits and reloads
 * on the Swing thread.
 */
package com.briberia.medit.plugins.action.floating;

import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.MEdit;
import com.briberia.medit.gui.utilities.SortedMutableTreeNode;
import com.briberia.medit.gui.utilities.XEditDialogs;
import com.briberia.medit.plugins.action.ActionBlock;
import com.briberia.medit.plugins.action.ActionJavaScriptConverter;
import com.briberia.medit.plugins.action.ActionJavaScriptData;
import com.briberia.medit.plugins.action.ActionModel;
import com.briberia.medit.plugins.action.InvalidActionScriptException;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.DAOManagerException;
import com.briberia.monako.dao.constraints.DataConstraintErrorEnum;
import com.briberia.monako.dao.constraints.DataConstraintException;
import com.briberia.monako.dao.impl.LightWeightBeanDAO;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.StringHolder;
import com.briberia.monako.data.bean.script.ActionBean;
import com.briberia.store.Store;

import java.awt.Window;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ActionTreeModel extends DefaultTreeModel implements Observer {

    static Logger logger = Logger.getLogger(ActionTreeModel.class);

    /**
     * Explicit flag; isModified also reports true whenever either pending set is non-empty.
     */
    private boolean modified = false;
    private static final String KEY_NEW_ACTION_NAME = "newActionName";
    /**
     * Only ever incremented, even across reloadModel, so a name generated here is not produced
     * twice by one model.
     */
    private int newActionCount = 1;
    private Set<ActionBean> actionsToSave = new HashSet<ActionBean>();
    private Set<ActionBean> actionsToDelete = new HashSet<ActionBean>();
    /**
     * Every bean that was given a node since the last load; cleared only when loading, and
     * deleteAction does not remove from it.
     */
    private Set<ActionBean> actions = new HashSet<ActionBean>();

    public boolean isModified() {
        boolean isModified = modified; 
        if(actionsToSave.size() > 0 || actionsToDelete.size() > 0) {
            isModified = true;
        }
        return isModified;
    }

    /**
     * Logs the failure and returns null if the factory lookup throws.
     */
    private BeanDAO getDAO() {
        BeanDAO dao = null;
        try {
            dao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.ACTION_BEAN);
        } catch (DAOException e) {
            logger.error("Unable to retrieve Action Bean DAO", e);
        } catch (DAOManagerException e) {
            logger.error("Unable to retrieve Action Bean DAO", e);
        }
        return dao;
    }

    public ActionTreeModel() {
        super(new SortedMutableTreeNode());

        // Beans are loaded before the listener is bound.
        loadExistingActions();
        getDAO().bindDAOListener(this);

    }

    /**
     * The first pass always generates a name because name starts null. Example with prefix P and
     * counter 1: P1 is taken, so P2 is tried and is free; P2 is returned and the counter ends at
     * 3.
     */
    public String getNewActionName() {
        String name = null;
        for (;;) {
            if (name != null && !isActionFriendlyNameUsed(name)) {
                break;
            }
            else {
                name = JGraphEditorResources.getString(KEY_NEW_ACTION_NAME) + newActionCount++;
            }
        }
        return name;
    }

    /**
     * Retries with the next generated name when the friendly name is reported as not unique. A
     * DAO exception is rethrown. Any other constraint error ends the loop and returns the bean
     * without marking it modified.
     */
    private ActionBean createActionUserObject() throws DataConstraintException, DAOException {
        ActionBean actionBean = null;
        boolean keep = true;
        while (keep) {
            keep = false;
            try {
                String name = getNewActionName();
                actionBean = new ActionBean(name, null);

                // The integrity check runs before setModified, so a bean is queued for saving only
                // after it passes; on a non-unique name the loop asks again and gets the next
                // counter value.
                getDAO().checkDAOIntegrityWithNewBean(actionBean);
                setModified(actionBean);
            }
            catch (DAOException e1) {
                throw e1;
            }
            catch (DataConstraintException dce) {
                if (dce.getError().equals(DataConstraintErrorEnum.FRIENDLY_NAME_NOT_UNIQUE)) {
                    // and find another name
                    keep = true;
                }
            }
        }
        return actionBean;
    }

    private void loadExistingActions() {
        // Only the bean set is cleared, so callers must supply a fresh root first, as the
        // constructor and reloadModel do.
        this.actions.clear();
        try {
            List<ActionBean> actions = (List<ActionBean>) (List) getDAO().getAllBeans();
            for (ActionBean bean : actions) {
                    createNode(bean);
            }
        }
        catch (Exception e1) {
            // Any failure is logged, and nodes created before it stay in the tree.
            logger.error("Error while loading existing users : " + e1.getLocalizedMessage(), e1);
        }
    }

    /**
     * The same URI is set on every selected action, and only that node is reloaded; paths whose
     * node holds no ActionBean are skipped.
     */
    public void addAlarmToAction(TreePath[] actionPaths, String uri) {
        if(actionPaths != null) {
            for(TreePath path : actionPaths) {
                Object object = path.getLastPathComponent();
                if(object instanceof DefaultMutableTreeNode) {

                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) object;
                    Object userObject = ((DefaultMutableTreeNode) object).getUserObject();          
                    if (userObject instanceof ActionBean) {
                        ActionBean actionBean = (ActionBean) userObject;                     
                        actionBean.setAlarmURI(uri);
                        setModified(actionBean);
                        reload(node);
                    }
                }
            }
        }
    }

    /**
     * An exception from creation propagates before the tree is touched.
     */
    public void addNewAction() throws DataConstraintException, DAOException {
        ActionBean actionBean = createActionUserObject();
        addAction(actionBean);             
    }
    
    public void addAction(ActionBean actionBean) {
        if(actionBean == null) {
            return;
        }
        // Matches by identity, not equals: a bean that already has a node is only queued again and
        // the panel's property view is refreshed, so no second node is created.
        Iterator<ActionBean> it = actions.iterator();
        while(it.hasNext()) {
            ActionBean bean = it.next();
            if(bean == actionBean) {
                actionsToSave.add(bean);
                FloatingActionTaskPanel panel = FloatingActionTaskPanel.getSingleton();
                if(panel != null) {
                    panel.setSelectedNodeProperties();
                }
                return;
            }
        }
        actionsToSave.add(actionBean);
        createNode(actionBean);
    }

    /**
     * A null or empty name counts as unused; otherwise this is an exact, case-sensitive match
     * against every known bean.
     */
    public boolean isActionFriendlyNameUsed(String friendlyName) {
        if (StringUtils.isEmpty(friendlyName)) {
            return false;
        }
        Iterator<ActionBean> it = actions.iterator();
        while(it.hasNext()) {
           ActionBean bean = it.next();
           if(StringUtils.equals(bean.getFriendlyName(), friendlyName)) {
               return true;
           }
        }
        return false;
    }
    
    /**
     * Returns the first match in HashSet order, so if several beans share a URI the one returned
     * is not fixed; a null uri matches a bean whose alarm URI is null.
     */
    public ActionBean getActionBean(String uri) {
        for(ActionBean bean : actions) {
            if(StringUtils.equals(uri, bean.getAlarmURI())){
                return bean;
            }
        }
        return null;
    }

    private DefaultMutableTreeNode createNode(final ActionBean actionBean) {
        actions.add(actionBean);
        DefaultMutableTreeNode node = new SortedMutableTreeNode(actionBean);
        ((DefaultMutableTreeNode) getRoot()).add(node);
        reload();
        return node;    
    }

    public void deleteActions(TreePath[] actionPaths) {
        if(actionPaths != null && actionPaths.length > 0) {
            for(TreePath path : actionPaths) {
                // Each selected path must end in a DefaultMutableTreeNode or the cast throws.
                deleteAction((DefaultMutableTreeNode) path.getLastPathComponent());
            } 
        }
    }

    public void deleteAction(DefaultMutableTreeNode node) {
          // Nodes without an ActionBean, such as the root, are ignored. Removing the bean from
          // actionsToSave stops save from writing it again before it is deleted.
          if (node.getUserObject() instanceof ActionBean) {
                final ActionBean actionBean = (ActionBean)node.getUserObject();              
                removeNodeFromParent(node);  
                setModified(true);
                actionsToDelete.add(actionBean);
                actionsToSave.remove(actionBean);
            }
    }

    /**
     * Returns the live set, so changes made by the caller affect what save writes.
     */
    public Set<ActionBean> getActionsToSave() {
        return actionsToSave;
    }

    /**
     * Only pending beans are checked, and null or empty scripts are skipped. The message gives the
     * friendly name, the column header for the script and the model's error, e.g. "Name - header"
     * followed by the error on a new line.
     */
    public void validate() throws InvalidActionScriptException {

        for(ActionBean bean : actionsToSave) {       
            List scripts = bean.getScripts();
            for (int i = 0; i < scripts.size(); i++) {
                StringHolder script = (StringHolder) scripts.get(i);
                if ((script != null) && (script.getString() != null) && (!script.getString().equals(""))) {
                    ActionJavaScriptData data = ActionJavaScriptConverter.convertToScriptData(script.getString());
                    for (ActionBlock block : data.getActionBlocks().values()) {
                        for (int x = 0; x < block.size(); x++) {
                            ActionModel model = block.get(x);
                            if (!model.isDataValid()) {                             
                                throw new InvalidActionScriptException(bean.getFriendlyName() +" - "+ ActionTableModel.getColumnHeaderName(data.getScriptName()) + "\n" + model.getErrorMsg());
                            }
                        }
                    }
                }
            }
        } 
    }

    public boolean save(){ 

        boolean errorsoccured = false;      
        Iterator<ActionBean> it = actionsToSave.iterator();
        while(it.hasNext()) {
            ActionBean bean = it.next();
            try {     
                String uuid = bean.getUUID();
                // A bean with no UUID, or one the DAO does not know yet, is created; otherwise it
                // is updated.
                if(uuid != null &&  getDAO().exists(uuid)) {
                    getDAO().update(bean); 
                } else {
                    getDAO().create(bean);
                }   
                // Removed through the iterator only on success, so failed beans stay queued for
                // the next save.
                it.remove();
            }
            catch (Exception e) {
                showErrorDialog(e, bean, "Could not save action");
                errorsoccured = true;
            }
        }
        
        it = actionsToDelete.iterator();
        while(it.hasNext()) {
            ActionBean bean = it.next();
            try {  
                getDAO().delete(bean.getUUID());
                it.remove();
            } catch (Exception e) {
                showErrorDialog(e, bean, "Could not delete action");
                errorsoccured = true;
            }
        }
        // The flag ends false only when every write succeeded; failed beans remain queued, so
        // isModified stays true.
        setModified(errorsoccured);
        return true;
    }
    
    private void showErrorDialog(Exception e, Bean actionBean, String message) {
        // Uses the editor's main window as the dialog owner; this also marks the model modified.
        Window window = (Window) MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW);
        XEditDialogs.getSharedInstance().errorDialog(window, e.getLocalizedMessage());
        this.modified = true;
        logger.error(message + " : " + (actionBean != null ? actionBean.getFriendlyName() : ""));
    }

    /**
     * Drops all unsaved edits, rebuilds from the DAO under a new root, and binds the listener
     * again.
     */
    public void reloadModel() {
        actionsToDelete.clear();
        actionsToSave.clear();
        
        setRoot(new SortedMutableTreeNode());
        loadExistingActions();
        getDAO().bindDAOListener(this);
    }
    
    public void update(final Observable o, final Object arg) {
        // The rebuild runs on the Swing event thread because it replaces the tree root.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (o instanceof Store || (Object) o instanceof LightWeightBeanDAO.DAOObservable) {
                    // Notifications from other sources, of other payload types, or with an empty
                    // Map or Vector change nothing.
                    if (arg instanceof Map) {
                        Map map = (Map) arg;
                        if(map.size() > 0) {
                            reloadModel();
                        }
                    } else if (arg instanceof Vector) {
                        Vector vector = (Vector) arg;
                        if(vector.size() > 0) {
                            reloadModel();
                        }
                    }
                }
            }
        });
    }
    
    /**
     * Queues the bean for saving and raises the flag.
     */
    public void setModified(ActionBean bean) {
        actionsToSave.add(bean);
        setModified(true);
    }

    
    public void setModified(boolean modified) {
        this.modified = modified;
        
        // Lets the registered action set update itself whenever the flag changes.
        if(FloatingActionTaskActions.AllActions.actions != null) {
            FloatingActionTaskActions.AllActions.actions.update();
        }
    }
    
    /**
     * Only when leaf is a direct child: it is removed and added back through the root's add, and
     * then the root's subtree is reloaded.
     */
    public void sortChild(DefaultMutableTreeNode root, DefaultMutableTreeNode leaf) {
        if(root != null && leaf != null && root.isNodeChild(leaf)) {
            root.remove(leaf); 
            root.add(leaf);
            reload(root);
        }
    }
}
