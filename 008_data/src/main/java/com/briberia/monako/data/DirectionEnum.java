package com.briberia.monako.data;

import java.util.Iterator;

import org.apache.commons.lang.enums.ValuedEnum;

/** The DirectionEnum class is a typesafe enum implementation. */
public class DirectionEnum
      extends ValuedEnum {
   public static final int INPUT_VALUE = 10;
   public static final int OUTPUT_VALUE = 20;
   public static final int BIDIRECTIONAL_VALUE = 30;

   public static final String INPUT_TAG = "input";
   public static final String OUTPUT_TAG = "output";
   public static final String INPUT_SHORT_TAG = "i";
   public static final String OUTPUT_SHORT_TAG = "o";
   public static final String BIDIRECTIONAL_TAG = "io";

   public static final DirectionEnum INPUT = new DirectionEnum(INPUT_TAG, INPUT_VALUE);
   public static final DirectionEnum OUTPUT = new DirectionEnum(OUTPUT_TAG, OUTPUT_VALUE);
   public static final DirectionEnum BIDIRECTIONAL = new DirectionEnum(BIDIRECTIONAL_TAG, BIDIRECTIONAL_VALUE);

   private DirectionEnum (final String anInputTag, final int anInputValue) {
      super(anInputTag, anInputValue);
   } // private DirectionEnum

   /**
    * BIDIRECTIONAL supports every request; the others support only themselves.
    */
   public boolean isSupported(DirectionEnum wantedDirection) {

      // Bidirectional object should answer succesfully to all request
      if ((this == BIDIRECTIONAL)
          || (this == wantedDirection)) {
         return true;
      }
      return false;
   }

   public static Iterator iterator() {
      return iterator(DirectionEnum.class);
   }

   /**
    * Retrieves a DirectionEnum object based on its value.
    *
    * @param anInputValue The value of the DirectionEnum object to be retrieved.
    *
    * @return The DirectionEnum object.
    */
   public static DirectionEnum getEnum(final int anInputValue) {
      return (DirectionEnum) getEnum(DirectionEnum.class, anInputValue);
   } // public static DirectionEnum getEnum

   /**
    * Retrieves a DirectionEnum object based on its name.
    *
    * @param anInputName The name of the DirectionEnum object to be retrieved.
    *
    * @return The DirectionEnum object.
    */
   public static DirectionEnum getEnum(final String anInputName) {
      DirectionEnum value = null;
      if (anInputName != null) {
         // Matching uses prefixes, so "input", "in" and "i" all give INPUT.
         String lowerName = anInputName.trim().toLowerCase();
         // "io" must be checked before "i", or it would resolve to INPUT.
         if (lowerName.startsWith(BIDIRECTIONAL_TAG)) {
            value = BIDIRECTIONAL;
         } else if (lowerName.startsWith(INPUT_SHORT_TAG)) {
            value = INPUT;
         } else if (lowerName.startsWith(OUTPUT_SHORT_TAG)) {
            value = OUTPUT;
         } else {
            // Reached only for names not starting with io, i or o.
            value = (DirectionEnum) getEnum(DirectionEnum.class, anInputName);
         }
      }

      return value;
   } // public static DirectionEnum getEnum

}
