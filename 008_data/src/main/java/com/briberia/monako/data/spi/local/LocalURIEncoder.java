package com.briberia.monako.data.spi.local;

import com.briberia.commons.util.URINode;
import com.briberia.commons.util.URITreeNode;
import com.briberia.monako.data.spi.URIEncoder;

/**
 * This class is the counter part of the LocalURIDecoder
 *
 * This class is responsible for generating valied URI strings.
 * <p>
 * The class builds valid URIs to access data that resides locally and related concepts like slot or cards.
 */
public class LocalURIEncoder implements URIEncoder{

    private static LocalURIEncoder instance;


    /**
     * Private constructor----<code>Singleton</code> pattern implementation
     */
    private LocalURIEncoder() {
        super();
    }

    /**
     * Singleton accessor
     * @return the LocalURIEncoder instance
     */
    public static LocalURIEncoder getInstance() {
        // Lazy creation is not synchronized, so concurrent first calls can create more than one
        // instance.
        if (instance == null) {
            instance = new LocalURIEncoder();
        }
        return instance;
    }

    /**
     * Generates an URI identifying a card in the system.
     * @param deviceId
     * @param cardId not used; the card is always the "/card" child of the device
     * @return the card URI
     */
    public URINode encodeURICardId(URINode deviceId, String cardId) {
        // Every device has exactly one card URI, whatever cardId is passed.
        return deviceId.createChild("/card");
    }

    /**
     * Generates an URI identifying the system.
     * @param driverId
     * @param systemId
     * @return the device URI
     */
    public URINode encodeURIDeviceId(String driverId, String systemId) {
        return URITreeNode.create("agent." + driverId + "://local/" + systemId);
    }

    /**
     * Generates an URI for identifying the given head under the given card
     * @param cardId a non null card URI
     * @param headName The head name
     * @return the entity URI
     */
    public URINode encodeURIHeadId(URINode cardId, String headName) {
        return cardId.createChild("/head:" + headName);
    }

    /**
     * Generates an URI for identifying the given port under the given EMM
     *
     * @param emmId a non null EMM URI
     * @param portId The port name or number
     * @return the entity URI
     */
    public URINode encodeURIPortId(URINode emmId, String portId) {
        return emmId.createChild("/port:" + portId);
    }

    /**
     * Generates an URI for identifying the given entity under the given entity
     *
     * @param entityId a non null entity URI
     * @param entity The entity name or number
     * @return the entity URI
     */
    public URINode encodeURIEntityId(URINode entityId, String entity) {
        return entityId.createChild('/' + entity);
    }

    /**
     * Generates an URI for identifying the given cluster configuration.
     *
     * @param configId Same as the cluster id
     * @return the configuration URI
     */
    public URINode encodeURIClusterConfigId(String configId) {
        // For configId "c" this gives "c/data"; a cluster URI is built the same way, so the two
        // cannot be told apart.
        return URITreeNode.create(configId + "/data");
    }

    /**
     * Generates an URI for identifying the given participant in the cluster configuration that `configURI` represents.
     *
     * @param configId a non null cluster configurationURI URI (from encodeURIClusterConfigId())
     * @param participantId A valid participant name
     * @return the participant URI
     */
    public URINode encodeURIParticipantId(URINode configId, String participantId) {
        return configId.createChild('/' + participantId);
    }

    /**
     * Generates an URI for identifying a frame that represents the concrete participants within all participants of a cluster configuration.
     *
     * @param configId a non null cluster configurationURI URI (from encodeURIClusterConfigId())
     * @param frameId a valid frame id
     * @return the frame URI
     */
    public URINode encodeURIFrameId(URINode configId, String frameId) {
        return configId.createChild('/' + frameId);
    }

    /**
     * Generates an URI for identifying a slot as child of the given frame id
     *
     * @param frameId a non null frame data URI (hint: encodeURIFrameId())
     * @param slotPosition the slot position
     * @return the slot URI
     */
    public URINode encodeURISlotId(URINode frameId, String slotPosition) {
        return frameId.createChild('/' + slotPosition);
    }

    /**
     * Generates an URI for identifying an entity property
     *
     * @param entityId a non null entity URI
     * @param propertyId a valid property URI
     * @return the property URI
     */
    public URINode encodeURIPropertyId(URINode entityId, String propertyId) {
        // Properties are joined with '#' rather than '/', so the property is a fragment of the
        // entity URI.
        return entityId.createChild('#' + propertyId);
    }

    /**
     * Generates an URI for identifying a data concept that's based or derived from raw data and that's reported by the given entity
     *
     * @param entityId a non null entity URI
     * @param derivedPropertyId a valid derived property name
     * @return the derived property data URI
     */
    public URINode encodeURIDerivedPropertyId(URINode entityId, String derivedPropertyId) {
        // The derived name is joined with '.', for example "e" and "rate" give "e.rate"; a null
        // entityId becomes the text "null".
        return URITreeNode.create(String.valueOf(entityId) + '.' + derivedPropertyId);
    }

    /**
     * Generates an URI for identifying a cluster.
     *
     * @param clusterId the cluster id
     * @return the cluster URI
     */
    public URINode encodeURIClustertId(String clusterId) {
        // A cluster and its configuration share one URI.
        return encodeURIClusterConfigId(clusterId);
    }

    /**
     *Generates an URI for a given channel
     * @param channelId a valid hw channel format
     * @return the channel id unchanged
     */
    public String encodeURIChannelId(String channelId) {
        // Channel ids are already in their final form, so no prefix is added.
        return channelId;
    }
}
