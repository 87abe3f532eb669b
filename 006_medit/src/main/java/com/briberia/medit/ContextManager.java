/*
 * Holds one shared current context object and notifies listeners when it changes. setContext
 * accepts a change only from the registered master, saves the previous value and notifies
 * listeners in two passes; setTempContext swaps the value silently. Each prepareForceContextChange
 * raises a counter, and only the forceContextChange that brings it to zero re-notifies, reporting
 * a null previous context.
 */
package com.briberia.medit;

import com.briberia.medit.event.ContextChangeEvent;
import com.briberia.medit.event.ContextChangeListener;

import java.util.Iterator;
import java.util.Vector;

public class ContextManager
{
	// Singleton Instance
	private static ContextManager m_instance = null;
	
	// Master
	private static Object m_master = null;
	
	// Listener
	private Vector m_listeners = new Vector();
	
	private Object m_source = null;
	private Object previousSource = null;
	private int forceContextChange = 0;
	
	private ContextManager()
	{
	}
	
	public static ContextManager getInstance()
	{
		if(m_instance == null)
			m_instance = new ContextManager();
		return m_instance;
	} 
	
	public void setMaster(Object master)
	{
		m_master = master;
	}
	
	public Object getCurrentContext()
	{
		return m_source;
	}
	
	public void informListeners()
	{
		// Any notification clears pending forced changes, so a setContext between prepare and
		// force turns that force into a no-op.
		forceContextChange = 0;
		ContextChangeEvent event = new ContextChangeEvent(m_source, previousSource);
		// Every listener hears contextAboutToChange before any listener hears contextChanged.
		for(Iterator it = m_listeners.iterator(); it.hasNext();)
			((ContextChangeListener)it.next()).contextAboutToChange(event);
		for(Iterator it = m_listeners.iterator(); it.hasNext();)
			((ContextChangeListener)it.next()).contextChanged(event);
	}
	
	public void setContext(Object master, Object source)
	{
		// Both tests compare references, so another caller or the same object changes nothing.
		if(m_master == master && source != m_source)
		{
			previousSource = m_source;
			m_source = source;
			informListeners();
		}
	}
	
	public void setTempContext(Object source)
	{
		m_source = source;
	}
	
	public void addContextChangeListener(ContextChangeListener l)
	{
		m_listeners.add(l);
	}
	
	public void removeContextChangeListener(ContextChangeListener l)
	{
		m_listeners.remove(l);
	}
	
	public synchronized void prepareForceContextChange()
	{
		forceContextChange++;
	}
	
	public synchronized void forceContextChange()
	{
		if(forceContextChange > 0)
		{
			forceContextChange--;
			if(forceContextChange <= 0)
			{
				Object pPrevious = previousSource;
				previousSource = null;
				informListeners();
				previousSource = pPrevious;
			}
		}
	}
}
