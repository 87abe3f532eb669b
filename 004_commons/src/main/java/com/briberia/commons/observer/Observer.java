package com.briberia.commons.observer;

/**
 * The Observer interface is used when registering this object with the subject
 * whose state is of interest to an Observer. When an event occurs in this subject,
 * each of the attached Observers is notified via an invocation of the update
 * interface method.
 *
 */
public interface Observer {
	/**
	 * This method is called whenever the observed subject is changed.
	 * @param theSubject the subject that changed.
	 */
	public void update(Subject theSubject);
}
