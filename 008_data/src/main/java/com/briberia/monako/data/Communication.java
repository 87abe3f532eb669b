package com.briberia.monako.data;

/**
 * Marker interface that adds no members to Probing.
 */
public interface Communication extends Probing {
}
