/*
 * Operator under tag "<" and byte 1, true when left is strictly below right.
 */
package com.briberia.monako.data;

public final class CompareLT extends Compare {
   public CompareLT() {
      super(LT_COMPARATOR_TAG, LT_COMPARATOR_VALUE);
   }

   public final boolean compare(int leftSide, int rightSide) {
      return leftSide < rightSide;
   }
}
