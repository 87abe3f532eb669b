/*
 * Labels a slot node in the system explorer tree with its STB bean's friendly name, looked up
 * through the SystemFile singleton by the slot number read from the block's model.
 */
package com.briberia.medit.plugins.system.explorer.wrappers;

import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.monako.data.bean.stb.StbBean;
import com.briberia.monako.data.bean.streaming.StreamingInputWrapper;
import com.briberia.monako.sam.Slot;
import com.briberia.monako.sam.hat.SlotBlock;

public class StbSlotWrapper extends SlotWrapper {

	private final int slotNumber;
	private StbBean bean;

	public StbSlotWrapper(SystemNode node, SlotBlock block) {
		super(node, block);
		Slot slotModel = (Slot) block.getModel();
		slotNumber = slotModel.getNumber();

	}

	public StbBean getStbBean() {
		// Each call looks up again and overwrites the cached bean.
		bean = SystemFile.getInstance().getStbBeanForInput(slotNumber);
		return bean;
	}
	
	public StreamingInputWrapper getStreamingInputWrapper() {
		return new StreamingInputWrapper(SystemFile.getInstance().getStreamingManagerConfiguration(), slotNumber);
	}
	@Override
	public String getDisplayString() {
		// A null lookup is retried on each call; without a bean the superclass label is used.
		if (bean == null) {
			getStbBean();
		}
		if (bean != null) {
			return node.getNodeName() + " - " + bean.getFriendlyName();
		}
		return super.getDisplayString();
	}

	public void refresh() {
		SystemFile.getInstance().getTreeModel().nodeChanged(node);
	}

}
