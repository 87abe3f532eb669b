package com.briberia.monako.data.bean;

/**
 * This Interface specifies Methods to transform JavaBeans to XML Strings and vice versa.
 */
public interface XmlBeanConverter {

  /**
   * Method that transforms a JavaBean to a String that is the XML representation of the bean
   * 
   * @param bean
   *          The bean to make XML, cannot be null
   * @return Returns a String that is the XML representation of the Bean.
   */
  String toXmlString(Bean bean);

  /**
   * Method that transforms a JavaBean to a String that is the XML representation of the bean
   * 
   * @param bean
   *          The bean to make XML, cannot be null
   * @param withXmlDeclaration
   *          If set to true, the xml string will contain the xml declaration, otherwise not
   * @return Returns a String that is the XML representation of the Bean.
   */
  String toXmlString(Bean bean, boolean withXmlDeclaration);

  /**
   * Method that parses a String containing serialized Beans.
   * 
   * @param xml
   *          The String to parse, cannot be null.
   * @return Returns a JavaBean representing the xml string.
   * @throws XmlParserException
   *           Thrown when the parsing process fails.
   */
  Bean parse(String xml) throws XmlParserException;

  /**
   * Enables or disables pretty print style indentation in serialized xml strings.
   * @param prettyPrintEnabled
   *          true to indent the output
   */
  void enablePrettyPrint(boolean prettyPrintEnabled);

}
