/*
 * Callback that receives a SystemHelper.SlotHeadFriendlyNames to update from.
 */
package com.briberia.medit.plugins.system.model;

import com.briberia.medit.plugins.system.SystemHelper;

public interface SlotHeadFriendlyNamesUpdater
{
	void update(SystemHelper.SlotHeadFriendlyNames friendlyNames);
}
