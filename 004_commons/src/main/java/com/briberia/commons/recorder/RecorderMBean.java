package com.briberia.commons.recorder;

import java.io.IOException;

/**
 * The Normative interface of a recorder to interact with through the MBean Server.
 * @see Recorder for more informations about the associated property and how to start a record at initialization.
 */
public interface RecorderMBean {

	/**
	 * Change the period between records.
	 * @param period the period between recors in milliseconds.
	 */
	public void setRecordPeriod(int period);
	/**
	 * Get the current period between records.
	 * @return the recod period in milliseconds.
	 */
	public int getRecordPeriod();

	/**
	 * Start the record mecanism.
	 */
	public void startRecording() throws IOException;
	/**
	 * Stop the record mecanism.
	 */
	public void stopRecording();

	/**
	 * Set the record file path.
	 * @param path the new record file path.
	 */
	public void setRecordFileName(String path) throws IOException;
	/**
	 * Get the current record file path.
	 * @return the current record file path.
	 */
	public String getRecordFileName();
	
	/**
	 * Reset the current record.
	 */
	public void clearRecord() throws IOException;

	/**
	 * Is the record currently running??
	 * @return true if the record is currently running, false otherwise.
	 */
	public boolean isRecording();

}
