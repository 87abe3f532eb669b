/*
 * Wraps another ListSelectionModel and forwards calls to it, but while allowChanges is false the
 * calls that add or set a selection, shift indexes, or move anchor and lead are dropped.
 * clearSelection and setSelectionMode both reset allowChanges to true before delegating, so they
 * always reach the delegate and reopen changes. removeSelectionInterval does nothing whatever the
 * flag is. Queries, listener registration and setValueIsAdjusting always pass straight through.
 */
package com.briberia.medit.gui.component.table;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

public class ColumnSelectionModel implements ListSelectionModel {
	private final ListSelectionModel delegate;

	/**
	 * Starts true, so a new wrapper behaves like its delegate until locked.
	 */
	private boolean allowChanges = true;

	public boolean isAllowChanges() {
		return allowChanges;
	}

	public void setAllowChanges(boolean allowChanges) {
		this.allowChanges = allowChanges;
	}

	public ColumnSelectionModel(ListSelectionModel delegateModel) {
		this.delegate = delegateModel;
	}

	public void addListSelectionListener(ListSelectionListener x) {
		delegate.addListSelectionListener(x);
	}

	public void addSelectionInterval(int index0, int index1) {
		if (allowChanges)
			delegate.addSelectionInterval(index0, index1);
	}

	public void clearSelection() {
		allowChanges = true;
		delegate.clearSelection();
	}

	public int getAnchorSelectionIndex() {
		return delegate.getAnchorSelectionIndex();
	}

	public int getLeadSelectionIndex() {
		return delegate.getLeadSelectionIndex();
	}

	public int getMaxSelectionIndex() {
		return delegate.getMaxSelectionIndex();
	}

	public int getMinSelectionIndex() {
		return delegate.getMinSelectionIndex();
	}

	public int getSelectionMode() {
		return delegate.getSelectionMode();
	}

	public boolean getValueIsAdjusting() {
		return delegate.getValueIsAdjusting();
	}

	/**
	 * While locked, index shifts from inserted or removed columns are dropped too, so the
	 * delegate's selected indexes are not moved.
	 */
	public void insertIndexInterval(int index, int length, boolean before) {
		if (allowChanges)
			delegate.insertIndexInterval(index, length, before);
	}

	public boolean isSelectedIndex(int index) {
		return delegate.isSelectedIndex(index);
	}

	public boolean isSelectionEmpty() {
		return delegate.isSelectionEmpty();
	}

	public void removeIndexInterval(int index0, int index1) {
		if (allowChanges)
			delegate.removeIndexInterval(index0, index1);
	}

	public void removeListSelectionListener(ListSelectionListener x) {
		delegate.removeListSelectionListener(x);
	}

	public void removeSelectionInterval(int index0, int index1) {
		// Removing a selection interval is ignored.
	}

	public void setAnchorSelectionIndex(int index) {
		if (allowChanges)
			delegate.setAnchorSelectionIndex(index);
	}

	public void setLeadSelectionIndex(int index) {
		if (allowChanges)
			delegate.setLeadSelectionIndex(index);
	}

	public void setSelectionInterval(int index0, int index1) {
		if (allowChanges) {
			delegate.setSelectionInterval(index0, index1);
		}
	}

	public void setSelectionMode(int selectionMode) {
		allowChanges = true;
		delegate.setSelectionMode(selectionMode);
	}

	public void setValueIsAdjusting(boolean valueIsAdjusting) {
		delegate.setValueIsAdjusting(valueIsAdjusting);
	}

}
