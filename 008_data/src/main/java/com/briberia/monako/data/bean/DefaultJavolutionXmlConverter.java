/*
 * Converts beans to XML strings and back through Javolution object readers and writers that share
 * one class-to-element binding. The static block fills that binding once per class load, so every
 * instance reads and writes the same element names, while the pretty-print flag belongs to each
 * instance. parse and toXmlString both take the binding from getBinding, so a subclass that
 * overrides it changes both directions together.
 */
package com.briberia.monako.data.bean;

import com.briberia.monako.data.bean.alarm.SubAlarmBean;
import com.briberia.monako.data.bean.alarm.VirtualAlarmBean;
import com.briberia.monako.data.bean.calibration.CalibrationBean;
import com.briberia.monako.data.bean.channel.ChannelBean;
import com.briberia.monako.data.bean.channel.LevelBean;
import com.briberia.monako.data.bean.layout.HeadLessLayoutBean;
import com.briberia.monako.data.bean.layout.SingleHeadLayout;
import com.briberia.monako.data.bean.router.MonitorWallRouterStatusTableBean;
import com.briberia.monako.data.bean.router.RouterConfigBean;
import com.briberia.monako.data.bean.script.ActionBean;
import com.briberia.monako.data.bean.snmp.SnmpConfigurationBean;
import com.briberia.monako.data.bean.snmp.SnmpTrapEnabledBean;
import com.briberia.monako.data.bean.snmp.SnmpTrapTargetBean;
import com.briberia.monako.data.bean.systemgraph.SystemGraphConfigBean;
import com.briberia.monako.data.bean.timer.TimerBean;

import java.io.StringReader;
import java.io.StringWriter;

import javolution.xml.XMLBinding;
import javolution.xml.XMLObjectReader;
import javolution.xml.XMLObjectWriter;
import javolution.xml.stream.XMLStreamException;

/**
 * A class used to transform a JavaBean to an XML-File and vice versa. This transformation is done by the usage of the Javolution XMLBinding
 * facilities.
 * 
 */
public class DefaultJavolutionXmlConverter implements XmlBeanConverter {
  /**
   * Shared by all instances; each alias below names the element written for a class and tells the
   * reader which class to create for that element.
   */
  private static XMLBinding binding = new XMLBinding();
  private boolean prettyPrintEnabled = false;

  static {

    binding.setAlias(CalibrationBean.class, "calibration");
    // Byte arrays held in a BinaryHolder appear as pcode elements.
    binding.setAlias(BinaryHolder.class, "pcode");

    binding.setAlias(ChannelBean.class, "channel");
    binding.setAlias(LevelBean.class, "level");
    binding.setAlias(com.briberia.monako.data.bean.channel.ChannelItemBean.class, "channelItem");

    binding.setAlias(com.briberia.monako.data.bean.layout.MultiHeadLayoutBean.class, "layout");
    binding.setAlias(SingleHeadLayout.class, "head");
    binding.setAlias(HeadLessLayoutBean.class, "headlessLayout");

    binding.setAlias(VirtualAlarmBean.class, "virtualAlarm");
    binding.setAlias(SubAlarmBean.class, "subAlarm");

    binding.setAlias(SnmpConfigurationBean.class, "snmpConfiguration");
    binding.setAlias(SnmpTrapTargetBean.class, "snmpTrapTarget");
    binding.setAlias(SnmpTrapEnabledBean.class, "snmpTrapEnabled");

    binding.setAlias(ActionBean.class, "action");

    binding.setAlias(TimerBean.class, "timer");
    
    binding.setAlias(RouterConfigBean.class, "router-config");
    
    binding.setAlias(SystemGraphConfigBean.class, "system-graph-config");
    
    binding.setAlias(MonitorWallRouterStatusTableBean.class, "monitor-wall-status-table");
    binding.setAlias(MonitorWallRouterStatusTableBean.OutputStatus.class, "monitor-wall-status-table-entry");
    
  }

  /**
   * A method that parses a String containing serialized Beans.
   * 
   * @param xml
   *          The String to parse, cannot be null.
   * @return A JavaBean representing the XML-String.
   * @throws XmlParserException
   *           Thrown when the parsing process fails.
   */
  public Bean parse(String xml) throws XmlParserException {
    Bean bean = null;
    StringReader reader = new StringReader(xml);
    XMLObjectReader objectReader = null;
    try {
      objectReader = XMLObjectReader.newInstance(reader);
      objectReader.setBinding(getBinding());
      // A document that reads to nothing is reported as a parse failure, so callers never get null
      // back.
      bean = (Bean) objectReader.read();
      if (bean == null) {
        throw new XmlParserException("parse - Cannot parse the String to a Bean.");
      }
    } catch (XMLStreamException e) {
      // Stream errors are wrapped with the cause kept, so the caller sees a single checked
      // exception type.
      throw new XmlParserException("parse - Cannot parse the bean.", e);
    } finally {
      if (objectReader != null) {
        try {
          // Closing in finally runs on success and on failure; a failing close is dropped so it
          // cannot hide the result or the first exception.
          objectReader.close();
        } catch (XMLStreamException e) {
          // ignored
        }
      }
    }
    return bean;
  }

  /**
   * A method that transforms a JavaBean to an XML representation.
   * 
   * @param bean
   *          The JavaBean to serialised, cannot be null.
   * @return Returns a String that is the XML representation of the bean.
   */
  public String toXmlString(Bean bean) {
    // The single-argument form always keeps the XML declaration.
    return toXmlString(bean, true);
  }

  @Override
  public String toXmlString(Bean bean, boolean withXmlDeclaration) {
    assert (bean instanceof Bean) : "The bean must be a Bean";

    StringWriter writer = new StringWriter();
    XMLObjectWriter objectWriter = null;
    String result = null;
    try {
      objectWriter = XMLObjectWriter.newInstance(writer);
      objectWriter.setBinding(getBinding());
      if (prettyPrintEnabled) {
        // Two spaces per nesting level; when the flag is off no indentation is set.
        objectWriter.setIndentation("  ");
      }
      objectWriter.write(bean);
      // Flush before reading the StringWriter, otherwise output still buffered in the object
      // writer would be missing from the result.
      objectWriter.flush();
      result = writer.toString();
      if(!withXmlDeclaration) {
        // Removes only a declaration at the very start: for example '<?xml
        // version="1.0"?><timer/>' becomes '<timer/>'; a declaration with a '?' inside it does not
        // match and stays.
        result = result.replaceFirst("^<\\?xml[^?]*?\\?>", "");
      }
    } catch (XMLStreamException e) {
      // Serialisation failure becomes an unchecked exception carrying only the message text.
      throw new IllegalArgumentException("toXmlString - Unable to transform the bean into XML: " + e.getMessage());
    } finally {
      if (objectWriter != null) {
        try {
          objectWriter.close();
        } catch (XMLStreamException e) {
          // ignored
        }
      }
    }

    return result;
  }

  protected XMLBinding getBinding() {
    return binding;
  }

  public void enablePrettyPrint(boolean prettyPrintEnabled) {
    this.prettyPrintEnabled = prettyPrintEnabled;
  }
}
