/*
 * Writable WST entity that sets a text model, a hold value, raw data bytes, a packet number, a
 * count of valid packets and a page number; four string tags name pages A to D.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.WST;
import com.briberia.monako.data.types.TextModel;

public interface WSTData extends ProbingData, WST {

	public final static String WST_PAGE_A_TAG = "WST-PageA";
	public final static String WST_PAGE_B_TAG = "WST-PageB";
	public final static String WST_PAGE_C_TAG = "WST-PageC";
	public final static String WST_PAGE_D_TAG = "WST-PageD";
	
	public void setTextModel(TextModel newWST);
	
	public void setWstHold(Integer wstHold);
	
	public void setWstData(byte[] wstData);
	
	public void setPacketNumber(byte packetNumber);
	
	public void setNbValidPacket(byte nbValidPacket);
	
	public void setPageNumber(int pageNumber);
	
}
