package com.briberia.monako.sam.hat;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.sam.Calibration;
import com.briberia.monako.sam.CalibrationProperty;
import com.briberia.monako.sam.Card;
import com.briberia.monako.sam.Cluster;
import com.briberia.monako.sam.ControlProperty;
import com.briberia.monako.sam.Device;
import com.briberia.monako.sam.Entity;
import com.briberia.monako.sam.Frame;
import com.briberia.monako.sam.Head;
import com.briberia.monako.sam.Model;
import com.briberia.monako.sam.Port;
import com.briberia.monako.sam.Property;
import com.briberia.monako.sam.Slot;
import com.briberia.monako.sam.ThresholdStatusProperty;

import java.util.Arrays;
import java.util.List;

/**
 * Describes a block: the kind of model it is an instance of (such as Card or CalibrationProperty),
 * the class of its data, its URI and its names.
 */
public class Descriptor {

    private final BlockObject block;

    Descriptor(BlockObject block) {
        this.block = block;
    }

    /** The kinds of models, from the most special. */
    private static final List<Class<?>> KINDS = Arrays.<Class<?>>asList(Card.class, Device.class, Cluster.class,
        Frame.class, Slot.class, Head.class, Port.class, Entity.class, ControlProperty.class,
        CalibrationProperty.class, ThresholdStatusProperty.class, Calibration.class, Property.class, Model.class);

    /**
     * The kind of the block's model, e.g. Card for a card, Entity for any entity or sub-entity,
     * ControlProperty for any control.
     */
    public Class<?> getType() {
        Class<?> type = block.getModel().getClass();
        // Climbs to the nearest class listed in KINDS, e.g. a subclass of Entity reports Entity;
        // Model, listed last, stops any Model subclass.
        while (!KINDS.contains(type)) {
            type = type.getSuperclass();
        }
        return type;
    }

    /** The data class (such as VideoData) of the block, or null when the model names none; a port's is PortData. */
    public Class<?> getDataClass() {
        // Ports are checked first: their data class is the constant, whatever the model's data
        // type.
        if (block.getModel() instanceof Port) {
            return DataClassEnum.PORT_DATA_CLASS;
        }
        // A model with no data type gives null instead of throwing.
        return block.getModel().getDataType() == null ? null : block.getModel().getDataType().getDataClass();
    }

    public URINode getUri() {
        return block.getURI();
    }

    public String getFriendlyName() {
        return block.getModel().getName();
    }

    /** The id that names the block in the whole system: its URI. */
    public String getFullyQualifiedId() {
        // The same string the registry uses as its key, so it can be passed to
        // getBlockObject(String).
        return block.getURI().toString();
    }

    @Override
    public String toString() {
        // For example "Card MyCard " followed by the URI.
        return getType().getSimpleName() + " " + getFriendlyName() + " " + getUri();
    }
}
