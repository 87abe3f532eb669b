package com.briberia.monako.data;

import com.briberia.monako.data.exception.DataException;

/**
 * Indicates that the desired direction on a card (eg GPI) cannot be set.
 * 
 *
 */
public class InvalidDirectionException extends DataException {
    
    /**
     * Fixed serialization id for serialized instances of this exception.
     */
    static final long serialVersionUID = 8214425127157584469L;

    public InvalidDirectionException () {
        super ();
    }

    public InvalidDirectionException (String message) {
        super (message);
    }

    public InvalidDirectionException (Throwable cause) {
        super (cause);
    }

    public InvalidDirectionException (String message, Throwable cause) {
        super (message, cause);
    }

    

}
