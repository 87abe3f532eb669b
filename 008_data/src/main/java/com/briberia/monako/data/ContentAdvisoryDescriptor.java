/*
 * Probing data that maps rating regions to rating strings, with regions numbered from one.
 */
package com.briberia.monako.data;

import java.util.Map;

public interface ContentAdvisoryDescriptor extends Probing {

   public static enum RatingRegion {
      US,
      CANADA;

      /**
       * Region numbers are the ordinal plus one: US is 1, CANADA is 2.
       */
      public int getRegionNumber() {
         return this.ordinal() + 1;
      }

      public static RatingRegion getRegion(final int region) {
         assert region >= 0;
         RatingRegion regions[] = values();
         // Values 0 and anything past the last region fall outside the index range and return
         // null.
         int index = region - 1;
         if (index >= 0 && index < regions.length) {
            RatingRegion result = regions[index];
            assert result.getRegionNumber() == region;
            return result;
         }
         return null;
      }
   }

   public Map<RatingRegion, String> getRatings();
}
