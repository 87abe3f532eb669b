package com.briberia.monako.data.bean;

import java.io.IOException;

import javolution.text.CharArray;
import javolution.xml.XMLFormat;
import javolution.xml.XMLSerializable;
import javolution.xml.stream.XMLStreamException;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Javolution xml serialisation helper bean for serialising byte arrays as CDATA.
 * 
 * The Javolution xml serialisation engine does not have a way to write a binary element directly inline as CDATA,
 * so this holder bean uses the format to override this aspect. Along with the data is an attribute "encoding" whose
 * value is "Base64".
 */
public class BinaryHolder implements XMLSerializable {

  private static final Log log = LogFactory.getLog(BinaryHolder.class);
  
  /**
   * The format reads and writes only the Base64 text; the "encoding" attribute is written but
   * never read back, so the decoding always assumes Base64.
   */
  protected static final XMLFormat<BinaryHolder> XML_FORMAT = new XMLFormat<BinaryHolder>(BinaryHolder.class) {

    @Override
    public void read(InputElement xml, BinaryHolder obj) throws XMLStreamException {
      try {
        // A read failure is logged and swallowed, leaving binaryData unchanged (null for a fresh
        // holder) rather than failing the whole document parse.
        CharArray encodedString = null;
        encodedString = xml.getText();
        if (null != encodedString) {
          obj.setEncodedString(encodedString.toString());      
        }          
      } catch(IOException e) {
        log.error("Could not read BinaryHolder", e);
      } catch (XMLStreamException e) {
        log.debug("Error calling xml.getText()", e);
      }
    }

    @Override
    public void write(BinaryHolder obj, OutputElement xml) throws XMLStreamException {
      xml.setAttribute("encoding", obj.getEncoding());
      // With no data, the element carries only the encoding attribute and no CDATA, which reads
      // back as null binary data.
      if (null != obj.getEncodedString()) {
        xml.getStreamWriter().writeCData(obj.getEncodedString());        
      }
    }
  };
  
  private byte[] binaryData = null;
  
  public String getEncoding() { return "Base64"; }

  public byte[] getBinaryData() { return binaryData; }
  public void setBinaryData(final byte[] newData) {
    // Null is rejected here, but setEncodedString(null) and a read of an empty element can still
    // leave binaryData null.
    if (null == newData) { throw new IllegalArgumentException("The binary data cannot be null!"); }
    this.binaryData = newData;
  }

  public String getEncodedString() {
    if (null != binaryData) {
      // Encodes fresh on every call, so each getter call builds a new string; four bytes of output
      // per three input bytes.
      return new String(Base64.encodeBase64(binaryData));
    }
    return null;
  }
  
  public void setEncodedString(final String encodedString) throws IOException  {
    if (null != encodedString) {
      this.binaryData = Base64.decodeBase64(encodedString.getBytes());
    } else {
      this.binaryData = null;
    }
  }
  
}
