package com.briberia.icontrol.routers.exceptions;

/**
 * Two logical routers of one configuration carry the same matrix (router) ID.
 */
public class NotUniqueLogicalRouterMatrixIdException extends RouterException {

    private static final long serialVersionUID = 1L;

    private final int routerMatrixId;

    public NotUniqueLogicalRouterMatrixIdException(int routerMatrixId) {
        super("More than one logical router uses the matrix ID " + routerMatrixId);
        this.routerMatrixId = routerMatrixId;
    }

    public int getRouterMatrixId() {
        return routerMatrixId;
    }
}
