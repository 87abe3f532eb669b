/*
 * Passes LOW_LATENCY, then ALIGNED_ON_REFERENCE, from ProcessingDelay to its superclass
 * constructor.
 */
package com.briberia.medit.plugins.l2f.renderers;

import com.briberia.monako.data.bean.head.ProcessingDelay;

public class ProcessingDelayRenderer extends AnyTypeBooleanCellRenderer {

	public ProcessingDelayRenderer() {
		super(ProcessingDelay.LOW_LATENCY, ProcessingDelay.ALIGNED_ON_REFERENCE);
	}
}
