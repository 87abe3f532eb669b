/*
 * Contract for objects that report a list of types.
 */
package com.briberia.medit.gui.utilities;

import java.util.List;

public interface MEditType {
  public List getTypes();
}
