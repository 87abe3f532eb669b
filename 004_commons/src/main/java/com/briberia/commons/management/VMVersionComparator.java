package com.briberia.commons.management;

import java.math.BigInteger;
import java.util.Comparator;

/**
 * This class compares two VM versions.
 * The comparison compares identical elements in the version number. Example: compare "1.7.0" with "1.6.5_20050812".
 * The procedure splits each version in identical elements (minors, etc.) and compares each and every one by doing
 * the following comparisons: "1"=="1" (continues), "7">"6" (returns 1).
 * Leading digits of the elements are compared as numbers, the rest as strings.
 */
public class VMVersionComparator implements Comparator {

	/**
	 * Caches the instance of this class
	 */
	private static final VMVersionComparator instance = new VMVersionComparator();


	/**
	 * Creates this class.
	 */
	private VMVersionComparator() {
	}
	
	/**
	 * Gets the single instance of this comparator.
	 * 
	 * @return single instance of this comparator.
	 */
	public static VMVersionComparator getInstance() {
		return instance;
	}

	/**
	 * Compares the current Java platform version with a given version.
	 * 
	 * @return an integer less than 0 if current version is less or older than the given vesion;
	 * 0 if both are the same; and an integer greater than 0 if current version is larger or newer
	 * than the given version
	 */
	public int compare(final Object version) {
		return compare(System.getProperty("java.version"), version);
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(final Object version1, final Object version2) {

		// Equal strings short-circuit; this also requires both arguments to be Strings.
		if (version1.equals(version2)) {
			return 0;
		}

		// Both dots and underscores split, so "1.6.5_20050812" becomes 1, 6, 5, 20050812.
		final String[] detailedVersion1 = ((String) version1).split("[._]");
		final String[] detailedVersion2 = ((String) version2).split("[._]");

		// compare every element in version one to the one in version 2
		//
		for (int x = 0; x < detailedVersion1.length; x++) {

			// if reached the end of version2 then version 1 is bigger
			//
			if (detailedVersion2.length <= x) {
				return 1;
			}

			// compare one to one
			//
			final int cmp = comparePart(detailedVersion1[x], detailedVersion2[x]);
			// The compare is numeric, so "9" sorts before "10"; any non-zero difference may be
			// returned, not just 1 or -1.
			if (cmp != 0) {
				return cmp;
			}
		}

		// if we reach here then all right up to the end of one of the versions
		//
		if (detailedVersion1.length < detailedVersion2.length) {
			// A prefix counts as older: "1.6" is below "1.6.0".
			return -1;
		} else {
			// they are both the same
			return 0;
		}
	}

	private static int comparePart(final String part1, final String part2) {
		final String num1 = part1.replaceFirst("\\D.*$", "");
		final String num2 = part2.replaceFirst("\\D.*$", "");
		if (num1.length() > 0 && num2.length() > 0) {
			final int cmp = new BigInteger(num1).compareTo(new BigInteger(num2));
			if (cmp != 0) {
				return cmp;
			}
			return part1.substring(num1.length()).compareTo(part2.substring(num2.length()));
		}
		return part1.compareTo(part2);
	}
}
