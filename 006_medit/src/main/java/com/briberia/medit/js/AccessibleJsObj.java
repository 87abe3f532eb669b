package com.briberia.medit.js;

/**
 * One "js_" property of a business object that scripts can reach. A plain property has a data
 * type and a value of that type; an alias property has an alias and a level type, and its value
 * is the level it points to.
 */
public class AccessibleJsObj {

   private final String propertyName;
   private final String alias;
   private final String dataType;
   private final String levelType;
   private Object value = null;

   /**
    * Plain property: alias and levelType stay null.
    */
   public AccessibleJsObj(String propertyName, String dataType) {
      this.propertyName = propertyName;
      this.dataType = dataType;
      this.alias = null;
      this.levelType = null;
   }

   /**
    * Alias property: dataType stays null here, and the value is the level the alias points to.
    */
   public AccessibleJsObj(String propertyName, String alias, String levelType) {
      this.propertyName = propertyName;
      this.alias = alias;
      this.levelType = levelType;
      this.dataType = null;
   }

   public String getPropertyName() {
      return propertyName;
   }

   public String getAlias() {
      return alias;
   }

   public String getDataType() {
      return dataType;
   }

   public String getLevelType() {
      return levelType;
   }

   public Object getValue() {
      return value;
   }

   public void setValue(Object value) {
      this.value = value;
   }
}
