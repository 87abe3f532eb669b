/*
 * Creates on first use, then reuses, the ErrorDialogFactory whose class is named by the
 * FACTORY_KEY system property, defaulting to ErrorDialogFactoryImpl.
 */
package com.briberia.icontrol.common.gui;

public class ErrorDialogManager {

	public static final String FACTORY_KEY = "com.briberia.icontrol.common.gui.ErrorDialogManager.factoryImpl";
	private static final String DEFAULT_FACTORY = ErrorDialogFactoryImpl.class.getName();
	private static ErrorDialogFactory factory;
	
	public static ErrorDialogFactory getFactory()
	{
		if( factory==null )
		{
			String factoryClassName = System.getProperty(FACTORY_KEY,DEFAULT_FACTORY);
			try
			{
				Class factoryClass = Class.forName(factoryClassName);
				// Needs a public no-argument constructor; on any failure nothing is cached, so the
				// next call tries again.
				factory = (ErrorDialogFactory) factoryClass.newInstance();
			}
			catch (Exception ex)
			{
				throw new RuntimeException("Cannot instanciate the ErrorDialogFactory since class "+factoryClassName+" cannot be found",ex);
			}
		}
		return factory;
	}
}
