/*
 * Shows the monitor wall router destinations in a one-column, single-selection table and lets the
 * user drag the selected destination out of it. The table model supplies the rows, a renderer
 * draws each destination, and an inner handler, wrapped by the shared transfer adapter, builds the
 * drag payload from the selected cell.
 */
package com.briberia.medit.plugins.layout;

import com.briberia.icontrol.widget.MonitorWallRouterDestination;
import com.briberia.medit.gui.utilities.MEditTransferAdapter;
import com.briberia.medit.gui.utilities.MEditTransferHandler;
import com.briberia.medit.gui.utilities.MEditTransferable;
import com.briberia.medit.plugins.common.Flavors;
import com.briberia.medit.plugins.system.properties.renderers.MonitorWallRouterDestinationRenderer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.geom.Point2D;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import org.apache.log4j.Logger;

public class MonitorWallDestinationTable extends JTable {

	private static final long serialVersionUID = -8870011873404656348L;
	
	private MonitorWallDestinationTableTransferHandler transferHandler;
	
	/**
	 * log4j logger
	 */
	static Logger logger = Logger.getLogger(MonitorWallDestinationTable.class);
	
	/**
	 * The model is created here and registers itself with the workspace and router listeners, so
	 * each new table brings its own listening model.
	 */
	public MonitorWallDestinationTable() {
		super(new MonitorWallDestinationTableModel());
		this.setDefaultRenderer(Object.class, new MonitorWallRouterDestinationRenderer());
		// Single selection means a drag carries exactly the one selected cell.
		this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.transferHandler = new MonitorWallDestinationTableTransferHandler();
		// Swing calls the adapter, which delegates drag export to the inner handler below.
		this.setTransferHandler(new MEditTransferAdapter(this, this.transferHandler));
	}
	
	/**
	 * Export-only handler, because both import methods return false.
	 */
	private class MonitorWallDestinationTableTransferHandler implements MEditTransferHandler {

		/**
		 * Called when a drag needs to be initiated. At this stage, the table returns the
		 * MonitorWallDestination contained in the currently selected cell
		 */
		public Transferable createTransferable(Point2D mouseLocationInView) {
			MEditTransferable t = new MEditTransferable();
			int row = MonitorWallDestinationTable.this.getSelectedRow();
			int col = MonitorWallDestinationTable.this.getSelectedColumn();
			// Reads through the table, which holds the selected cell's value.
			Object o = MonitorWallDestinationTable.this.getValueAt(row, col);
			// Cells that are not destinations leave the transferable with no data.
			if (o instanceof MonitorWallRouterDestination) {
				MonitorWallRouterDestination dest = (MonitorWallRouterDestination) o;
				t.addData(Flavors.MonitorWallDestinationFlavor, dest);				
			}
			return t;
		}

		/**
		 * Not used here
		 */
		public boolean importData(Transferable transferable, Point2D mouseLocationInView) {
			// Do nothing
			return false;
		}

		/**
		 * Not used here
		 */
		public boolean canImport(DataFlavor[] flavors, Point2D mouseLocationInView) {
			// Do nothing
			return false;
		}
	}
}
