package com.briberia.medit.plugins.system.explorer.wrappers;

import com.briberia.medit.gui.utilities.MEditTransferable;
import com.briberia.medit.plugins.common.EntityInfo;
import com.briberia.medit.plugins.common.Flavors;
import com.briberia.medit.plugins.common.PhysicalTypes;
import com.briberia.medit.plugins.system.PhysicalTypeConverter;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.monako.sam.CalibrationProperty;
import com.briberia.monako.sam.ControlProperty;
import com.briberia.monako.sam.hat.BlockObject;

import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.List;

public class BlockWrapper<T extends BlockObject> extends AbstractSystemElementWrapper {

	protected final T block;

	public BlockWrapper(SystemNode node, T block) {
		super(node);
		this.block = block;
	}

	public T getBlock() {
		return block;
	}

	@Override
	public MEditTransferable addData(MEditTransferable existingTransferable) {
		MEditTransferable result = super.addData(existingTransferable);
		// A null incoming transferable is replaced by a fresh one, so the result is never null.
		if (result == null) {
			result = new MEditTransferable();
		}

		// Calibration and control properties are not transferred.
		if (block.getDescriptor().getType() != CalibrationProperty.class
			&& block.getDescriptor().getType() != ControlProperty.class) {
			// Allow multiple types, one of which should be selected
			List<String> types = new ArrayList<String>();
			// The overridable addTypes is called, so subclasses decide which flavors are offered.
			this.addTypes(types);

			// One EntityInfo with the block's URI is added per type that has a known flavor; types
			// without a flavor are skipped.
			for (String typeName : types) {
				DataFlavor flavor = Flavors.getFlavor(typeName);
				if (flavor != null) {
					// Create an object, and add it, into the Transferable.
					EntityInfo info = new EntityInfo(block.getDescriptor().getUri());
					result.addData(flavor, info);
				}
			}
		}
		return result;
	}

	/**
	 * Returns the fully qualified sam address that uniquely identifies a block.
	 */
	public String getUri() {
		return this.block.getDescriptor().getUri().toString();
	}

	@Override
	public void addTypes(List<String> types) {
		super.addTypes(types);
		// Recover the default Physical Type
		PhysicalTypes block_type = PhysicalTypeConverter.getDefaultType(this.block.getDescriptor());
		// UNKNOWN_ENUM means no default physical type, and nothing is added.
		if (block_type != PhysicalTypes.UNKNOWN_ENUM) {
			types.add(block_type.getName());
		}
	}

	@Override
	public String toString() {
		return "BlockWrapper: " + block.getDescriptor().toString();
	}
	
	/**
	 * Checks if the underlying ampp block is available through SNMP.
	 */
	public boolean isSnmpAvailable() { 
		// Always true for a non-null block since T extends BlockObject; a null block returns
		// false.
		if (block instanceof BlockObject) {
			return ((BlockObject) block).isSnmpAvailable();
		} else {
			return false;
		}
	}

}
