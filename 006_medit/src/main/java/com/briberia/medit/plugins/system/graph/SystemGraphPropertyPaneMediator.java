package com.briberia.medit.plugins.system.graph;

import com.briberia.medit.MEdit;
import com.briberia.medit.framework.factory.MEditPropertySheetHeader;
import com.briberia.medit.plugins.l2f.MirandaL2FPropertySheet;
import com.briberia.medit.plugins.system.SystemTaskPanel;
import com.briberia.medit.plugins.system.graph.cells.DeviceGraphCell;
import com.briberia.medit.plugins.system.graph.cells.EquipmentGraphCell;
import com.briberia.medit.plugins.system.graph.cells.SystemLinkCell;
import com.briberia.medit.plugins.system.properties.SystemPropertyPaneMediator;

import org.jgraph.event.GraphSelectionEvent;
import org.jgraph.event.GraphSelectionListener;

/**
 * Mirrors the system graph's selection into the property sheet; it registers itself as a selection
 * listener on construction and is never removed here.
 */
public class SystemGraphPropertyPaneMediator extends SystemPropertyPaneMediator implements GraphSelectionListener {
	private SystemGraphPanel graphPanel;

	public SystemGraphPropertyPaneMediator(SystemGraphPanel graphPanel, MEditPropertySheetHeader header , MirandaL2FPropertySheet propertySheet) {
		super(header, propertySheet);
		
		this.graphPanel = graphPanel;

		// Registering in the constructor means every later selection change on this graph reaches
		// valueChanged.
		graphPanel.getGraph().addGraphSelectionListener(this);
	}
	
	/**
	 * Cells of any other type leave the pane untouched, or just cleared when clearProperty is
	 * true.
	 */
	private void updatePropertyPanelForCell(Object selectedCell ,  boolean clearProperty) {
    	if (clearProperty) {
    		clearProperty();
    	}
        if (selectedCell instanceof DeviceGraphCell) {
            updatePropertyForMEditDevice(((DeviceGraphCell)selectedCell).getMEditDevice());
        } else if (selectedCell instanceof EquipmentGraphCell) {
            updatePropertyForEquipment(((EquipmentGraphCell) selectedCell).getMeditEquipment());
        } else if (selectedCell instanceof SystemLinkCell) {
            updatePropertyForLink(((SystemLinkCell) selectedCell).getLink());
        }
    }

    /**
     * GraphSelectionListener implementation.
     * Changes are only made to the property panel while the system graph is selected, which is checked via a call to isSystemGraphSelected().
     */
    public void valueChanged(GraphSelectionEvent e) {
        // Retrieves SystemTaskPanel from settings
        SystemTaskPanel systemTaskPanel = (SystemTaskPanel) MEdit.editor.getSettings().getObject("uiSystemTaskPanel");
        if (!systemTaskPanel.isSystemGraphSelected()) {
            return;
        }
        Object selectedCell = e.getCell();
        // The event fires for both additions and removals, so the selection model is asked whether
        // this cell is now selected.
        boolean isSelected = graphPanel.getGraph().getSelectionModel().isCellSelected(selectedCell);
        // Only fills in the property panel if the selected cell has been added to the graph selection.
        if (isSelected) {
        	updatePropertyPanelForCell(selectedCell, true);
        } else {
        	// unselect properties
        	clearProperty();
        }
    }

    protected void refreshPane() {
    	refreshPane(true);
    }

    /**
     * Does nothing when the graph has no selection; with several cells selected only the one
     * returned by getSelectionCell is shown.
     */
    protected void refreshPane(boolean clearProperty) {
        // get the selected cell and update property table
        Object selectedCell = graphPanel.getGraph().getSelectionModel().getSelectionCell();
        if (selectedCell != null) {
        	updatePropertyPanelForCell(selectedCell, clearProperty);
        }
    }
}
