/*
 * Generates and checks identifiers for business objects of one class in a graph model. Both public
 * methods fetch the model's current list for the class on every call, so results reflect the model
 * at that moment and nothing is cached. getNextValidName uses getSuffix to read the number after a
 * prefix and returns the prefix joined with the smallest unused non-negative number. validateName
 * rejects blank names and names already held by another object of that class.
 */
package com.briberia.medit.graph;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * Cell name manager. This class should be used to manager cell names.
 * 
 *  
 */
public class CellNameManager implements CellNameManagerInterface, Serializable {
  public static Logger logger = Logger.getLogger(CellNameManager.class);

  /**
   * Set once by the constructor; both public methods read their object lists from it.
   */
  private MEditDefaultGraphModel graphModel = null;

  /**
   * @param graphModel
   */
  public CellNameManager(MEditDefaultGraphModel graphModel) {
    super();
    this.graphModel = graphModel;
  }

  /**
   * Returns the numerical suffix following the given prefix in the given name.
   */
  private int getSuffix(String prefix, String name) throws InvalidNameException {
    // Only names starting with the prefix qualify; other names, or suffixes that are not integers
    // such as "Box" or "BoxA" for prefix "Box", raise InvalidNameException. "Box012" gives 12 and
    // "Box-3" gives -3.
    if (name.startsWith(prefix)) {
      String suffix = name.substring(prefix.length());
      int value = -1;
      try {
        value = Integer.parseInt(suffix);
      } catch (Exception e) {
        // the suffix of the current name is not an integer. So we ignore this
        // name.
        throw new InvalidNameException("Name : [" + name + "] is invalid.", new Throwable("Name : [" + name
            + "] is null or empty."));
      }
      return value;
    }
    throw new InvalidNameException("Name : [" + name + "] is invalid.", new Throwable("Name : [" + name
        + "] is null or empty."));
  }

  /**
   * @see com.briberia.medit.graph.CellNameManagerInterface#getNextValidName(java.lang.String,
   *      java.lang.Class)
   */
  public String getNextValidName(String prefix, Class klass) {
    Iterator iterator = graphModel.getBusinessObjectList(klass).iterator();
    SortedSet suffixes = new TreeSet();
    while (iterator.hasNext()) {
      String name = ((MEditBusinessObject) iterator.next()).getId();
      if (name != null) {
        try {
          // Names that fail to parse are skipped by the empty catch below; negative suffixes are
          // dropped, and "Box1" and "Box01" both yield 1, which the set keeps once.
          int suffix = getSuffix(prefix, name);
          if (suffix > -1) {
            // we keep only numerical suffixes.
            suffixes.add(new Integer(suffix));
          }
        } catch (InvalidNameException e) {
        }
      }
    }
    int size = suffixes.size();
    if (size == 0) {
      return prefix + "0";
    }
    // The set is sorted and distinct, so a size equal to the largest value plus one means every
    // number from 0 up is taken: {0,1,2} gives "Box3".
    if (size == ((Integer) suffixes.last()).intValue() + 1) {
      // this means that we have a complete set of values.
      return prefix + size;
    } else {
      // Otherwise there is a gap, and walking in order the first value larger than its position
      // marks it: {0,2,3} gives "Box1".
      int index = 0;
      Iterator suffixesIterator = suffixes.iterator();
      while (suffixesIterator.hasNext()) {
        Integer var = (Integer) suffixesIterator.next();
        if (var.intValue() > index) {
          return prefix + index;
        }
        index = index + 1;
      }
    }
    return null;
  }

  /**
   * @see com.briberia.medit.graph.CellNameManagerInterface#validateName(com.briberia.medit.graph.CellIdentifierInterface,
   *      java.lang.String,
   *      java.lang.String, java.lang.Class)
   */
  public void validateName(CellIdentifierInterface object, String prefix, String name, Class klass)
      throws InvalidNameException {
    // Whitespace-only names count as blank, but the comparison below uses the untrimmed name, so
    // "Box1 " does not clash with "Box1".
    if (name != null && !name.trim().equals("")) {
      Iterator iterator = graphModel.getBusinessObjectList(klass).iterator();
      while (iterator.hasNext()) {
        CellIdentifierInterface bo = (CellIdentifierInterface) iterator.next();
        String value = bo.getId() != null ? bo.getId() : "";
        // Identity comparison lets the object being renamed keep its own name; objects with a null
        // id are compared as the empty string.
        if (bo != object && value.equals(name)) {
          throw new InvalidNameException("Name : [" + name + "] is already used.", new Throwable("Name : [" + name
              + "] is alreay used."));
        }
      }
      return;
    }
    throw new InvalidNameException("Name : [" + name + "] is invalid.", new Throwable("Name : [" + name
        + "] is null or empty."));
  }
}
