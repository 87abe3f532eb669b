/*
 * Fills a cell from the cell above during a vertical incremental copy, working only through
 * RouterReferenceTableModel getters and setters. The router column copies the source row's
 * equipment unchanged. The output column steps through that equipment's outputs by the row
 * distance, and clears the target when no stepped output exists.
 */
package com.briberia.medit.plugins.system.externalRouter;

import com.briberia.icontrol.system.Equipment;
import com.briberia.icontrol.system.Output;
import com.briberia.medit.gui.component.table.IncrementalCopyHandler;

public class RouterConnectionIncrementalCopyHandler implements IncrementalCopyHandler
{
	private final RouterReferenceTableModel model;
	
	public RouterConnectionIncrementalCopyHandler(RouterReferenceTableModel model)
	{
		this.model = model;
	}

	/**
	 * Handle column 0 (router) and column 1 (output)
	 */
	public void handleVerticalIncrementalCopy(int rowFrom, int column, int rowTo)
	{
        // Column 0 is the router and column 1 the output; any other column is left untouched.
        switch (column) {
		case 0:
			incrementRouter(rowFrom, rowTo);
			break;
			
		case 1:
			incrementOutput(rowFrom, rowTo);
			break;

        default:
            break;
        }		
	}

	private void incrementRouter(int rowFrom, int rowTo)
	{
		Equipment equipment = this.model.getRouter(rowFrom);
		this.model.setRouter(rowTo, equipment);
	}

	private void incrementOutput(int rowFrom, int rowTo)
	{
		Output output = this.model.getOutput(rowFrom);
		// The step uses the source row's router, not whatever router the target row currently
		// holds.
		Equipment equipment = this.model.getRouter(rowFrom);
		if (equipment != null)
		{
			Output[] outputs = equipment.getOutputs();
			int index = getOutputIndex(equipment, output);
			if (index != -1)
			{
				// The new output is situated at 'index + rowTo - rowFrom'
				index = index + rowTo - rowFrom;
				if ((index >= 0) && (index < outputs.length))
				{
					Output newOutput = outputs[index];
					this.model.setOutput(rowTo, newOutput);
					return;					
				}
			}
		}
		
		// Reached when the source has no router, its output is not among the router's outputs, or
		// the stepped index is out of range.
		this.model.setOutput(rowTo, null);
	}
	
	/**
	 * Returns the index of the specified 'output' in the 'outputs', -1 if not found.
	 */
	private int getOutputIndex(Equipment equipment, Output output)
	{
		Output[] outputs = equipment.getOutputs();
		for (int i = 0; i < outputs.length; ++i)
		{
			// Outputs are compared by identity, so an equal but different Output object is not
			// found.
			if (outputs[i] == output)
			{
				return i;
			}
		}
		
		return -1;
	}
	
}
