/*
 * Declares a service lifecycle: start with parameter strings, reload with new ones, and stop.
 */
package com.briberia.commons.lang;

//===========================================================================

public interface Serviceable
{

	public void start(String[] startParams) throws ServiceException;
	
	public void reload(String[] params) throws ServiceException;
	
	public void stop();
}
