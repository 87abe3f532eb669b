package com.briberia.monako.data.entity;

import com.briberia.monako.data.ApplicationState;

/**
 * This interface represents the data associated with an
 * application state.
 */
public interface ApplicationStateData extends ApplicationState, EntityData {
}
