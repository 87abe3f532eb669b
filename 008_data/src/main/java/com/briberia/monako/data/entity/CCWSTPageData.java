/*
 * Extends CC and XDS probing data with twelve byte getter and setter pairs, named P1f1b1 through
 * P3f2b2, plus a valid-packet count and a packet number. XDS holding times are read per
 * XDSDataModel.XDSDataTypes value.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.types.XDSDataModel;

public interface CCWSTPageData extends ProbingData, CCData, XDSData {

    /**
     * Tag string for this type; as an interface field it is implicitly static and final, so every
     * implementation sees the same value.
     */
    public static final String CCWSTPageData_TAG = "CCWSTpage1";

    public int getXdsHoldingTime(XDSDataModel.XDSDataTypes xdsType);

    public byte getP1f1b1();

    public void setP1f1b1(byte p1f1b1);

    public byte getP1f1b2();

    public void setP1f1b2(byte p1f1b2);

    public byte getP1f2b1();

    public void setP1f2b1(byte p1f2b1);

    public byte getP1f2b2();

    public void setP1f2b2(byte p1f2b2);

    public byte getP2f1b1();

    public void setP2f1b1(byte p2f1b1);

    public byte getP2f1b2();

    public void setP2f1b2(byte p2f1b2);

    public byte getP2f2b1();

    public void setP2f2b1(byte p2f2b1);

    public byte getP2f2b2();

    public void setP2f2b2(byte p2f2b2);

    public byte getP3f1b1();

    public void setP3f1b1(byte p3f1b1);

    public byte getP3f1b2();

    public void setP3f1b2(byte p3f1b2);

    public byte getP3f2b1();

    public void setP3f2b1(byte p3f2b1);

    public byte getP3f2b2();

    public void setP3f2b2(byte p3f2b2);

    public byte getNbValidPacket();

    public void setNbValidPacket(byte nbValidPacket);

    public byte getPacketNumber();

    public void setPacketNumber(byte packetNumber);

}
