/*
 * Builds the system task's workspace. It has four main tabs: a physical explorer tree, a ties
 * graph, a router configuration pane and a router reference table. Beside them sits an
 * outlook-style tool panel whose one tab follows the selected main tab. The constructor stores
 * this panel, the catalog panel and the router mediator in the editor settings, subscribes the
 * graph, router mediator and reference table to SystemTaskPlugin's document tracker, and creates
 * mediators that tie tree and graph selection to the shared property sheet. Tab changes and
 * context changes both end in refreshPropertyPanel, which re-fires the current selection so the
 * property sheet is filled again, or clears it.
 */
package com.briberia.medit.plugins.system;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.factory.JGraphEditorFactoryMethod;
import com.l2fprod.common.swing.JOutlookBar;
import com.briberia.medit.ContextManager;
import com.briberia.medit.MEdit;
import com.briberia.medit.MEditPane;
import com.briberia.medit.event.ContextChangeEvent;
import com.briberia.medit.framework.MEditTaskPanel;
import com.briberia.medit.framework.MirandaEditorSettings;
import com.briberia.medit.framework.factory.MEditPropertySheetHeader;
import com.briberia.medit.plugins.l2f.MirandaL2FPropertySheet;
import com.briberia.medit.plugins.system.catalog.CatalogMediator;
import com.briberia.medit.plugins.system.catalog.CatalogPanel;
import com.briberia.medit.plugins.system.explorer.PhysicalExplorerFilter;
import com.briberia.medit.plugins.system.explorer.PhysicalExplorerPanel;
import com.briberia.medit.plugins.system.explorer.PhysicalExplorerPlugin;
import com.briberia.medit.plugins.system.explorer.mediators.PhysicalExplorerNodeRemovalMediator;
import com.briberia.medit.plugins.system.explorer.mediators.PhysicalExplorerPopupMediator;
import com.briberia.medit.plugins.system.explorer.mediators.PhysicalExplorerPropertyPaneMediator;
import com.briberia.medit.plugins.system.externalRouter.RouterConfigMediator;
import com.briberia.medit.plugins.system.externalRouter.RouterReferenceTablePanel;
import com.briberia.medit.plugins.system.graph.SystemGraphPanel;
import com.briberia.medit.plugins.system.graph.SystemGraphPropertyPaneMediator;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.TreePath;

import org.jgraph.JGraph;
import org.w3c.dom.Node;

public class SystemTaskPanel extends MEditTaskPanel implements ChangeListener
{
	public static final String KEY_NAME = "uiSystemTaskPanel";
	public static String KEY_SAVE = "uiSystemTaskPanel.save";
	public static String KEY_CLOSE = "uiSystemTaskPanel.close";
	public static final String KEY_URL = "uiSystemTaskPanel.url";
	public static final String KEY_TIES_TAB = "uiSystemTaskPanel.tiesTab";
    public static final String KEY_INT_ROUTER_MAPPING = "uiSystemTaskPanel.intRouterTab";
    public static final String KEY_ROUTER_CONFIG = "uiSystemTaskPanel.routerConfig";
    public static final String KEY_ROUTER_REFERENCE_TABLE = "uiSystemTaskPanel.routerReferenceTable";
	public static final String KEY_DESCRIPTION_TAB = "uiSystemTaskPanel.descriptionTab";
	public static String KEY_CATALOGPANEL = "uiCatalogPanel";
    public static String KEY_ROUTER_CONFIG_MEDIATOR = "uiRouterConfigPanel";
	
	public static String PATH_PHYSICALCONFIG = "/com/briberia/medit/plugins/system/physical.xml";
	public static String PATH_CALIBRATIONCONFIG = "/com/briberia/medit/plugins/system/calibration.xml";
	public static String SYSTEM_FILEMENU = "fileSystemMenu";
	public static final String PHYSICAL_CONFIG = "SYSTEM_CONFIG";
	public static final String CALIBRATION_CONFIG = "CALIBRATION_CONFIG";
	public static final String CATALOG_PANEL_NAME_EQUIPMENT = JGraphEditorResources.getString("system.catalog.name");

	/**
	 * Holds the toolbar node name.
	 */
	private static final String NODENAME_SYSTEM_TOOLBAR = "systemToolBar";

	private MirandaL2FPropertySheet ps = null;
	private MEditPropertySheetHeader psh = null;
	private PhysicalExplorerPanel physicalTreePanel = null;
	private SystemGraphPanel graphPanel = null;
	private JScrollPane graphScrollPane = null;
    /**
     * routerConfigTreeScrollPane is never added as a main tab; stateChanged places it in the
     * outlook bar while the router configuration tab is selected.
     */
    private JScrollPane routerConfigTreeScrollPane, routerConfigScrollPane = null;
	private RouterReferenceTablePanel routerReferenceTablePanel = null;
	private CatalogPanel catalogPanel = null;
	private JOutlookBar outlookBar = null;
	public SystemTaskPanel(JGraphEditor editor)
	{
		super(editor);
		setTaskId(KEY_NAME);
		// Stores the panel in the settings under KEY_NAME so it can be fetched from there; a
		// second instance built by the factory replaces the first under the same key.
		editor.getSettings().putObject(KEY_NAME,this);
		
		catalogPanel = (CatalogPanel)editor.getFactory().executeMethod(CatalogPanel.FactoryMethod.NAME);
		editor.getSettings().putObject(KEY_CATALOGPANEL,catalogPanel);
		
		outlookBar = new JOutlookBar();
		outlookBar.addTab(CATALOG_PANEL_NAME_EQUIPMENT,catalogPanel);
		
		// stateChanged casts getToolPanel() back to JOutlookBar, so the tool panel must stay this
		// outlook bar.
		setToolPanel(outlookBar);
		setToolBar(NODENAME_SYSTEM_TOOLBAR);
        physicalTreePanel = (PhysicalExplorerPanel) editor.getFactory().executeMethod(PhysicalExplorerPlugin.FactoryMethod.NAME);
		physicalTreePanel.setIsSystemsTask(true);
        
        MirandaEditorSettings settings = (MirandaEditorSettings) editor.getSettings();
	    // Both XML configurations must be registered before the filter below reads
	    // PHYSICAL_CONFIG from the settings.
	    settings.addXmlConfiguration(PATH_PHYSICALCONFIG, PHYSICAL_CONFIG);
	    settings.addXmlConfiguration(PATH_CALIBRATIONCONFIG, CALIBRATION_CONFIG);
	    
	    PhysicalExplorerFilter filter = new PhysicalExplorerFilter(settings.getDocument(PHYSICAL_CONFIG));
	    physicalTreePanel.setFilter(filter);
		
		// Instantiates the graph panel:
		graphPanel = new SystemGraphPanel();
		graphScrollPane = new JScrollPane(graphPanel);
		// getSystemDocumentTracker() is null until SystemTaskPlugin.initialize has created it, and
		// initialize registers this panel's factory method only after that. Building the panel
		// earlier fails here.
		SystemTaskPlugin.getSystemDocumentTracker().addSystemDocumentListener(graphPanel);
        
        RouterConfigMediator mediator = new RouterConfigMediator();
        routerConfigTreeScrollPane = new JScrollPane(mediator.getRouterConfigTree());
        routerConfigScrollPane = new JScrollPane(mediator.getRouterConfigPane());
        SystemTaskPlugin.getSystemDocumentTracker().addSystemDocumentListener(mediator);
        editor.getSettings().putObject(KEY_ROUTER_CONFIG_MEDIATOR, mediator);
        
        routerReferenceTablePanel = new RouterReferenceTablePanel();
        SystemTaskPlugin.getSystemDocumentTracker().addSystemDocumentListener(routerReferenceTablePanel);
        
		super.addTab(JGraphEditorResources.getString(KEY_DESCRIPTION_TAB), null, physicalTreePanel);
		super.addTab(JGraphEditorResources.getString(KEY_TIES_TAB), null, graphScrollPane);
		super.addTab(JGraphEditorResources.getString(KEY_ROUTER_CONFIG), null, routerConfigScrollPane);
		super.addTab(JGraphEditorResources.getString(KEY_ROUTER_REFERENCE_TABLE), null, routerReferenceTablePanel);

		// Registered only after every tab is added, so stateChanged does not run while the tabs
		// are still being built.
		super.getTabbedPane().addChangeListener(this);
		
		setTipURL(JGraphEditorResources.getString(KEY_URL));
		
		// Links the catalog panel to the explorer tree. Like the mediators below, it is not kept
		// in a field.
		new CatalogMediator(catalogPanel,physicalTreePanel.getTree());
		
	    // The property sheet and its header must already be stored under these MEditPane keys.
	    // Otherwise null goes to the mediators below and to updatePropertySheetHeader.
	    ps = (MirandaL2FPropertySheet) editor.getSettings().getObject(MEditPane.KEY_PROPERTYSHEET);
	    psh = (MEditPropertySheetHeader) editor.getSettings().getObject(MEditPane.KEY_PROPERTYSHEETHEADER);
		
		new PhysicalExplorerPropertyPaneMediator(physicalTreePanel,psh,ps);
		new PhysicalExplorerPopupMediator(physicalTreePanel.getTree());
		new SystemGraphPropertyPaneMediator(graphPanel,psh,ps);
		new PhysicalExplorerNodeRemovalMediator(physicalTreePanel.getTree());
	}
	
	/**
	 * Returns the explorer panel.
	 */
	public PhysicalExplorerPanel getPhysicalExplorerPanel()
	{
		return physicalTreePanel;
	}
	
	public void doShutDown()
	{
		// Closes the system only when the application exit has not been cancelled.
		if (!MEdit.isExitCancelled())
		{
			SystemTaskActions.doCloseSystem();
		}
	}

	public void doContextChange(ContextChangeEvent event)
	{
		super.doContextChange(event);
		
		// Acts only when this panel is the context being switched to. It hides the toolbar and
		// repopulates the property sheet.
		if (event.getSource()==this)
		{
			setToolBarVisual(false);
			refreshPropertyPanel();
		}
	}
	
	/**
	 * Ensures a valid selection path on the explorer panel when change context.
	 */	
	private void refreshPropertyPanel()
	{
		// Re-selects the current item so selection listeners, such as the property pane mediators,
		// fire again. Setting an unchanged selection alone would not raise a new event, hence the
		// clear first. An empty tree selection becomes row 0.
		if (getTabbedPane().getSelectedComponent()==physicalTreePanel)
		{
			if (physicalTreePanel.getTree().isSelectionEmpty())
			{
				physicalTreePanel.getTree().setSelectionRow(0);
			}
			else
			{
				TreePath tp = physicalTreePanel.getTree().getSelectionPath();
				physicalTreePanel.getTree().clearSelection();
				physicalTreePanel.getTree().setSelectionPath(tp);
			}
		}
		else if (getTabbedPane().getSelectedComponent()==graphScrollPane)
		{
			if (graphPanel.getGraph().isSelectionEmpty())
			{
				clearPropertySheet();
			}
			else
			{
				// getSelectionCell gives one cell, so a selection of several cells is reduced to
				// that one when it is set again.
				Object cell = graphPanel.getGraph().getSelectionCell();
				graphPanel.getGraph().clearSelection();
				graphPanel.getGraph().setSelectionCell(cell);
			}
        }
        else if (getTabbedPane().getSelectedComponent()==routerConfigScrollPane)
        {
            clearPropertySheet();
        }
        else
		{
			clearPropertySheet();
		}
	}
	
    public void selectRouterConfig()
    {
        getTabbedPane().setSelectedComponent(routerConfigScrollPane);
    }

	public boolean isSystemGraphSelected()
	{
		// True only while this panel is the current context and the ties graph tab is showing.
		return ContextManager.getInstance().getCurrentContext() == this &&
						getTabbedPane().getSelectedComponent()==graphScrollPane;
	}
	
	protected void updatePropertySheetHeader()
	{
		// Clears the header caption for this task.
		psh.setCaption(null,null);
	}
	
	protected void doSaveBeforeChangingContext()
	{
		// Saves the system document before the context moves away. It passes the same false flag
		// that willDisconnectFromCurrentWorkspace uses.
		SystemTaskActions.doSaveSystem(false);
	}
	
	/**
	 * Change listener implementation:
	 * Updates the tool panel bars when the selected
	 * tab has changed.
	 */
	public void stateChanged(ChangeEvent event)
	{
		JComponent cp;
		String title;
		
		// Picks the outlook bar content for the new tab: the catalog for the explorer, the router
		// tree for router configuration, and nothing otherwise.
		if (getTabbedPane().getSelectedComponent()==physicalTreePanel)
		{
			title = CATALOG_PANEL_NAME_EQUIPMENT;
			cp = catalogPanel;
		}
        else if (getTabbedPane().getSelectedComponent()==routerConfigScrollPane)
        {
            title = "Routers";
            cp = routerConfigTreeScrollPane;
        }
        else
		{
			title = null;
			cp = null;
		}
		
		JOutlookBar ol = (JOutlookBar) getToolPanel();
		// ol and outlookBar are the same object. If its first tab already holds cp, the method
		// returns without refreshing the property sheet. Otherwise the bar is emptied and
		// refilled. For example, going from the explorer to router configuration replaces the
		// catalog tab with "Routers". Going from the ties tab to the reference table leaves the
		// bar empty and only refreshes.
		if (ol.getTabCount() > 0)
		{
			if (ol.getComponentAt(0) == cp)
				return;
			ol.removeAll();
		}
		if (cp != null)
			outlookBar.addTab(title,cp);

		refreshPropertyPanel();
	}
	
	/* Graph context */
	public JGraph getCurrentGraph()
	{
		// No graph is exposed through this context, even while the ties tab is shown; the graph is
		// reached through graphPanel.
		return null;
	}

	protected String getFileMenuKey()
	{
		return SYSTEM_FILEMENU;
	}
	
	protected String getEditMenuKey()
	{
		return "editSystemMenu";
	}
		
	public JTree getTree()
	{
		// Delegates to the explorer panel's tree.
		return physicalTreePanel.getTree();
	}
	/**
	 * Factory method to create a system task panel.
	 */
	public static class FactoryMethod extends JGraphEditorFactoryMethod
	{
		/**
		 * The name of the parsable method.
		 */
		public static String NAME = "createSystemTaskPanel";
		
		/**
		 * Editor passed to every panel this factory creates.
		 */
		protected JGraphEditor m_editor;
		
		/**
		 * Constructs a factory method for the specified editor.
		 * 
		 * @param editor the editor the created panels belong to.
		 */
		public FactoryMethod(JGraphEditor editor)
		{
			super(NAME);
			m_editor = editor;
		}
		
		/**
		 * Creates a new system task panel.
		 * 
		 * @param node the configuration node (unused).
		 * 
		 * @return the new panel
		 */
		public Component createInstance(Node node)
		{
			// Each call builds a new panel, which registers itself again in the settings and
			// subscribes again to the document tracker.
			return new SystemTaskPanel(m_editor);
		}
	}
}
