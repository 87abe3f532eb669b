/*
 * Exposes the inherited comparator under this package, adding nothing of its own.
 */
package com.briberia.commons.util;

public class NumericalStringComparator extends com.briberia.icontrol.common.gui.NumericalStringComparator
{

}
