/*
 * Operator under tag ">" and byte 2, true when left strictly exceeds right.
 */
package com.briberia.monako.data;

public final class CompareGT extends Compare {
   public CompareGT() {
      super(GT_COMPARATOR_TAG, GT_COMPARATOR_VALUE);
   }

   public final boolean compare(int leftSide, int rightSide) {
      return leftSide > rightSide;
   }
}
