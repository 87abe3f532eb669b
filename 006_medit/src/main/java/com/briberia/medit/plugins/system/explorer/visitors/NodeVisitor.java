/*
 * Walks a HAT block hierarchy using the visitor pattern and hands each visited block to
 * processBlock, which subclasses implement to build, remove or otherwise map nodes under rootNode.
 * Container accept methods first process the block itself and then recurse into its children:
 * cards, properties, heads, inner blocks and ports. Whether a node is hidden does not stop the
 * walk, so children of a hidden block are still visited. Every instance shares the visibility rule
 * read from the user settings when the class loads.
 */
package com.briberia.medit.plugins.system.explorer.visitors;

import com.briberia.medit.MEdit;
import com.briberia.medit.framework.MirandaEditorSettings;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.plugins.system.model.MEditBlackFreezeZone;
import com.briberia.monako.sam.hat.BlackFreezeZoneProp;
import com.briberia.monako.sam.hat.Block;
import com.briberia.monako.sam.hat.BlockObject;
import com.briberia.monako.sam.hat.BlockProperty;
import com.briberia.monako.sam.hat.CalibrationBlockProperty;
import com.briberia.monako.sam.hat.CardBlock;
import com.briberia.monako.sam.hat.ClusterTable;
import com.briberia.monako.sam.hat.ControlProp;
import com.briberia.monako.sam.hat.DeviceBlock;
import com.briberia.monako.sam.hat.FrameTable;
import com.briberia.monako.sam.hat.HATVisitor;
import com.briberia.monako.sam.hat.HeadBlock;
import com.briberia.monako.sam.hat.HeadBrightnessContrastGammaProp;
import com.briberia.monako.sam.hat.HeadColorSaturationControlProp;
import com.briberia.monako.sam.hat.InnerBlock;
import com.briberia.monako.sam.hat.LoudnessMeasurementCalibrationProp;
import com.briberia.monako.sam.hat.MeasurementBlockProperty;
import com.briberia.monako.sam.hat.OptionBlock;
import com.briberia.monako.sam.hat.PortBlock;
import com.briberia.monako.sam.hat.SimpleBlockProperty;
import com.briberia.monako.sam.hat.SlotBlock;
import com.briberia.monako.sam.hat.StatusBlockProperty;
import com.briberia.monako.sam.hat.ThresholdStatusBlockProperty;
import com.briberia.monako.sam.hat.XPointControlProp;

/**
 * Abstract visitor that populates the SystemTree with AMPP modules data
 * 
 */
public abstract class NodeVisitor implements HATVisitor {

	/**
	 * If true, shows all blocks.
	 */
	private static final boolean showAllNodes;
	
	static {
		// Default used when no editor exists or the setting is missing; Boolean.parseBoolean also
		// gives false for any text other than a case-insensitive "true".
		String val = "false";
		if (MEdit.editor != null) {
			val = ((MirandaEditorSettings)MEdit.editor.getSettings()).
					getProperty(MEdit.NAME_USERSETTINGS, "showAllNodes");
			if (val == null) {
				val = "false";
			}
		}
		// Read only once, at class initialization, so changing the setting later has no effect on
		// this field while the class stays loaded.
		showAllNodes = Boolean.parseBoolean(val);
	}

	/**
	 * The root node.
	 */
	protected final SystemNode rootNode;

	
	/**
	 * The root must be non-null, though the assertion is only checked when assertions are enabled.
	 */
	public NodeVisitor(final SystemNode rootNode) {
		super();
		assert rootNode != null;
		this.rootNode = rootNode;
	}

	/**
	 * Checks if the tree node should be displayed or not.
	 */
	protected boolean isNodeVisible(BlockObject blockObject) {
		// Short-circuits, so when showAllNodes is true the block's model is never consulted.
		return showAllNodes || blockObject.getModel().isVisible();
	}

	/**
	 * Processes a block object and returns a corresponding tree node, or null
	 * if the block object should not be displayed (hidden block).
	 * 
	 * @param blockObject
	 * @return The tree node created to "wrap" the block object in the tree.
	 */
	protected abstract SystemNode processBlock(BlockObject blockObject);

	@Override
	public void accept(ClusterTable clusterTable) {
		// The result is ignored, so frame tables are walked even when the cluster itself yields no
		// node.
		processBlock(clusterTable);
		for (FrameTable frameTable: clusterTable.getFrameTables()) {
			frameTable.visit(this);
		}
	}

	@Override
	public void accept(SlotBlock slotBlock) {
		// The slot is processed first, then its card if one is present, then the slot's own
		// properties.
		processBlock(slotBlock); // Creates the node.
		CardBlock cardBlock = slotBlock.getCardBlock();
		if (cardBlock != null) {
			cardBlock.visit(this);
		}
		processBlockChilds(slotBlock);
	}

	@Override
	public void accept(CardBlock cardBlock) {
		processBlock(cardBlock);
		// Children come after the card block itself, in this order: properties, heads, inner
		// blocks, ports.
		processDeviceBlockChilds(cardBlock);
	}
	
	@Override
	public void accept(HeadBlock headBlock) {
		processBlock(headBlock);
		processDeviceBlockChilds(headBlock);
	}

	@Override
	public void accept(DeviceBlock deviceBlock) {
		processBlock(deviceBlock);
		processDeviceBlockChilds(deviceBlock);
	}

	@Override
	public void accept(PortBlock portBlock) {
		processBlock(portBlock);
		processBlockChilds(portBlock);
	}

	@Override
	public void accept(SimpleBlockProperty simpleProperty) {
		processBlock(simpleProperty);
	}

	@Override
	public void accept(OptionBlock optionBlock) {
		processBlock(optionBlock);
	}
	
	@Override
	public void accept(CalibrationBlockProperty calibrationProperty) {
		processBlock(calibrationProperty);
	}
	
	@Override
	public void accept(MeasurementBlockProperty measurementProperty) {
		processBlock(measurementProperty);
	}
	
	@Override
	public void accept(ControlProp controlProp) {
		processBlock(controlProp);
	}

	@Override
	public void accept(HeadColorSaturationControlProp prop) {
		processBlock(prop);		
	}
	
	@Override
	public void accept(HeadBrightnessContrastGammaProp prop) {
		processBlock(prop);		
	}

	@Override
	public void accept(XPointControlProp prop) {
		processBlock(prop);		
	}

	@Override
	public void accept(LoudnessMeasurementCalibrationProp prop) {
		processBlock(prop);
	}

	@Override
	public void accept(BlackFreezeZoneProp prop) {
		// Will only be a node if it wraps data for a calibration property.
		if (MEditBlackFreezeZone.isWrapped(prop)) {
			// A zone that MEditBlackFreezeZone does not report as wrapped is skipped, and it has
			// no children to walk.
			processBlock(prop);
		}
	}

	@Override
	public void accept(StatusBlockProperty statusProperty) {
		processBlock(statusProperty);
		for (CalibrationBlockProperty calibrationProperty: statusProperty.getCalibrationBlockProperties()) {
			calibrationProperty.visit(this);
		}
	}

	@Override
	public void accept(ThresholdStatusBlockProperty thresholdStatusProperty) {
		// The cast selects the StatusBlockProperty overload rather than this method, which avoids
		// endless recursion. The threshold's own calibration property is then visited in addition
		// to the status property's list.
		accept((StatusBlockProperty)thresholdStatusProperty);
		thresholdStatusProperty.getCalibrationBlockProperty().visit(this);
	}

	@Override
	public void accept(InnerBlock entity) {
		processBlock(entity);
		processBlockChilds(entity);
		// Recursion depth follows the nesting of inner blocks, and each level handles its
		// properties before its sub-blocks.
		for (InnerBlock innerBlock: entity.getSubBlockArray()) {
			innerBlock.visit(this);
		}
	}

	/**
	 * Processes block properties. 
	 * 
	 * @param block
	 */
	private void processBlockChilds(Block block) {
		// Each property dispatches back to the matching accept overload through visit.
		for (BlockProperty property: block.getProperties()) {
			property.visit(this);
		}
	}
	
	
	/**
	 * Order: the block's properties, then head blocks, inner (entity) blocks and port blocks.
	 * Subclasses may override it, but the card, head and device accept methods all route through
	 * here.
	 */
	protected void processDeviceBlockChilds(DeviceBlock block) {
		processBlockChilds(block);
		for (HeadBlock subBlock: block.getHeadBlockArray()) {
			subBlock.visit(this);
		}
		for (InnerBlock subBlock: block.getEntityBlockArray()) {
			subBlock.visit(this);
		}
		for (PortBlock subBlock: block.getPortBlockArray()) {
			subBlock.visit(this);
		}
	}
}
