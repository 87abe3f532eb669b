package com.briberia.medit.plugins.system.explorer;

import com.briberia.medit.ContextManager;
import com.briberia.medit.framework.MEditTaskPanel;
import com.briberia.medit.gui.component.MEditNode;
import com.briberia.medit.gui.component.MEditNodeRenderingProvider;
import com.briberia.medit.gui.utilities.MEditTransferHandler;
import com.briberia.medit.gui.utilities.MEditType;
import com.briberia.medit.gui.utilities.MEditTransferable;
import com.briberia.medit.gui.utilities.SortedMutableTreeNode;
import com.briberia.medit.plugins.common.PhysicalTypes;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.SystemHelper;
import com.briberia.medit.plugins.system.catalog.CatalogEntry;
import com.briberia.medit.plugins.system.explorer.wrappers.CalibrationPropertyWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.PropertyWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.SlotWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.SystemElementWrapper;
import com.briberia.medit.plugins.system.model.LogEnabledCalibration;
import com.briberia.medit.plugins.system.model.MEditCalibrationProperty;
import com.briberia.medit.plugins.system.model.SnmpCalibration;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

public class SystemNode extends SortedMutableTreeNode implements MEditNode, MEditTransferHandler, MEditType {
	// Attributes ...................................................................................

	/**
	 * Logger for this class instances.
	 */
	static Logger logger = Logger.getLogger (SystemNode.class);
	/**
	 * The node's name.
	 */
	private String nodeName;
	/**
	 * The node's sort name, displayed in the tree.
	 */
	private String sortName;
	/**
	 * The text for the description layer.
	 */
	private String text;
	/**
	 * The node is marked enabled if true.
	 */
	private boolean enabled = true;
	/**
	 * The wrappers associated with the node.
	 */
	private List<SystemElementWrapper>wrappers;
	/**
	 * The rendering provider if any.
	 */
	private MEditNodeRenderingProvider provider;

	// Constructors .................................................................................	
	/**
	 * Creates a new node with a given node name.
	 * @param name the node's name.
	 */
	public SystemNode (SystemTreeModel aModel, String name) {
		this (aModel, name, name);
	}
	/**
	 * Creates a new node with a given node name.
	 * @param name the node's name.
	 * @param sortName the sort name.
	 */
	public SystemNode (SystemTreeModel aModel, String name, String sortName)
	{
		nodeName = name.intern ();
		this.sortName = sortName.intern ();
		text = name.intern ();
	}

	/**
	 * Creates a new node with a given node name, sort name and description layer text.
	 */
	public SystemNode (SystemTreeModel aModel, String name, String sortName, String text)
	{
		this (aModel, name, sortName);
		setText (text);
	}

	public Object clone()
	{
		// The model argument is unused by the constructor, so null is passed; the copy gets no
		// text of its own beyond the name.
		SystemNode node = new SystemNode (null, nodeName, sortName);
		if(wrappers != null)
		{
			// Calibration wrappers are dropped because addSystemElementWrapper derives them from
			// SNMP-capable property wrappers; the copy keeps only the source wrappers, so the
			// original's derived ones are never shared.
			node.wrappers = new ArrayList<SystemElementWrapper>(wrappers);
			Iterator<SystemElementWrapper> iter = node.wrappers.iterator();
			while(iter.hasNext())
			{
				if (iter.next() instanceof CalibrationPropertyWrapper)
				{
					iter.remove();
				}
			}
		}
		node.provider = provider;
		node.enabled = enabled;
		for (int i = 0; i < getChildCount (); i++)
		{
			// Deep copy: every child subtree is cloned recursively, so children must also be
			// SystemNode instances or the cast fails.
			node.add ((SystemNode)((SystemNode)getChildAt (i)).clone ());
		}

		return node;
	}

	public SystemTreeModel getTreeModel() {
		// The model comes from the SystemFile singleton, not from the node's own tree, so it is
		// the same for every node.
		return ((SystemFile)SystemFile.getInstance ()).getTreeModel ();
	}

	// Support Methods ..............................................................................
	/**
	 * Returns the node name.
	 * @return String
	 */
	public String getNodeName()
	{
		return nodeName;
	}

	/**
	 * Sets the node name. Will be interned.
	 * @param name the new node name.
	 */
	public void setNodeName(String name) {
		nodeName = name.intern ();
	}

	/**
	 * Sets the node sort name. Will be interned.
	 * @param name the new node name.
	 */
	public void setSortName(String name) {
		sortName = name.intern ();
	}

	/**
	 * Returns the node sort name.
	 * @return String
	 */
	public String getSortName()
	{
		return sortName;
	}

	/**
	 * Returns the system element wrappers.
	 * @return List
	 */
	public List<SystemElementWrapper> getSystemElementWrappers()
	{
		if(wrappers == null)
		{
			// A fresh empty list is returned when none exist, so additions to it are not kept; use
			// addSystemElementWrapper instead.
			return new ArrayList<SystemElementWrapper>(0);
		}
		else
		{
			// This is the live list, not a copy; changing it changes the node.
			return wrappers;
		}
	}

	/**
	 * Add the given system element wrapper.
	 * @param wrapper the wrapper to be added.
	 */
	public void addSystemElementWrapper(SystemElementWrapper wrapper) {
		assert wrapper != null;
		if(wrappers == null)
		{
			wrappers = new ArrayList<SystemElementWrapper>(1);
		}
		wrappers.add(wrapper);

		// An SNMP-capable property also gets two derived calibration wrappers, so one call may add
		// three entries: the wrapper, its SNMP calibration, and a log-enabled calibration sharing
		// the same SnmpCalibration.
		if(wrapper instanceof PropertyWrapper && ((PropertyWrapper)wrapper).isSnmpAvailable())
		{
			PropertyWrapper pw = (PropertyWrapper)wrapper;
			SnmpCalibration snmp = new SnmpCalibration (pw.getBlock(), "4-SNMP");
			CalibrationPropertyWrapper cpw = new CalibrationPropertyWrapper(this, pw.getBlock(), snmp);
			wrappers.add (cpw);

			CalibrationPropertyWrapper logSnmpCpw = new CalibrationPropertyWrapper(this, pw.getBlock(), new LogEnabledCalibration(snmp));
			wrappers.add(logSnmpCpw);
		}
	}

	/**
	 * Remove the given system element wrapper.
	 * @param wrapper the wrapper to be removed.
	 */
	public void removeSystemElementWrapper(SystemElementWrapper wrapper) {
		assert wrapper != null;
		if(wrappers != null)
		{
			// Only the given wrapper is removed; calibration wrappers derived from it in
			// addSystemElementWrapper stay in the list.
			wrappers.remove(wrapper);
		}
	}

	// Overrides ......................................................................

	/**
	 * Returns the node sort name.
	 * @return String
	 */
	public String toString()
	{
		return sortName;
	}

	/**
	 * Deletes the wrappers associated with the node.
	 */
	public void delete()
	{
		if(wrappers != null)
		{
			// Iterates over a copy because each wrapper's delete may remove itself from this
			// node's list.
			List<SystemElementWrapper>list = new ArrayList<SystemElementWrapper>(wrappers);
			Iterator<SystemElementWrapper> iter = list.iterator();
			while(iter.hasNext())
			{
				iter.next().delete();
			}
		}
	}
	
	/**
	 * A node with no wrappers cannot be deleted; otherwise every wrapper must agree.
	 */
	public boolean canDelete() {
		if (wrappers == null){
			return false;
		}
		boolean candel = true;
		// A copy is iterated so a wrapper changing the list during canDelete does not break the
		// loop.
		Iterator<SystemElementWrapper> iter = new ArrayList<SystemElementWrapper>(wrappers).iterator();
		while (iter.hasNext()) {
			SystemElementWrapper swe = iter.next();
			if (!swe.canDelete()) {
				candel = false;
				break;
			}
		}
		return candel;
	}

	/**
	 * Handle double click on the node.
	 */
	public void handleDoubleClick() {
	}

	/**
	 * Returns the child catalog entries of all the wrappers.
	 * @return List
	 */
	public List<CatalogEntry> getChildCatalogEntries()
	{
		List<CatalogEntry> result = new ArrayList<CatalogEntry> ();

		if(wrappers != null)
		{
			Iterator<SystemElementWrapper> iter = wrappers.iterator();
			while(iter.hasNext())
			{
				List<CatalogEntry> children = iter.next().getChildCatalogEntries ();
				if (children != null)
				{
					result.addAll (children);
				}
			}
		}
		return result;
	}
	//
	// Transferable stuff
	//
	/**
	 * Determine if the node can accept the given flavors in the point.
	 * @param flavors the flavors.
	 * @param point the point.
	 */
	public boolean canImport (DataFlavor[] flavors, Point2D point)
	{
		// The point is ignored; the node accepts the flavors if any wrapper does.
		if(wrappers != null)
		{
			Iterator<SystemElementWrapper> iter = wrappers.iterator();
			while(iter.hasNext())
			{
				SystemElementWrapper ew = iter.next();
				if(ew.canImport(flavors))
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Determine if the node can accept the given flavors.
	 * @param flavors the flavors.
	 */
	public boolean canImport (DataFlavor[] flavors)
	{
		return canImport (flavors, null);
	}

	/**
	 * Create and return a transferable reference to the underlying data.
	 * @param position the point where the drag starts.
	 * @return Transferable
	 */
	public Transferable createTransferable (Point2D position)
	{
		TreePath path = null;

		if(ContextManager.getInstance ().getCurrentContext () instanceof MEditTaskPanel)
		{
			JTree tree = ((MEditTaskPanel)ContextManager.getInstance ().getCurrentContext ()).getTree ();
			if(tree != null && position != null)
			{
				// Coordinates are truncated to int; a miss leaves the path null.
				path = tree.getPathForLocation ((int)position.getX (), (int)position.getY ());
			}
		}

		return createTransferable (path);
	}

	/**
	 * Create and return a transferable reference to the underlying data.
	 * @param path the tree path where the transferable was requested.
	 * @return Transferable
	 */
	public Transferable createTransferable (TreePath path)
	{
		MEditTransferable result = null;

		if(wrappers != null)
		{
			Iterator<SystemElementWrapper> iter = wrappers.iterator();
			while(iter.hasNext())
			{
				SystemElementWrapper ew = iter.next();
				// Each wrapper adds to the transferable built so far; the result stays null if
				// there are no wrappers or none adds data.
				result = ew.addData(result);
			}
		}

		// Called even when path or result is null.
		SystemHelper.translateRouterTransferable (path, result);
		return result;
	}

	/**
	 * Create and return a transferable reference to the underlying data.
	 * @return the created transferable or null if none.
	 */
	public Transferable createTransferable ()
	{
		return createTransferable ((TreePath)null);
	}

	/**
	 * Import the given transferable.
	 * @param data the transferable.
	 * @param position the point where the drop occurs.
	 * @return true if successfully imported.
	 */
	public boolean importData (Transferable data, Point2D position)
	{
		if(wrappers != null)
		{
			Iterator<SystemElementWrapper> iter = wrappers.iterator();
			while(iter.hasNext())
			{
				SystemElementWrapper ew = iter.next();
				// Only the first wrapper that accepts the data imports it; later wrappers are not
				// tried.
				if(ew.importData(data))
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Import the given transferable.
	 * @param data the transferable.
	 * @return true if successfully imported.
	 */
	public boolean importData (Transferable data)
	{
		return importData (data, null);
	}
	
	/**
	 * Replace data with transferable.
	 * @param data transferable
	 * @return true if successfully imported
	 */
	public boolean replaceData(Transferable data)
	{
		if(wrappers != null)
		{
			Iterator<SystemElementWrapper> iter = wrappers.iterator();
			while(iter.hasNext())
			{
				SystemElementWrapper ew = iter.next();
				// Stops at the first wrapper that replaces the data.
				if(ew.replaceData(data))
				{
					return true;
				}
			}
		}
		
		return false;
	}

	/**
	 * Returns the list of configurable properties.
	 * @return List
	 */
	public List<MEditCalibrationProperty> getProperties ()
	{
		List<MEditCalibrationProperty> properties = new ArrayList<MEditCalibrationProperty> (0);

		if(wrappers != null)
		{
			Iterator<SystemElementWrapper> iter = wrappers.iterator();
			while(iter.hasNext())
			{
				SystemElementWrapper ew = iter.next();
				// Each wrapper returns the list to keep using, which may be a new list rather than
				// the one passed in.
				properties = ew.addProperties (properties);
			}
		}

		return properties;
	}
	
	/**
	 * The text is to the description layer.
	 * @return String
	 */
	public String getText()
	{
		String text = null;

		if(wrappers != null)
		{
			Iterator<SystemElementWrapper> iter = wrappers.iterator();
			while(iter.hasNext())
			{
				SystemElementWrapper ew = iter.next();
				String dStr = ew.getDisplayString ();
				if(dStr != null)
				{
					// The first wrapper with a display string wins; the node's own text is only a
					// fallback.
					text = dStr;
					break;
				}
			}
		}

		if(text == null)
		{
			text = this.text;
		}

		return text;
	}
	
	/**
	 * Returns the related type strings.
	 * @return List
	 */
	public List getTypes()
	{
		ArrayList result = new ArrayList (2);

		if(wrappers != null)
		{
			Iterator<SystemElementWrapper> iter = wrappers.iterator();
			while(iter.hasNext())
			{
				SystemElementWrapper ew = iter.next();
				ew.addTypes(result);
			}
		}

		return result;
	}	

	/**
	 * Sets the text that should be displayed in the description layer.
	 * @param aString - short description of the property or the Entry.
	 */
	public void setText(String aString)
	{
		this.text = aString.intern ();
	}	

	//
	// MEditNode and friends ...............................................................
	//
	/**
	 * Returns the icon associated with the node.
	 * @return ImageIcon
	 */
	public ImageIcon getIcon()
	{
		ImageIcon icon = null;

		if(wrappers != null)
		{
			Iterator<SystemElementWrapper> iter = wrappers.iterator();
			while(iter.hasNext())
			{
				// The first non-null wrapper icon is used; null when no wrapper supplies one.
				icon = iter.next().getIcon();
				if(icon != null)
				{
					break;
				}
			}
		}

		return icon;
	}

	/**
	 * Sets the rendering provider for the node.
	 * @param provider the rendering provider.
	 */
	public void setRenderingProvider(MEditNodeRenderingProvider provider) {
		this.provider = provider;
	}

	/**
	 * Returns the rendering provider for the node.
	 * @return MEditNodeRenderingProvider
	 */
	public MEditNodeRenderingProvider getRenderingProvider() {
		return provider;
	}
	
	/**
	 * Tells if the node is enabled, i.e. editable and expandable
	 * @return boolean
	 */
	public boolean isEnabled()
	{
		return enabled;
	}
	
	/**
	 * Set whether the node is enabled or not
	 * @param enabled
	 */
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
	
	/**
	 * Returns true unless the node's types include the alarm or text enum type.
	 * @return boolean
	 */
	public boolean isFolder()
	{
		List types = getTypes();
		// Nodes with no wrappers have no types and so count as folders.
		return !(types.contains(PhysicalTypes.ALARM_ENUM.getName()) || types.contains(PhysicalTypes.TEXT_ENUM.getName()));
	}

	public <T extends SystemElementWrapper> T getWrapper(Class<T> wrapperClass) {
		for(SystemElementWrapper ew : getSystemElementWrappers()) {
			// Matches subclasses too, and returns the first match in wrapper order.
			if(wrapperClass.isInstance(ew)) {
				return wrapperClass.cast(ew);
			}
		}
		return null;
	}
	
	public boolean hasWrapper(Class< ? extends SystemElementWrapper> wrapperClass) {
		return getWrapper(wrapperClass) != null;
	}
	
	public boolean isSlot() {
		return hasWrapper(SlotWrapper.class);
	}
}
