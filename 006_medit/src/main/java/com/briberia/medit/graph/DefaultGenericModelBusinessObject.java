package com.briberia.medit.graph;

import com.briberia.icontrol.web.mvcFigures.model.GenericModel;

import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;

/**
 * Business object whose properties are mirrored onto a GenericModel bean when one is present.
 */
public abstract class DefaultGenericModelBusinessObject extends MEditBusinessObject {

  public static Logger logger = Logger.getLogger(DefaultGenericModelBusinessObject.class);

  /**
   * Puts a property into the hashmap.
   * 
   * @return the replaced value if any.
   */
  @Override
  public Object putProperty(Object key, Object value, boolean updateDefaultProperties) {
    // Null keys or values are ignored and leave both the map and the bean unchanged.
    if (key == null || value == null) {
      return null;
    }
    try {
      GenericModel bean;
      // The -MEditNull- marker is stored only in the map and is never pushed onto the bean.
      if (getBean() != null && (!(value instanceof String) || !value.equals("-MEditNull-"))) {
        bean = (GenericModel) getBean();
        // if the attribute is writable, let's "invoke" it.
        if (PropertyUtils.isWriteable(bean, (String) key)) {
          PropertyUtils.setProperty(bean, (String) key, value);
        }
        // get the old value in the currentProperties Map
        return getProperties().put(key, value);
      }
      return getProperties().put(key, value);
    } catch (Exception e) {
      DefaultGenericModelBusinessObject.logger.warn("Unable to set widget property key=" + key + " : "
          + e.getMessage());
    }
    return null;
  }

  /***********************************************************************************************
   * See BusinessObjectInterface
   **********************************************************************************************/

  /**
   * Updates the attributes of the current cell after a real editing.
   */
  @Override
  public void updateCellAttributes(Map nested, Map flat) {

  }
}
