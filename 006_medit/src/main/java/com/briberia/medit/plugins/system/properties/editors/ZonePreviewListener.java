/*
 * Declares a callback that receives a zone's new percentages first and its previous percentages
 * second.
 */
package com.briberia.medit.plugins.system.properties.editors;

import com.briberia.medit.plugins.system.properties.ZonePropertyValue;

/**
 * Listener notified of zone updates
 */
public interface ZonePreviewListener {
	public void zoneUpdated(ZonePropertyValue.ZonePercentages newZone, ZonePropertyValue.ZonePercentages oldZone);
}
