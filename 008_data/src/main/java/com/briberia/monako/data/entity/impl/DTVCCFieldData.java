package com.briberia.monako.data.entity.impl;

/**
 * This class aims at storing the data relative to DTVCC fields. As such, it
 * must be instanciated twice to hold data for both fields.
 */
public final class DTVCCFieldData {

	/**
	 * Plain holder with no checks; arrays are stored and returned as given, not copied.
	 */
	private byte packetNumber;
	private byte nbValidPacket;
	private byte[] dtvccData;
	private byte[] serviceDescriptorData;

	public byte[] getDtvccData() {
		return dtvccData;
	}

	public void setDtvccData(byte[] dtvccData) {
		this.dtvccData = dtvccData;
	}

	public byte getNbValidPacket() {
		return nbValidPacket;
	}

	public void setNbValidPacket(byte validPacket) {
		this.nbValidPacket = validPacket;
	}

	public byte getPacketNumber() {
		return packetNumber;
	}

	public void setPacketNumber(byte packetNb) {
		this.packetNumber = packetNb;
	}

	public byte[] getServiceDescriptorData() {
		return serviceDescriptorData;
	}

	public void setServiceDescriptorData(byte[] serviceDescriptorData) {
		this.serviceDescriptorData = serviceDescriptorData;
	}
}
