/*
 * Wraps a frame table in the tree. getEquipment returns the equipment held by the SystemFile
 * instance, without using the wrapped table.
 */
package com.briberia.medit.plugins.system.explorer.wrappers;

import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.plugins.system.model.MEditEquipment;
import com.briberia.monako.sam.hat.FrameTable;

public class EquipmentWrapper extends BlockWrapper<FrameTable> {

	public EquipmentWrapper(SystemNode node, FrameTable block) {
		super(node,block);
	}
	
	public MEditEquipment getEquipment() {
		return SystemFile.getInstance().getEquipment();
	}
	

}
