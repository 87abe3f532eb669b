package com.briberia.medit.plugins.common.metamodel;

import com.briberia.commons.util.NumericalStringComparator;
import com.briberia.medit.plugins.system.SystemHelper;
import com.briberia.monako.sam.hat.BlockObject;

/**
 * Compares two ports by their ports numbers to correctly sort alphabetic string
 * objects normally.
 * 
 */
public class PortComparator extends NumericalStringComparator {
  /**
   * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
   */
  public int compare(Object o1, Object o2) {
    /* Shift alphabethic-based port numbers to the beginning of the list */
    if (o1 instanceof String) {
      // Any String sorts before other objects; two Strings are ordered by their natural-number order.
      if (o2 instanceof String) {
        return super.compare(o1, o2);
      }
      return -1;
    }
    if (o2 instanceof String) {
      return 1;
    }
    // Only two BlockObjects are ordered, by the natural-number order of their port friendly names;
    // any other pairing is treated as equal.
    if ((o1 instanceof BlockObject) && (o2 instanceof BlockObject)) {
      return super.compare(SystemHelper.getPortFriedlyName((BlockObject) o1), SystemHelper
          .getPortFriedlyName((BlockObject) o2));
    }
    return 0;
  }
}
