package com.briberia.monako.sam;

/**
 * The model of an entity contained in another entity.
 */
public class SubEntity extends Entity {

    /**
     * Adds nothing to Entity; only the type marks the nesting.
     */
    public SubEntity(String id, String name) {
        super(id, name);
    }
}
