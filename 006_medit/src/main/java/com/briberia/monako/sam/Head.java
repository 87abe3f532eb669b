package com.briberia.monako.sam;

/**
 * The model of a head (one output to a display) of a card; its id is the head number.
 */
public class Head extends Model {

    /**
     * A head adds nothing to the base model; the id is kept as given.
     */
    public Head(String id, String name) {
        super(id, name);
    }
}
