/*
 * Holds one field's rating region, descriptor size and raw descriptor bytes. It reads the bytes as
 * (dimension, value) pairs and can reorder those pairs in place by ascending dimension.
 */
package com.briberia.monako.data.entity.impl;

/**
 * This class aims at storing the data of a CAD relevant to a given field.
 * As such, it has to be instanciated twice to represent the data from both field 0 and 1.
 */
public class ContentAdvisoryDescriptorFieldData {

    private static final int RATING_VALUE_MASK = 0xF;

    private byte ratingRegion;
    private byte descriptorSize;
    private byte[] contentAdvisoryDescriptorData;

    public byte[] getContentAdvisoryDescriptorData() {
        return contentAdvisoryDescriptorData;
    }

    public void setContentAdvisoryDescriptorData(byte[] contentAdvisoryDescriptorData) {
        this.contentAdvisoryDescriptorData = contentAdvisoryDescriptorData;
    }

    public int getDescriptorSize() {
        // Unsigned read: a stored size byte of -1 gives 255.
        return 0xFF & descriptorSize;
    }

    public void setDescriptorSize(byte descriptorSize) {
        this.descriptorSize = descriptorSize;
    }

    public int getRatingRegion() {
        return 0xFF & ratingRegion;
    }

    public void setRatingRegion(byte ratingRegion) {
        this.ratingRegion = ratingRegion;
    }

    public final int getRatedDimensions() {
        // Each rated dimension takes two bytes, so a size of 7 gives 3 pairs and the last byte is
        // not counted.
        return getDescriptorSize() / 2;
    }

    public final int getRatingDimension(int idx) {
        // The descriptor bytes must be set and hold the whole pair; index 1 reads byte 2 here and
        // byte 3 in getRatingValue.
        return 0xFF & contentAdvisoryDescriptorData[idx*2];
    }

    public final int getRatingValue(int idx) {
        // Only the low four bits of the value byte count, so 0x35 reads as 5.
        return RATING_VALUE_MASK & contentAdvisoryDescriptorData[(idx*2) + 1];
    }

    private final void setRatingDimension(int idx, int dimension, int value) {
        contentAdvisoryDescriptorData[idx*2] = (byte) dimension;
        contentAdvisoryDescriptorData[(idx*2) + 1] = (byte) value;
    }

    /**
     * Bubble sort over whole pairs, where each pass moves the largest remaining dimension to the
     * end, so limit shrinks by one. Pairs (3,5),(1,2) become (1,2),(3,5). A swap writes back the
     * masked value, so the high four bits of a moved value byte are lost. With fewer than two
     * pairs, nothing is touched.
     */
    public final void sortContentAdvisoryDescriptorDataDimensions() {
        boolean swapped = true;
        int limit = getRatedDimensions();

        while (swapped) {
            swapped = false;
            for (int i = 0; i < limit-1; i++) {
                int dimension = getRatingDimension(i);
                int valueNextDimension = getRatingDimension(i+1);
                if (dimension > valueNextDimension) {
                    int dimensionValue = getRatingValue(i);
                    int nextDimensionValue = getRatingValue(i+1);
                    setRatingDimension(i, valueNextDimension, nextDimensionValue);
                    setRatingDimension(i+1, dimension, dimensionValue);
                    swapped = true;
                }
            }
            limit--;
        }
    }
}
