package com.briberia.icontrol.routers.exceptions;

/**
 * A level of a logical router maps one physical port to more than one destination.
 */
public class InvalidDestinationMappingException extends RouterException {

    private static final long serialVersionUID = 1L;

    private final String routerName;

    private final String levelName;

    public InvalidDestinationMappingException(String routerName, String levelName, String message) {
        super(message);
        this.routerName = routerName;
        this.levelName = levelName;
    }

    public String getRouterName() {
        return routerName;
    }

    public String getLevelName() {
        return levelName;
    }
}
