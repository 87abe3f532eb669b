/*
 * Writable video format entity whose format is set as a plain int.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.VideoFormat;

public interface VideoFormatData extends VideoFormat, ProbingData {

	public void setFormat(int format);
	
}
