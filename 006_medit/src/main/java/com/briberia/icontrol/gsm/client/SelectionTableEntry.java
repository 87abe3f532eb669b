package com.briberia.icontrol.gsm.client;

import com.briberia.icontrol.gsm.common.AlarmDescriptor;

import java.util.List;

/**
 * A row of a virtual alarm's decomposition: an alarm and how it contributes. An alarm that is
 * itself a virtual alarm has its own rows as children.
 */
public class SelectionTableEntry {

	/**
	 * Null for the hidden root. Such rows show no state, and getSubAlarms leaves them out.
	 */
	public AlarmDescriptor ad;

	/** a contribution value of the sub-alarm (see {@link AlarmColor#getName(int)}) */
	public Integer contribution;

	/** the child rows, null until known */
	protected List childs;

	/** The child rows, null when there are none or they are not known; subclasses load them. */
	protected List getChilds() {
		// Read only for virtual alarms; other rows are leaves even when this is set.
		return childs;
	}

	public String toString() {
		return String.valueOf(ad);
	}
}
