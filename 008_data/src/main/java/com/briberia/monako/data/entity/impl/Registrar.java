package com.briberia.monako.data.entity.impl;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps track of the register state for multiple objects
 */
public final class Registrar<Element> {
	
    /** counts the number of references to each element */
    private final Map<Element, Integer> register = Collections.synchronizedMap(new HashMap<Element, Integer>());

    /** set when an element was added or removed since the last hasChanged() call */
    private boolean hasChanged = false;



    /**
     * Registers one more reference to an element
     * @param element the element
     */
    public final void register(Element element)
    {
        // The assert only stops a null during testing; with assertions off, a null is quietly
        // ignored.
        assert (element!=null);
        if (element == null) return;
        
        synchronized (register) {
        // A first registration starts the count from zero and flags a change in the element set.
        Integer count = (Integer) register.get(element);
        if (count == null) {
            count = new Integer(0);
            hasChanged = true;
        }

        // Only a new element changes the set; another reference to a known element only raises its
        // count.
        count = new Integer(count.intValue() + 1);
        register.put(element, count);
        }
   }

    /**
     * Unregisters one reference to an element
     * @param element the element
     */
    public final void unregister(Element element)
    {
        assert (element!=null);
        if (element == null) return;
        
        synchronized (register) {
        Integer count = (Integer) register.get(element);
        // With assertions off, unregistering an unknown element does nothing.
        assert(count!=null);
        assert(count.intValue() > 0);
        if (count == null)
        {
            // element was never registered
            return;
        }

        count = new Integer(count.intValue() - 1);

        // The entry is removed once its count drops to zero, so contains and getActiveElements
        // only see elements with live references.
        if (count.intValue() <= 0)
        {
            register.remove(element);
            hasChanged = true;
        }
        else {
        	register.put(element, count);
        }
        }
    }
    
    public final Set<Element> getActiveElements() {
    	synchronized (register) {
    		// The copy is made while holding the map lock, as a synchronized map needs for
    		// iteration; callers get a snapshot.
    		return new HashSet<Element>(register.keySet());
		}
    }
    
    public final boolean contains(Element element) {
        return register.keySet().contains(element);
    }
    
    /**
     * Reading the flag clears it, so only the first call after a change returns true.
     */
    public final boolean hasChanged() {
    	if (hasChanged)
    	{
    		hasChanged = false;
    		return true;
    	}
    	else 
    	{
    		return false;
    	}
    }
    
}
