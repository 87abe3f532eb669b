/*
 * Number range editor for a cycle period in milliseconds, starting at 1000 and allowed from 1 to
 * 60000 in steps of 1.
 */
package com.briberia.medit.plugins.l2f.editors;

public class CyclePeriodEditor extends NumberRangeEditor
{
   private static final String UNIT_LABEL = "milliseconds:" ;
   private static final Integer INITIAL = new Integer(1000);
   private static final Integer MAXIMUM = new Integer(60000);
   private static final Integer MINIMUM = new Integer(1);
   private static final Integer INCREMENT = new Integer(1);  
   
   public CyclePeriodEditor() 
   {
       // The arguments go in this order: label, initial, minimum, maximum, increment.
       super(UNIT_LABEL, INITIAL, MINIMUM, MAXIMUM, INCREMENT);
   }	
}
