package com.briberia.monako.sam.hat;

import com.briberia.monako.data.PortConnectorTypeEnum;
import com.briberia.monako.data.bean.equipmentlayout.LinkBean;
import com.briberia.monako.sam.Port;

/**
 * The block of a port. Ports of different devices are linked by the links of the equipment's
 * device network.
 */
public class PortBlock extends Block {

    public PortBlock(BlockObject parent, Port port) {
        // The parent may be the cluster or a device; the port's URI is the parent's plus "/port:"
        // and the port id.
        super(parent.getConfiguration(), parent, port, parent.getURI().createChild("/port:" + port.getId()));
        getConfiguration().getRegistry().register(this);
        buildBlocks();
    }

    public Port getPort() {
        return (Port) getModel();
    }

    /** The connector of the port: RJ45, RS422, or null for another connector. */
    public PortConnectorTypeEnum getConnectorType() {
        String connector = getPort().getConnector();
        // Case-insensitive, so "rj45" matches too; a null or other connector gives null.
        if ("RJ45".equalsIgnoreCase(connector)) {
            return PortConnectorTypeEnum.RJ45;
        }
        if ("RS422".equalsIgnoreCase(connector)) {
            return PortConnectorTypeEnum.RS422;
        }
        return null;
    }

    /** The link of the port, or null when it is not connected. */
    public LinkBean getLink() {
        // Links are kept in the configuration's device network bean, not in the port.
        return getConfiguration().getLink(this);
    }

    /** The port at the other end of the port's link, or null. */
    public PortBlock getOppositeConnectedPort() {
        LinkBean link = getLink();
        if (link == null) {
            return null;
        }
        // Takes whichever end is not this port; both ends are stored as URI strings.
        String other = getURI().toString().equals(link.getPortAURI()) ? link.getPortBURI() : link.getPortAURI();
        BlockObject block = getConfiguration().getRegistry().getBlockObject(other);
        // An end that is no longer registered, or is not a port, gives null.
        return block instanceof PortBlock ? (PortBlock) block : null;
    }

    public boolean isConnectedToAnotherDevice() {
        PortBlock other = getOppositeConnectedPort();
        // Two cluster ports both have a null device, so they compare equal and give false.
        return other != null && getDeviceOf(other) != getDeviceOf(this);
    }

    /** The outermost device block (card or system device) a block belongs to, or null. */
    static DeviceBlock getDeviceOf(BlockObject block) {
        // Keeps overwriting while climbing, so the outermost device wins, e.g. a head's port
        // reports the card, not the head.
        DeviceBlock device = null;
        for (; block != null; block = block.getParent()) {
            if (block instanceof DeviceBlock) {
                device = (DeviceBlock) block;
            }
        }
        return device;
    }

    @Override
    public void visit(HATVisitor visitor) {
        visitor.accept(this);
    }
}
