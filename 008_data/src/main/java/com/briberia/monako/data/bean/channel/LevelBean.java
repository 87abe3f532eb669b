/*
 * Level bean that adds a data type and an integer sequence to the AbstractBean fields. The String
 * constructor splits a level id of the form dataType_sequence into the two fields, and
 * retrieveLevelId rebuilds it, so "abc_3" gives dataType "abc" and sequence 3, and back again.
 * LEVEL_XML_FORMAT lets Javolution handle the inherited fields first and then these two as
 * attributes. Equality and hash code both come from toString, so they stay consistent.
 */
package com.briberia.monako.data.bean.channel;

import com.briberia.monako.data.bean.AbstractBean;

import javolution.xml.XMLFormat;
import javolution.xml.stream.XMLStreamException;

import org.apache.commons.lang.StringUtils;

public class LevelBean extends AbstractBean
{
    private static final String LEVEL_ID_SEPARATOR = "_";
            
    /**
     * On read, a missing dataType becomes null and a missing sequence becomes 0; write emits the
     * same two attributes after the inherited ones.
     */
    protected static final XMLFormat<LevelBean> LEVEL_XML_FORMAT = new XMLFormat<LevelBean>(LevelBean.class)
    {
        public void read(XMLFormat.InputElement xml, LevelBean levelBean)
                throws XMLStreamException {
            AbstractBean.XML_FORMAT.read(xml, levelBean);
            levelBean.setDataType(xml.getAttribute("dataType", (String)null));
            levelBean.setSequence(xml.getAttribute("sequence", 0));
        }
	  
        public void write(LevelBean levelBean, XMLFormat.OutputElement xml)
            throws XMLStreamException {
            AbstractBean.XML_FORMAT.write(levelBean, xml);
            xml.setAttribute("dataType", levelBean.getDataType());
            xml.setAttribute("sequence", levelBean.getSequence());
        }
    };
    
    private String dataType;
    private int sequence;
    
    public LevelBean()
    {
        super();
    }
    
    public LevelBean(String levelId)
    {
        super();
        // Splits at the first underscore; without one, the whole id becomes the data type and
        // parseInt of the empty remainder throws NumberFormatException.
        this.setDataType(StringUtils.substringBefore(levelId, LEVEL_ID_SEPARATOR));
        this.setSequence(Integer.parseInt(StringUtils.substringAfter(levelId, LEVEL_ID_SEPARATOR)));
    }

    public String getDataType()
    {
        return this.dataType;
    }

    public void setDataType(String dataType)
    {
        this.dataType = dataType;
    }

    public int getSequence()
    {
        return this.sequence;
    }

    public void setSequence(int sequence)
    {
        this.sequence = sequence;
    }
    
    public String retrieveLevelId()
    {
        // A null data type becomes an empty string, giving "_3" for sequence 3.
        return StringUtils.defaultString(this.getDataType()) + LEVEL_ID_SEPARATOR + Integer.toString(this.getSequence());
    }
    
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("[");
        buf.append(this.getClass().getName());
        buf.append(" - dataType='");
        buf.append(this.getDataType());
        buf.append("' sequence='");
        buf.append(this.getSequence());
        buf.append("' friendlyName='");
        buf.append(this.getFriendlyName());
        buf.append("' path='");
        buf.append(this.getPath());
        buf.append("']");
        return buf.toString();
    }
    
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj instanceof LevelBean == false)
            return false;
        
        LevelBean lb = (LevelBean) obj;
        
        // Two beans match only when class name, dataType, sequence, friendlyName and path all
        // render the same text.
        return (lb.toString().equals(this.toString()));
    }
    
    public int hashCode()
    {
        return this.toString().hashCode();
    }
}
