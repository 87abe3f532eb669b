/*
 * Operator under tag "!=" and byte 5, true when the two ints differ.
 */
package com.briberia.monako.data;

public final class CompareNE extends Compare {
   public CompareNE() {
      super(NE_COMPARATOR_TAG, NE_COMPARATOR_VALUE);
   }

   public final boolean compare(int leftSide, int rightSide) {
      return leftSide != rightSide;
   }
}
