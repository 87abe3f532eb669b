/*
 * Shows a system file's node tree in a Swing tree inside a tab panel, and wraps the file's model
 * in a filtering model whenever a filter object is set. setSystemFile switches between a painted
 * loading panel and the tree, and updateFilter rebuilds the filtering model and moves its tree
 * listeners onto the new one. A background thread started by the constructor applies filter text
 * and a path to select. Callers hand these over through update and wait for the result through
 * waitForPhysicalPanelReady. applySameCalibrationToAll walks every tree node and the indirect
 * properties, copies one calibration value to each property in the same apply-all group, then
 * notifies the static listener list.
 */
package com.briberia.medit.plugins.system.explorer;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.adapter.gsmservice.util.KxDiscoveryUtil;
import com.briberia.medit.MEdit;
import com.briberia.medit.gui.component.TabPanel;
import com.briberia.medit.gui.component.TreeRenderer;
import com.briberia.medit.gui.utilities.FilteredTreeModel;
import com.briberia.medit.gui.utilities.MEditTransferAdapter;
import com.briberia.medit.plugins.system.SystemDocumentTrackerListener;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.SystemHelper;
import com.briberia.medit.plugins.system.explorer.mediators.PhysicalExplorerDropTargetListener;
import com.briberia.medit.plugins.system.explorer.mediators.PhysicalExplorerTransferHandler;
import com.briberia.medit.plugins.system.model.MEditBlackFreezeZone;
import com.briberia.medit.plugins.system.model.MEditCalibrationProperty;
import com.briberia.medit.plugins.system.properties.CalibrationProperty;
import com.briberia.medit.plugins.system.properties.IndirectPropertiesHolder;
import com.briberia.medit.plugins.system.properties.PrimitivePropertyValue;
import com.briberia.medit.plugins.system.properties.ZonePropertyValue;
import com.briberia.monako.data.StateValue;
import com.briberia.monako.sam.Rule;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.List;
import java.util.Set;
import java.util.TooManyListenersException;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeModelListener;
import javax.swing.plaf.TreeUI;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class PhysicalExplorerPanel extends TabPanel implements SystemDocumentTrackerListener
{
	// Tree stuff
	private SystemTree systemTree;

	public final static String NODENAME_PHYSICALPOPUPMENU = "physicalpopupmenu";
	public final static String KEY_SYSTEM = "physicalTreeTitle";

	static Logger logger = Logger.getLogger(MEdit.class);
	
	private final static String STRING_LOADING =
		JGraphEditorResources.getString("uiPhysicalExplorerPanel.loading");

	/**
	 * Static, so it is shared by every panel instance; informListeners calls each entry in the
	 * order it was added.
	 */
	private static List<ApplyAllListener> applyAllListeners = new Vector<ApplyAllListener>();
	
	private final JPanel loadingPanel;
	private PhysicalExplorerFilter filter;
	private FilteredTreeModel filteredModel;
	/**
	 * Read only when updateFilter builds a new FilteredTreeModel, so a change made through
	 * setIsSystemsTask takes effect at the next rebuild.
	 */
	private boolean isSystemsTask = false;
	/**
	 * One worker per panel, started by the constructor; its run loop never returns.
	 */
	private final PhysicalPanelUpdaterTask physicalPanelUpdaterTask = new PhysicalPanelUpdaterTask(); 

	public PhysicalExplorerPanel()
	{
		this(true);
	}

	public PhysicalExplorerPanel(boolean tabEnabled)
	{
		super(tabEnabled);

		// A model with a null root leaves the tree empty until setSystemFile supplies a real
		// model.
		DefaultTreeModel model = new DefaultTreeModel(null);

		systemTree = new SystemTree();
		systemTree.setModel(model);
		// Swing's large-model mode only works with a fixed positive row height, which is why the
		// 16-pixel height is set next.
		systemTree.setLargeModel(true);
		systemTree.setRowHeight(16);
		// The tree must be registered with the tooltip manager before the renderer's per-node
		// tooltips can appear.
		ToolTipManager.sharedInstance().registerComponent(systemTree);
		TreeRenderer renderer = new TreeRenderer();
		systemTree.setCellRenderer(renderer);

		systemTree.setRootVisible(true);
		systemTree.setShowsRootHandles(true);

		systemTree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		
		// DND support
		final PhysicalExplorerTransferHandler transferHandler = new PhysicalExplorerTransferHandler(systemTree);
		// The same handler also backs the drop listener added below, so drag-and-drop transfers
		// and drop feedback share one object.
		systemTree.setTransferHandler(new MEditTransferAdapter(systemTree, transferHandler));
		
		try
		{
			// Setting a transfer handler makes Swing install a drop target, so getDropTarget is
			// non-null here. If the listener is refused, the error is only logged and the tree
			// works without it.
			systemTree.getDropTarget().addDropTargetListener(new PhysicalExplorerDropTargetListener(transferHandler));
		}
		catch (TooManyListenersException e)
		{
			logger.error("too many listeners! - e=" + e);
		}
		

		// Draws the loading text in black on white, with its baseline one font height down so the
		// text is not clipped at the top edge.
		loadingPanel = new JPanel()
		{
			/**
			 * Added to avoid warning "class lacks a serialVersionUID declaration"
			 */
			private static final long serialVersionUID = 1L;

			@Override
			public void paintComponent(Graphics graphics)
			{
				setBackground(Color.WHITE);
				super.paintComponent(graphics);
				graphics.setColor(Color.BLACK);
				graphics.drawString(STRING_LOADING, 15, getFontMetrics(getFont()).getHeight());
			}
		};

		setContent(systemTree);

		// update filter and expand to path on another thread to avoid stalling
		// the AWT thread!
		new Thread(physicalPanelUpdaterTask, "PhysicalPanelUpdaterTask").start();
	}

	/**
	 * Shows the tree of the given system file, or the loading panel when it is null.
	 * 
	 * @param systemFile
	 */
	public void setSystemFile(final SystemFile systemFile)
	{
		// A null file shows the loading panel, disables the tree and drops the previous file's
		// model by installing an empty one.
		if (systemFile == null)
		{
			synchronized (systemTree.getTreeLock())
			{
				this.setContent(loadingPanel);
			}
			systemTree.setEnabled(false);
			systemTree.setModel(new DefaultTreeModel(null));
			setPanelName("");
		}
		else
		{
			// The raw file model goes in first. updateFilter then wraps it, because the new model
			// is not yet filtered by the current filter.
			systemTree.setModel(systemFile.getTreeModel());

			// Also, once a change has been made to the physical editor make sure to update
			// the filter so that the filter is run on the new physical file...
			updateFilter();
			
			// Re-create the tree UI delegate and swap the content on the event thread
			try
			{
				// Blocks until the event thread has run the swap. Because invokeAndWait throws an
				// Error on the event dispatch thread, this branch must be reached from another
				// thread.
				SwingUtilities.invokeAndWait(new Runnable() {
					@Override
					public void run()
					{
						try
						{
							// A fresh instance of the current UI delegate's class discards the
							// layout cached for the old model. If it cannot be created, the old
							// delegate stays.
							systemTree.setUI((TreeUI) systemTree.getUI().getClass().newInstance());
						}
						catch (Exception ex)
						{
							logger.error("Could not set TreeUI : " + ex.getMessage());
						}
						setContent(systemTree);
						resetScrollBars();
					}
				});
			}
			catch (Exception e)
			{
				logger.error("Could not update content pane with systemTree.", e);
			}
			
			systemTree.requestFocusInWindow();

			//set the panel name
			setPanelName(systemFile.getFilename());

			systemTree.setEnabled(true);
			
			// The tree is added as a listener each time a non-null file is set.
			KxDiscoveryUtil.getInstance().addKxDiscoveryUtilListener(systemTree);
		}
	}
	
	/**
	 * Update the filter.
	 */
	private void updateFilter()
	{
		// With no filter set, the tree keeps the unfiltered model.
		if ( filter == null )
			return;
		
		// Skips the rebuild when the tree is already filtered by an equal filter.
		if ( systemTree.getModel() instanceof FilteredTreeModel &&
				 ((FilteredTreeModel)systemTree.getModel()).getFilter().equals(filter) )
			return;
		
		// Store the old, Physical Model
		TreeModel physicalModel = systemTree.getModel();

		// Unwrapping means a filtered model always wraps the physical model directly and never
		// another filtered model.
		if ( physicalModel instanceof FilteredTreeModel )
		{
			physicalModel = ((FilteredTreeModel)physicalModel).getModel();
		}
		
		// Transfer the listeners...
		EventListener[] listeners = new EventListener[0];
		// Listeners attached to the previous filtered model are detached from it and re-attached
		// to the replacement, so they keep receiving model events.
		if (filteredModel != null)
		{
			listeners = filteredModel.getListeners(TreeModelListener.class);
		}
		for (EventListener listener : listeners)
		{
			filteredModel.removeTreeModelListener((TreeModelListener)listener);
		}		
		
		filteredModel = new FilteredTreeModel(physicalModel, filter);
		filteredModel.setIsSystemsTask(isSystemsTask);
		
		for (EventListener listener : listeners)
		{
			filteredModel.addTreeModelListener((TreeModelListener)listener);
		}
		systemTree.setModel(filteredModel);
	}
	
	public void setFilter(PhysicalExplorerFilter filter)
	{
		this.filter = filter;
		updateFilter();
	}

	/**
	 * Requires an existing filtered model, which exists only after setFilter with a non-null
	 * filter object and a system file.
	 */
	public void setFilter(Document filters)
	{
		filteredModel.setFilter(filters);
		filteredModel.reload();
	}

	public void resetFilterValue()
	{
		filteredModel.resetFilters();
		filteredModel.reload();
	}

	/**
	 * Called only by the worker thread. If the model's filter set is exactly {"A"} and filterValue
	 * is "A", it only re-expands the path. Any other value sets the filter and shows the loading
	 * panel during the reload, then shows the tree again and scrolls to the path.
	 */
	private void setFilterValueAndExpandToPath(String filterValue, String path)
	{
		Set filters = filteredModel.getFilter().getFilters();
		// The size check guarantees that next() has an element, and the cast assumes the set holds
		// strings.
		if (filters.size() == 1 && ((String)filters.iterator().next()).equals(filterValue))
		{
			if (path != null)
			{
				synchronized (systemTree.getTreeLock())
				{
					expandToPath(path);
				}
			}
		}
		else
		{
			filteredModel.setFilter(filterValue);
			synchronized (systemTree.getTreeLock())
			{
				PhysicalExplorerPanel.this.setContent(loadingPanel);
			}

			filteredModel.reload();

			if (path != null)
			{
				expandToPath(path);
			}

			synchronized (systemTree.getTreeLock())
			{
				PhysicalExplorerPanel.this.setContent(systemTree);
				PhysicalExplorerPanel.this.resetScrollBars();

				TreePath treePath = SystemHelper.getTreePath(path);
				if (treePath != null)
					systemTree.scrollPathToVisible(treePath);
			}
		}
	}

	public JTree getTree()
	{
		return systemTree;
	}

	public TreeModel getFilteredTreeModel()
	{
		return filteredModel;
	}

	@Override
	public void collapseAll()
	{
		// Works upward from the end so that collapsing a row, which removes the rows beneath it,
		// does not shift the indices still to visit.
		for(int i = systemTree.getRowCount(); i > 0; i--)
			systemTree.collapseRow(i);
	}

	@Override
	public void expandAll()
	{
		// getRowCount is read again on every pass, so rows revealed by an expansion are expanded
		// in turn, and the whole tree opens.
		for(int i = 0; i < systemTree.getRowCount(); i++)
			systemTree.expandRow(i);
	}

	/**
	 * Selects the node at the given path and scrolls it into view.
	 * 
	 * @param path
	 */
	public void expandToPath(String path)
	{
		// The old selection is cleared even when the path does not resolve to a node.
		systemTree.clearSelection();

		TreePath treePath = SystemHelper.getTreePath(path);
		if (treePath != null)
		{
			collapseAll();
			
			systemTree.scrollPathToVisible(treePath);
			systemTree.setSelectionPath(treePath);
			
			// Assumes every node in the current model is a SystemNode.
			SystemNode lastPathComponent = (SystemNode) treePath.getLastPathComponent();
			
			// Expand the first node in order to show correctly in the client
			if(!lastPathComponent.isLeaf() && lastPathComponent.getChildCount() != 0)
			{
				// Scrolling to the first child makes the tree expand its parent, the selected
				// node, so its children are shown.
				SystemNode firstChild = (SystemNode) lastPathComponent.getFirstChild();
				TreePath path2 = new TreePath(firstChild.getPath());
				systemTree.scrollPathToVisible(path2);
			}
		}
	}

	/**
	 * Applies the value of the given property to all properties of its apply all group.
	 * 
	 * @param property
	 */
	public void applySameCalibrationToAll(CalibrationProperty property)
	{		
		SystemNode root = (SystemNode) systemTree.getModel().getRoot();
		String applyAllGroup = property.getMEditProperty().getApplyAllGroup();
		// Checked only when assertions are enabled. Otherwise a null group matches nothing in
		// applyAll.
		assert applyAllGroup != null : "Apply all called on a property without apply all group";
		Object value = property.getValue();
		
		scanTreeToApply(root, applyAllGroup, value);
		
		scanIndirectPropertiesToApply(applyAllGroup, value);

		// Listeners are notified once, after both the tree and the indirect properties have been
		// updated.
		informListeners();
	}
	
	/**
	 * Scan the tree for properties that share the same apply all group and apply the value to all of them.
	 * 
	 * @param node
	 * @param applyAllGroup
	 * @param value
	 */
	private void scanTreeToApply(SystemNode node, String applyAllGroup, Object value) 
	{
		// Visits nodes depth-first, so the recursion goes as deep as the tree.
		applyAll(node.getProperties(), applyAllGroup, value);
		
		if(node.getChildCount() > 0) {
			for(Enumeration e = node.children(); e.hasMoreElements();) {
				scanTreeToApply((SystemNode)e.nextElement(), applyAllGroup, value);
			}
		}
	}
	
	/**
	 * Scan the indirect properties that share the same apply all group and apply the value to all of them.
	 * 
	 * @param applyAllGroup
	 * @param value
	 */
	private void scanIndirectPropertiesToApply(String applyAllGroup, Object value) 
	{
		applyAll(IndirectPropertiesHolder.getInstance().getAllCalibrationProperties(), applyAllGroup, value);
	}
	
	/**
	 * Applies the provided value to all properties in the provided list based on the provided 
	 * apply all group to identify the correct properties. 
	 * 
	 * @param properties
	 * @param applyAllGroup
	 * @param value
	 */
	private void applyAll(List<MEditCalibrationProperty> properties, String applyAllGroup, Object value) {
		for(MEditCalibrationProperty property : properties) {
			String propertyGroup = property.getApplyAllGroup();
			// Properties with a null group are never changed.
			if (propertyGroup != null && propertyGroup.equals(applyAllGroup)) {
				// The runtime type of the value picks the setter. A ZonePropertyValue changes only
				// MEditBlackFreezeZone properties, and any other combination leaves the property
				// untouched.
				if ( value instanceof StateValue)
					property.setValue((StateValue)value, true);
				else if ( value instanceof PrimitivePropertyValue )
				{
					String unit = ((PrimitivePropertyValue) value)
							.getUnit();
					Rule rule = ((PrimitivePropertyValue) value)
							.getRule();

					// The property's existing normalization rule is kept when the value carries
					// none.
					if (rule != null)
						property.setNormalizationRule(rule);

					property.setValue(((PrimitivePropertyValue) value)
							.getValue(), unit);
				}
				else if ( value instanceof ZonePropertyValue && property instanceof MEditBlackFreezeZone )
					((MEditBlackFreezeZone)property).setZoneValue(((ZonePropertyValue)value).getValue());
			}
		}
	}
	

	/**
	 * 
	 * @param isSystemsTask
	 */
	public void setIsSystemsTask(boolean isSystemsTask)
	{
		this.isSystemsTask = isSystemsTask;		
	}
	
	public static void addApplyAllListener(ApplyAllListener listener) {
		applyAllListeners.add(listener);
	}
	
	public static void removeApplyAllListener(ApplyAllListener listener) {
		applyAllListeners.remove(listener);
	}
	
	public static void informListeners() {
		for (ApplyAllListener listener : applyAllListeners) {
			listener.applyAllCompleted();
		}
	}

	/**
	 * The filter and path are guarded by this task's monitor. The volatile ready flag lets waiters
	 * see when the latest request has been applied.
	 */
	public class PhysicalPanelUpdaterTask implements Runnable
	{
		private String filter = null;
		private String path = null;
		private volatile boolean ready = true;

		public void run()
		{
			while (true)
			{
				// Marked busy before each pass so that waitForPhysicalPanelReady blocks while a
				// request is being applied.
				ready = false;
				String localFilter = null;
				String localPath = null;
				synchronized (this)
				{
					localFilter = filter;
					localPath = path;
				}
				
				// A null filter applies nothing, and the worker goes straight to waiting.
				if (localFilter != null)
				{
					try
					{
						setFilterValueAndExpandToPath(localFilter, localPath);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				synchronized (this)
				{
					// Compares references. If update replaced either field during the pass, the
					// loop runs again without waiting: update("A", p) followed by update("B", p)
					// mid-pass leads to a second pass with "B".
					if (localFilter == filter && localPath == path)
					{
						ready = true;
						notifyAll();
						try
						{
							// Releases the monitor and sleeps until update calls notifyAll with a
							// new request.
							wait();
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}

		public void waitForPhysicalPanelReady()
		{
			// Checks the flag under the lock and then waits; it relies on the worker's
			// notifyAll() when ready turns true to wake it.
			synchronized (this)
			{
				// Rechecks the flag after every wake-up, because notifyAll from update also wakes
				// this waiter.
				while (ready != true)
				{
					try
					{
						wait();
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}
		}

		public synchronized void update(String newFilter, String newPath)
		{
			// Reference comparison: passing the same filter and path objects again wakes nothing.
			boolean notify = newFilter != filter || newPath != path;
			if (notify)
			{
				filter = newFilter;
				path = newPath;
				notifyAll();
			}
		}
	}
	public void updateFilterAndPathAsynchronously(String newFilter, String newPath)
	{
		physicalPanelUpdaterTask.update(newFilter, newPath);
	}
	
	public void waitForPhysicalPanelReady()
	{
		physicalPanelUpdaterTask.waitForPhysicalPanelReady();
	}

	/**
	 * Returns the task only once it is ready. A caller that synchronizes on it blocks update and
	 * the worker's hand-off while it holds the lock.
	 */
	public Object getUpdateTaskLock()
	{
		waitForPhysicalPanelReady();
		return physicalPanelUpdaterTask;
	}
}
