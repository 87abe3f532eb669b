/*
 * Operator under tag "<=" and byte 3, true when left is at most right.
 */
package com.briberia.monako.data;

public final class CompareLE extends Compare {
   public CompareLE() {
      super(LE_COMPARATOR_TAG, LE_COMPARATOR_VALUE);
   }

   public final boolean compare(int leftSide, int rightSide) {
      return leftSide <= rightSide;
   }
}
