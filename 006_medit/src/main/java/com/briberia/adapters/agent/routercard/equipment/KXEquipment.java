package com.briberia.adapters.agent.routercard.equipment;

/**
 * An equipment of the system graph that is a card of a KX frame.
 */
public interface KXEquipment {

    /** @return the card's URI, such as miranda.monako.daq://local/data/master/3/card */
    String getUri();

    /** @return the frame type (model) of the frame holding the card */
    String getFrameModel();
}
