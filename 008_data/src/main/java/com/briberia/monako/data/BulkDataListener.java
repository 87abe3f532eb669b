package com.briberia.monako.data;

public interface BulkDataListener {

	/**
	 * Receives a batch of data items in one call.
	 */
	public void handle(Data[] data);
}
