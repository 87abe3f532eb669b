/*
 * Base for explorer wrappers that expose a replaceable streaming bean, with constructors for both
 * node-less and node-backed subclasses.
 */
package com.briberia.medit.plugins.system.explorer.wrappers.streaming;

import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.plugins.system.explorer.wrappers.AbstractSystemElementWrapper;
import com.briberia.monako.data.bean.Bean;

public abstract class StreamingBeanWrapper extends AbstractSystemElementWrapper
{
    public StreamingBeanWrapper()
    {
    }

    public StreamingBeanWrapper(SystemNode node)
    {
        super(node);
    }

    public abstract Bean getBean();

    public abstract void setBean(Bean bean);
}
