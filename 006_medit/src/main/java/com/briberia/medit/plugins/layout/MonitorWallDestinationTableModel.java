/*
 * Feeds the monitor wall destination table with the destinations of the current system's monitor
 * wall router. It holds no rows itself: each count and cell value is read live from the router
 * manager. It rebuilds the table when a workspace is loaded, or when the main frame router change
 * event carries the monitor wall router's data.
 */
package com.briberia.medit.plugins.layout;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.icontrol.routers.configurator.RouterData;
import com.briberia.medit.persistence.PersisterManager;
import com.briberia.medit.persistence.WorkspaceDataListener;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.model.ICRouterManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

public class MonitorWallDestinationTableModel extends AbstractTableModel implements PropertyChangeListener, WorkspaceDataListener {
	private static final long serialVersionUID = -1837581584057001994L;

	/**
	 * log4j logger
	 */
	static Logger logger = Logger.getLogger(MonitorWallDestinationTableModel.class);
	
	/**
	 * Read once, when the class loads, from the editor's resources.
	 */
	public static final String MONITOR_WALL_DESTINATION_COLUMN_NAME = JGraphEditorResources.getString("monitorWallDestinationColumn.label");
	
	public MonitorWallDestinationTableModel() {
		super();
		// Registers for the lifetime of the model, with no matching removal in this class.
		PersisterManager.getInstance().addWorkspaceDataListener(this);
		ICRouterManager.getChanger().addPropertyChangeListener("MAIN_FRAME_ROUTER_CHANGED", this);
	}
	
	public void propertyChange(PropertyChangeEvent evt) {
		try {
			RouterData rd = (RouterData) evt.getNewValue();
			// Compares by identity, so only the exact RouterData object of the current monitor
			// wall router triggers a rebuild.
			if (SystemFile.getInstance().getKXRouterManager().getMonitorWallRouter().getRouterData() == rd) {
				// A structure change makes the table re-read the column and all rows.
				this.fireTableStructureChanged();
			}
		} catch (NullPointerException e) {
			// No monitor wall router available, ignore this change
		}
	}
	
	public String getColumnName(int column) {
		// Every column index gets the same name, since there is one column.
		return MONITOR_WALL_DESTINATION_COLUMN_NAME;
	}

	public int getColumnCount() {
		// There's only one column here...
		return 1;
	}

	public int getRowCount() {
		return SystemFile.getInstance().getKXRouterManager().getMonitorWallRouterDestinations().size();
	}

	/**
	 * The column index is ignored, and the row indexes the live destination list.
	 */
	public Object getValueAt(int row, int column) {
		return SystemFile.getInstance().getKXRouterManager().getMonitorWallRouterDestinations().get(row);
	}

	public void hasBeenDisconnectedFromCurrentWorkspace() {
		// Nothing to do...
		
	}

	/**
	 * Rows depend on the loaded system, so a new workspace redraws the whole table.
	 */
	public void loadWorkspaceData() {
		this.fireTableStructureChanged();		
	}

	public boolean willDisconnectFromCurrentWorkspace() {
		// There's nothing we're doing here...
		return true;
	}

}
