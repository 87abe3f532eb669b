package com.briberia.monako.data;

/**
 * A room of the monitor wall.
 */
public interface Room
{
}
