package com.briberia.adapters.agent.calibration.queue;

import com.briberia.monako.command.PCode;

/**
 * A pcode calibration to store: the pcode and the card (model or id) it is for.
 */
public class PCodeSinkItem {

	private final PCode pcode;
	private final String context;

	/**
	 * Both fields are final, so an item never changes once it is built.
	 */
	public PCodeSinkItem(PCode pcode, String context) {
		this.pcode = pcode;
		this.context = context;
	}

	public PCode getPCode() {
		return pcode;
	}

	public String getContext() {
		return context;
	}
}
