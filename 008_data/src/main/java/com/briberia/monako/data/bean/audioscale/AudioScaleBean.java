package com.briberia.monako.data.bean.audioscale;

import com.briberia.monako.data.AudioBallistic;
import com.briberia.monako.data.AudioType;
import com.briberia.monako.data.AudioUnit;
import com.briberia.monako.data.bean.AbstractBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.SerializationUtils;

/**
 * Audio scale bean.
 */
public final class AudioScaleBean extends AbstractBean {

    /**
     * Audio scale ballistic
     */
    private AudioBallistic ballistic;


    /**
     * Audio scale Unit
     */
    private AudioUnit unit;


    /**
     * Audio scale type
     */
    private AudioType type;


    /**
     * Audio scale zone colors.
     */
    private HashMap zoneColors = new HashMap();


    /**
     * Audio scale zone limits.
     */
    private HashMap zoneLimits = new HashMap();


    /**
     * Audio scale dynamic table points.
     */
    private ArrayList dynamicPoints = new ArrayList();


    /**
     * Audio scale ticks.
     */
    private ArrayList ticks = new ArrayList();


    /**
     * Audio scale labels.
     */
    private ArrayList labels = new ArrayList();


    public AudioBallistic getBallistic() {
        return ballistic;
    }


    public AudioUnit getUnit() {
        return unit;
    }


    public AudioType getType() {
        return type;
    }


    public void setBallistic(AudioBallistic ballistic) {
        this.ballistic = ballistic;
    }


    public void setUnit(AudioUnit unit) {
        this.unit = unit;
    }


    public void setType(AudioType type) {
        this.type = type;
    }


    /**
     * Add a zone color, replacing any zone color with the same name.
     */
    public void addZoneColor(ZoneColor zoneColor) {
        // The zone's name is read when it is added; renaming the zone later does not change its
        // key.
        this.zoneColors.put(zoneColor.getName(), zoneColor);
    }


    /**
     * Get a copy of all zone colors.
     */
    public List getZoneColors() {
        // The copy's order follows HashMap iteration, not insertion order.
        return new ArrayList(this.zoneColors.values());
    }


    /**
     * Add a zone limit, replacing any zone limit with the same name.
     */
    public void addZoneLimit(ZoneLimit zoneLimit) {
        this.zoneLimits.put(zoneLimit.getName(), zoneLimit);
    }


    /**
     * Get a copy of all zone limits.
     */
    public List getZoneLimits() {
        return new ArrayList(this.zoneLimits.values());
    }


    /**
     * Add a dynamic table point to this format.
     */
    public void addDynamicTablePoint(DynamicTablePoint dynamicPoint) {
        this.dynamicPoints.add(dynamicPoint);
    }


    /**
     * Get all dynamic table points for this format.
     */
    public List getDynamicTablePoints() {
        // The live list is returned, so changes made by callers alter this bean.
        return dynamicPoints;
    }


    /**
     * Add a tick to this format.
     */
    public void addTick(Tick tick) {
        ticks.add(tick);
    }


    /**
     * Get all ticks for this format.
     */
    public List getTicks() {
        return ticks;
    }


    /**
     * Add a label to this format.
     */
    public void addLabel(Label label) {
        labels.add(label);
    }


    /**
     * Get all labels for this format.
     */
    public List getLabels() {
        return labels;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Zone lists come from HashMap iteration, so two beans with the same zones can produce
        // different strings and then compare unequal.
        StringBuffer buf = new StringBuffer(super.toString());
        buf.append(" [");
        buf.append(this.getClass().getName());
        buf.append(": ballistic='");
        buf.append(this.getBallistic());
        buf.append("' scaleUnit='");
        buf.append(this.getUnit());
        buf.append("' type='");
        buf.append(this.getType());
        buf.append("' Zones='");
        buf.append(getZoneColors());
        buf.append("' Limits='");
        buf.append(getZoneLimits());
        buf.append("' DynamicTablePoints='");
        buf.append(this.getDynamicTablePoints());
        buf.append("' Ticks='");
        buf.append(this.getTicks());
        buf.append("' Labels='");
        buf.append(this.getLabels());
        buf.append("']");
        return buf.toString();
    }


    /*
    * (non-Javadoc)
    *
    * @see java.lang.Object#hashCode()
    */
    public int hashCode() {
        // Bon d'accord, c'est un peu n'importe quoi comme implémentation.
        return this.toString().hashCode();
    }


    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        if (obj instanceof AudioScaleBean) {
            // Equality is textual: it holds only when super.toString and every listed field render
            // identically.
            return obj.toString().equals(this.toString());
        }
        return false;
    }


    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    public Object clone() {
        AudioScaleBean toReturn = new AudioScaleBean();
        // The enum-typed fields are copied by serialization; the collections below are shallow, so
        // the new bean shares the zone, point, tick and label objects.
        toReturn.ballistic = (AudioBallistic) SerializationUtils.clone(this.ballistic);
        toReturn.unit = (AudioUnit) SerializationUtils.clone(this.unit);
        toReturn.type = (AudioType) SerializationUtils.clone(this.type);
        toReturn.zoneColors = (HashMap) this.zoneColors.clone();
        toReturn.zoneLimits = (HashMap) this.zoneLimits.clone();
        toReturn.dynamicPoints = (ArrayList) this.dynamicPoints.clone();
        toReturn.ticks = (ArrayList) this.ticks.clone();
        toReturn.labels = (ArrayList) this.labels.clone();
        // The base metadata, including UUID, is copied as well, so the clone has the same identity
        // as this bean.
        toReturn.setXmlVersion(this.getXmlVersion());
        toReturn.setLastModifiedTime(this.getLastModifiedTime());
        toReturn.setCreatedTime(this.getCreatedTime());
        toReturn.setVersion(this.getVersion());
        toReturn.setUUID(this.getUUID());
        toReturn.setFriendlyName(this.getFriendlyName());
        toReturn.setPath(this.getPath());
        toReturn.setDescription(this.getDescription());
        toReturn.setBeanType(this.getBeanType());
        toReturn.setReadOnly(this.isReadOnly());

        return toReturn;
    }
}
