/*
 * Marks a widget business object as a zone without adding any members of its own.
 */
package com.briberia.medit.graph;

public interface ZoneBusinessObjectInterface extends WidgetBusinessObjectInterface {

}
