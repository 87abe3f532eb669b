package com.briberia.medit.gui.utilities;

import java.util.Collection;
import java.util.Set;

import org.w3c.dom.Document;

/**
 * Specifies how the decision to display a specific configurator object
 * in a tree is made 
 */
public interface TreeFilter {
  /**
   * @param typeOfCO the type of CO that should be checked
   * @return true, if the given type is specified in {@link #setFilter(String)} or
   * {@link #setFilters(String[])}
   */
  boolean allows(String typeOfCO);
  
  /**
   * @param allowed the types of CO that should be checked
   * @return true, if any of the the given types are specified in 
   * {@link #setFilter(String)} or
   * {@link #setFilters(String[])}
   */
  boolean allows(Collection<String> allowed);
  
  /**
   * Sets the type of CO that should be checked in {@link #allows(String)}
   */
  void setFilter(String type);
  
  /**
   * Overload for {@link  #setFilter(String)}
   */
  void setFilter(Document doc);
  
  /**
   * Retrieves the types that are allowed by this filter.
   */
  Set<String> getFilters();
  
  /**
   * Sets the types of CO that should be checked in {@link #allows(String)}
   */
  void setFilters(String[] types);

  /**
   * clears all filters
   */
  void resetFilters();
}
