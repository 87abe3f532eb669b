/*
 * Builds a submenu for giving the action selected in the floating action panel an alarm source, or
 * clearing it. One shared instance serves both the menu bar and the action tree's popup.
 * getSingleton creates it lazily and the factory method hands it out. Its assign submenu mirrors
 * the panel's physical tree once the panel exists, and the listener turns a chosen tree node into
 * a URI that it passes to the panel.
 */
package com.briberia.medit.plugins.action.floating;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.JGraphEditorAction;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.factory.JGraphEditorFactoryMethod;
import com.briberia.commons.util.URINode;
import com.briberia.medit.MEdit;
import com.briberia.medit.gui.component.DynamicMenuTreeHierarchy;
import com.briberia.medit.gui.component.MEditMenuItem;
import com.briberia.medit.plugins.common.EntityInfo;
import com.briberia.medit.plugins.common.Flavors;
import com.briberia.medit.plugins.system.SystemDocumentTrackerListener;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.SystemTaskPlugin;
import com.briberia.medit.plugins.system.explorer.SystemNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.io.IOException;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

public class AlarmSourceAssignPopupMenu extends JMenu {

	static Logger logger = Logger.getLogger(AlarmSourceAssignPopupMenu.class);

	public final static String DELETE_ALARM = JGraphEditorResources.getString("FloatingActionTaskPanel.deleteAlarm.label");
	public final static String ASSIGN_ALARM = JGraphEditorResources.getString("FloatingActionTaskPanel.assignAlarm.label");
	public final static String ALARM_SOURCE_MENU = JGraphEditorResources.getString("FloatingActionTaskPanel.alarmSourceMenu.label");

	/**
	 * Shared instance. A Swing component has only one parent at a time, so adding it to the popup
	 * removes it from the Edit menu.
	 */
	private static AlarmSourceAssignPopupMenu singleton = null;
	private AlarmSourcePopupMenuListener listener;
	private DynamicMenuTreeHierarchy dynamicMenuTreeHierarchy;
	private JMenu assignAlarmMenu;
	/** The menu this one was first added to (the Edit menu); a closed popup gives it back. */
	private Container home;
	
	private AlarmSourceAssignPopupMenu() {
		super(ALARM_SOURCE_MENU);
		initialize();
	}

	/**
	 * Creates the instance on the first call. Every call, including each time the menu is shown,
	 * copies the assign-alarm action's enabled state, so the whole menu is disabled when that
	 * action is.
	 */
	public static JMenu getSingleton() {
		if (singleton == null) {
			singleton = new AlarmSourceAssignPopupMenu();
		}
		JGraphEditorAction assignAction = MEdit.editor.getFactory().getAction(FloatingActionTaskActions.NAME_ASSIGN_ALARM_ACTION);
		singleton.setEnabled(assignAction.isEnabled());
		return singleton;
	}

	private void initialize() {
		listener = new AlarmSourcePopupMenuListener();
		

		assignAlarmMenu = new JMenu(ASSIGN_ALARM);
		add(assignAlarmMenu);
		addSeparator();
		JMenuItem deleteItem = new JMenuItem(DELETE_ALARM);
		deleteItem.addActionListener(listener);
		add(deleteItem);

		followPhysicalTree();

		// The Edit menu and the action tree's popup share this menu: shown, it follows the assign
		// action (getSingleton) and the panel's tree; when the popup closes, it goes back home.
		addHierarchyListener(new HierarchyListener() {
			public void hierarchyChanged(HierarchyEvent e) {
				// The first hierarchy event records the parent at that moment as home.
				if (home == null) {
					home = getParent();
				} else if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing()) {
					getSingleton();
					followPhysicalTree();
				} else if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && getParent() != home) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							home.add(AlarmSourceAssignPopupMenu.this);
						}
					});
				}
			}
		});
	}

	/**
	 * The menu is built from the physical tree model of the action panel, once the panel exists:
	 * the menu bar makes this menu before the panel, so its tree is then built when first shown.
	 */
	private void followPhysicalTree() {
		// Builds at most once. Calls made before the panel exists do nothing, so a later showing
		// can retry.
		if (dynamicMenuTreeHierarchy != null || FloatingActionTaskPanel.getSingleton() == null) {
			return;
		}
		TreeModel model = FloatingActionTaskPanel.getSingleton().getPhysicalTreeModel();
		
		// the assign menu mirrors the physical tree
		dynamicMenuTreeHierarchy = new DynamicMenuTreeHierarchy(model, listener, assignAlarmMenu, null);
		
		// Registered once, together with the hierarchy. Each non-null system file re-points the
		// menu at the panel's current physical tree model; a null file keeps the old model.
		SystemTaskPlugin.getSystemDocumentTracker().addSystemDocumentListener(new SystemDocumentTrackerListener() {

			public void setSystemFile(SystemFile file) {
				if (file != null) {
					TreeModel model = FloatingActionTaskPanel.getSingleton().getPhysicalTreeModel();
					dynamicMenuTreeHierarchy.setTreeModel(model);
				}
			
			}
			
		});
}


	public static class FactoryMethod extends JGraphEditorFactoryMethod {
		public static String NAME = "createAssignAlarmMenu";
		protected JGraphEditor m_editor;
		public FactoryMethod(JGraphEditor editor) {
			super(NAME);
			m_editor = editor;
		}
		/**
		 * Ignores the node and returns the shared menu, so every place the factory fills gets the
		 * same component.
		 */
		public Component createInstance(Node node) {
			return AlarmSourceAssignPopupMenu.getSingleton();
		}
	}

	/**
	 * Tree-built items carry a TreePath. The delete item is a plain JMenuItem, matched by its
	 * action command, which defaults to its label text.
	 */
	public static class AlarmSourcePopupMenuListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();
			
			if (source instanceof MEditMenuItem) {
				Object userObject = ((MEditMenuItem) source).getUserObject(); 
				if ( userObject instanceof TreePath) {
					TreePath selPath = (TreePath)userObject;
					SystemNode nodeObj = (SystemNode) ((SystemNode)selPath.getLastPathComponent());
					EntityInfo info;
					try {
						// Asks for alarm data first and falls back to text data when that yields
						// null; both results are cast to EntityInfo.
						info = (EntityInfo)nodeObj.createTransferable(selPath).getTransferData(Flavors.AlarmFlavor);
						if (info == null)
							info = (EntityInfo)nodeObj.createTransferable(selPath).getTransferData(Flavors.TextFlavor);
						
						// now get the URI from this entityInfo
						URINode uriNode = info.getUri();
						
						// Hands the URI in string form to the panel's selected action; without a
						// URI it only logs a warning.
						if (uriNode != null)
							FloatingActionTaskPanel.getSingleton().addAlarmToSelectedAction(uriNode.toString());
						else
							logger.warn("No URI to assign to Action");
						
					} catch (UnsupportedFlavorException e1) {
						logger.warn("Unable to import data into action tree", e1);
					} catch (IOException e1) {
						logger.warn("Unable to import data into action tree", e1);
					}
				}
			}
			else if ( e.getActionCommand().equals(DELETE_ALARM)) {
					FloatingActionTaskPanel.getSingleton().clearSelectedAction();
			}
		}
	}

	
	
	
}
