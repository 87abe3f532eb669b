/*
 * Number range editor starting at 1, allowed from 1 to 63 in steps of 1.
 */
package com.briberia.medit.plugins.l2f.editors;

public class DTVCCServiceNumberEditor extends NumberRangeEditor
{
	   public DTVCCServiceNumberEditor() 
	   {
	       super("", 1, 1, 63, 1);
	   }	
}
