package com.briberia.medit.event;

/**
 * Listener notified before and after a context change.
 */
public interface ContextChangeListener {
	/**
	 * This will be called after the context has been changed.
	 * 
	 * Any code that wants to 'react' to a contextChanged event should be placed
	 * here.
	 */
	void contextChanged(ContextChangeEvent event);

	/**
	 * This will be called BEFORE the context has been changed.
	 */
	void contextAboutToChange(ContextChangeEvent event);
}
