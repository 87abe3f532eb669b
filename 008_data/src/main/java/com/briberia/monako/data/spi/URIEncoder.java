/*
 * Builds URINode identifiers by combining a parent URI (slot, card or entity) with a child id
 * string. The device and cluster-config forms start from a system URI string instead, and the
 * cluster form starts from the cluster id alone. encodeURIChannelId returns a plain String.
 */
package com.briberia.monako.data.spi;

import com.briberia.commons.util.URINode;

public interface URIEncoder {


    URINode encodeURICardId(URINode slotURI, String cardId);

    URINode encodeURIDeviceId(String systemUri, String deviceId);

    URINode encodeURIPortId(URINode cardURI, String portId);

	URINode encodeURIHeadId(URINode slotURI, String headId);

    URINode encodeURIEntityId(URINode cardURI, String entityId);
    
    URINode encodeURIClusterConfigId(String systemURI);
    
    URINode encodeURIParticipantId(URINode cardURI, String participantId);
    
    /**
     * The frame and slot forms take their id in a parameter named participantId, like the
     * participant form.
     */
    URINode encodeURIFrameId(URINode cardURI, String participantId);

    URINode encodeURISlotId(URINode cardURI, String participantId);
    
    URINode encodeURIPropertyId(URINode entityURI, String propId);
    
    URINode encodeURIDerivedPropertyId(URINode entityURI, String derivedPropId);
	
    URINode encodeURIClustertId(String clusterId);

    String encodeURIChannelId(String media);
}
