/*
 * Describes a virtual alarm that combines a list of sub alarms under a status logic and a text
 * logic, plus three flags, and defines its XML form. Reading and writing first hand the element to
 * the inherited XML_FORMAT, then handle this class's own attributes, and finally the nested list
 * of sub alarms. Unset attributes read back as the same defaults a new bean starts with.
 */
package com.briberia.monako.data.bean.alarm;

import com.briberia.monako.data.bean.AbstractBean;

import java.util.ArrayList;
import java.util.List;

import javolution.xml.XMLFormat;
import javolution.xml.stream.XMLStreamException;

import org.apache.commons.lang.StringUtils;

/**
 * A Bean representing a virtual alarm. A virtual alarm is an aggregation of sub alarms. This bean represents the respective virtual
 * alarm.
 */
public class VirtualAlarmBean extends AbstractBean {

  private static final StatusLogic DEFAULT_STATUS_LOGIC = StatusLogic.OR;
  private static final TextLogic DEFAULT_TEXT_LOGIC = TextLogic.LIST_ERRORS;

  public enum StatusLogic {
    OR, AND, XOR
  }

  public enum TextLogic {
    NONE, CONCATENATE_TEXT, LIST_ERRORS
  }

  protected static final XMLFormat<VirtualAlarmBean> VIRTUALALARM_XML_FORMAT = new XMLFormat<VirtualAlarmBean>(VirtualAlarmBean.class) {

    @Override
    public void read(InputElement xml, VirtualAlarmBean obj) throws XMLStreamException {
      // The inherited format runs before the attributes here on both read and write, keeping the
      // two directions in step.
      XML_FORMAT.read(xml, obj);
      // Missing attributes fall back to OR and LIST_ERRORS; an unknown name makes valueOf throw
      // IllegalArgumentException.
      obj.setStatusLogic(StatusLogic.valueOf(xml.getAttribute("statusLogic", DEFAULT_STATUS_LOGIC.toString())));
      obj.setTextLogic(TextLogic.valueOf(xml.getAttribute("textLogic", DEFAULT_TEXT_LOGIC.toString())));
      // The defaults here, true for globalAlarm and false for the other two, match the field
      // initialisers below.
      obj.setGlobalAlarm(xml.getAttribute("globalAlarm", true));
      obj.setIncidentTemplate(xml.getAttribute("incidentTemplate", false));
      obj.setNoLog(xml.getAttribute("noLog", false));
      // A document without virtualAlarmItems reads as an empty sub-alarm list, the same as a
      // fresh bean.
      List items = (List) xml.get("virtualAlarmItems", ArrayList.class);
      obj.setSubAlarms(items != null ? items : new ArrayList<SubAlarmBean>());
    }

    @Override
    public void write(VirtualAlarmBean obj, OutputElement xml) throws XMLStreamException {
      XML_FORMAT.write(obj, xml);
      xml.setAttribute("statusLogic", obj.getStatusLogic().toString());
      xml.setAttribute("textLogic", obj.getTextLogic().toString());
      xml.setAttribute("globalAlarm", obj.isGlobalAlarm());
      xml.setAttribute("incidentTemplate", obj.isIncidentTemplate());
      xml.setAttribute("noLog", obj.isNoLog());
      if (obj.getSubAlarms() != null) {
        // Added after every attribute, since Javolution takes attributes before nested elements; a
        // null list writes no element, which reads back as an empty list.
        xml.add(obj.getSubAlarms(), "virtualAlarmItems", List.class);
      }
    }

  };

  // /////////////////////////////// specific bean layout //////////////////////

  private StatusLogic statusLogic = DEFAULT_STATUS_LOGIC;
  private TextLogic textLogic = DEFAULT_TEXT_LOGIC;
  /**
   * Starts empty so addSubAlarm works on a new bean; setSubAlarms stores the given list itself, so
   * later changes to that list show through this bean.
   */
  private List<SubAlarmBean> subAlarms = new ArrayList<SubAlarmBean>();
  private boolean globalAlarm = true;
  private boolean incidentTemplate = false;
  private boolean noLog = false;

  public StatusLogic getStatusLogic() {
    return statusLogic;
  }

  public void setStatusLogic(StatusLogic statusLogic) {
    this.statusLogic = statusLogic;
  }

  public TextLogic getTextLogic() {
    return textLogic;
  }

  public void setTextLogic(TextLogic textLogic) {
    this.textLogic = textLogic;
  }

  /**
   * Returned raw as List, so callers get the stored list itself and can change it.
   */
  public List getSubAlarms() {
    return subAlarms;
  }

  public void setSubAlarms(List<SubAlarmBean> subAlarms) {
    this.subAlarms = subAlarms;
  }

  public void addSubAlarm(SubAlarmBean subAlarmBean) {
    this.subAlarms.add(subAlarmBean);
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == null) {
      return false;
    }
    final VirtualAlarmBean vlalmItem = (VirtualAlarmBean) obj;
    if (vlalmItem.getStatusLogic() != this.getStatusLogic()) {
      return false;
    }

    if (vlalmItem.getTextLogic() != this.getTextLogic()) {
      return false;
    }

    if (!StringUtils.equals(vlalmItem.getFriendlyName(), this.getFriendlyName())) {
      return false;
    }

    if (!StringUtils.equals(vlalmItem.getPath(), this.getPath())) {
      return false;
    }

    if (!StringUtils.equals(vlalmItem.getDescription(), this.getDescription())) {
      return false;
    }

    // Equality compares the two logics, name, path, description and the sub alarm lists element by
    // element via SubAlarmBean.equals; the three flags are not compared.
    if (!this.getSubAlarms().equals(vlalmItem.getSubAlarms())) {
      return false;
    }

    return true;
  }

  public boolean isGlobalAlarm() {
    return globalAlarm;
  }

  public void setGlobalAlarm(boolean globalAlarm) {
    this.globalAlarm = globalAlarm;
  }

  public boolean isIncidentTemplate() {
    return incidentTemplate;
  }

  public void setIncidentTemplate(boolean incidentTemplate) {
    this.incidentTemplate = incidentTemplate;
  }

  public boolean isNoLog() {
    return noLog;
  }

  public void setNoLog(boolean noLog) {
    this.noLog = noLog;
  }
  
}
