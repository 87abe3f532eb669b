/*
 * Device base that adds a hardware slot id, held as an Integer with no default and settable either
 * from an Integer or from a decimal string, which is converted and then stored through the Integer
 * setter.
 */
package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.DeviceModel;
import com.briberia.monako.data.entity.SloteableData;
import com.briberia.monako.data.spi.DataRegistry;
import com.briberia.monako.data.spi.Writer;

public abstract class AbstractSloteableData extends AbstractDeviceData implements SloteableData {

	/**
	 * Stays null until a setter is called, and null can also be set on purpose.
	 */
	private Integer hardSlotId;
	
	public AbstractSloteableData(URINode parentNode,
			                     DataClassEnum dataType,
			                     String id,
	                             String name,
	                             String[] aliases,
			                     Writer writer,
	                             DataRegistry registry,
	                             String description,
	                             DeviceModel deviceModel) {
		super(parentNode, dataType, id, name, aliases, writer, registry, description, deviceModel);
	}

	public void setHardSlotId(String hardSlotId) {
		// Parsed as a decimal int by the Integer constructor, so "12" stores 12, while null or
		// non-numeric text throws NumberFormatException before anything is stored and the earlier
		// id stays.
		this.setHardSlotId(new Integer(hardSlotId));
	}
	
	public void setHardSlotId(Integer hardSlotId) {
		this.hardSlotId = hardSlotId;
	}

	public Integer getHardSlotId() {
		return hardSlotId;
	}
	
}
