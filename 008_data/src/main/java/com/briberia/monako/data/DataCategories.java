/*
 * Typesafe enum of data categories built on commons-lang ValuedEnum. Each constant pairs a
 * lowercase name with an int value, and the private constructor keeps these twelve instances the
 * only ones. The is* predicates test a category against one constant with equals, except isStatus,
 * which accepts two.
 */
package com.briberia.monako.data;

import org.apache.commons.lang.enums.ValuedEnum;

public class DataCategories extends ValuedEnum {

   /**
    * The values are distinct, so a ValuedEnum lookup by int finds a single category, and
    * ValuedEnum ordering follows these numbers, for example STATUS 40 before TEXTUAL 41 before
    * THRESHOLD 45.
    */
   public static final int USER_VALUE = 0;
   public static final int PROPERTY_VALUE = 10;
   public static final int CONSTRAINT_VALUE = 15;
   public static final int MEASUREMENT_VALUE = 20;
   public static final int CALIBRATION_VALUE = 30;
   public static final int CONTROL_VALUE = 35;
   public static final int STATUS_VALUE = 40;
   public static final int TEXTUAL_VALUE = 41;
   public static final int THRESHOLD_VALUE = 45;
   public static final int DETECTED_VALUE = 46;
   public static final int DIAGNOSTIC_VALUE = 47;
   public static final int ENTITY_VALUE = 50;

   public static final String USER_NAME = "user";
   public static final String PROPERTY_NAME = "property";
   public static final String CONSTRAINT_NAME = "constraint";
   public static final String MEASUREMENT_NAME = "measurement";
   public static final String CALIBRATION_NAME = "calibration";
   public static final String CONTROL_NAME = "control";
   public static final String STATUS_NAME = "status";
   public static final String TEXTUAL_NAME = "textual";
   public static final String DIAGNOSTIC_NAME = "diagnostic";
   public static final String DETECTED_NAME = "detected";
   public static final String THRESHOLD_NAME = "threshold";
   public static final String ENTITY_NAME = "entity";

   /**
    * Names must stay unique, because commons-lang Enum registers each constant by name as it is
    * constructed and rejects a duplicate name with IllegalArgumentException.
    */
   public static final DataCategories USER = new DataCategories(USER_NAME, USER_VALUE);
   public static final DataCategories PROPERTY = new DataCategories(PROPERTY_NAME, PROPERTY_VALUE);
   public static final DataCategories CONSTRAINT = new DataCategories(CONSTRAINT_NAME, CONSTRAINT_VALUE);
   public static final DataCategories MEASUREMENT = new DataCategories(MEASUREMENT_NAME, MEASUREMENT_VALUE);
   public static final DataCategories CONTROL = new DataCategories(CONTROL_NAME, CONTROL_VALUE);
   public static final DataCategories CALIBRATION = new DataCategories(CALIBRATION_NAME, CALIBRATION_VALUE);
   public static final DataCategories STATUS = new DataCategories(STATUS_NAME, STATUS_VALUE);
   public static final DataCategories TEXTUAL = new DataCategories(TEXTUAL_NAME, TEXTUAL_VALUE);
   public static final DataCategories THRESHOLD = new DataCategories(THRESHOLD_NAME, THRESHOLD_VALUE);
   public static final DataCategories DETECTED = new DataCategories(DETECTED_NAME, DETECTED_VALUE);
   public static final DataCategories DIAGNOSTIC = new DataCategories(DIAGNOSTIC_NAME, DIAGNOSTIC_VALUE);
   public static final DataCategories ENTITY = new DataCategories(ENTITY_NAME, ENTITY_VALUE);

   private DataCategories(final String name, final int value) {
      super(name, value);
   }

   /**
    * Each predicate compares against a single shared constant, so it holds only for that exact
    * category instance.
    */
   public boolean isControl() {
      return this.equals(CONTROL);
   }
   public boolean isCalibration() {
      return this.equals(CALIBRATION);
   }
   public boolean isMeasurement() {
      return this.equals(MEASUREMENT);
   }
   /**
    * Only PROPERTY counts as simple; CONSTRAINT and the others return false here.
    */
   public boolean isSimple() {
      return this.equals(PROPERTY);
   }

   /**
    * THRESHOLD is also treated as a status, so a threshold category answers true to both isStatus
    * and isThreshold.
    */
   public boolean isStatus() {
      return this.equals(STATUS) || this.equals(THRESHOLD);
   }
   public boolean isEntity() {
      return this.equals(ENTITY);
   }

   public boolean isThreshold() {
      return this.equals(THRESHOLD);
   }


   public boolean isTexttual() {
      return this.equals(TEXTUAL);
   }

   public boolean isDetected() {
      return this.equals(DETECTED);
   }

   public boolean isDiagnostic() {
      return this.equals(DIAGNOSTIC);
   }

   public boolean isUser() {
      return this.equals(USER);
   }

}
