package com.briberia.monako.sam;

import com.briberia.monako.data.DeviceModel;
import com.briberia.monako.data.DeviceType;

import java.util.List;

/**
 * The model of a card: a device that sits in a slot of a frame, with its heads.
 */
public class Card extends Device {

    public Card(String id, String name, DeviceModel deviceModel) {
        super(id, name, deviceModel, DeviceType.CARD);
    }

    /**
     * A new array on each call, so changing it leaves the card's children unchanged.
     */
    public Head[] getHeadArray() {
        List<Head> heads = getChildren(Head.class);
        return heads.toArray(new Head[heads.size()]);
    }
}
