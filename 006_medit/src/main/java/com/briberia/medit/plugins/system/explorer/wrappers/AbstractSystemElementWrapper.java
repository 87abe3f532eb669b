/*
 * Supplies do-nothing defaults for a tree-node wrapper: no child catalog entries, no import or
 * replace, deletion allowed but empty, and transferables and property lists returned unchanged.
 * canImport is built on getChildCatalogEntries, so a subclass that returns entries gets drop
 * support without overriding it. The icon is looked up from the node's text on first use and then
 * cached.
 */
package com.briberia.medit.plugins.system.explorer.wrappers;

import com.briberia.medit.gui.utilities.MEditIconUtilities;
import com.briberia.medit.gui.utilities.MEditTransferable;
import com.briberia.medit.plugins.system.catalog.CatalogEntry;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.plugins.system.model.MEditCalibrationProperty;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * A convenience class for providing default implementations:
 * <ul>
 * <li>return null for lists
 * <li>do nothing for operations
 * </ul>
 *
 */
public abstract class AbstractSystemElementWrapper implements SystemElementWrapper {

	/**
	 * Stays null when the no-argument constructor is used, and getIcon allows for that.
	 */
	protected SystemNode node;
	protected ImageIcon icon;

	public AbstractSystemElementWrapper() {
		super();
	}
	
	public AbstractSystemElementWrapper(SystemNode node) {
		super();
		assert node != null;
		this.node = node;
	}

	@Override
	public boolean canImport(DataFlavor[] flavors) {
		// Flavors are matched by human-presentable name, not by DataFlavor equality, and the
		// method returns true at the first match. A null or empty entry list, or an empty flavor
		// array, gives false.
		List<CatalogEntry> childCatalogEntries = getChildCatalogEntries();
		if (childCatalogEntries != null) {
			for (CatalogEntry catalogEntry: childCatalogEntries) {
				for (DataFlavor flavor: flavors) {
					if (catalogEntry.getFlavor().getHumanPresentableName().equals(flavor.getHumanPresentableName())) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public void delete() {
		// Nothing to do.
	}

	@Override
	public boolean canDelete() {
		return true;
	}
	
	@Override
	public MEditTransferable addData(MEditTransferable existingTransferable) {
		return existingTransferable;
	}

	@Override
	public List<CatalogEntry> getChildCatalogEntries() {
		return null;
	}

	@Override
	public boolean importData(Transferable transferable) {
		return false;
	}
	
	@Override
	public boolean replaceData(Transferable transferable) {
		return false;
	}
	
	@Override
	public String getDisplayString() {
		return null;
	}

	@Override
	public List<MEditCalibrationProperty> addProperties(List<MEditCalibrationProperty> existingProperties) {
		return existingProperties; // By default, we do not add any info.
	}
	
	@Override
	public void addTypes(List<String> types) {
		// By default, do nothing.
	}
	
	public ImageIcon getIcon() {
		// A lookup that returns null is tried again on the next call. A value set through setIcon
		// is kept and no lookup is made.
		if (icon == null && node != null) { // The underlying node can be null.
			icon = MEditIconUtilities.getInstance().getIconForType(node.getText());
		}
		return icon;
	}
	
	public void setIcon(ImageIcon icon) {
		this.icon = icon;
	}
}
