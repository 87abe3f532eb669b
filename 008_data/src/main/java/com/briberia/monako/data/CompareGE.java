/*
 * Operator under tag ">=" and byte 4, true when left is at least right.
 */
package com.briberia.monako.data;

public final class CompareGE extends Compare {
   public CompareGE() {
      super(GE_COMPARATOR_TAG, GE_COMPARATOR_VALUE);
   }

   public final boolean compare(int leftSide, int rightSide) {
      return leftSide >= rightSide;
   }
}
