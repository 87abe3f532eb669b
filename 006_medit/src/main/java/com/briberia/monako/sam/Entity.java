package com.briberia.monako.sam;

import com.briberia.monako.data.DirectionEnum;

/**
 * The model of an entity of a card (a video input, a GPI line, a program...): it contains
 * sub-entities, properties and ports. The prototype names the kind of entity ("video-prototype").
 */
public class Entity extends Model {

    private DirectionEnum portDirection;
    /**
     * Starts empty rather than null; setPrototype can still set null.
     */
    private String prototype = "";

    public Entity(String id, String name) {
        super(id, name);
    }

    /** The directions the entity's line supports (for GPI lines), or null. */
    public DirectionEnum getPortDirectionEnum() {
        // Null when no direction was set.
        return portDirection;
    }

    public void setPortDirectionEnum(DirectionEnum portDirection) {
        this.portDirection = portDirection;
    }

    public String getPrototype() {
        return prototype;
    }

    public void setPrototype(String prototype) {
        this.prototype = prototype;
    }
}
