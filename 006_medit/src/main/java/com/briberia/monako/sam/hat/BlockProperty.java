package com.briberia.monako.sam.hat;

import com.briberia.monako.command.dictionary.SetHeadBrightnessContrastGamma;
import com.briberia.monako.command.dictionary.SetHeadColorSaturation;
import com.briberia.monako.command.dictionary.SetLoudnessMeasurementCalibration;
import com.briberia.monako.command.dictionary.SetXPoint;
import com.briberia.monako.sam.BlackFreezeZoneProperty;
import com.briberia.monako.sam.CalibrationProperty;
import com.briberia.monako.sam.ControlProperty;
import com.briberia.monako.sam.Model;
import com.briberia.monako.sam.Property;
import com.briberia.monako.sam.ThresholdStatusProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * The block of a property; it holds the blocks of the properties its property contains (such as
 * the calibrations of a status).
 */
public abstract class BlockProperty extends BlockObject {

    private final List<BlockProperty> properties = new ArrayList<BlockProperty>();

    protected BlockProperty(BlockObject parent, Property property) {
        // The URI is made from the parent's URI with "/" and the property id.
        super(parent.getConfiguration(), parent, property, parent.getURI().createChild("/" + property.getId()));
        // Registered before nested blocks are made, so a block is in the registry before its
        // nested properties. Subclass fields are not yet set when the registry receives it.
        getConfiguration().getRegistry().register(this);
        // Only nested properties get blocks, made through create, so nesting recurses.
        for (Model child : property.getChildren()) {
            if (child instanceof Property) {
                properties.add(create(this, (Property) child));
            }
        }
    }

    /** Makes the block of the kind that fits a property model. */
    static BlockProperty create(BlockObject parent, Property property) {
        // The first match wins, so subclass checks come first; a threshold status would otherwise
        // get a StatusBlockProperty, since its kind is status.
        if (property instanceof ThresholdStatusProperty) {
            return new ThresholdStatusBlockProperty(parent, property);
        }
        if (property instanceof BlackFreezeZoneProperty) {
            return new BlackFreezeZoneProp(parent, property);
        }
        if (property instanceof ControlProperty) {
            // Only the first word of the command chooses the block. A blank command matches none
            // and gives a ControlProp; a null one throws NullPointerException.
            String command = ((ControlProperty) property).getCommand().trim().split("\\s+")[0];
            if (command.equals(new SetXPoint().getName())) {
                return new XPointControlProp(parent, property);
            }
            if (command.equals(new SetHeadColorSaturation().getName())) {
                return new HeadColorSaturationControlProp(parent, property);
            }
            if (command.equals(new SetHeadBrightnessContrastGamma().getName())) {
                return new HeadBrightnessContrastGammaProp(parent, property);
            }
            if (command.equals(new SetLoudnessMeasurementCalibration().getName())) {
                return new LoudnessMeasurementCalibrationProp(parent, property);
            }
            return new ControlProp(parent, property);
        }
        if (property instanceof CalibrationProperty) {
            return new CalibrationBlockProperty(parent, property);
        }
        // Textual statuses share the status block.
        if (property.isStatus() || property.isTextual()) {
            return new StatusBlockProperty(parent, property);
        }
        if (property.isMeasurement()) {
            return new MeasurementBlockProperty(parent, property);
        }
        if ("option".equals(property.getKind())) {
            return new OptionBlock(parent, property);
        }
        // Any other kind, an unknown kind string included, gets a simple block.
        return new SimpleBlockProperty(parent, property);
    }

    public Property getProperty() {
        // The cast holds because the constructor only takes a Property.
        return (Property) getModel();
    }

    /** The category the editor files the property under. */
    public String getXEditCategory() {
        return getProperty().getCategory();
    }

    protected List<BlockProperty> getPropertyBlocks() {
        return properties;
    }
}
