/*
 * Holds the single shared SNMP setup: a community string and a list of trap targets. The fixed
 * UUID and friendly name make it one instance. The Javolution format writes the base fields, then
 * the "snmpCommunity" attribute, then the "trapTargets" list element, and reads them back in that
 * order. Adding and removing targets both match through SnmpTrapTargetBean.equals, so two targets
 * are the same when host and port match.
 */
package com.briberia.monako.data.bean.snmp;

import com.briberia.monako.data.bean.AbstractBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javolution.xml.XMLFormat;
import javolution.xml.stream.XMLStreamException;

/**
 * Singleton Bean containing list of SNMP Targets Trap and Community Configuration
 */
public class SnmpConfigurationBean extends AbstractBean {

    public static final String UUID = "SnmpConfigurationBeanSingleton";
    public static final String FRIENDLYNAME = "SnmpConfig";
    public static final String COMMUNITY_TAG = "community";
    public static final String TRAPTARGETS_TAG = "trapTargetList";

    private String community = "public";
    /**
     * The list stays free of host and port duplicates only while targets are added through
     * addTrapTarget.
     */
    private List<SnmpTrapTargetBean> trapTargets = new ArrayList();

    protected static final XMLFormat<SnmpConfigurationBean> SNMPCONFIGURATION_XML_FORMAT = new XMLFormat<SnmpConfigurationBean>(SnmpConfigurationBean.class) {
        @Override
        public void read(InputElement xml, SnmpConfigurationBean obj) throws XMLStreamException {
            // Base fields are read first, matching the order write uses, and the attribute is read
            // before the child element.
            AbstractBean.XML_FORMAT.read(xml, obj);
            obj.setCommunity(xml.getAttribute("snmpCommunity", "public"));
            // If the element is missing, an empty list is used instead.
            obj.trapTargets = (List) xml.get("trapTargets", ArrayList.class);
            if (obj.trapTargets == null) {
                obj.trapTargets = new ArrayList();
            }
        }

        @Override
        public void write(SnmpConfigurationBean obj, OutputElement xml) throws XMLStreamException {
            AbstractBean.XML_FORMAT.write(obj, xml);
            // The attribute is set before the list element is added, because Javolution takes
            // attributes only ahead of child elements.
            xml.setAttribute("snmpCommunity", obj.getCommunity());
            if (obj.trapTargets != null) {
                xml.add(obj.trapTargets, "trapTargets", List.class);
            }
        }
    };

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    /**
     * Add method
     *
     * @param newTrapTarget the new trap target to add
     * @throws IllegalArgumentException if trapTarget already exists
     */
    public void addTrapTarget(SnmpTrapTargetBean newTrapTarget) {
// check if trapTarget already exists
        for (SnmpTrapTargetBean trapTarget : trapTargets) {
            // The scan is linear: adding [h:162] when [h:162] is present throws, while [h:161] is
            // accepted.
            if (trapTarget.equals(newTrapTarget)) {
                throw new IllegalArgumentException("TrapTarget already exists in SnmpConfiguration : " + newTrapTarget);
            }
        }
        trapTargets.add(newTrapTarget);
    }

    /**
     * Remove method
     */
    public SnmpTrapTargetBean removeTrapTarget(String hostaddr, int port) {
        // This is a probe with the given host and port. On a match it is replaced by the stored
        // instance, so the caller gets the object that was in the list. With no match the caller
        // gets the new probe back, never null.
        SnmpTrapTargetBean removedBean = new SnmpTrapTargetBean(hostaddr, port);
        for (Iterator<SnmpTrapTargetBean> iter = trapTargets.iterator(); iter.hasNext(); ) {
            SnmpTrapTargetBean tempBean = iter.next();
            if (removedBean.equals(tempBean)) {
                removedBean = tempBean;
                iter.remove();
                break;
            }
        }
        return removedBean;
    }

    public List<SnmpTrapTargetBean> getTrapTargetList() {
        // Returns the live list, so changes by the caller change this bean.
        return trapTargets;
    }

    public void setTrapTargetList(List<SnmpTrapTargetBean> joinedFiles) {
        // Keeps the given list itself; a null list makes write skip the element.
        this.trapTargets = joinedFiles;
    }

    @Override
    public String getFriendlyName() {
        return FRIENDLYNAME;
    }

    @Override
    public String getUUID() {
        return UUID;
    }

    @Override
    public void setFriendlyName(String alias) {
// not used
    }

    @Override
    public void setUUID(String id) {
        // not used
    }

}
