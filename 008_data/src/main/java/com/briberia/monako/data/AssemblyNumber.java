package com.briberia.monako.data;

import com.briberia.monako.data.entity.ProbingData;

public interface AssemblyNumber extends ProbingData {

    /**
     * Matches the length of NORMALIZED_PROPS and of the array returned by getParts.
     */
    public static final int NUMBER_PARTS = 3;

    public static final String TAG = "assemblyNumber";

    /**
     * Property names for the parts, in order: index i names part i of getParts.
     */
    public static final String[] NORMALIZED_PROPS = new String[] {
            "part1", "part2", "part3" };

    public short[] getParts();
    
    public String getAssemblyNumberString();
}
