/*
 * Tracks DTVCC state per caption service number: text models with update flags, presence flags and
 * service descriptors. Two registrars record active services and presence monitoring, and two
 * DTVCCFieldData holders keep per-field packet data. Setters for text models, presence and
 * descriptors call setChanged, while the field-holder setters and the registrar calls do not.
 * clearChanged clears both the inherited flag and the text-model update set, so
 * hasTextModelChanged reports only updates since the last clear. Hold time and presence timeout
 * start at 30 and 10 and go back to these values when set with null.
 */
package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.entity.AbstractProbingData;
import com.briberia.monako.data.entity.DTVCCData;
import com.briberia.monako.data.spi.DataRegistry;
import com.briberia.monako.data.spi.Writer;
import com.briberia.monako.data.types.TextModel;
import com.briberia.monako.data.types.dtvcc.ServiceDescriptor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DTVCCDataImpl extends AbstractProbingData implements DTVCCData {

    private static final int DEFAULT_HOLD_TIME = 30;
    private static final int DEFAULT_PRESENCE_ALARM_TIMEOUT = 10;

    private final Map<Integer, TextModel> textModels;
    /**
     * Service numbers whose text model was set or reported changed since the last clearChanged or
     * resetTextModelChangeFlags.
     */
    private final Set<Integer> updatedTextModel;
    private final Map<Integer, Boolean> servicePresences;
    private final Map<Integer, ServiceDescriptor> serviceDescriptors;
    /**
     * Backs activateService, deactivateService and getActiveServices; servicePresenceRegistrar
     * backs the presence registration methods.
     */
    private final Registrar<Integer> serviceDataRegistrar;
    private final Registrar<Integer> servicePresenceRegistrar;

    private final DTVCCFieldData dataField0;
    private final DTVCCFieldData dataField1;

    private int dtvccHoldingTime = DEFAULT_HOLD_TIME;
    private int servicePresenceTimeout = DEFAULT_PRESENCE_ALARM_TIMEOUT;

    public DTVCCDataImpl(URINode node, String name, String description, Writer writer, DataRegistry registry) {

        super(node, DataClassEnum.DTVCC, name, description, null, writer, registry, null);

        textModels = new HashMap<Integer, TextModel>();
        servicePresences = new HashMap<Integer, Boolean>();
        serviceDescriptors = new HashMap<Integer, ServiceDescriptor>();
        serviceDataRegistrar = new Registrar<Integer>();
        updatedTextModel = new HashSet<Integer>();
        servicePresenceRegistrar = new Registrar<Integer>();

        dataField0 = new DTVCCFieldData();
        dataField1 = new DTVCCFieldData();
    }

    public void setDtvccHold(Integer holdingTime) {
        // A null argument restores the default of 30 instead of being unboxed.
        if (holdingTime == null) {
            holdingTime = DEFAULT_HOLD_TIME;
        }
        this.dtvccHoldingTime = holdingTime;
    }

    public int getDtvccHold() {
        return dtvccHoldingTime;
    }

    public void setTextModel(int serviceNumber, TextModel textModel) {
        // A null model removes the entry, but the service is still flagged as updated and the
        // object is marked changed.
        if (textModel == null) {
            this.textModels.remove(serviceNumber);
        } else {
            this.textModels.put(serviceNumber, textModel);
        }
        textModelChanged(serviceNumber);
    }

     public void textModelChanged(int serviceNumber) {
        updatedTextModel.add(serviceNumber);
        this.setChanged();
    }

    public boolean hasTextModelChanged(int serviceNumber) {
        // Stays true until clearChanged or resetTextModelChangeFlags empties the set.
        return updatedTextModel.contains(serviceNumber);
    }

    public void resetTextModelChangeFlags() {
        updatedTextModel.clear();
    }

    public TextModel getTextModel(int serviceNumber) {
        return textModels.get(serviceNumber);
    }

    public void activateService(int serviceNumber) {
        serviceDataRegistrar.register(serviceNumber);
    }

    public void deactivateService(int serviceNumber) {
        // The presence entry is dropped only if the registrar no longer contains the number after
        // unregistering; if it still does, the stored presence stays.
        serviceDataRegistrar.unregister(serviceNumber);
        if (!serviceDataRegistrar.contains(serviceNumber)) {
            servicePresences.remove(serviceNumber);
        }
    }

    public Set<Integer> getActiveServices() {
        return serviceDataRegistrar.getActiveElements();
    }

    public void registerServicePresence(int serviceNumber) {
        servicePresenceRegistrar.register(serviceNumber);
    }

    public void unregisterServicePresence(int serviceNumber) {
        servicePresenceRegistrar.unregister(serviceNumber);
    }

    public Set<Integer> getActiveServicePresences() {
        return servicePresenceRegistrar.getActiveElements();
    }

    /**
     * The per-field getters and setters from here on only delegate to dataField0 or dataField1 and
     * don't call setChanged.
     */
    public byte getPacketNumberField0() {
        return dataField0.getPacketNumber();
    }

    public void setPacketNumberField0(byte packetNumber) {
        dataField0.setPacketNumber(packetNumber);
    }

    public byte getPacketNumberField1() {
        return dataField1.getPacketNumber();
    }

    public void setPacketNumberField1(byte packetNumber) {
        dataField1.setPacketNumber(packetNumber);
    }

    public byte getNbValidPacketField0() {
        return dataField0.getNbValidPacket();
    }

    public void setNbValidPacketField0(byte nbValidPacket) {
        dataField0.setNbValidPacket(nbValidPacket);
    }

    public byte getNbValidPacketField1() {
        return dataField1.getNbValidPacket();
    }

    public void setNbValidPacketField1(byte nbValidPacket) {
        dataField1.setNbValidPacket(nbValidPacket);
    }

    public byte[] getDtvccDataField0() {
        return dataField0.getDtvccData();
    }

    public byte[] getDtvccDataField1() {
        return dataField1.getDtvccData();
    }

    public void setDtvccDataField0(byte[] dtvccData) {
        dataField0.setDtvccData(dtvccData);
    }

    public void setDtvccDataField1(byte[] dtvccData) {
        dataField1.setDtvccData(dtvccData);
    }

    public void setServicePresence(int serviceNumber, Boolean servicePresence) {
        // null can be stored; getServicePresence then returns null just as it does for an unknown
        // service.
        servicePresences.put(serviceNumber, servicePresence);
        this.setChanged();
    }

    public Boolean getServicePresence(int serviceNumber) {
        Boolean servicePresence = servicePresences.get(serviceNumber);
        if (servicePresence == null) {
            return null;
        }
        return servicePresence;
    }

    /**
     * Encodes presence as 1 for true, 0 for false, and 2 when there is no entry or a null was
     * stored.
     */
    public int getServicePresenceBit(int serviceNumber) {
        Boolean servicePresence = getServicePresence(serviceNumber);
        if (servicePresence == null)  {
            return 2;
        } else {
            return (servicePresence ? 1 : 0);
        }
    }

    public void setServiceDescriptor(int serviceNumber, ServiceDescriptor serviceDescriptor) {
        // A null descriptor removes the entry; setChanged is called either way, even when nothing
        // was stored before.
        if (serviceDescriptor == null) {
            serviceDescriptors.remove(serviceNumber);
        } else {
            serviceDescriptors.put(serviceNumber, serviceDescriptor);
        }
        this.setChanged();
    }

    public Map<Integer, ServiceDescriptor> getServiceDescriptors() {
        // Returns a shallow copy, so adding or removing entries in the result doesn't affect this
        // object's descriptors.
        return new HashMap<Integer, ServiceDescriptor>(serviceDescriptors);
    }

    public ServiceDescriptor getServiceDescriptor(int serviceNumber) {
        return serviceDescriptors.get(serviceNumber);
    }

    public byte[] getServiceDescriptorDataField0() {
        return dataField0.getServiceDescriptorData();
    }

    public byte[] getServiceDescriptorDataField1() {
        return dataField1.getServiceDescriptorData();
    }

    public void setServiceDescriptorDataField0(byte[] serviceDescriptorData) {
        dataField0.setServiceDescriptorData(serviceDescriptorData);
    }

    public void setServiceDescriptorDataField1(byte[] serviceDescriptorData) {
        dataField1.setServiceDescriptorData(serviceDescriptorData);
    }

    public int getServiceTimeout() {
        return this.servicePresenceTimeout;
    }

    public void setServiceTimeout(Integer presenceTimeout) {
        // A null argument restores the default of 10.
        if (presenceTimeout == null) {
            presenceTimeout = DEFAULT_PRESENCE_ALARM_TIMEOUT;
        }
        this.servicePresenceTimeout = presenceTimeout;
    }

    public boolean haveActiveServicesChanged() {
        // Reports the registrar's own change tracking, which is separate from the inherited
        // changed flag.
        return serviceDataRegistrar.hasChanged();
    }

    public boolean haveActiveServicePresencesChanged() {
        return servicePresenceRegistrar.hasChanged();
    }

    public void clearChanged() {
        // Also empties updatedTextModel; the two registrars are not touched here.
        super.clearChanged();
        resetTextModelChangeFlags();
    }

    public DTVCCFieldData getDataField0() {
        return dataField0;
    }

    public DTVCCFieldData getDataField1() {
        return dataField1;
    }
}
