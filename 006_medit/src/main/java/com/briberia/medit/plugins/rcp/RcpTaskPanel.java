/*
 * Builds the task panel that edits users and rooms. A tree of rooms and users fills the centre,
 * and a UserList sits in an outlook-style tool panel, serving as the source that users are dragged
 * from. Selecting a tree node loads it into the shared property sheet. Edits come back through
 * propertyChange: they are written onto the node object, the node is re-sorted and the model is
 * marked modified. The PropertyListenerEnabled flag keeps the sheet's own refill from being
 * written back. Shutdown and leaving the context call RcpTaskActions.doSave to offer saving.
 */
package com.briberia.medit.plugins.rcp;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.factory.JGraphEditorFactoryMethod;
import com.jgraph.pad.util.JGraphpadMouseAdapter;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.swing.JOutlookBar;
import com.briberia.medit.ContextManager;
import com.briberia.medit.MEdit;
import com.briberia.medit.MEditPane;
import com.briberia.medit.event.ContextChangeEvent;
import com.briberia.medit.framework.MEditTaskPanel;
import com.briberia.medit.framework.factory.MEditPropertySheetHeader;
import com.briberia.medit.gui.utilities.MEditConstants;
import com.briberia.medit.plugins.l2f.MirandaL2FPropertySheet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.dnd.DropTarget;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

public class RcpTaskPanel extends MEditTaskPanel implements TreeSelectionListener, PropertyChangeListener  {

    static Logger logger = Logger.getLogger(RcpTaskPanel.class);
    
    public static final String KEY_NAME = "uiRcpTaskPanel";
    public static final String KEY_URL = KEY_NAME+".url";
    public static final String KEY_RCP_TASK = "uiRcpTask";
    public static final String KEY_ROOM_LIST = "roomList";
    public static final String RCP_FILEMENU = "fileRcpMenu";
    
    
    /**
     * Keys under which doContextChange looks up the shared property sheet and its header in the
     * editor settings.
     */
    private static final String UI_PROPERTY_SHEET = MEditPane.KEY_PROPERTYSHEET;
    private static final String UI_PROPERTY_SHEET_HEADER = MEditPane.KEY_PROPERTYSHEETHEADER;

    /**
     * Both names hold the same value, so the tree popup menu and the toolbar are built from the
     * same configuration node.
     */
    private static final String NODENAME_USER_TREE_POPUPMENU = "RcpToolBar";
    private static final String NODENAME_RCP_TOOLBAR = "RcpToolBar";
    
    /**
     * ps and psh stay null until the first doContextChange; every use of them checks for null or
     * runs only after such a check.
     */
    private MirandaL2FPropertySheet ps = null;
    private MEditPropertySheetHeader psh = null;
    private JTree userTree = null;
    
    /**
     * Starts false, so no sheet edits are written back before the first valueChanged; valueChanged
     * also clears it while it refills the sheet.
     */
    public boolean PropertyListenerEnabled = false;
    
    private UserList userList = null;

    private JGraphEditor editor = null;
    
    public RcpTaskPanel(JGraphEditor _editor) {
        super(_editor);
        
        this.editor = _editor;
        
        setTaskId(KEY_NAME);
        
        userTree = new JTree();
        userTree.setBorder(MEditConstants.STANDARD_EMPTY_BORDER);
        userTree.setCellRenderer(new RcpTreeRenderer());
        JScrollPane scroll = new JScrollPane(userTree);
        userTree.setRootVisible(false);
        userTree.setShowsRootHandles(true);
        
        // make sure the default model is a UserTreeModel
        userTree.setModel(new UserTreeModel());
        // The listener is attached to this model instance; only node-change events, such as a
        // renamed node, refresh the header caption.
        userTree.getModel().addTreeModelListener(
        		new TreeModelListener(){

					public void treeNodesChanged(TreeModelEvent e) {
						updatePropertySheetHeader();
					}
					
					public void treeNodesInserted(TreeModelEvent e) {
					}

					public void treeNodesRemoved(TreeModelEvent e) {
					}

					public void treeStructureChanged(TreeModelEvent e) {
					}
        			
        		}
        		);
        
        // Drops onto the tree are handled by RcpDropTargetListener, which reads and changes this
        // tree's selection.
        userTree.setDropTarget(
        			new DropTarget(
		            	userTree, 
						new RcpDropTargetListener(userTree)
					)
						);
        userTree.addTreeSelectionListener(this);
        userTree.addMouseListener(new JGraphpadMouseAdapter(editor, NODENAME_USER_TREE_POPUPMENU));
        JTabbedPane pane = this.getTabbedPane();
        // The inherited tabbed pane is removed from its parent, and the tree's scroll pane takes
        // the centre of the panel instead.
        pane.getParent().remove(pane);
        add(scroll, BorderLayout.CENTER);
        
        userList = new UserList(true);
        JOutlookBar list = new JOutlookBar();
        // The list is the only tab of the outlook bar, titled by the roomList resource string.
        list.addTab(JGraphEditorResources.getString(KEY_ROOM_LIST), userList);
        setToolPanel(list);
        userList.addMouseListener(new JGraphpadMouseAdapter(
        		_editor, 
        		"usersPopupMenu"));
        
        this.setToolBar(NODENAME_RCP_TOOLBAR);
        
        String urlBase = JGraphEditorResources.getString(KEY_URL);
        // The help tip URL comes from the resource key KEY_URL.
        setTipURL(urlBase);
        
    }
    
    /**
     * @return Returns the userList.
     */
    public UserList getUserList() {
        return userList;
    }

    public JTree getUserTree() {
    	return userTree;
    }
    
    public void doContextChange(ContextChangeEvent e) {
        super.doContextChange(e);
        
        // The sheet and header are fetched again on every context change, whichever panel caused
        // it.
        ps = (MirandaL2FPropertySheet)getEditor().getSettings().getObject(UI_PROPERTY_SHEET);
        psh = (MEditPropertySheetHeader)getEditor().getSettings().getObject(UI_PROPERTY_SHEET_HEADER);
        // When this panel becomes the context, the sheet is cleared, set to mode 0 and its toolbar
        // hidden, and valueChanged(null) then reloads the current tree selection into it; any
        // other context restores mode 1 and the sheet toolbar.
        if (e.getSource() == this) {
            if (ps != null) {
                ps.setToolBarVisible(false);
                ps.setMode(0);
                ps.setProperties(new Property[0]);
            }
            valueChanged(null);
            setToolBarVisual(false);
            setToolBoxVisual(false);
        } else {
            if (ps != null) {
                ps.setToolBarVisible(true);
                ps.setMode(1);
            }
        }
    }

    
    public void doShutDown() {
        // Saving is offered only if no exit has already been cancelled; a Cancel in doSave itself
        // calls MEdit.cancelExit(true), and its result is ignored here.
        if (! MEdit.isExitCancelled()) {
        	RcpTaskActions actions = new RcpTaskActions(getEditor(), RcpTaskActions.NAME_COMFIRM_SAVE_RCP);
            // The panel is fetched from the settings rather than used as this.
            JTree tree = ((RcpTaskPanel)editor.getSettings().getObject(RcpTaskPanel.KEY_NAME)).getUserTree();
            UserTreeModel model = ((UserTreeModel)tree.getModel());
            actions.doSave(tree, model, true, true);
        }
    }

    protected void doSaveBeforeChangingContext() {
        RcpTaskActions actions = new RcpTaskActions(getEditor(), RcpTaskActions.NAME_COMFIRM_SAVE_RCP);
        JTree tree = ((RcpTaskPanel)editor.getSettings().getObject(RcpTaskPanel.KEY_NAME)).getUserTree();
        UserTreeModel model = ((UserTreeModel)tree.getModel());
        // Leaving the context asks with no as the default answer.
        actions.doSave(tree, model, true, false);
    }
    
    
    /**
     * The sheet is emptied first, so a selection that is neither a user nor a room, or no
     * selection, leaves it empty.
     */
    public void setSelectedNodeProperties(){
        updatePropertySheetHeader();
        if (ps != null) {
            Property[] props = new Property[0];
            ps.setProperties(props);
            if (userTree.getSelectionPath() != null) {
                Object o = ((DefaultMutableTreeNode)userTree.getSelectionPath().getLastPathComponent()).getUserObject();
                if (o instanceof UserNode) {
                    // The admin flag is handed to UserNodeBeanInfo before ps.update reads the
                    // node.
                    UserNodeBeanInfo.setIsAdmin(((UserNode)o).isAdmin());
                    ps.update(this, (UserNode)o); 

                } else if (o instanceof RoomNode) {
                    ps.update(this, (RoomNode)o);
                }
            }
        }

    }
    

    // implements TreeSelectionListener
    public void valueChanged(TreeSelectionEvent event) {
        // The static bundle is null until RcpTaskPlugin has built it, so the update is skipped
        // then.
        if (RcpTaskActions.AllActions.actions != null)
            RcpTaskActions.AllActions.actions.update();
        // The flag brackets the refill, so property changes fired while the sheet is filled are
        // ignored and later user edits are applied.
        this.PropertyListenerEnabled = false;
        setSelectedNodeProperties();
        this.PropertyListenerEnabled = true;
    }
    
    
    public void propertyChange(PropertyChangeEvent event) {
        if (!this.PropertyListenerEnabled)
            return;
        try{
            // Edits are applied only while this panel is the current context, and only to the
            // selected node.
            if (ContextManager.getInstance().getCurrentContext() == this) {
                TreePath treePath = userTree.getSelectionPath();           
                if (treePath != null) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode)treePath.getLastPathComponent();
                    // Whichever kind of node is edited, the model is then flagged modified, which
                    // enables the save action on the next update, and the node is reloaded.
                    if (ps != null) {
                        Object obj = node.getUserObject();
                        DefaultMutableTreeNode parent = null;
                        if (obj instanceof UserNode) {
                            // The sheet values are written onto the user first, then sortChild may
                            // move the node within its parent, so the saved path is selected
                            // again.
                            saveProperties((UserNode)obj);
                            parent = (DefaultMutableTreeNode)node.getParent();
                            if (parent != null) {
                                UserTreeModel model = (UserTreeModel)userTree.getModel();
                                model.sortChild(parent, node);
                            }
                            userTree.setSelectionPath(treePath);
                        } else if (obj instanceof RoomNode) {
                            saveProperties((RoomNode)obj);
                            parent = (DefaultMutableTreeNode)node.getParent();
                            // A room change also marks its parent user as modified when the parent
                            // holds a UserNode.
                            if (parent.getUserObject() instanceof UserNode) {
                                ((UserNode)parent.getUserObject()).setModified(true);
                            }
                            userTree.setSelectionPath(treePath);
                        }
                        ((UserTreeModel)userTree.getModel()).setModified(true);
                        ((UserTreeModel)userTree.getModel()).reload(node);
                    }
                }
                updatePropertySheetHeader();
            }
        } catch (Exception ex) {
            // Any failure is only logged; the sheet and tree keep whatever state was reached.
            logger.error("An error occured while updating tree nodes.", ex);
        }
    }

    /**
     * Each property on the sheet is copied into the object in sheet order through writeToObject;
     * an empty sheet writes nothing.
     */
    private void saveProperties(Object obj) {
        Property[] props = ps.getProperties();
        int i = 0;
        int numProps = props.length;
        while (i < numProps) {
            props[i].writeToObject(obj);
            i++;
        }
    }

    protected void updatePropertySheetHeader() {
        if (psh != null) {
            // The caption is reset to the task title and then extended with the selected path;
            // with no selection it shows only the title.
            psh.setCaption(null, JGraphEditorResources.getString(RcpTaskActions.NAME_TOGGLE_RCP));
            if (userTree.getSelectionPath() != null) {
                psh.addToCaption(userTree.getSelectionPath());
            }
        }
    }
    
    protected String getFileMenuKey() {
        return RCP_FILEMENU;
    }
    
    protected String getEditMenuKey() {
        return "editRcpMenu";
    }
    
    /**
     * Registered with the editor factory under NAME; createInstance ignores the configuration node
     * and builds a new panel on each call.
     */
    public static class FactoryMethod extends JGraphEditorFactoryMethod {

        public static String NAME = "createRcpTaskPanel";

        protected JGraphEditor m_editor;

        public FactoryMethod(JGraphEditor editor) {
            super(NAME);
            this.m_editor = editor;
        }

        public Component createInstance(Node node) {
            RcpTaskPanel block = new RcpTaskPanel(m_editor);
            return block;
        }
    }

}
