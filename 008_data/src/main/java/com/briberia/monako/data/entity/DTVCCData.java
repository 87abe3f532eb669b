/*
 * Holds DTVCC state as two parallel field sets, 0 and 1, each with a packet number, a valid-packet
 * count, raw data bytes and service descriptor bytes. It also keeps text models by index, service
 * presence and descriptors by index, a hold value and a service timeout. Change queries report
 * whether active services or their presences changed, and resetTextModelChangeFlags is the
 * matching reset for textModelChanged.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.DTVCC;
import com.briberia.monako.data.entity.impl.DTVCCFieldData;
import com.briberia.monako.data.types.TextModel;
import com.briberia.monako.data.types.dtvcc.ServiceDescriptor;

public interface DTVCCData extends ProbingData, DTVCC {

    public static final String DTVCC_DATA_TAG = "DTVCCData";

    /**
     * Text models are addressed by int index, the same index textModelChanged takes.
     */
    public void setTextModel(int index, TextModel textModel);

    public void textModelChanged(int index);

    public void setDtvccHold(Integer dtvccHold);

    public byte getPacketNumberField0();

    public byte getPacketNumberField1();

    public void setPacketNumberField0(final byte packetNumberField0);

    public void setPacketNumberField1(final byte packetNumberField1);

    public byte getNbValidPacketField0();

    public byte getNbValidPacketField1();

    public void setNbValidPacketField0(final byte nbValidPacketField0);

    public void setNbValidPacketField1(final byte nbValidPacketField1);

    public byte[] getDtvccDataField0();

    public byte[] getDtvccDataField1();

    public void setDtvccDataField0(final byte[] dtvccDataField0);

    public void setDtvccDataField1(final byte[] dtvccDataField1);

    /**
     * Presence is a Boolean, so null can be passed besides true and false.
     */
    public void setServicePresence(int tsIndex, Boolean servicePresentField1);

    public void setServiceDescriptor(int tsIndex,
            ServiceDescriptor serviceDescriptor);

    public byte[] getServiceDescriptorDataField0();

    public byte[] getServiceDescriptorDataField1();

    public void setServiceDescriptorDataField0(
            byte[] serviceDescriptorDataField0);

    public void setServiceDescriptorDataField1(
            byte[] serviceDescriptorDataField1);

    /**
     * Timeout and hold are Integer, so null can be passed.
     */
    public void setServiceTimeout(Integer timeout);

    public boolean haveActiveServicesChanged();

    public boolean haveActiveServicePresencesChanged();

    public void resetTextModelChangeFlags();

    public DTVCCFieldData getDataField0();

    public DTVCCFieldData getDataField1();
}
