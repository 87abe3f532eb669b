package com.briberia.icontrol.routers.exceptions;

/**
 * Two logical routers of one configuration carry the same name.
 */
public class NotUniqueLogicalRouterNameException extends RouterException {

    private static final long serialVersionUID = 1L;

    private final String routerName;

    public NotUniqueLogicalRouterNameException(String routerName) {
        super("More than one logical router is named '" + routerName + "'");
        this.routerName = routerName;
    }

    public String getRouterName() {
        return routerName;
    }
}
