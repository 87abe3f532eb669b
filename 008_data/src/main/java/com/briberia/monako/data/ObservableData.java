package com.briberia.monako.data;

/**
 * The <code>ObservableData</code> interface is to be used by class model entity classes that
 * require to be 'observed' in order to keep model entities (<code>Data</code>) and displays
 * (<code>DataListener</code>) in sync.
 * 
 */
public interface ObservableData {

    /** 
     * Adds a <code>DataListener</code> object to this Data object.
     * @param l Listener
     */
    public void addListener(DataListener l);

    /** 
     * Removes a <code>DataListener</code> object from this Data object.
     *
     * @param l
     */
    public void removeListener(DataListener l);

    /** 
     * Extracts the <code>DataListener</code> registered to this <code>Data</code> value object.
     * @return Array of listeners components
     */
    public DataListener[] getListeners();

    /** 
     * Removes all registered listeners from this Data object.
     */
    public void removeListeners();

    /**
     * This method does an immediate notification to <code>DataListener</code> objects
     * making sure that, if any changes were applied since the previous notification,
     * these changes are communicated to the users interested in being informed.
     */
    public void notifyListeners();
    
    /**
     * This method does an immediate notification to <code>DataListener</code> objects, passing 
     * the supplied object argument.
     */
    public void notifyListeners(Object obj);
    
    /**
     * Returns the amount of <code>DataListener</code> objects registered to receive <code>DataChangeEvent</code>s.
     * @return (int) count of listeners
     */
    public int countListeners();

    /** 
     * Changes this value object state to "changed", indicating that some aspect of it 
     * has changed/updated (used in conjunction with "observed" value objects).
     */
    public void setChanged();

    /** 
     * Changes this value object state to "unchanged", indicating that any previous 
     * changes to it have been dispatched (used in conjunction with "observed" value objects).
     */
    public void clearChanged();
    
    /** 
     * Returns a value object "changed" state (used in conjunction with "observed" value objects).
     * @return (boolean) true if there has been a change in object, false otherwise.
     */
    public boolean hasChanged();
    
    /**
     * Returns true if this <code>ObservableData</code> set every of its
     * registered <code>DataListener</code> as {@link com.briberia.monako.data.LowPriorityDataListener}
     * , that is if every registered will only be notify if every other registered listener
     * have been notify already.
     */
    public boolean isLowPriority();
    
    /**
     * Makes every registered listener propagate the notification
     * with a priority one notification loop.
     * @param overridePrevious if true, the previously requested force is overriden by this new value
     */
    public void forceHighPriority(boolean overridePrevious);
}
