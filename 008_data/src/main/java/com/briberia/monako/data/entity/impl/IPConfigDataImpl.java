package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.dto.FrameIPConfigDTO;
import com.briberia.monako.data.entity.AbstractProbingData;
import com.briberia.monako.data.entity.IPConfigData;
import com.briberia.monako.data.exception.DataException;
import com.briberia.monako.data.spi.DataRegistry;
import com.briberia.monako.data.spi.Writer;

/**
 * Domain model implementation of a IPConfig object
 */
public class IPConfigDataImpl extends AbstractProbingData implements IPConfigData {
    
    /**
     * IP configuration entity declares no normalized properties.
     */
    private static final String[] NORMALIZED_PROPS = new String[0];

    /** The related DTO that contains all data for this object */
    private final FrameIPConfigDTO ipConfigDTO = new FrameIPConfigDTO();


    /**
     * Public constructor.
     * 
     * @param node The main primary key of this network node
     * @param id The id which is unique at the parent level
     * @param label The optional human readable computed label, can be <code>null</code>
     * @param writer The writer used if this object is writable
     * @param registry The optional global database
     * @param description The optional description provided for human's
     */
    public IPConfigDataImpl(URINode node, String id, String label, final Writer writer, DataRegistry registry, String description) {
        // All IP data lives in ipConfigDTO; this object only forwards calls to it.
        super(node, DataClassEnum.IP_CONFIG, id, label, NORMALIZED_PROPS, writer, registry, description);
    }

    public void addSlotIP(int hardSlotId, byte[] ip) {
        ipConfigDTO.addSlotIP(hardSlotId, ip);
    }

    public void addSlotIP(String hardSlotId, byte[] ip) {
        ipConfigDTO.addSlotIP(hardSlotId, ip);
    }

    public void addSlotIP(String hardSlotId, String ip) {
        ipConfigDTO.addSlotIP(hardSlotId, ip);
    }

    public boolean equals(Object obj) {
        // Equality and hashCode are both taken from the DTO.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IPConfigDataImpl)) {
            return false;
        }
        return ipConfigDTO.equals(((IPConfigDataImpl) obj).ipConfigDTO);
    }

    public int hashCode() {
        return ipConfigDTO.hashCode();
    }

    public int getAddress(int addressId) {
        // Every getter and setter below delegates to the DTO; none of them calls setChanged.
        return ipConfigDTO.getAddress(addressId);
    }

    public int getFrameId() {
        return ipConfigDTO.getFrameId();
    }

    public byte[] getGateway() {
        return ipConfigDTO.getGateway();
    }

    public int[] getHardSlotIds() {
        return ipConfigDTO.getHardSlotIds();
    }

    public byte[] getMachineIp() {
        return ipConfigDTO.getMachineIp();
    }

    public byte[] getNetmask() {
        return ipConfigDTO.getNetmask();
    }

    public byte[] getSlotIP(int hardSlotId) {
        return ipConfigDTO.getSlotIP(hardSlotId);
    }

    public void setAddress(int id, int address) throws DataException {
        ipConfigDTO.setAddress(id, address);
    }

    public void setFrameId(int frameId) {
        ipConfigDTO.setFrameId(frameId);
    }

    public void setGateway(byte[] gateway) {
        ipConfigDTO.setGateway(gateway);
    }

    public void setGateway(String gateway) {
        ipConfigDTO.setGateway(gateway);
    }

    public void setMachineIp(byte[] machineIp) {
        ipConfigDTO.setMachineIp(machineIp);
    }

    public void setMachineIp(String machineIp) throws DataException {
        ipConfigDTO.setMachineIp(machineIp);
    }

    public void setNetmask(byte[] netmask) {
        ipConfigDTO.setNetmask(netmask);
    }

    public void setNetmask(String netmask) {
        ipConfigDTO.setNetmask(netmask);
    }

    public void setSlotIP(int hardSlotId, byte[] ip) throws DataException {
        ipConfigDTO.setSlotIP(hardSlotId, ip);
    }

    public void setSlotIP(String hardSlotId, byte[] ip) throws DataException {
        ipConfigDTO.setSlotIP(hardSlotId, ip);
    }

    public void setSlotIP(String hardSlotId, String ip) throws DataException {
        ipConfigDTO.setSlotIP(hardSlotId, ip);
    }

    public String toString() {
        return ipConfigDTO.toString();
    }
}
