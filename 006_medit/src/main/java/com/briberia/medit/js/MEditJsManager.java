/*
 * Builds the script-accessible properties of one business object from the XML tool configuration
 * and mirrors them into the object's NamedModel as ScriptableProperty entries.
 * initializeAccessibleJs reads the tool's js_ prefixed property nodes into accessibleJsList. Each
 * node becomes either a level-typed entry resolved through ChannelManager or a plain entry built
 * by reflection from a class name. updateJsProperty changes one value and re-syncs the model.
 * updateModelWithJsProperties rebuilds the model's scriptable properties and refreshes the
 * widget's script scope when the business object's value is a KaleidoWidgetUI.
 */
package com.briberia.medit.js;

import com.briberia.icontrol.web.runtime.js.ICWScriptable;
import com.briberia.icontrol.web.util.ScriptableProperty;
import com.briberia.icontrol.web.util.Utils;
import com.briberia.icontrol.widget.KaleidoWidgetUI;
import com.briberia.icontrol.widget.NamedModel;
import com.briberia.medit.framework.MirandaEditorSettings;
import com.briberia.medit.graph.ChannelManager;
import com.briberia.medit.graph.MEditBusinessObject;
import com.briberia.monako.data.bean.channel.LevelBean;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MEditJsManager implements JsManagerInterface {
   public static final String TOOL_STRING = "tool";
   public static final String TOOL_NAME_STRING = "name";
   public static final String PROPERTIES_STRING = "properties";
   public static final String JS_ALIAS_STRING = "jsAlias";
   public static final String JS_LEVELTYPE_STRING = "jsLevelType";
   public static final String JS_DATA_TYPE = "jsDataType";
   public static final String JS_DEFAULT_VALUE = "jsDefaultValue";
   public static final String JS_PROPERTY_PREFIX = "js_";
   private MEditBusinessObject businessObj = null;
   /**
    * Live list returned as is by getAccessibleJs; callers see it cleared and refilled on each
    * initializeAccessibleJs.
    */
   private final List<AccessibleJsObj> accessibleJsList = new Vector<AccessibleJsObj>();


   // <editor-fold defaultstate="collapsed" desc="--------------------------------- Constructor -----------------------------------------------">
   public MEditJsManager(MEditBusinessObject businessObj) {
      this.businessObj = businessObj;
   }
   // </editor-fold>

   // <editor-fold defaultstate="collapsed" desc="--------------------------------- Methods ---------------------------------------------------">
   // <editor-fold defaultstate="collapsed" desc="--------------------------------- Public ----------------------------------------------------">
   public void initializeAccessibleJs(String name) {
      // Cleared first, so a missing configuration document or tool node leaves no properties
      // behind.
      accessibleJsList.clear();
      Document doc = businessObj.getXmlConfigDoc();
      if (doc == null) {
         return;
      }
      String tool = businessObj.getToolName();
      // Without a matching tool node the list stays empty.
      Node toolNode = MirandaEditorSettings.getSubNodeWithValue(doc.getDocumentElement(), TOOL_STRING, TOOL_NAME_STRING, tool);
      if (toolNode != null) {
         Node properties = MirandaEditorSettings.getFirstSubNodeByName(toolNode, PROPERTIES_STRING);

         if (properties != null) {
            // Child nodes include whitespace text nodes named #text; the js_ prefix check below
            // filters these out along with non-script properties.
            NodeList nl = properties.getChildNodes();
            for (int i = 0; i < nl.getLength(); i++) {
               Node prop = nl.item(i);
               String propName = prop.getNodeName();

               if (isJsProperty(propName)) {
                  String jsAlias = MirandaEditorSettings.getNodeElementValue(prop, JS_ALIAS_STRING);
                  String jsLevelType = MirandaEditorSettings.getNodeElementValue(prop, JS_LEVELTYPE_STRING);
                  String jsDataType = MirandaEditorSettings.getNodeElementValue(prop, JS_DATA_TYPE);
                  String jsDefaultValue = MirandaEditorSettings.getNodeElementValue(prop, JS_DEFAULT_VALUE);

                  AccessibleJsObj jsObj = null;
                  
                  // A level-typed entry needs both an alias and a level type; otherwise a data
                  // type alone gives a plain entry, and a node with neither is dropped.
                  if (jsAlias != null && jsLevelType != null) {
                     jsObj = createLevelTypeJs(propName, jsAlias, jsLevelType, name, jsDefaultValue);
                  } else if (jsDataType != null) {
                     jsObj = createDataTypeJs(propName, jsDataType, jsDefaultValue);
                  }
                  // Added only when one of the branches matched, so the list holds no null entries.
                  if (jsObj != null) {
                     accessibleJsList.add(jsObj);
                  }
               }
            }
            // Once the list is rebuilt, the model's scriptable properties are replaced to match
            // it.
            if (getModel() != null) {
               updateModelWithJsProperties(getModel());
            }
         }
      }
   }

   public List<AccessibleJsObj> getAccessibleJs() {
      return accessibleJsList;
   }
   /**
    * Only the first entry with an equal name is updated; a non-string or unknown property changes
    * nothing.
    */
   public void updateJsProperty(Object property, Object value) {
      if (property == null || !(property instanceof String)) {
         return;
      }
      for (AccessibleJsObj jsObj: getAccessibleJs()) {
         if (jsObj.getPropertyName().equals(property)) {
            jsObj.setValue(value);
            
            // The model is re-synced after every change, so its scriptable properties track the
            // new value.
            if (businessObj.getBean() instanceof NamedModel) {
               updateModelWithJsProperties((NamedModel)businessObj.getBean());
            }
            break;
         }
      }
   }

   public boolean isJsProperty(Object propertyName) {
      if (propertyName == null || !(propertyName instanceof String)) {
         return false;
      }
      return ((String)propertyName).startsWith(JS_PROPERTY_PREFIX);
   }

   public String getDataType(Object propertyName) {
       if (isJsProperty(propertyName)) {
          for (AccessibleJsObj jsObj: getAccessibleJs()) {
              if (jsObj.getPropertyName().equals(propertyName)) {
                  return jsObj.getDataType();
              }
          }
       }
       return null;
   }

     public String getLevelType(Object propertyName) {
       if (isJsProperty(propertyName)) {
          for (AccessibleJsObj jsObj: getAccessibleJs()) {
              if (jsObj.getPropertyName().equals(propertyName)) {
                  return jsObj.getLevelType();
              }
          }
       }
       return null;
   }

   public Object getPropertyValue(Object propertyName) {
       if (isJsProperty(propertyName)) {
          for (AccessibleJsObj jsObj: getAccessibleJs()) {
              if (jsObj.getPropertyName().equals(propertyName)) {
                  return jsObj.getValue();
              }
          }
       }
       return null;
   }

   /**
    * Returns the data type when one is set, otherwise the level type; null for an unknown or
    * non-js_ name.
    */
   public String getType(Object propertyName) {
       String ret = getDataType(propertyName);
       if (ret != null) {
           return ret;
       }
       return getLevelType(propertyName);
   }
   public List<String> getPropertyNameList() {
      // Names keep their js_ prefix and follow the list's configuration order.
      List<String> ret = new ArrayList<String>(this.accessibleJsList.size());
      for (AccessibleJsObj jsObj: this.accessibleJsList) {
          ret.add(jsObj.getPropertyName());
      }
      return ret;
   }

   // </editor-fold>

   // <editor-fold defaultstate="collapsed" desc="--------------------------------- Private ---------------------------------------------------">
   private AccessibleJsObj createDataTypeJs(String name, String dataType, String defaultValue) {
      AccessibleJsObj jsObj = new AccessibleJsObj(name, dataType);
      ScriptableProperty sp = getScriptableFromName(name.substring(JS_PROPERTY_PREFIX.length()));
      Object value = null;
      try {
         Class<?> c = Class.forName(dataType);
         if (sp == null && defaultValue == null) {
            value = c.newInstance();
         } else {
            String v = (sp != null)? sp.getValue(): defaultValue;
            Constructor<?> constructor = c.getConstructor(String.class);
            value = constructor.newInstance(v);
         }
         jsObj.setValue(value);
      } catch (Exception e) {
         // The value is not set on failure
         e.printStackTrace();
      }
      return jsObj;
   }

   /**
    * Builds a level-typed entry whose value is a level. If a model scriptable property's value
    * equals the alias, that property's name is the level id looked up through ChannelManager.
    * Otherwise the next available level of this type in the graph model is taken.
    */
   private AccessibleJsObj createLevelTypeJs(String name, String alias, String dataType, String key, String defaultValue) {
      AccessibleJsObj jsObj = new AccessibleJsObj(name, alias, dataType);
      String keyValue = getRefAliasValue(jsObj, key);
      // getModel may return null here, in which case no model name is passed.
      String selfKeyValue = getRefAliasValue(jsObj, getModel() != null ? getModel().getName() : null);
      ScriptableProperty sp = getScriptableFromRefAlias(keyValue);
      ScriptableProperty selfSp = getScriptableFromRefAlias(selfKeyValue) ;

      Object obj = null;
      if (sp != null) {
         // Before its name serves as the level id, the matched property's value is set to the
         // alias computed for this model.
         sp.setValue(selfKeyValue);
         obj = ChannelManager.getInstance().getLevelFromId(sp.getName());
      } else if (selfSp != null) {
         obj = ChannelManager.getInstance().getLevelFromId(selfSp.getName());
      } else {
          LevelBean level = ChannelManager.getInstance().getNextAvailableLevel(dataType, businessObj.getGraphModel());
          // With no free level, a placeholder is made with an empty friendly name and sequence -1.
          if (level == null) {
              level = new LevelBean();
              level.setDataType(dataType);
              level.setFriendlyName("");
              level.setSequence(-1);
          }
          // A non-empty default value replaces whatever level was found with a LevelBean built
          // from that string.
          if (defaultValue != null && !defaultValue.equals("")) {
              level.getFriendlyName();
            level = new LevelBean(defaultValue);
          }
          obj = level;
      }

      jsObj.setValue(obj);
      return jsObj;
   }

   /**
    * Rebuilds the model's scriptable properties from the list. An aliased entry becomes an alias
    * property named by its level's id, or empty when there is no level, and its value is the
    * alias. A plain entry with a value becomes a property named without the js_ prefix (js_width
    * gives width), valued by the value's toString. A level type, when present, overrides the type.
    */
   public void updateModelWithJsProperties(NamedModel model) {
      String modelParentKey = model.getName();
      Vector<ScriptableProperty> sps = new Vector<ScriptableProperty>();

      for (AccessibleJsObj obj: getAccessibleJs()) {
         ScriptableProperty sp = new ScriptableProperty();
         if (obj.getAlias() != null) {
            // An aliased value of a type other than LevelBean would throw ClassCastException here.
            sp.setName(obj.getValue() != null ? ((LevelBean)obj.getValue()).retrieveLevelId() : "");
            sp.setAlias(true);
            sp.setValue(getRefAliasValue(obj, modelParentKey));
         } else {
            // Plain properties without a value are skipped, since the value is turned into a string.
            if (obj.getValue() == null) {
               continue;
            }
            sp.setAlias(false);
            sp.setValue(obj.getValue().toString());
            sp.setName(obj.getPropertyName().substring(JS_PROPERTY_PREFIX.length()));
            sp.setType(obj.getDataType());
         }
         if (obj.getLevelType() != null) {
            sp.setType(obj.getLevelType());
         }

         sps.add(sp);

      }
       Object targBean = businessObj.getValue();
       if (targBean instanceof KaleidoWidgetUI) {
           // Old properties are removed from the widget's script scope before the model's list is
           // replaced, because the removal reads them from the model.
           Utils.removeScriptableProperties((ICWScriptable)((KaleidoWidgetUI)targBean).getJsScope(), model.getScriptableProperties());
       }
       model.setScriptableProperties(sps);
       if (targBean instanceof KaleidoWidgetUI) {
           Utils.initScriptableProperties((ICWScriptable)((KaleidoWidgetUI)targBean).getJsScope(), model.getScriptableProperties());
       }
   }

   private String getRefAliasValue(AccessibleJsObj obj, String name) {
      String alias = obj.getAlias();

      return  alias;
   }

   /**
    * Returns the first model property whose value equals the given alias, or null when there is no
    * model, no property list or no match.
    */
   private ScriptableProperty getScriptableFromRefAlias(String alias) {
       NamedModel model = getModel();
      if (model != null) {
          Vector<ScriptableProperty> sps = model.getScriptableProperties();
         if (sps == null) {
            return null;
         }
         for (ScriptableProperty sp: sps) {
            if (sp.getValue().equals(alias)) {
               return sp;
            }
         }
      }
      return null;
   }

   /**
    * Same search as the alias lookup, but matches on the property's name instead of its value.
    */
   private ScriptableProperty getScriptableFromName(String name) {
       NamedModel model = getModel();
      if (model != null) {
          Vector<ScriptableProperty> sps = model.getScriptableProperties();
         if (sps == null) {
            return null;
         }
         for (ScriptableProperty sp: sps) {
            if (sp.getName().equals(name)) {
               return sp;
            }
         }
      }
      return null;
   }

   /**
    * The model is the business object's bean when that bean is a NamedModel; otherwise this is
    * null, and callers skip the model work.
    */
   private NamedModel getModel() {
      Object o = businessObj.getBean();
      if (o instanceof NamedModel) {
          return (NamedModel)o;
      }
      return null;
   }
   // </editor-fold>
   // </editor-fold>

}
