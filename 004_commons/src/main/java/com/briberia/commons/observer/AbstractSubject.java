package com.briberia.commons.observer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The AbstractSubject provides methods that isolate the details of the subject/observed objects
 * implementation. where the List of observers are stored in a private field.
 * The observers are notified in the order they were attached.
 * If an Observer instance is already attached to this Subject, then it is not added again.
 *
 */
public class AbstractSubject implements Subject {

	/**
	 * The synchronized list guards single calls only; contains-then-add in attach is not one
	 * atomic step.
	 */
	private final List observers = Collections.synchronizedList(new ArrayList());
	/**
	 * Not volatile or synchronized, so a flag set on one thread need not be seen by another.
	 */
	private boolean changed = false;

	/**
	 * Get the state maintained by this Subject. This may be redefined by subclasses.
	 * By default this is the subject itself.
	 * @return the state that this Subject wants passed to the Observers.
	 * Subclasses may override this, if so then they must determine the properties that will constitute the state.
	 */
	public Object getState() {
		return this;
	}

	/**
	 * Attaches the supplied Observer instance to this Subject.
	 * The newly attached Observer is updated immediately.
	 * If the supplied Observer instance is already attached to this Subject, then it is NOT added again.
	 * 
	 * @param theObserver an Observer instance to be attached.
	 */
	public final void attach(Observer theObserver) {
		if (theObserver == null) return;
		if (!observers.contains(theObserver)) {
			observers.add(theObserver);
			// A new observer is updated at once even when nothing is marked changed, so it starts
			// from the current state.
			theObserver.update(this);  // initial state
		}
	}

	/**
	 * Detaches an Observer instance from this Subject.
	 * If the supplied Observer instance is not attached to this Subject,
	 * then this method is ignored.
  * 
  * @param theObserver an Observer instance to be detached.
	 */
	public final void detach(Observer theObserver) {
		if (theObserver == null) return;
		if (observers.contains(theObserver)) {
			observers.remove(theObserver);
		}
	}

	/**
	 * Notify all attached Observers in the order they were attached.
	 * If no change of state was declared using setChanged(),
	 * then this method does nothing.
	 */
	public final void notifyObservers() {
		if (changed) {
			// Size is re-read each pass, so an observer detaching itself during update makes the
			// next one get skipped.
			for (int i = 0; i < observers.size(); i++) {
				Observer o = (Observer) observers.get(i);
				o.update(this);
			}
			// The flag is cleared only after every observer has run, so a setChanged() made during
			// an update is lost.
			clearChanged();
		}
	}

	/**
	 * The implementation returns true if and only if the setChanged()
	 * method was called since the last call of the notifyObservers() method.
	 * @return '''true''' If and only if the setChanged()
	 * method was called.
	 */
	public boolean isChanged() {
		return changed;
	}

	/**
	 * Set or mark the state of this Subject as changed.
	 * A subsequent call of notifyObservers() will cause the
	 * Observers to be notified.
	 */
	protected final void setChanged() {
		changed = true;
	}

	/**
	 * Clear or mark the state of this Subject as not changed.
	 * Subsequent calls of isChanged() will return false, whereas subsequent
	 * calls of notifyObservers() will silently fail to notify Observers.
	 */
	protected final void clearChanged() {
		changed = false;
	}

	/**
	 * Allows direct access to this Subject instance's List of attached Observers.
	 */
	public final List getObservers() {
		return observers;
	}

	/**
	 * Returns the count of Observer instances registered with this Subject instance.
	 */
	public final int getObserverCount() {
		return observers.size();
	}
}
