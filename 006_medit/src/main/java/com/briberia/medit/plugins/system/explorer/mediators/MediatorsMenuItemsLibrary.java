/*
 * Builds popup-menu entries for nodes of the system explorer tree. The entries cover inserting or
 * replacing catalog children, removing a node, editing action scripts, managing virtual alarms and
 * creating schedules. Each add method checks the node's types or flags and may add nothing, so
 * callers can call them all and then test whether the popup is empty. The listeners run later, on
 * the event thread. The insert and remove listeners act on the current selection of the tree held
 * by the system task panel, not on the node they were built for, so that node must still be
 * selected when the item is clicked. Action scripts are edited in a dialog, and the edited bean is
 * handed to the floating action panel's tree model.
 */
package com.briberia.medit.plugins.system.explorer.mediators;

import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorResources;
import com.briberia.commons.util.URINode;
import com.briberia.medit.MEdit;
import com.briberia.medit.gui.utilities.MEditTransferable;
import com.briberia.medit.gui.utilities.MEditUtilities;
import com.briberia.medit.gui.utilities.XEditDialogs;
import com.briberia.medit.persistence.PersisterException;
import com.briberia.medit.persistence.dao.DAOUtils;
import com.briberia.medit.persistence.dialogs.PersisterDialogs;
import com.briberia.medit.plugins.action.ActionJavaScriptConverter;
import com.briberia.medit.plugins.action.ActionPanel;
import com.briberia.medit.plugins.action.floating.ActionTreeModel;
import com.briberia.medit.plugins.action.floating.FloatingActionTaskPanel;
import com.briberia.medit.plugins.common.EntityInfo;
import com.briberia.medit.plugins.common.Flavors;
import com.briberia.medit.plugins.common.PhysicalTypes;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.SystemTaskPanel;
import com.briberia.medit.plugins.system.catalog.CatalogEntry;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.plugins.system.explorer.wrappers.SystemElementWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.VirtualAlarmWrapper;
import com.briberia.medit.plugins.system.model.MEditEquipment;
import com.briberia.monako.data.bean.StringHolder;
import com.briberia.monako.data.bean.alarm.VirtualAlarmBean;
import com.briberia.monako.data.bean.script.ActionBean;
import com.briberia.monako.sam.catalog.FrameEntry;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Class grouping library of menu items or method generating them.
 */
public class MediatorsMenuItemsLibrary {

    /**
     * Resource keys for the action submenu labels are built from this prefix and looked up through
     * JGraphEditorResources.
     */
    private static final String ACTION_NAME_PREFIX = "system.tree.action.";
    private static final String ON_CHANGE = ACTION_NAME_PREFIX + "onChange";
    private static final String ON_DISABLED = ACTION_NAME_PREFIX + "onDisabled";
    private static final String ON_NORMAL_OK = ACTION_NAME_PREFIX + "onNormal_OK";
    private static final String ON_MINOR_WARNING = ACTION_NAME_PREFIX + "onMinor_Warning";
    private static final String ON_MAJOR = ACTION_NAME_PREFIX + "onMajor";
    private static final String ON_CRITICAL_ERROR = ACTION_NAME_PREFIX + "onCritical_Error";
    private static final String SET_ACTION = ACTION_NAME_PREFIX + "set_action";
    private static final String EDITOR_TITLE = "customEditorTitle";

    private static final String VIRTUAL_ALARM = "system.tree.virtualAlarm";
    private static final String EDIT_VIRTUAL_ALARM = "system.tree.virtualAlarm.edit";
    private static final String DELETE_VIRTUAL_ALARM = "system.tree.virtualAlarm.delete";
    private static final String NEW_VIRTUAL_ALARM = "system.tree.vritualAlarm.new";
    private static final String CREATE_SCHEDULE = "createSchedule.label";

    private static final String KEY_REMOVE = "system.tree.remove";

    private static final Log log = LogFactory.getLog(MediatorsMenuItemsLibrary.class);

    public static void addInsertXXXMenuItems(JPopupMenu popup, final SystemNode systemNode) {
        List<CatalogEntry> catalogEntries = systemNode.getChildCatalogEntries();
        MEditEquipment equipment = SystemFile.getInstance().getEquipment();

        // Each child catalog entry yields at most one item. It reads "replace with" when it would
        // swap out the current system frame, and "insert" otherwise.
        for (final CatalogEntry e : catalogEntries) {
            JMenuItem item = null;

            Object userData = e.getUserData();
            if (userData instanceof FrameEntry) {
                // A FrameEntry with the same name as the loaded equipment is skipped. For example,
                // with equipment "A", a frame entry "A" gets no item and a frame entry "B" becomes
                // "replace with B".
                if ((equipment != null) && equipment.getName().equals(e.getName())) {
                    // don't add the menu item to insert a sytemframe
                    // while we already have a system frame in our equipment
                    continue;
                }

                // replaceable by the user if it is not the case above
                if ((equipment != null) && !equipment.getName().equals(e.getName())) {
                    item = new JMenuItem("replace with " + e.getName());
                }
            }

            // Reached for non-frame entries and for frame entries when no equipment is loaded.
            // Both cases get an "insert" label.
            if (item == null) {
                item = new JMenuItem("insert " + e.getName());
            }

            // Listener will be invoked in event queue thread.
            item.addActionListener(new ActionListener() {

                // The catalog entry is captured as e from the loop, so the event parameter is
                // named e2 to avoid shadowing it.
                public void actionPerformed(ActionEvent e2) {
                    //in theory, the tree should allways be selected...
                    JTree tree =
                            ((SystemTaskPanel) MEdit.editor.getSettings().getObject("uiSystemTaskPanel")).getPhysicalExplorerPanel().getTree();
                    TreePath path = tree.getSelectionPath();
                    // The target is the tree's current selection, not the systemNode argument.
                    // This assumes the popup was opened on the selected node.
                    SystemNode selected = (SystemNode) path.getLastPathComponent();

                    Cursor cursor = tree.getCursor();
                    try {
                        // A wait cursor is shown during the replace. The finally block restores
                        // the previous cursor even if replaceData throws.
                        tree.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                        selected.replaceData(e);
                        // Expands the path so the newly inserted children are visible.
                        tree.expandPath(path);
                    } finally {
                        tree.setCursor(cursor);
                    }
                }
            });
            popup.add(item);
        }
    }

    public static void addRemoveMenuItem(JPopupMenu popup, final SystemNode systemNode) {

        // The item is offered only for nodes that report they can be deleted.
        if (systemNode.canDelete()) {
            JMenuItem item = new JMenuItem(JGraphEditorResources.getString(KEY_REMOVE));
            // Listener will be invoked in event queue thread.
            item.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    //in theory, the tree should allways be selected...
                    JTree tree =
                            ((SystemTaskPanel) MEdit.editor.getSettings().getObject("uiSystemTaskPanel")).getPhysicalExplorerPanel().getTree();
                    TreePath path = tree.getSelectionPath();
                    SystemNode selected = (SystemNode) path.getLastPathComponent();

                    Cursor cursor = tree.getCursor();
                    try {
                        tree.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        // The node is deleted here without an explicit model notification. The
                        // keyboard removal path calls nodeStructureChanged itself.
                        selected.delete();
                    } finally {
                        tree.setCursor(cursor);
                    }
                }
            });
            popup.add(item);
        }
    }

    public static void addSetActionMenu(final JTree tree, TreePath path, MouseEvent event, JPopupMenu popup) {
        boolean isTextEntity = false;
        SystemNode systemNode = (SystemNode) path.getLastPathComponent();
        // on affiche le menu pour les actions
        List<String> typeList = systemNode.getTypes();
        // A node typed as alarm is handled as an alarm even if it is also typed as text. Any node
        // with neither type gets no action menu.
        if (typeList.contains(PhysicalTypes.ALARM_ENUM.getName())) {
        } else if (typeList.contains(PhysicalTypes.TEXT_ENUM.getName())) {
            isTextEntity = true;
        } else {
            return;
        }

        // on recupere l'uri
        try {
            // The node's transferable supplies the EntityInfo, and the flavor is chosen by entity
            // type. An unsupported flavor or an I/O failure falls through to the catch blocks
            // below.
            MEditTransferable mEditTransferable = (MEditTransferable) systemNode.createTransferable(path);
            EntityInfo entity = null;

            if (isTextEntity) {
                entity = (EntityInfo) mEditTransferable.getTransferData(Flavors.TextFlavor);
            } else {
                entity = (EntityInfo) mEditTransferable.getTransferData(Flavors.AlarmFlavor);
            }

            if (entity == null) {
                return;
            }

            // Actions are keyed by the entity's URI string, so an entity without a URI cannot
            // receive one.
            URINode uri = entity.getUri();
            if (uri == null) {
                log.warn("No URI to assign action on " + entity);
                return;
            }

            // Quit if there is no floating action panel
            FloatingActionTaskPanel floatingAction = FloatingActionTaskPanel.getSingleton();
            if (floatingAction == null) {
                return;
            }

            ActionTreeModel actionTreeModel = floatingAction.getActionTreeModel();
            if (actionTreeModel == null) {
                return;
            }

            // An existing bean for this URI is reused. Otherwise a new bean is created with a name
            // from the model, but it is not added to the model here. ActionMenuItem adds it only
            // once a script actually changes.
            ActionBean actionBean = actionTreeModel.getActionBean(uri.toString());
            if (actionBean == null) {
                String newName = actionTreeModel.getNewActionName();
                actionBean = new ActionBean(newName, uri.toString());
            }

            // cr?ation du menu
            JMenu menu = new JMenu(JGraphEditorResources.getString(SET_ACTION));
            // The friendly name is appended to the menu label only when the bean also has a UUID.
            if ((actionBean.getFriendlyName() != null) && (actionBean.getUUID() != null)) {
                menu.setText(menu.getText() + " (" + actionBean.getFriendlyName() + ")");
            }

            // The fourth argument is the bean's script holder for that event. The item writes the
            // edited script back into it, so it must be the bean's own holder.
            menu.add(new ActionMenuItem(JGraphEditorResources.getString(ON_CHANGE), "onChange", actionBean, actionBean.getOnChangeAction()));

            // Text entities get only the onChange item. Alarms also get one item per alarm state,
            // six items in all.
            if (!isTextEntity) {
                menu.add(new ActionMenuItem(JGraphEditorResources.getString(ON_DISABLED), "onDisabled", actionBean, actionBean.getOnDisabledAction()));
                menu.add(new ActionMenuItem(JGraphEditorResources.getString(ON_NORMAL_OK), "onNormal", actionBean, actionBean.getOnNormal_OKAction()));
                menu.add(new ActionMenuItem(JGraphEditorResources.getString(ON_MINOR_WARNING), "onMinor", actionBean, actionBean.getOnMinor_WarningAction()));
                menu.add(new ActionMenuItem(JGraphEditorResources.getString(ON_MAJOR), "onMajor", actionBean, actionBean.getOnMajorAction()));
                menu.add(new ActionMenuItem(JGraphEditorResources.getString(ON_CRITICAL_ERROR), "onError", actionBean, actionBean.getOnCritical_ErrorAction()));
            }

            popup.add(menu);
        } catch (UnsupportedFlavorException ex) {
            log.error("Could not get URI", ex);
        } catch (IOException ex) {
            log.error("Could not get URI", ex);
        }
    }

    /**
     * One menu entry per action event. It opens the script editor dialog, seeds it with the
     * current script or a template, and stores any changed script back into the bean.
     */
    private static class ActionMenuItem extends JMenuItem implements ActionListener {

        private final String actionName;
        /**
         * The script template is loaded from a JavaScript resource named after this value.
         */
        private final String templateName;
        private final ActionBean bean;
        private final StringHolder scriptHolder;

        public ActionMenuItem(String actionName, String templateName, ActionBean bean, StringHolder scriptHolder) {
            super(actionName + "...");
            this.actionName = actionName;
            this.templateName = templateName;
            this.bean = bean;
            this.scriptHolder = scriptHolder;

            if ((scriptHolder != null) && (scriptHolder.getString() != null)
                    && (scriptHolder.getString().length() > 0)) {
                // A bold label tells the user that this event already has a non-empty script.
                setFont(getFont().deriveFont(Font.BOLD));
            }

            addActionListener(this);
        }

        public void actionPerformed(ActionEvent event) {

            // The dialog comes from the editor factory method named by
            // BackgroundActionPanelFactoryMethod.NAME. The ActionPanel inside it is then found by
            // class.
            JDialog dialog =
                    (JDialog) MEdit.editor.getFactory().executeMethod(ActionPanel.BackgroundActionPanelFactoryMethod.NAME);

            ActionPanel actionPanel = (ActionPanel) MEditUtilities.findChildOfClass(dialog.getContentPane(), ActionPanel.class);

            String existingValue = scriptHolder.getString();
            // A null or empty script is replaced by a template. For example, templateName
            // "onMajor" loads "/com/briberia/medit/plugins/action/onMajor.js".
            if (StringUtils.isEmpty(existingValue)) {
                if (log.isDebugEnabled()) {
                    log.debug("No script found for action, loading script template");
                }

                // Load the script template
                existingValue =
                        new ActionJavaScriptConverter().getScriptTemplate("/com/briberia/medit/plugins/action/" + templateName + ".js");
            }
            if (log.isDebugEnabled()) {
                log.debug("Loading script editor with '" + existingValue + "'");
            }

            actionPanel.setValue(existingValue);

            dialog.setTitle(JGraphEditorResources.getString(EDITOR_TITLE) + " - " + actionName);

            Window mainFrame = (Window) MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW);
            // instanceof is false for null, so the dialog keeps its default position when no main
            // window is registered.
            if (mainFrame instanceof Component) {
                dialog.setLocationRelativeTo(mainFrame);
            }

            dialog.setVisible(true);

            // The panel's result is read as soon as setVisible returns. A cancelled edit leaves
            // the holder and the model untouched.
            if (actionPanel.isCancelled()) {
                log.debug("Action cancelled");
                return;
            }

            String value = actionPanel.getValue();

            if (log.isDebugEnabled()) {
                log.debug("New script '" + value + "'");
            }

            // The holder is updated and the bean registered only when the text differs from what
            // was shown. Accepting an unchanged template therefore stores nothing.
            if (!existingValue.equals(value)) {

                scriptHolder.setString(value);

                FloatingActionTaskPanel panel = FloatingActionTaskPanel.getSingleton();
                if (panel != null) {
                    // Add the action
                    panel.getActionTreeModel().addAction(bean);
                }
            } else {
                log.info("Script not changed");
            }
        }

        /**
         * Increments the number that follows the first digit in a name. "Action7" becomes
         * "Action8", and "Alarm" with no digit becomes "Alarm1". In "A1b" the part "1b" fails to
         * parse, so the result is "A1". Digits too large for an int also fall back to 1.
         */
        private static String updateFriendlyName(String sFriendlyName) {

            String sFriendlyNamePrefix = null;
            String sFriendlyNameNumber = null;

            int iIndexOfNumber = StringUtils.indexOfAny(sFriendlyName, "0123456789");

            if (iIndexOfNumber != -1) {
                sFriendlyNamePrefix = StringUtils.substring(sFriendlyName, 0, iIndexOfNumber);
                sFriendlyNameNumber = StringUtils.substring(sFriendlyName, iIndexOfNumber);
            } else {
                sFriendlyNamePrefix = sFriendlyName;
            }

            Integer nNumber = 1;
            if (sFriendlyNameNumber != null) {
                try {
                    nNumber = Integer.valueOf(sFriendlyNameNumber);
                    nNumber = nNumber + 1;
                } catch (NumberFormatException e) {
                }
            }
            return sFriendlyNamePrefix.concat(nNumber.toString());
        }
    }

    public static void addVirtualAlarmMenu(TreePath path, MouseEvent event, JPopupMenu popup) {
        SystemNode systemNode = (SystemNode) path.getLastPathComponent();
        List<String> typeList = systemNode.getTypes();
        // The menu is shown only for nodes typed as virtual alarm and not also typed as global
        // alarm.
        if (!typeList.contains(PhysicalTypes.VIRTUAL_ALARM_ENUM.getName())
                || typeList.contains(PhysicalTypes.GLOBAL_ALARM_ENUM.getName())) {
            return;
        }
        // create the virtual alarm menu
        JMenu menu = new JMenu(JGraphEditorResources.getString(VIRTUAL_ALARM));
        String virtualAlarmURI = null;
        // Only the first VirtualAlarmWrapper is used. It supplies the URI for edit and delete and
        // triggers the "new" item, and the loop stops after it.
        for (SystemElementWrapper wrapper : systemNode.getSystemElementWrappers()) {
            if (!(wrapper instanceof VirtualAlarmWrapper)) {
                continue;
            }
            virtualAlarmURI = ((VirtualAlarmWrapper) wrapper).getURI();

            JMenuItem item = new JMenuItem(JGraphEditorResources.getString(NEW_VIRTUAL_ALARM));
            item.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    try {
                        // A null bean asks the alarm manager to create a new virtual alarm rather
                        // than edit an existing one.
                        SystemFile.getInstance().getAlarmManager().editVirtualAlarm(e, null);
                    } catch (Exception ex) {
                        log.error("Could not create new virtual alarm.", ex);
                    }
                }
            });
            menu.add(item);
            break;
        }

        // Edit and delete need a URI. The submenu itself is still added to the popup below, even
        // when it holds no items.
        if (virtualAlarmURI != null) {
            // The URI is copied into a final local so the anonymous listeners can capture it.
            final String uri = virtualAlarmURI;
            JMenuItem item = new JMenuItem(JGraphEditorResources.getString(EDIT_VIRTUAL_ALARM));
            item.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    try {
                        // We're in EventQueue thread.
                        VirtualAlarmBean bean = (VirtualAlarmBean) DAOUtils.retrieve(new URI(uri));
                        SystemFile.getInstance().getAlarmManager().editVirtualAlarm(e, bean);
                    } catch (Exception ex) {
                        log.error("Could not retrieve VirtualAlarm using uri : " + uri, ex);
                    }
                }
            });
            JMenuItem item2 = new JMenuItem(JGraphEditorResources.getString(DELETE_VIRTUAL_ALARM));
            item2.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    Frame parent = (Frame) MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW);
                    String msg = JGraphEditorResources.getString(DELETE_VIRTUAL_ALARM + ".confirmationMsg");
                    // Deletion runs only after the user confirms. A persistence failure is shown
                    // to the user in an error dialog instead of being thrown.
                    if (XEditDialogs.getSharedInstance().confirmDialog(
                            parent,
                            msg,
                            true,
                            false)) {
                        try {
                            DAOUtils.deleteUsingUri(uri);
                        } catch (PersisterException e1) {
                            PersisterDialogs.errorDialog(parent, e1.getLocalizedMessage());
                        }
                    }
                }
            });

            menu.add(item);
            menu.add(item2);
        }
        popup.add(menu);
    }

    public static void addCreateScheduleMenu(TreePath path, MouseEvent event, JPopupMenu popup) {
        boolean isTextEntity = false;
        SystemNode systemNode = (SystemNode) path.getLastPathComponent();
        // on affiche le menu pour les actions
        List<String> typeList = systemNode.getTypes();
        // Uses the same type rule as addSetActionMenu: alarm first, then text, and no item for any
        // other type.
        if (typeList.contains(PhysicalTypes.ALARM_ENUM.getName())) {
        } else if (typeList.contains(PhysicalTypes.TEXT_ENUM.getName())) {
            isTextEntity = true;
        } else {
            return;
        }
        // The item is offered only when the alarm manager reports that schedule editing is
        // available.
        if (!SystemFile.getInstance().getAlarmManager().isScheduleEditionAvailable()) {
            return;
        }
        // on recupere l'uri
        try {
            EntityInfo entity = null;

            if (isTextEntity) {
                // The entity is fetched only to require that the node yields one. The listener
                // passes the tree path, not the entity, to editSchedule.
                entity = (EntityInfo) systemNode.createTransferable(path).getTransferData(Flavors.TextFlavor);
            } else {
                entity = (EntityInfo) systemNode.createTransferable(path).getTransferData(Flavors.AlarmFlavor);
            }

            if (entity == null) {
                return;
            }
            JMenuItem item = new JMenuItem(JGraphEditorResources.getString(CREATE_SCHEDULE));
            item.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // We're in EventQueue thread.
                    try {
                        SystemFile.getInstance().getAlarmManager().editSchedule(e, path);
                    } catch (Exception ex) {
                        log.error("Could not create new virtual alarm.", ex);
                    }
                }
            });
            popup.add(item);
        } catch (UnsupportedFlavorException ex) {
            log.error("Could not get URI", ex);
        } catch (IOException ex) {
            log.error("Could not get URI", ex);
        }
    }
}
