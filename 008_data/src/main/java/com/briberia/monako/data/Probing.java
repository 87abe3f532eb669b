package com.briberia.monako.data;

/**
 * An entity probed on a device: it holds statuses, controls and calibrations.
 */
public interface Probing extends Entity, Calibreable {

	public Port getPort();

	public Short getDeviceId();

	public Status[] getDetectedStatuses();

	public Status[] getDiagnosticArray();
}
