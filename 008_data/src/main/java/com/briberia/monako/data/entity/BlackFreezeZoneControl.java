/*
 * A Control for one zone that holds freeze and black values plus horizontal pixel and vertical
 * line start and stop bounds, each a short with a getter and setter, and an initialize step.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.Control;

public interface BlackFreezeZoneControl extends Control {

    public short getZone1Freeze();

    public short getZone1Black();

    public short getZone1HPixStart();

    public short getZone1VLnStart();

    public short getZone1HPixStop();

    public short getZone1VLnStop();

    public void setZone1Freeze(short val);

    public void setZone1Black(short val);

    public void setZone1HPixStart(short val);

    public void setZone1VLnStart(short val);

    public void setZone1HPixStop(short val);

    public void setZone1VLnStop(short val);

    public void initialize();
}
