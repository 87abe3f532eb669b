package com.briberia.monako.data;

import java.util.Set;

/**
 * A port representation. The Port interface is to be implemented
 * by every Port representation.
 *
 */
public interface Port extends Probing {
    
    /**
     * Direction of the port, such as input or output.
     */
    public DirectionEnum getDirection();
    
    public Probing[] getProbings();
    
    public Set getProbingSet();

}
