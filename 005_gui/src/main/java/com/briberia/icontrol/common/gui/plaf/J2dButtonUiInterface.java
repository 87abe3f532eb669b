/*
 * Operations shared by both button painters, so callers can resize, recolour, add overlays and
 * restyle the label without knowing which painter is installed.
 */
package com.briberia.icontrol.common.gui.plaf;

import java.awt.Color;

public interface J2dButtonUiInterface {
  void setDimensions( int w, int h );
  void updateBtnUI( Color bColor );
  void updateMiddleZoneBtnUI( Color dblZoneColor );
  void displayX( boolean displX );
  Color getColor();
  void updateBorderBtnUI( Color bColor );
  Color getBorderColor();
  void addTextAttribute( Object key, Object val);
  Object removeTextAttribute( Object key );
}
