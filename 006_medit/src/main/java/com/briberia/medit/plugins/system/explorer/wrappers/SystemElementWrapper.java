/*
 * Declares what an explorer tree element supports: deletion, listing child catalog entries,
 * drag-and-drop transfer through Transferable and DataFlavor, contributing calibration properties
 * and type names, and supplying an icon and display label.
 */
package com.briberia.medit.plugins.system.explorer.wrappers;

import com.briberia.medit.gui.utilities.MEditTransferable;
import com.briberia.medit.plugins.system.catalog.CatalogEntry;
import com.briberia.medit.plugins.system.model.MEditCalibrationProperty;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.List;

import javax.swing.ImageIcon;

public interface SystemElementWrapper {

	public void delete();

	public boolean canDelete();

	public List<CatalogEntry> getChildCatalogEntries();

	public MEditTransferable addData(MEditTransferable transferable);

	/**
	 * Reports from the offered flavors alone whether importData could accept the data.
	 */
	public boolean canImport(DataFlavor[] flavors);

	public boolean importData(Transferable transferable);

	/**
	 * @param transferable
	 * @return true if the importation succeeded
	 * @see #importData(java.awt.datatransfer.Transferable)
	 */
	public boolean replaceData(Transferable transferable);
	
	public List<MEditCalibrationProperty> addProperties(List<MEditCalibrationProperty> result);

	/**
	 * Receives a list to append type names to and returns nothing.
	 */
	public void addTypes(List<String> types);

	public ImageIcon getIcon();

	public void setIcon(ImageIcon icon);

	public String getDisplayString();
}
