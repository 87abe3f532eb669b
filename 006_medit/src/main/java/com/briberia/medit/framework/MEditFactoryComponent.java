package com.briberia.medit.framework;

import com.jgraph.JGraphEditor;

/**
 * A GUI component built by a factory, found again in the editor settings by its factory name.
 */
public interface MEditFactoryComponent
{
    /**
     * Initializes the component with the given editor
     * @param p_editor
     */
    public void initialize(JGraphEditor p_editor);
    
    /**
     * Sets the name under which the component is kept in the editor settings
     * @param factoryName
     */
    public void setFactoryName(String factoryName);
    
    /**
     * 
     * @return name of factory, to locate itself in JGraphEditor Settings
     */
    public String getFactoryName();
    
}
