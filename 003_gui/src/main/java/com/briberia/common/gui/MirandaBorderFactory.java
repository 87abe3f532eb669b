package com.briberia.common.gui;

import com.briberia.common.gui.border.ButtonBorder;
import com.briberia.common.gui.border.CurvedBorder;

import java.awt.Color;

/**
 *    A factory for constructing borders used in various Miranda
 *    user interfaces.
 */
public class MirandaBorderFactory
{
   /**
    *    Create a curved border with the specified extRadius and
    *    intRadius.  The arguments define the external and internal
    *    radii.
    */
   public static CurvedBorder createCurvedBorder(int extRadius, 
                                                 int intRadius, 
                                                 int bevel)
   {
      // A static factory that just forwards its arguments, so callers do not build the border
      // classes directly.
      return new CurvedBorder(extRadius, intRadius, bevel);
   }


   /**
    *    Create a curved border with the specified extRadius and
    *    intRadius.  The arguments define the external and internal
    *    radii.  The specified color is passed to the CurvedBorder.
    */
   public static CurvedBorder createCurvedBorder(int extRadius, 
                                                 int intRadius, 
                                                 int bevel,
                                                 Color color)
   {
      // Same as the three-argument form, with the color also passed to the border.
      return new CurvedBorder(extRadius, intRadius, bevel, color);
   }


   /**
    *    Create a button curved border with the specified extRadius and
    *    intRadius.  The arguments define the external and internal
    *    radii.
    */
   public static ButtonBorder createButtonBorder(int extRadius, 
                                                 int intRadius)
   {
      // Button borders take only the two radii, with no bevel or color.
      return new ButtonBorder(extRadius, intRadius);
   }
}
