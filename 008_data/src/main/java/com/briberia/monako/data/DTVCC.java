/*
 * Probing interface for closed-caption services keyed by integer service number. It exposes a text
 * model, a descriptor, activation and presence for each service, plus hold and timeout values.
 */
package com.briberia.monako.data;

import com.briberia.monako.data.types.TextModel;
import com.briberia.monako.data.types.dtvcc.ServiceDescriptor;

import java.util.Map;
import java.util.Set;

public interface DTVCC extends Probing {

	public TextModel getTextModel(int serviceNo);
	
	/**
	 * Activation and presence are tracked separately, each with its own register calls and its own
	 * getter for the resulting set of service numbers.
	 */
	public void activateService(int serviceNumber);
	
	public void deactivateService(int serviceNumber);
	
	public Set<Integer> getActiveServices();

	public void registerServicePresence(int serviceNumber);

	public void unregisterServicePresence(int serviceNumber);

	public Set<Integer> getActiveServicePresences();

	public Boolean getServicePresence(int serviceNumber);

	public int getServicePresenceBit(int serviceNumber);
	
	public ServiceDescriptor getServiceDescriptor(int serviceNumber);
	
	public Map<Integer, ServiceDescriptor> getServiceDescriptors();
	
	public int getDtvccHold();

	public int getServiceTimeout();

	public boolean hasTextModelChanged(int serviceNumber);
	
}
