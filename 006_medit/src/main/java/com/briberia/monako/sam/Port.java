package com.briberia.monako.sam;

import com.briberia.monako.data.DirectionEnum;

/**
 * The model of a port: its direction and its connector (such as "RJ45" or "RS422"); the data type
 * is the class of the data it carries.
 */
public class Port extends Model {

    private final DirectionEnum direction;
    private final String connector;

    /**
     * Direction and connector are fixed once made; the data type is set afterwards with
     * setDataType.
     */
    public Port(String id, String name, DirectionEnum direction, String connector) {
        super(id, name);
        this.direction = direction;
        this.connector = connector;
    }

    public DirectionEnum getDirection() {
        return direction;
    }

    /**
     * Gives the same value as getDirection.
     */
    public DirectionEnum getDirectionEnum() {
        return direction;
    }

    public String getConnector() {
        return connector;
    }
}
