package com.briberia.monako.data;

/**
 * Marker interface that adds no members to Entity.
 */
public interface ApplicationState extends Entity {
}
