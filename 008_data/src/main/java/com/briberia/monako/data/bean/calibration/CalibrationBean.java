/*
 * Describes one calibration record: its kind (hardware or memory), a slot, a card model, a value
 * with an optional unit, and an optional binary pcode. CALIBRATION_XML_FORMAT lets the inherited
 * XML_FORMAT handle the base bean first, then reads and writes this record's fields as XML
 * attributes plus a nested pcode element. equals decides which records count as the same.
 */
package com.briberia.monako.data.bean.calibration;

import com.briberia.monako.data.bean.AbstractBean;
import com.briberia.monako.data.bean.BinaryHolder;

import java.io.Serializable;

import javolution.xml.XMLFormat;
import javolution.xml.XMLSerializable;
import javolution.xml.stream.XMLStreamException;

import org.apache.commons.lang.ArrayUtils;

public class CalibrationBean extends AbstractBean implements XMLSerializable, Serializable {
    /**
     * These are the values stored in type. The memory one is also built into the XPath query
     * below.
     */
    public static final int HARDWARE_CALIBRATION = 1;
    public static final int MEMORY_CALIBRATION = 2;
    private int type;
    private byte slotID;
    private String cardModelID;
    private String value;
    private String unit;
    private BinaryHolder pcode;

    protected static final XMLFormat<CalibrationBean> CALIBRATION_XML_FORMAT = new XMLFormat<CalibrationBean>(CalibrationBean.class) {
        public void read(XMLFormat.InputElement element, CalibrationBean bean) throws XMLStreamException {
            CalibrationBean.XML_FORMAT.read(element, bean);
            // Absent attributes fall back to defaults: 0 for type and slot, and null for the
            // strings.
            bean.setType(element.getAttribute("type", 0));
            // The int attribute is narrowed to byte, so a slot of 200 wraps to -56.
            bean.setSlotID((byte)element.getAttribute("slotID", 0));
            bean.setCardModelID(element.getAttribute("cardModelID", (String) null));
            bean.setValue(element.getAttribute("value", (String) null));
            bean.setUnit(element.getAttribute("unit", (String) null));
            bean.setPcode((BinaryHolder) element.get("pcode", BinaryHolder.class));
        }

        public void write(CalibrationBean bean, XMLFormat.OutputElement element) throws XMLStreamException {
            CalibrationBean.XML_FORMAT.write(bean, element);
            element.setAttribute("type", bean.getType());
            element.setAttribute("slotID", bean.getSlotID());
            element.setAttribute("cardModelID", bean.getCardModelID());
            element.setAttribute("value", bean.getValue());
            // Unit and pcode are written only when set, and read leaves them null when absent, so
            // a round trip keeps null as null.
            if (bean.getUnit() != null)
                element.setAttribute("unit", bean.getUnit());
            if (bean.getPcode() != null) 
                element.add(bean.getPcode());
        }
    };

    /**
     * Joins the two parts with an underscore; for example, "abc" and "ref" give "abc_ref".
     */
    public static String getBeanUUID(String uuid, String friendlyName) {
        return uuid + "_" + friendlyName;
    }

    public CalibrationBean(){
    }

    public static String getXPathQueryForMemoryCalibration(){
        return "/descendant::*[@type="+MEMORY_CALIBRATION+"]";
    }

    public BinaryHolder getPcode() {
        return pcode;
    }

    public void setPcode(BinaryHolder pcode) {
        this.pcode = pcode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Slot, card model and unit are not compared, and a null value equals only a null value.
     */
    public boolean equals(Object object) {

        if (this == object) return true;
        if (!(object instanceof CalibrationBean)) return false;

        final CalibrationBean calibrationBean = (CalibrationBean)object;

        if (calibrationBean.getType() != this.getType())
            return false;

        if (calibrationBean.getValue() == null ? this.getValue() != null
                : !calibrationBean.getValue().equals(this.getValue()))
            return false;

        // This block runs only when at least one pcode is set. If just one of them is set, the
        // records differ.
        if (calibrationBean.getPcode() != null ||
            this.getPcode() != null){

          if (calibrationBean.getPcode() == null && this.getPcode() != null ||
              this.getPcode() == null && calibrationBean.getPcode() != null)
                  return false;

          if (!ArrayUtils.isSameLength(calibrationBean.getPcode().getBinaryData(),
                                       this.getPcode().getBinaryData()))
              return false;

          // Compares the bytes through their text form, e.g. {1,2} against {1,3}. Once the lengths
          // agree, this matches byte for byte.
          if (!ArrayUtils.toString(calibrationBean.getPcode().getBinaryData()).
                equals(ArrayUtils.toString(this.getPcode().getBinaryData())))
              return false;
        }
        return true;
    }
    public byte getSlotID() {
        return slotID;
    }

    public void setSlotID(byte slot) {
        this.slotID = slot;
    }

    public String getCardModelID() {
        return cardModelID;
    }

    public void setCardModelID(String cardModelID) {
        this.cardModelID = cardModelID;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
    public String getUnit() {
        return unit;
    }
}
