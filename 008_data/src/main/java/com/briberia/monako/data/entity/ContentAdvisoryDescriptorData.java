/*
 * Holds content advisory descriptor state as two parallel field sets, 0 and 1, each with raw
 * descriptor bytes, a descriptor size and a rating region. Sizes and regions are set as bytes but
 * read back as int. Ratings can also be set or cleared per RatingRegion, and each field set is
 * exposed as a ContentAdvisoryDescriptorFieldData.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.ContentAdvisoryDescriptor;
import com.briberia.monako.data.entity.impl.ContentAdvisoryDescriptorFieldData;

public interface ContentAdvisoryDescriptorData extends ProbingData, ContentAdvisoryDescriptor {

    /**
     * Tag string for this type, shared by all implementations as an implicitly static final field.
     */
    public static final String CAD_TAG = "CAD";

    public void setContentAdvisoryDescriptorDataField0(
            final byte[] contentAdvisoryDescriptor);

    public void setContentAdvisoryDescriptorDataField1(
            final byte[] contentAdvisoryDescriptor);

    public void setDescriptorSizeField0(final byte descriptorSize);

    public void setDescriptorSizeField1(final byte descriptorSize);

    public void setRatingRegionField0(final byte ratingRegion);

    public void setRatingRegionField1(final byte ratingRegion);

    public byte[] getContentAdvisoryDescriptorDataField0();

    public byte[] getContentAdvisoryDescriptorDataField1();

    public int getDescriptorSizeField0();

    public int getDescriptorSizeField1();

    public int getRatingRegionField0();

    public int getRatingRegionField1();

    public void clearRegionRating(ContentAdvisoryDescriptor.RatingRegion region);

    public void setRegionRating(ContentAdvisoryDescriptor.RatingRegion region, String rating);

    public ContentAdvisoryDescriptorFieldData getDataField0();

    public ContentAdvisoryDescriptorFieldData getDataField1();
}
