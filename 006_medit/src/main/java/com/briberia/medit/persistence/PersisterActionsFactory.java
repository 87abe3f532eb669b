package com.briberia.medit.persistence;

import com.jgraph.JGraphEditor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Lazily created singleton that picks the action set from a system property. getInstance is not
 * synchronized.
 */
public class PersisterActionsFactory
{
	private static PersisterActionsFactory instance;
	
    private static final Log log = LogFactory.getLog(PersisterActionsFactory.class);

    /**
     * The system property key selecting the actions factory.
     */
    public final static String PERSISTER_ACTIONS_FACTORY_KEY =
        "com.briberia.medit.persistence.persisteractionsfactory";

    /**
     * The default factory id.
     */
    public final static String DEFAULT_FACTORY_ID = "other";
    
    /**
     * The factory id for STB Probe frames.
     */
    public final static String STB_PROBE_FACTORY_ID = "stbProbeEdit";
		
	public static PersisterActionsFactory getInstance()
	{
		if(instance == null)
		{
			instance= new PersisterActionsFactory();
		}
		return instance;
	}
	
	/**
	 * Private constructor for singleton purpose.
	 */
	private PersisterActionsFactory() {
	}
	
    /**
     * Creates the persister all actions object selected by the factory system property.
     */
    public PersisterAction.AllActions getActions(JGraphEditor aEditor)
    {
        // Any value other than STB_PROBE_FACTORY_ID, including a missing property, gives the
        // default action set. The match is exact and case-sensitive.
        final String factoryType = System.getProperty(
            PERSISTER_ACTIONS_FACTORY_KEY, DEFAULT_FACTORY_ID);
        
        if(factoryType.equals(STB_PROBE_FACTORY_ID)) 
        {
            return new PersisterActionSTBP.STBPAllActions(aEditor);
        }
        else
        {
            return new PersisterAction.AllActions(aEditor);
        }
    }    
}
