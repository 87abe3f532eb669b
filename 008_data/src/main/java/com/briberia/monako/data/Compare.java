/*
 * Integer comparison operators exist as six singletons, each pairing a tag string such as "<="
 * with a byte code. The value, tag and instance arrays run in the same order. getComparator finds
 * the index of a tag or byte in one array and returns the operator at that index, or null when
 * nothing matches. Each subclass supplies compare, while equality and hashing depend on the byte
 * code alone.
 */
package com.briberia.monako.data;

import java.util.Arrays;
import java.util.List;

/**
 * Integer comparison operator identified by a tag and a byte value.
 */
public abstract class Compare {
   public static final byte EQ_COMPARATOR_VALUE = (byte) 0;
   public static final byte LT_COMPARATOR_VALUE = (byte) 1;
   public static final byte GT_COMPARATOR_VALUE = (byte) 2;
   public static final byte LE_COMPARATOR_VALUE = (byte) 3;
   public static final byte GE_COMPARATOR_VALUE = (byte) 4;
   public static final byte NE_COMPARATOR_VALUE = (byte) 5;

   /**
    * Position i here, in COMPARATOR_TAGS and in COMPARATORS describes the same operator, so
    * reordering one array alone breaks both getComparator lookups.
    */
   public static final byte[] COMPARATOR_VALUES = {EQ_COMPARATOR_VALUE, LT_COMPARATOR_VALUE, GT_COMPARATOR_VALUE, LE_COMPARATOR_VALUE, GE_COMPARATOR_VALUE, NE_COMPARATOR_VALUE};

   public static final String EQ_COMPARATOR_TAG = "=";
   public static final String LT_COMPARATOR_TAG = "<";
   public static final String GT_COMPARATOR_TAG = ">";
   public static final String LE_COMPARATOR_TAG = "<=";
   public static final String GE_COMPARATOR_TAG = ">=";
   public static final String NE_COMPARATOR_TAG = "!=";

   public static final String[] COMPARATOR_TAGS = {EQ_COMPARATOR_TAG, LT_COMPARATOR_TAG, GT_COMPARATOR_TAG, LE_COMPARATOR_TAG, GE_COMPARATOR_TAG, NE_COMPARATOR_TAG};
   public static final List COMPARATOR_TAG_LIST = Arrays.asList(COMPARATOR_TAGS);

   public static final Compare EQ = new CompareEQ();
   public static final Compare LT = new CompareLT();
   public static final Compare GT = new CompareGT();
   public static final Compare LE = new CompareLE();
   public static final Compare GE = new CompareGE();
   public static final Compare NE = new CompareNE();

   public static final Compare[] COMPARATORS = {EQ, LT, GT, LE, GE, NE};

   private final byte value;
   private final String tag;

   protected Compare(String tag, final byte value) {
      this.tag = tag;
      this.value = value;
   }

   public abstract boolean compare(int leftSide, int rightSide);

   public static Compare getComparator(final String tag) {
      Compare comparator = null;

      if (tag == null) {
         comparator = null;
      } else {
         int index;
         // indexOf uses String.equals, so the match is exact: "<" gives index 1 and LT, but " <"
         // or "=<" give -1 and thus null.
         index = COMPARATOR_TAG_LIST.indexOf(tag);

         if (index > -1) {
            comparator = COMPARATORS[index];
         } else {
            comparator = null;
         }
      }
      return comparator;
   }

   public static Compare getComparator(final byte value) {
      Compare comparator = null;

      // This is a linear scan. For example, byte 3 matches index 3 and returns LE, while 6 or any
      // negative byte leaves the result null.
      for (int i = 0; i < COMPARATOR_VALUES.length; i++) {
         if (COMPARATOR_VALUES[i] == value) {
            comparator = COMPARATORS[i];
            break;
         }
      }

      return comparator;
   }

   public String getTag() {
      return tag;
   }

   public byte getValue() {
      return value;
   }

   /**
    * Returns this rather than a copy, so a clone is the same operator object.
    */
   protected Object clone() throws CloneNotSupportedException {
      return this;
   }

   /**
    * Only the byte value is compared, so instances with equal values are equal whatever their
    * class or tag, consistent with hashCode.
    */
   public boolean equals(Object obj) {
      if (obj instanceof Compare) {
         Compare that = (Compare) obj;
         return this.value == that.getValue();
      } else {
         return false;
      }
   }

   public int hashCode() {
      return value;
   }

   public String toString() {
      return "(leftSide " + tag + " rightSide)";
   }

}
