/*
 * Read-only monitoring view: a monitored flag, associated outputs overall or per audio input id,
 * and an input source URI.
 */
package com.briberia.monako.data.entity;

import java.util.Set;

public interface AudioMonitoring {
	
	public boolean isMonitored();

	public Set<String> getAssociatedOutputs();
	
	public Set<String> getAssociatedOutputs(String audioInputId);

	public String getLastAssociatedOutput();

	public String getLastAssociatedOutput(String audioInputId);
	
	public String getInputSourceUri();

}
