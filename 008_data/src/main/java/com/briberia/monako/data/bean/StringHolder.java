/*
 * Wraps a single string so Javolution writes it as the text content of an element and reads it
 * back from that text.
 */
package com.briberia.monako.data.bean;

import javolution.text.CharArray;
import javolution.xml.XMLFormat;
import javolution.xml.stream.XMLStreamException;

import org.apache.commons.lang.StringUtils;

/**
 * Javolution xml serialisation helper bean for serialising a string as the text content of an element.
 */
public class StringHolder {
  
  protected static final XMLFormat<StringHolder> STRINGHOLDER_XML_FORMAT = new XMLFormat<StringHolder>(StringHolder.class) {

    @Override
    public void read(InputElement xml, StringHolder obj) throws XMLStreamException {
      CharArray charArray = null;
      charArray = xml.getText();
      // Text absent from the element leaves the string untouched, so a holder keeps whatever it
      // held before reading.
      if (null != charArray) {
        obj.setString(charArray.toString());
      }
    }

    @Override
    public void write(StringHolder obj, OutputElement xml) throws XMLStreamException {
      // Only the text is written; the holder adds no attributes.
      xml.addText(obj.getString());
    }
  };
  
  private String string;
  
  public StringHolder() { }
  
  public StringHolder(String newString) {
    setString(newString);
  }

  public String getString() { return string; }
  public void setString(String newString) {
    this.string = newString;
  }

  /**
   * Compare equality based on string only.
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof StringHolder)) {
      return false;
    }
    StringHolder holder = (StringHolder) obj;
    // StringUtils.equals treats two null strings as equal and a null against a non-null as
    // different.
    if (!StringUtils.equals(this.string, holder.string)) {
      return false;
    }
    return true;
  }
  
}
