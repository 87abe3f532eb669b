package com.briberia.monako.sam.hat.spi;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.DeviceModel;
import com.briberia.monako.data.bean.equipmentlayout.ClusterLayoutBean;
import com.briberia.monako.data.bean.equipmentlayout.DeviceModelBean;
import com.briberia.monako.data.bean.equipmentlayout.DeviceNetworkBean;
import com.briberia.monako.data.bean.equipmentlayout.EquipmentLayoutBean;
import com.briberia.monako.data.bean.equipmentlayout.FrameLayoutBean;
import com.briberia.monako.data.bean.equipmentlayout.LinkBean;
import com.briberia.monako.data.bean.equipmentlayout.SlotLayoutBean;
import com.briberia.monako.map.bundle.UriBundleUtil;
import com.briberia.monako.sam.Card;
import com.briberia.monako.sam.CardType;
import com.briberia.monako.sam.Device;
import com.briberia.monako.sam.Equipment;
import com.briberia.monako.sam.Slot;
import com.briberia.monako.sam.hat.Block;
import com.briberia.monako.sam.hat.BlockObject;
import com.briberia.monako.sam.hat.BlockRegistry;
import com.briberia.monako.sam.hat.CardBlock;
import com.briberia.monako.sam.hat.ClusterTable;
import com.briberia.monako.sam.hat.Descriptor;
import com.briberia.monako.sam.hat.DeviceBlock;
import com.briberia.monako.sam.hat.DuplicateEntryException;
import com.briberia.monako.sam.hat.FrameTable;
import com.briberia.monako.sam.hat.InvalidCardException;
import com.briberia.monako.sam.hat.InvalidConnectorTypeException;
import com.briberia.monako.sam.hat.InvalidSelfConnectionException;
import com.briberia.monako.sam.hat.PortBlock;
import com.briberia.monako.sam.hat.SlotBlock;
import com.briberia.monako.sam.hat.spi.local.LocalCardBlock;
import com.briberia.monako.sam.spi.SystemAbstractModelManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The physical configuration of the equipment: a frame model of the catalog laid out as a tree of
 * blocks, the cards put into its slots, the third-party devices of the system and the links
 * between their ports. It is read from and written to the equipment layout bean (cards) and the
 * device network bean (links).
 */
public class EquipmentPhysicalConfiguration {

    private static final Log log = LogFactory.getLog(EquipmentPhysicalConfiguration.class);

    private final String modelId;
    /**
     * Must be set before clusterTable: field initializers run before the constructor body, and
     * ClusterTable's constructor registers itself through getRegistry on this object.
     */
    private final BlockRegistry registry = new BlockRegistry();
    private final ClusterTable clusterTable;
    /**
     * Only the system devices added by createDevice; cards are reached through their slots.
     */
    private final List<DeviceBlock> devices = new ArrayList<DeviceBlock>();
    /**
     * Starts with an empty network, so getLink works before setDeviceNetworkBean is called.
     */
    private DeviceNetworkBean deviceNetworkBean = new DeviceNetworkBean();

    /**
     * An empty equipment of a frame model.
     *
     * @param modelId the frame model id in the catalog
     * @param name the name of the cluster, or null for the model's
     * @throws IllegalArgumentException when the catalog has no such frame model
     */
    public EquipmentPhysicalConfiguration(String modelId, String name) {
        Equipment equipment = SystemAbstractModelManager.getInstance().retrieveFrameEquipment(modelId);
        if (equipment == null) {
            throw new IllegalArgumentException("Unknown frame model " + modelId);
        }
        this.modelId = modelId;
        this.clusterTable = new ClusterTable(this, equipment.getCluster().copy(name));
        // Clears the shared slot map from getInstance and refills it with this equipment's slots,
        // logical id to hard id; building another configuration replaces the map.
        UriBundleUtil.getInstance().clear();
        for (FrameTable frameTable : clusterTable.getFrameTables()) {
            for (SlotBlock slotBlock : frameTable.getSlotArray()) {
                UriBundleUtil.getInstance().putSlot(slotBlock.getSlot().getLogicalId(), slotBlock.getSlot().getHardId());
            }
        }
    }

    /**
     * The equipment a layout bean describes: its frame model with the cards of the bean in their
     * slots. A card that cannot be put back is logged and left out.
     */
    public EquipmentPhysicalConfiguration(EquipmentLayoutBean bean) {
        // The frame model comes from the bean; the null name keeps the model's cluster name.
        this(bean.getDeviceModel().getId(), null);
        for (FrameLayoutBean frameLayout : (List<FrameLayoutBean>) bean.getClusterLayout().getFrameLayouts()) {
            for (SlotLayoutBean slotLayout : (List<SlotLayoutBean>) frameLayout.getSlotLayouts()) {
                DeviceModelBean cardModel = slotLayout.getCardModel();
                if (cardModel != null) {
                    try {
                        // The bean holds versions as strings; a value that is not a short throws
                        // NumberFormatException, which is caught below.
                        insertCard(frameLayout.getId(), slotLayout.getNumber(), DeviceModel.newModel(cardModel.getId(),
                            Short.parseShort(cardModel.getMajorVersion()), Short.parseShort(cardModel.getMinorVersion())));
                    } catch (Exception e) {
                        // Any failure, such as an unknown or taken slot or a bad version, skips
                        // that card only, and loading goes on.
                        log.error("Cannot put the card " + cardModel + " back into slot " + slotLayout.getNumber(), e);
                    }
                }
            }
        }
    }

    public BlockRegistry getRegistry() {
        return registry;
    }

    public ClusterTable getClusterTable() {
        return clusterTable;
    }

    /** The frame model id of the equipment. */
    public String getModelId() {
        return modelId;
    }

    /** The layout bean of the equipment: every frame and slot, with the model of each card. */
    public EquipmentLayoutBean getEquipmentLayoutBean() {
        ClusterLayoutBean clusterLayout = new ClusterLayoutBean();
        clusterLayout.setUri(clusterTable.getURI().toString());
        for (FrameTable frameTable : clusterTable.getFrameTables()) {
            List<SlotLayoutBean> slotLayouts = new ArrayList<SlotLayoutBean>();
            for (SlotBlock slotBlock : frameTable.getSlotArray()) {
                CardBlock card = slotBlock.getCardBlock();
                // Empty slots are written too, with a null card model, which the loading
                // constructor skips.
                slotLayouts.add(new SlotLayoutBean(slotBlock.getSlot().getId(),
                    card == null ? null : toBean(card.getCard().getDeviceModel())));
            }
            clusterLayout.addFrameLayout(new FrameLayoutBean(frameTable.getFrame().getId(), null, slotLayouts));
        }
        EquipmentLayoutBean bean = new EquipmentLayoutBean();
        // The frame model is looked up in the catalog again from modelId.
        bean.setDeviceModel(toBean(SystemAbstractModelManager.getInstance().getCatalog().getEntry(modelId).getDeviceModel()));
        bean.setClusterLayout(clusterLayout);
        bean.setUri(clusterTable.getURI().toString());
        return bean;
    }

    private static DeviceModelBean toBean(DeviceModel model) {
        DeviceModelBean bean = new DeviceModelBean();
        bean.setId(model.getId());
        // Versions are written as decimal strings, e.g. major 2 gives "2", and read back with
        // Short.parseShort.
        bean.setMajorVersion("" + model.getVersion().getMajor());
        bean.setMinorVersion("" + model.getVersion().getMinor());
        return bean;
    }

    private SlotBlock getSlotBlock(String frameId, String slotId) {
        for (FrameTable frameTable : clusterTable.getFrameTables()) {
            // A frame with the right id but no such slot does not end the search; later frames
            // with that id are tried.
            if (frameTable.getFrame().getId().equals(frameId)) {
                SlotBlock slotBlock = frameTable.getSlotBlock(slotId);
                if (slotBlock != null) {
                    return slotBlock;
                }
            }
        }
        // An unknown frame or slot is an unchecked IllegalArgumentException, not an
        // InvalidCardException.
        throw new IllegalArgumentException("No slot " + slotId + " in frame " + frameId);
    }

    /**
     * Puts a card into an empty slot.
     *
     * @throws IllegalArgumentException when the frame or slot does not exist
     * @throws InvalidCardException when the slot is taken, does not accept the card model, or the
     *             catalog has no such card model
     */
    public CardBlock insertCard(String frameId, String slotId, DeviceModel model) throws InvalidCardException {
        SlotBlock slotBlock = getSlotBlock(frameId, slotId);
        // Checked before the model lookup, so a taken slot gives this message for any model.
        if (slotBlock.getCardBlock() != null) {
            throw new InvalidCardException("Slot " + slotId + " already holds a card");
        }
        Card card = null;
        // There is no break: when several accepted cards share the id, the last one wins. Only the
        // model id is compared, not the version.
        for (Card cardware : getCardware(frameId, slotId)) {
            if (cardware.getId().equals(model.getId())) {
                card = cardware;
            }
        }
        if (card == null) {
            throw new InvalidCardException("Slot " + slotId + " takes no card of model " + model.getId());
        }
        // The card block registers itself and its children when constructed; if that throws, the
        // slot stays empty.
        CardBlock cardBlock = new LocalCardBlock(slotBlock, card);
        slotBlock.setCardBlock(cardBlock);
        return cardBlock;
    }

    /** Takes the card out of a slot; returns it, or null when the slot was empty. */
    public CardBlock removeCard(String frameId, String slotId) {
        SlotBlock slotBlock = getSlotBlock(frameId, slotId);
        CardBlock cardBlock = slotBlock.getCardBlock();
        if (cardBlock != null) {
            for (BlockObject block : registry.getBlockObjects()) {
                // Walking up from every registered port also finds ports of the card's heads and
                // entities. This scan must run before unregister, which would remove those ports
                // from the registry.
                if (block instanceof PortBlock && ((PortBlock) block).getLink() != null && isWithin(block, cardBlock)) {
                    disconnect(((PortBlock) block).getLink());
                }
            }
            slotBlock.setCardBlock(null);
            // Removes the card's URI and every URI below it; the slot stays registered.
            registry.unregister(cardBlock);
        }
        return cardBlock;
    }

    /** The card models a slot accepts. */
    public Card[] getCardware(String frameId, String slotId) {
        List<Card> cards = new ArrayList<Card>();
        // The union over the slot's card types; a card listed under two types appears twice.
        for (CardType cardType : getSlotBlock(frameId, slotId).getSlot().getCardTypes()) {
            cards.addAll(SystemAbstractModelManager.getInstance().retrieveCards(cardType.getId()));
        }
        return cards.toArray(new Card[cards.size()]);
    }

    /** The cards in the equipment whose model id is one of the given ones, in slot order. */
    public List<CardBlock> getCards(String[] cardModelIds) {
        List<String> ids = Arrays.asList(cardModelIds);
        List<CardBlock> cards = new ArrayList<CardBlock>();
        for (FrameTable frameTable : clusterTable.getFrameTables()) {
            // Empty slots give null here and are skipped.
            for (CardBlock card : frameTable.getCardArray()) {
                if (card != null && ids.contains(card.getCard().getId())) {
                    cards.add(card);
                }
            }
        }
        return cards;
    }

    /** The descriptors of the blocks whose data is of the given class. */
    public List<Descriptor> retrieveDescriptors(DataClassEnum dataClass) {
        List<Descriptor> descriptors = new ArrayList<Descriptor>();
        // Follows the registry's hash order, so the order is unspecified. dataClass must not be
        // null.
        for (BlockObject block : registry.getBlockObjects()) {
            // Compares the model's data type, so a port whose model has no data type is left out,
            // though its Descriptor reports PortData.
            if (dataClass.equals(block.getModel().getDataType())) {
                descriptors.add(block.getDescriptor());
            }
        }
        return descriptors;
    }

    public BlockObject getBlockObject(URINode uri) {
        return registry.getBlockObject(uri);
    }

    /** The block with the given URI, or null when there is none or it is not a Block. */
    public Block getBlock(URINode uri) {
        BlockObject block = registry.getBlockObject(uri);
        return block instanceof Block ? (Block) block : null;
    }

    public Block getBlock(Descriptor descriptor) {
        return getBlock(descriptor.getUri());
    }

    /**
     * Adds a third-party device or router to the system.
     *
     * @throws DuplicateEntryException when the system already has a device with that UID
     * @throws IllegalArgumentException when the catalog has no such device model
     */
    public DeviceBlock createDevice(String name, DeviceModel model, String uid) throws DuplicateEntryException {
        // UIDs are compared only among system devices, not with the cards.
        for (DeviceBlock device : devices) {
            if (device.getUID().equals(uid)) {
                // Thrown before the catalog lookup, so a repeated UID is reported even for an
                // unknown model.
                throw new DuplicateEntryException("A device with UID " + uid + " already exists");
            }
        }
        Device device = SystemAbstractModelManager.getInstance().retrieveDevice(model.getId());
        if (device == null) {
            throw new IllegalArgumentException("Unknown device model " + model.getId());
        }
        // The constructor registers the device at "/device:" plus the UID below the cluster and
        // builds its blocks.
        DeviceBlock deviceBlock = new DeviceBlock(clusterTable, device, name, uid);
        devices.add(deviceBlock);
        return deviceBlock;
    }

    /** Removes a third-party device, and the links of its ports. */
    public void removeDevice(URINode uri) {
        // Iterates over a copy because a matching device is removed inside the loop; iterating the
        // list itself would throw ConcurrentModificationException.
        for (DeviceBlock device : new ArrayList<DeviceBlock>(devices)) {
            if (device.getURI().equals(uri)) {
                for (PortBlock port : device.getPortBlockArray()) {
                    if (port.getLink() != null) {
                        // Links are dropped before unregistering, while the device's ports can
                        // still be reached.
                        disconnect(port.getLink());
                    }
                }
                devices.remove(device);
                registry.unregister(device);
            }
        }
    }

    /** The third-party devices and routers of the system. */
    public List<DeviceBlock> getSimpleDeviceBlocks() {
        return new ArrayList<DeviceBlock>(devices);
    }

    public DeviceNetworkBean getDeviceNetworkBean() {
        return deviceNetworkBean;
    }

    public void setDeviceNetworkBean(DeviceNetworkBean deviceNetworkBean) {
        this.deviceNetworkBean = deviceNetworkBean;
    }

    /** The link of a port, or null. */
    public LinkBean getLink(PortBlock port) {
        String uri = port.getURI().toString();
        // Returns the first link naming the port; connect keeps at most one per port by
        // disconnecting first.
        for (LinkBean link : (List<LinkBean>) deviceNetworkBean.getLinkBeans()) {
            // Links match on URI strings, so they refer to ports by URI, not by block object.
            if (uri.equals(link.getPortAURI()) || uri.equals(link.getPortBURI())) {
                return link;
            }
        }
        return null;
    }

    /**
     * Links two ports, after removing the links they had.
     *
     * @throws InvalidConnectorTypeException when the ports have different connectors
     * @throws InvalidSelfConnectionException when both ports belong to the same device
     */
    public void connect(PortBlock portA, PortBlock portB) throws InvalidConnectorTypeException, InvalidSelfConnectionException {
        // Two ports with unrecognized connectors both give null and so count as matching.
        if (portA.getConnectorType() != portB.getConnectorType()) {
            throw new InvalidConnectorTypeException(portA.getPort().getName() + " and " + portB.getPort().getName()
                + " have different connectors");
        }
        // deviceOf falls back to the cluster, so two cluster ports count as one device and are
        // refused.
        if (deviceOf(portA) == deviceOf(portB)) {
            throw new InvalidSelfConnectionException(portA.getPort().getName() + " and " + portB.getPort().getName()
                + " belong to the same device");
        }
        // Old links of both ends are removed first, e.g. connecting A to C while A–B exists drops
        // A–B and frees B.
        for (PortBlock port : new PortBlock[] {portA, portB}) {
            if (port.getLink() != null) {
                disconnect(port.getLink());
            }
        }
        // Stored as URI strings, A then B; getLink and getOppositeConnectedPort accept either end.
        deviceNetworkBean.addLinkBeans(new LinkBean(portA.getURI().toString(), portB.getURI().toString()));
    }

    public void disconnect(LinkBean link) {
        // A link that is not in the network leaves it unchanged.
        deviceNetworkBean.getLinkBeans().remove(link);
    }

    /** Whether a block is the given ancestor or lies beneath it. */
    private static boolean isWithin(BlockObject block, Object ancestor) {
        // The block itself counts as within the ancestor.
        for (; block != null; block = block.getParent()) {
            if (block == ancestor) {
                return true;
            }
        }
        return false;
    }

    /** The outermost device (card or system device) of a block; the cluster for cluster ports. */
    private BlockObject deviceOf(BlockObject block) {
        // Starts at the cluster, so a block with no device above it, such as a cluster port,
        // reports the cluster.
        BlockObject device = clusterTable;
        for (; block != null; block = block.getParent()) {
            if (block instanceof DeviceBlock) {
                // Keeps overwriting while climbing, so the outermost device wins, the card rather
                // than its head.
                device = block;
            }
        }
        return device;
    }
}
