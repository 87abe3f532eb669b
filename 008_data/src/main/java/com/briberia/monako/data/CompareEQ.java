/*
 * Equality operator under tag "=" and byte 0, true when both ints match.
 */
package com.briberia.monako.data;

public final class CompareEQ extends Compare {
   public CompareEQ() {
      super(EQ_COMPARATOR_TAG, EQ_COMPARATOR_VALUE);
   }

   public final boolean compare(int leftSide, int rightSide) {
      return leftSide == rightSide;
   }
}
