package com.briberia.commons.stats;

import java.util.Arrays;

/**
 * A simple data structure to mesure a serie of samples : average, maximum, minimum
 * and allow the recording of frequency distribution.
 */
public class SamplesTracker {

	/**
	 * Circular buffer: live samples run from start up to, but not including, end, wrapping at
	 * maxElements; slots outside that range are always 0.
	 */
	private double[] elements;
	/** The index of the first element. */
	private int start = 0;
	/** The index after the last element. */
	private int end = 0;
	/** Flag to indicate the tracker is full. */
	private boolean full = false;
	/** The maximum number of elements.*/
	private final int maxElements;

	/**
	 * These counters are cumulative since the last threshold change; they are not reduced when old
	 * samples are overwritten.
	 */
	private int aboveMaxCount = 0;
	private int belowMinCount = 0;
	/**
	 * Default thresholds are the extreme doubles, so nothing is counted until a threshold is set.
	 */
	private double maxThreshold = Double.MAX_VALUE;
	private double minThreshold = -Double.MAX_VALUE;



    /**
     * <p>Constructs a new <code>SamplesTracker</code> with the default size.
     * The default size is 32 elements.</p>
     */
    public SamplesTracker() {
        this(32);
    }

    /**
     * <p>Constructs a new <code>SamplesTracker</code> with the specified size.</p>
     *
     * @param size  the size of the buffer
     * @throws IllegalArgumentException  if the size is less than 1
     */
    public SamplesTracker(int size) {
        super();
        if (size <= 0) {
            throw new IllegalArgumentException("The size must be greater than 0");
        }
        elements = new double[size];
        maxElements = elements.length;
    }

    /**
     * Returns the number of elements stored in the tracker.
     * @return the current number of elements.
     */
    public synchronized int size() {
    	int size = 0;

    	// Wrapped case: with 8 slots, start=6 and end=2, the size is 8-6+2 = 4.
    	if (end < start) {
    		size = maxElements - start + end;
    	} else if (end == start) {
    		// start == end is ambiguous, so the full flag decides between 0 and maxElements.
    		size = (full ? maxElements : 0);
    	} else {
    		size = end - start;
    	}

    	return size;
    }
    
    /**
     * Is the tracker empty?
     * @return true if the track is empty, false otherwise.
     */
    public synchronized boolean isEmpty() {
      return (size() == 0);
    }

    /**
     * Is the record full?
     * @return true if the record is full, false otherwise.
     */
    private synchronized boolean isFull() {
      return (size() == maxElements);
    }

    /**
     * Returns the maximum number of elements the tracker can tracks.
     * @return the tracker maximum capacity.
     */
    public int maxSize() {
    	return maxElements;
    }

    /**
     * Clears this buffer.
     */
    public synchronized void clear() {
        full = false;
        start = 0;
        end = 0;
        // Zeroing matters because average sums every slot and relies on unused slots being 0.
        Arrays.fill(elements, 0);
    }

    /**
     * Adds a value to tracker.
     * If the buffer is full the oldest element is removed to make room for the added element.
     * @param element element
     * @return <code>true</code>
     *
     */
    public synchronized boolean addSample(double element) {
		// When full, the oldest sample is dropped first, so the buffer keeps the last maxElements
		// samples.
		if (isFull()) {
			// Replace the oldest data
			remove();
		}
        elements[end++] = element;
        if (end >= maxElements) {
            end = 0;
        }
        // end catching up with start after a write can only mean the buffer just filled.
        if (end == start) {
            full = true;
        }
        // Thresholds are strict: a sample equal to a threshold is not counted.
        if (element > maxThreshold) {
        	aboveMaxCount++;
        }
        if (element < minThreshold) {
        	belowMinCount++;
        }
        
        return true;
    }

    /**
     * <p>Returns the first element in the buffer.</p>
     *
     * @return the first element
     * @throws ArrayIndexOutOfBoundsException if the buffer is empty
     */
    public synchronized double get() {
        if (isEmpty()) {
            throw new ArrayIndexOutOfBoundsException("The tracker is already empty");
        }
        return elements[start];
    }

    /**
     * Removes the object at the head of this tracker and returns it.
     * @return The object which was removed.
     * @throws ArrayIndexOutOfBoundsException if the head of the tracker is already empty.
     */
    private synchronized double remove() {
        if (isEmpty()) {
            throw new ArrayIndexOutOfBoundsException("The tracker is already empty");
        }
        double element = elements[start];
        // The freed slot is zeroed to keep the rule that unused slots hold 0.
        elements[start++] = 0;
        if (start >= maxElements) {
            start = 0;
        }
        // After any removal the buffer has at least one free slot.
        full = false;
        return element;
    }
    
    /**
     * Calculate the average of this tracked set of samples.
     * @return the average of thes tracked samples.
     */
    public synchronized double average() {
    	double sum = 0;
    	// Summing all slots equals the sum of the live samples because unused slots are 0.
    	for (int i=0; i<elements.length; i++) {
    		sum += elements[i];
    	}
    	// On an empty tracker this is 0/0, which gives NaN.
    	double avg = sum/(size());
    	return avg;
    }
    
    /**
     * Get the maximum value of this tracked set of samples.
     * @return the maximum value of thes tracked samples.
     */
    public synchronized double max() {
    	double max = 0;
    	for (int i=0; i<elements.length; i++) {
    		max = Math.max(max, elements[i]);
    	}
    	return max;
    }
    
    /**
     * Get the minimum value of this tracked set of samples.
     * @return the minimum value of thes tracked samples.
     */
    public synchronized double min() {
    	// On an empty tracker the loop does not run and Double.MAX_VALUE is returned.
    	double min = Double.MAX_VALUE;
    	// Only the tracked samples, unused slots would count as zeros
    	int count = size();
    	for (int i=0; i<count; i++) {
    		min = Math.min(min, elements[(start + i) % maxElements]);
    	}
    	return min;
    }
    
    /**
     * Get the frequency distribution of the tracked sample set according to specific frequency limits.
     * @param freq the limits of each frequency range, for examle to create frequencies like these:
     * [0-50ms], [50-200ms], [200-1s], [1s-2s], >2s, you should use the following limits:
     * {50, 200, 1000, 2000} in milliseconds.
     * @return the array of samples count associated to each range, it will always return an array
     * of dimension freq.length + 1.
     * @throws NullPointerException if freq is not a valid array.
     */
    public synchronized int[] getFrequenciesDistribution(double[] freq) {
    	if (freq == null) {
    		throw new NullPointerException("the frequency limits must be valid!");
    	}
    	// One bucket per limit plus an overflow bucket; with no limits, every sample lands in the
    	// single bucket.
    	int[] dist = new int[freq.length + 1];
    	
    	// Only the tracked samples, unused slots would count as zeros
    	int count = size();
    	for (int i=0; i<count; i++) {
    		double sample = elements[(start + i) % maxElements];
    		boolean set = false;
    		for (int j=0; j<freq.length && !set; j++) {
    			// Limits are upper bounds, inclusive and checked in order, so they must be
    			// ascending. With {50, 200}, a sample of 50 goes to bucket 0 and 51 to bucket 1.
    			if (sample <= freq[j]) {
    				dist[j]++;
    				set = true;
    			}
    		}
    		// Samples above every limit go to the last bucket.
    		if (!set) {
    			assert (sample > freq[freq.length - 1]);
    			dist[dist.length - 1]++;
    		}
    	}
    	
    	return dist;
    }
    
    /**
     * Set the maximum threshold for counting elements above it.
     * This method will reset the above max counter.
     * @param threshold the maximum threshold.
     */
    public synchronized void setMaxThreshold(double threshold) {
    	// Resetting the count keeps it consistent with the current threshold.
    	maxThreshold = threshold;
    	aboveMaxCount = 0;
    }

    /**
     * Set the minimum threshold for counting elements below it.
     * This method will reset the below min counter.
     * @param threshold the minimum threshold.
     */
    public synchronized void setMinThreshold(double threshold) {
    	minThreshold = threshold;
    	belowMinCount = 0;
    }
    
    public double getMaxThreshold() {
    	return maxThreshold;
    }
    
    public double getMinThreshold() {
    	return minThreshold;
    }
    
    public int getAboveMaxCount() {
    	return aboveMaxCount;
    }

    public int getBelowMinCount() {
    	return belowMinCount;
    }
}
