/*
 * Backs the root system node of the explorer. It offers the visible frameware and deviceware
 * entries of the parsed hardware catalog as things to drop on it, and turns a dropped entry into a
 * new equipment through the device manager. The catalog list is parsed on first request and
 * cached. The node exports no transfer data and cannot be deleted.
 */
package com.briberia.medit.plugins.system.explorer.wrappers;

import com.briberia.medit.gui.utilities.MEditTransferable;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.catalog.CatalogEntry;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.monako.sam.catalog.Entry;
import com.briberia.monako.sam.catalog.Hardware;
import com.briberia.monako.sam.parser.ParserException;
import com.briberia.monako.sam.spi.SystemAbstractModelManager;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * An entity that represent the system model
 */
public class SystemWrapper extends AbstractSystemElementWrapper {

    private static final Log log =
        LogFactory.getLog(SystemWrapper.class);

// ----------------------------------------------------------------------------
//
//	Member
//
// ----------------------------------------------------------------------------

	private List<CatalogEntry> catalogEntries = null;

// ----------------------------------------------------------------------------
//
//	Constructor
//
// ----------------------------------------------------------------------------

	public SystemWrapper(SystemNode node) {
		super(node);
	}

// ----------------------------------------------------------------------------
//
//	Override Abstracts
//
// ----------------------------------------------------------------------------

	@Override
	public void addTypes(List<String> flavors) {
		super.addTypes(flavors);

		// Adds the literal type "System" after those of the superclass.
		flavors.add("System");
	}

	@Override
	public MEditTransferable addData(MEditTransferable map) {
		// Returns null instead of adding to the map, so callers get no transfer data from this
		// node.
		return null;
	}

// ----------------------------------------------------------------------------
//
//	Override Imports
//
// ----------------------------------------------------------------------------

	@SuppressWarnings("unchecked")
	@Override
	public List<CatalogEntry> getChildCatalogEntries() {
		// Parsed only on the first call; if parsing throws ParserException, the empty list stays
		// cached and parsing is not tried again.
		if (catalogEntries == null){
			catalogEntries = new ArrayList<CatalogEntry>();

			try{
				List<Hardware> hardwares = SystemAbstractModelManager
                        .getInstance().getCatalogParser().parse().getHardwares();

				for (int i = 0, c = hardwares.size(); i < c; i++){
					Hardware hardware = hardwares.get(i);
					// Only hardware tagged frameware or deviceware is offered; all other tags are
					// skipped.
					if(hardware.getTag().equals("frameware") ||
					   hardware.getTag().equals("deviceware")){
						List<Entry> entries = hardware.getEntries();

						for (int j = 0, t = entries.size(); j < t; j++){
							Entry entry = entries.get(j);
							// Entries not marked visible are left out.
							if (entry.isVisible()){
								// The hardware tag becomes the flavor's human-readable name, so
								// frameware and deviceware entries differ by flavor name.
								DataFlavor flavor = new DataFlavor(CatalogEntry.class, hardware.getTag());
								catalogEntries.add(new CatalogEntry(entry.getName(), entry.getDescription(), entry, flavor));
							}
						}
					}
				}
			} catch (ParserException e) {
				log.fatal("Cannot parse metamodel", e);
			}
		}

		return catalogEntries;
	}

	@Override
	public boolean importData(Transferable data){
		try{
			// Reads only the first flavor; its user data must be a catalog Entry.
			CatalogEntry entry = (CatalogEntry) data.getTransferData(data.getTransferDataFlavors()[0]);
			Entry catalogEntry = (Entry) entry.getUserData();

			SystemFile sf = SystemFile.getInstance();
			// Adds the equipment, then reloads the node so the tree shows it.
			sf.getKXSDeviceManager().addNewEquipment(catalogEntry);
			node.getTreeModel().reload(node);
			return true;
		} catch (UnsupportedFlavorException e) {
		} catch (IOException e) {
			log.error("Error while adding element to system", e);
		}
		return false;
	}
	
	@Override
	public boolean replaceData(Transferable data){
		try{
			CatalogEntry entry = (CatalogEntry) data.getTransferData(data.getTransferDataFlavors()[0]);
			Entry catalogEntry = (Entry) entry.getUserData();
			
			SystemFile sf = SystemFile.getInstance();
			// Same path as importData except that true is passed to addNewEquipment.
			sf.getKXSDeviceManager().addNewEquipment(catalogEntry, true);
			node.getTreeModel().reload(node);
			return true;
		} catch (UnsupportedFlavorException e) {
		} catch (IOException e) {
			log.error("Error while adding element to system", e);
		}
		return false;
	}

// ----------------------------------------------------------------------------
//
//	Override Exports
//
// ----------------------------------------------------------------------------

	@Override
	public void delete() {
	}
	
	@Override
	public boolean canDelete() {
		// The system node is never deletable, and delete above does nothing.
		return false;
	}
}
