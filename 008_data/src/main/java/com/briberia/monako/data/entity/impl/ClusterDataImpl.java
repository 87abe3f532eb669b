/*
 * Holds a cluster's frames in insertion order plus at most one equipment reference, on top of the
 * probing-data state that the superclass constructor sets up. Frames come in through addFrame and
 * leave through removeFrame, and readers get a snapshot array from getFrameArray. The two toString
 * methods print the class name, then the superclass dump at a deeper indent, then each field this
 * class declares, read by reflection.
 */
package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.Equipment;
import com.briberia.monako.data.Frame;
import com.briberia.monako.data.entity.AbstractProbingData;
import com.briberia.monako.data.entity.ClusterData;
import com.briberia.monako.data.spi.DataRegistry;
import com.briberia.monako.data.spi.Writer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Probing data representing a cluster.<br>
 * <p/>
 * A <b>cluster</b> acts as a container for any number of frames, and can also hold one instance of
 * <b>Equipment</b>.
 *
 * @see DataClassEnum
 * @see com.briberia.monako.data.entity.ClusterData
 */
public final class ClusterDataImpl extends AbstractProbingData implements ClusterData {

    private static Log log = LogFactory.getLog(ClusterDataImpl.class);

    /**
     * Raw list: addFrame accepts the same frame more than once, and removeFrame drops only the
     * first matching entry.
     */
    private final List frames = new ArrayList();

    private Equipment equipment;

    public ClusterDataImpl(URINode uri, final String nm, final String desc, final Writer writer, final DataRegistry registry) {
        // The disabled flag is set to false here, and the no-op enable and disable below never
        // change it.
        super(uri, DataClassEnum.CLUSTER, nm, desc, null, writer, registry, null);
        setDisabled(false);
    }

    public final void disable() { /* Nothing to do */}

    public final void enable() { /* Nothing to do */}

    public void addFrame(Frame dat) {
        if (dat != null)
            frames.add(dat);
    }

    public void removeFrame(Frame dat) {
        if (dat != null)
            frames.remove(dat);
    }

    public Frame[] getFrameArray() {
        // Copies into a new array sized to the list, so later adds or removes don't show in it; an
        // empty cluster gives a zero-length array.
        return (Frame[]) frames.toArray(new Frame[frames.size()]);
    }

    public void setEquipment(Equipment equipment) {
        this.equipment = equipment;
    }

    public Equipment getEquipment() {
        return this.equipment;
    }

    public String toString() {
        return toString("    ");
    }

    public String toString(final String increment) {
        final StringBuffer buffer = new StringBuffer();
        final String eol = System.getProperty("line.separator");
        // pad is four spaces deeper than increment, so the default "    " gives eight spaces for
        // the superclass dump.
        final String pad = increment + "    ";
        buffer.append(eol);
        buffer.append(increment);
        buffer.append(this.getClass().getName());
        buffer.append(" {");
        buffer.append(super.toString(pad)); //ProbingData extension.
        // getDeclaredFields returns the static log field as well as frames and equipment.
        // field.get may read the private fields because the call is made from this class. A failed
        // read is only logged, and the line still ends with eol.
        final Field[] fields = this.getClass().getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            buffer.append("  ");
            try {
                Field field = fields[i];
                buffer.append(field.getName());
                buffer.append(": ");
                buffer.append(field.get(this));
            } catch (IllegalAccessException iae) {
                log.error("toString - ", iae);
            }
            buffer.append(eol);
        }
        buffer.append("} //");
        buffer.append(this.getClass().getName());
        buffer.append(eol);
        return buffer.toString();
    }
}
