/*
 * Contract for a widget's script-accessible properties: building them from configuration, reading
 * and updating their values, and copying them into a named model.
 */
package com.briberia.medit.js;

import com.briberia.icontrol.widget.NamedModel;

import java.util.List;

public interface JsManagerInterface {

   public List<AccessibleJsObj> getAccessibleJs();
   public void initializeAccessibleJs(String refName);
   public void updateJsProperty(Object property, Object value);
   public boolean isJsProperty(Object propertyName);
   public void updateModelWithJsProperties(NamedModel model);
   public List<String> getPropertyNameList();
   public Object getPropertyValue(Object propertyName);
}
