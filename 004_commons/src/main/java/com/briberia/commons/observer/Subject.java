package com.briberia.commons.observer;

import java.util.List;

/**
 * The Subject interface is implemented by objects whose state is of interest to Observers.
 * Observers are attached to the subject and notified via their update
 * method when its state changes.
 *
 */
public interface Subject {
	/**
	 * This method attaches the Observer to the Observed Subject.
	 * @param theObserver the observer to attach.
	 */
	void attach(Observer theObserver);
	
	/**
	 * This method detaches an Observer from this Subject.
	 * @param theObserver the observer to detach.
	 */
	void detach(Observer theObserver);
	
	/**
	 * @return a List of the Observers.
	 */
	List getObservers();
	
	/**
	 * This method notifies all of the attached and registered observers.
	 * This is done only if there was a change in state by the Subject.
	 * This is instigated by usually a subclass.
	 */
	void notifyObservers();
	
	/**
	 * @return the number of observers.
	 */
	int getObserverCount();
	
	/**
	 * This method is when the observers are notified the state of the observed is passed
	 * and that would be what is returned by this method.
	 * @return Usually the subject passed to the Observers.
	 */
	Object getState();
	
	/**
	 * @return Whether the state was marked as changed since the last notification.
	 */
	boolean isChanged();
}
