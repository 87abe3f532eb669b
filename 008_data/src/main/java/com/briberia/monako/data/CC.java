package com.briberia.monako.data;

import com.briberia.monako.data.types.TextModel;

public interface CC extends Probing {

	/**
	 * Text content of the caption data.
	 */
	public TextModel getTextModel();
	
	/**
	 * Hold setting for the caption data.
	 */
	public int getCcHold();
}
