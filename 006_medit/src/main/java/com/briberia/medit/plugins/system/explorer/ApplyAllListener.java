/*
 * Declares a single no-argument, no-result callback that implementers receive as a completion
 * signal.
 */
package com.briberia.medit.plugins.system.explorer;

public interface ApplyAllListener 
{
	void applyAllCompleted();
}
