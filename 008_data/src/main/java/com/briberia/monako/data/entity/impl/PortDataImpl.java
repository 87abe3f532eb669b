package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.DirectionEnum;
import com.briberia.monako.data.Probing;
import com.briberia.monako.data.entity.AbstractProbingData;
import com.briberia.monako.data.entity.PortData;
import com.briberia.monako.data.spi.DataRegistry;
import com.briberia.monako.data.spi.Writer;

import java.util.Set;

import javolution.util.FastSet;

import org.apache.commons.collections.SetUtils;

/**
 * Concrete class.
 */
public class PortDataImpl extends AbstractProbingData implements PortData {
    /**
     * Ports declare no normalized properties.
     */
    private static final String[] NORMALIZED_PROPS = new String[0];

    private DirectionEnum direction;

    private Set probings;

    /**
     * @param node The mandatory parent node URI
     * @param id The mandatory id which must be unique
     * @param label An optional string label formatted for humans
     * @param writer The mandatory inner writer instance
     * @param registry The optional global database
     * @param description A human string description or <code>null</code> if missing
     */
    public PortDataImpl(URINode node, String id, String label, Writer writer, DataRegistry registry, String description) {
        super(node, DataClassEnum.PORT, id, label, NORMALIZED_PROPS, writer, registry, description);
    }

    public DirectionEnum getDirection() {
        return direction;
    }

    public void setDirection(DirectionEnum direction) {
        this.direction = direction;
    }

    /**
     * Null probings are ignored; a non-null probing must already point at a port before it is
     * added here.
     */
    public void addProbing(Probing probing) {
        assert probing == null || probing.getPort() != null :
        		"Trying to add a probing that is not associated to it first; port URI is " + this.getURI();

        if (probing != null) {
            if (probings == null) {
                // The set is created on the first add, so ports with no probings do not allocate
                // one.
                probings = new FastSet();
            }
            probings.add(probing);
        }
    }

    public Set getProbingSet() {
        // Returns the live set when one exists, so callers can see later additions through it.
        return probings != null ? probings : SetUtils.EMPTY_SET;
    }

    public Probing[] getProbings() {
        Set set = getProbingSet();
        return (Probing[]) set.toArray(new Probing[set.size()]);
    }
}
