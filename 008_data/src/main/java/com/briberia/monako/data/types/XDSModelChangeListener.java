/*
 * Receives whole-model and per-type change callbacks from XDSDataModel.
 */
package com.briberia.monako.data.types;

public interface XDSModelChangeListener
{
	public void onXDSModelChanged();
	
	public void onXDSDataChanged(XDSDataModel.XDSDataTypes type);
}
