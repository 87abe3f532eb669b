package com.briberia.medit.event;

import java.util.EventObject;

/**
 * Event sent when the context changes; also carries the previous source.
 * ContextChangeEvent.java
 * 
 */
public class ContextChangeEvent extends EventObject {

	private Object previousSource = null;

	public ContextChangeEvent(Object source, Object previousSource) {
		super(source);
		this.previousSource = previousSource;
	}

	public Object getPreviousSource() {
		return previousSource;
	}

}
