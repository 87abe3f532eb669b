/*
 * Keeps content advisory descriptor state for two fields, each in its own
 * ContentAdvisoryDescriptorFieldData, plus a map of rating text per rating region. The per-field
 * getters and setters only delegate and never mark the object changed. clearRegionRating and
 * setRegionRating call setChanged only when the map's content really changes.
 */
package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.ContentAdvisoryDescriptor;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.entity.AbstractProbingData;
import com.briberia.monako.data.entity.ContentAdvisoryDescriptorData;
import com.briberia.monako.data.spi.DataRegistry;
import com.briberia.monako.data.spi.Writer;

import java.util.HashMap;
import java.util.Map;

public class ContentAdvisoryDescriptorDataImpl extends AbstractProbingData implements ContentAdvisoryDescriptorData {

    private final ContentAdvisoryDescriptorFieldData dataField0;

    private final ContentAdvisoryDescriptorFieldData dataField1;

    private final Map<ContentAdvisoryDescriptor.RatingRegion, String> ratings;

    public ContentAdvisoryDescriptorDataImpl(URINode node, String name, String description, Writer writer, DataRegistry registry) {

        super(node, DataClassEnum.CAD, name, description, null, writer, registry, null);

        // Each field gets one holder, created here; getDataField0 and getDataField1 return these
        // same instances.
        dataField0 = new ContentAdvisoryDescriptorFieldData();
        dataField1 = new ContentAdvisoryDescriptorFieldData();
        ratings = new HashMap<ContentAdvisoryDescriptor.RatingRegion, String>();
    }

    public byte[] getContentAdvisoryDescriptorDataField0() {
        return dataField0.getContentAdvisoryDescriptorData();
    }

    public byte[] getContentAdvisoryDescriptorDataField1() {
        return dataField1.getContentAdvisoryDescriptorData();
    }

    public void setContentAdvisoryDescriptorDataField0(byte[] cadData) {
        dataField0.setContentAdvisoryDescriptorData(cadData);
    }

    public void setContentAdvisoryDescriptorDataField1(byte[] cadData) {
        dataField1.setContentAdvisoryDescriptorData(cadData);
    }

    public int getDescriptorSizeField0() {
        return dataField0.getDescriptorSize();
    }

    public int getDescriptorSizeField1() {
        return dataField1.getDescriptorSize();
    }

    public void setDescriptorSizeField0(byte descriptorSize) {
        dataField0.setDescriptorSize(descriptorSize);
    }

    public void setDescriptorSizeField1(byte descriptorSize) {
        dataField1.setDescriptorSize(descriptorSize);
    }

    /**
     * Returns the region byte read as unsigned, so a stored byte of -56 reads as 200.
     */
    public int getRatingRegionField0() {
        return dataField0.getRatingRegion();
    }

    public int getRatingRegionField1() {
        return dataField1.getRatingRegion();
    }

    public void setRatingRegionField0(byte ratingRegion) {
        dataField0.setRatingRegion(ratingRegion);
    }

    public void setRatingRegionField1(byte ratingRegion) {
        dataField1.setRatingRegion(ratingRegion);
    }

    public Map<ContentAdvisoryDescriptor.RatingRegion, String> getRatings() {
    	// Returns the live map, so edits made through it skip the setChanged calls made by the
    	// methods below.
    	return ratings;
    }

    public final void clearRegionRating(ContentAdvisoryDescriptor.RatingRegion region) {
        // A region that is not in the map returns early, so setChanged runs only when an entry was
        // removed.
        if (!ratings.containsKey(region)) {
            return;
        }

        getRatings().remove(region);        
        setChanged();
    }

    public void setRegionRating(ContentAdvisoryDescriptor.RatingRegion region, String value) {
        // The assert only fires when assertions are enabled; otherwise the next check ignores a
        // null value.
        assert value != null;

        if (value == null)
            return;

        // Setting "A" for a region twice marks the object changed only the first time. A region
        // not yet in the map compares against null and so counts as changed.
        boolean changed = !value.equals(ratings.get(region));
        if (!changed)
            return;

        getRatings().put(region, value);
        this.setChanged();
    }

    public ContentAdvisoryDescriptorFieldData getDataField0() {
        return dataField0;
    }

    public ContentAdvisoryDescriptorFieldData getDataField1() {
        return dataField1;
    }
}
