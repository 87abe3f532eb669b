/*
 * Interface for types that expose a ZoneGrid that can be read and replaced.
 */
package com.briberia.medit.plugins.widgets.compositor.grid;

public interface ZoneGridInfo {

    public ZoneGrid getZoneGrid();

    public void setZoneGrid(ZoneGrid iZoneGrid);
    
}
