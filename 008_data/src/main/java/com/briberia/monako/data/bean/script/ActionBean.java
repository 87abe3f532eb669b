package com.briberia.monako.data.bean.script;

import com.briberia.monako.data.bean.AbstractBean;
import com.briberia.monako.data.bean.StringHolder;

import java.util.ArrayList;
import java.util.List;

import javolution.xml.XMLFormat;
import javolution.xml.stream.XMLStreamException;

/**
 * Class representing the userscripts associated with an alarm (
 * {@link com.briberia.monako.data.bean.connector.TriggerBean} object).
 */
public class ActionBean extends AbstractBean{

    /**
     * Tag used for this bean's element name.
     */
    public static final String ACTION_TAG = "action";

    /**
     * Javolution XmlFormat overridden for embedded objects support.
     */
    protected static final XMLFormat<ActionBean> ACTION_XML_FORMAT = new XMLFormat<ActionBean>(ActionBean.class) {

    	public void read(InputElement xml, ActionBean actionBean) throws XMLStreamException {
    	    
    	    // The base bean fields are read first, then each named action child in the same order
    	    // write uses.
    	    XML_FORMAT.read(xml, actionBean);
            // A child element missing from the input makes get return null, and the setter then
            // throws NullPointerException; so input must hold all six actions.
            actionBean.setOnChangeAction(
                (StringHolder) xml.get("onChangeAction", StringHolder.class));
            actionBean.setOnDisabledAction(
                (StringHolder) xml.get("onDisabledAction", StringHolder.class));
            actionBean.setOnNormal_OKAction(
                (StringHolder) xml.get("onNormal_OKAction", StringHolder.class));
            actionBean.setOnMinor_WarningAction(
                (StringHolder) xml.get("onMinor_WarningAction", StringHolder.class));
            actionBean.setOnMajorAction(
                (StringHolder) xml.get("onMajorAction", StringHolder.class));
            actionBean.setOnCritical_ErrorAction(
                (StringHolder) xml.get("onCritical_ErrorAction", StringHolder.class));
    	}
    	
    	public void write(ActionBean actionBean, OutputElement xml) throws XMLStreamException {
    	    
    	    // Base fields are written first, then each action only when it is non-null. The
    	    // setters reject null and the fields start as empty holders, so all six are normally
    	    // written.
    	    XML_FORMAT.write(actionBean, xml);
            if (actionBean.getOnChangeAction() != null) {
                xml.add(actionBean.getOnChangeAction(), "onChangeAction", StringHolder.class);
            }
            if (actionBean.getOnDisabledAction() != null) {
                xml.add(actionBean.getOnDisabledAction(), "onDisabledAction", StringHolder.class);
            }
            if (actionBean.getOnNormal_OKAction() != null) {
                xml.add(actionBean.getOnNormal_OKAction(), "onNormal_OKAction", StringHolder.class);
            }
            if (actionBean.getOnMinor_WarningAction() != null) {
                xml.add(actionBean.getOnMinor_WarningAction(), "onMinor_WarningAction", StringHolder.class);
            }
            if (actionBean.getOnMajorAction() != null) {
                xml.add(actionBean.getOnMajorAction(), "onMajorAction", StringHolder.class);
            }
            if (actionBean.getOnCritical_ErrorAction() != null) {
                xml.add(actionBean.getOnCritical_ErrorAction(), "onCritical_ErrorAction", StringHolder.class);
            }            
    	}
    };
    
    /**
     * This StringHolder object represents the 'Change of state'.
     */
    private StringHolder onChangeAction = new StringHolder();
    
    /**
     * This StringHolder object represents the 'Enabled/Disabled' alarm.
     */
    private StringHolder onDisabledAction = new StringHolder();
    
    /**
     * This StringHolder object represents the 'Normal_OK' alarm.
     */
    private StringHolder onNormal_OKAction = new StringHolder();
    
    /**
     * This StringHolder object represents the 'Minor_Warning' alarm.
     */
    private StringHolder onMinor_WarningAction = new StringHolder();
    
    /**
     * This StringHolder object represents the 'Major' alarm.
     */
    private StringHolder onMajorAction = new StringHolder();

    /**
     * This StringHolder object represents the 'Critical_Error' alarm.
     */ 
    private StringHolder onCritical_ErrorAction = new StringHolder();

    /**
     * Default constructor.
     */
    public ActionBean() {
    	// All six actions start as empty StringHolder objects, never null.
    	super();
    }    

    /**
     * Constructor.
     * 
     * @param friendlyName the friendly name.
     * @param alarmURI the identifier of the alarm trigger.
     */
    public ActionBean(String friendlyName, String alarmURI) {
    	super();
    	this.setFriendlyName(friendlyName);
    	// The alarm URI is stored as the bean's path; getAlarmURI and getPath return the same
    	// value.
    	this.setAlarmURI(alarmURI);
    }

    /**
     * Get the {@link String} object that identifies
     * the {@link com.briberia.monako.data.bean.connector.TriggerBean}.
     * 
     * @return the {@link com.briberia.monako.data.bean.connector.TriggerBean}
     * objects UID.
     */
    public String getAlarmURI() {
    	return this.getPath();
    }

    /**
     * Set the alarmURI.
     * 
     * @param alarmURI the identifier that correspond to a
     * {@link com.briberia.monako.data.bean.connector.TriggerBean}
     */
    public void setAlarmURI(String alarmURI) {
		this.setPath(alarmURI);
    }

    /**
     * {@inheritDoc}
     */
    public void setPath(String path) {
    	// Overridden to set the field directly; this bean's path is the alarm URI.
    	this.path= path;
    }    
 
	/**
	 * Get a {@link StringHolder} object representing
	 * an action executed when a 'Change of state'
	 * occurs.
	 * 
	 * @return a {@link StringHolder} object representing
	 * an action executed when a 'Change of state'
	 * occurs.
	 */
	public StringHolder getOnChangeAction() {
		return onChangeAction;
	}
    
    /**
     * Convenience method to retrieve all scripts.
     * 
     * @return the list of all scripts.
     */
    public List<StringHolder> getScripts() {
        // A fresh list on each call, in a fixed order: change, disabled, normal, minor, major,
        // critical. The holders inside are the bean's own, not copies.
        List<StringHolder> scripts = new ArrayList();
        scripts.add(onChangeAction);
        scripts.add(onDisabledAction);
        scripts.add(onNormal_OKAction);
        scripts.add(onMinor_WarningAction);
        scripts.add(onMajorAction);
        scripts.add(onCritical_ErrorAction);
        return scripts;
    }    
	
	/**
	 * Set a {@link StringHolder} object representing
	 * an action executed when a 'Change of state'
	 * occurs.
	 * 
	 * @param onChangeAction a {@link StringHolder} object representing
	 * an action executed when a 'Change of state'
	 * occurs.
	 */
	public void setOnChangeAction(StringHolder onChangeAction) {
		// Null is rejected so the action fields are never null; the same rule applies to all six
		// setters.
		if (onChangeAction == null) {
			throw new NullPointerException("Action cannot be null");
		}
		this.onChangeAction = onChangeAction;
	}

	/**
	 * Get a {@link StringHolder} object representing
	 * an action executed when an 'Disabled' 
	 * occurs.
	 * 
	 * @return a {@link StringHolder} object representing
	 * an action executed when an 'Disabled' 
	 * occurs.
	 */
	public StringHolder getOnDisabledAction() {
		return onDisabledAction;
	}
	
	/**
	 * Set a {@link StringHolder} object representing
	 * an action executed when an 'Disabled' 
	 * occurs.
	 * 
	 * @param onDisabledAction a {@link StringHolder} object representing
	 * an action executed when an 'Disabled' 
	 * occurs.
	 */
	public void setOnDisabledAction(StringHolder onDisabledAction) {
		// Same null rule as setOnChangeAction.
		if (onDisabledAction == null) {
			throw new NullPointerException("Action cannot be null");
		}
		this.onDisabledAction = onDisabledAction;
	}

	/**
	 * Get a {@link StringHolder} object representing
	 * an action executed when an 'Normal_OKOccured' 
	 * occurs.
	 * 
	 * @return a {@link StringHolder} object representing
	 * an action executed when an 'Normal_OKOccured' 
	 * occurs.
	 */
	public StringHolder getOnNormal_OKAction() {
		return onNormal_OKAction;
	}
	
	/**
	 * Set a {@link StringHolder} object representing
	 * an action executed when an 'Normal_OKOccured' 
	 * occurs.
	 * 
	 * @param onNormal_OKAction a {@link StringHolder} object representing
	 * an action executed when an 'Normal_OKOccured' 
	 * occurs.
	 */
	public void setOnNormal_OKAction(StringHolder onNormal_OKAction) {
		// Same null rule as setOnChangeAction.
		if (onNormal_OKAction == null) {
			throw new NullPointerException("Action cannot be null");
		}
		this.onNormal_OKAction = onNormal_OKAction;
	}
	
	/**
	 * Get a {@link StringHolder} object representing
	 * an action executed when an 'Minor_Warning' 
	 * occurs.
	 * 
	 * @return a {@link StringHolder} object representing
	 * an action executed when an 'Minor_Warning' 
	 * occurs.
	 */
	public StringHolder getOnMinor_WarningAction() {
		return onMinor_WarningAction;
	}
	
	/**
	 * Set a {@link StringHolder} object representing
	 * an action executed when an 'Minor_Warning' 
	 * occurs.
	 * 
	 * @param onMinor_WarningAction a {@link StringHolder} object representing
	 * an action executed when an 'Minor_Warning' 
	 * occurs.
	 */
	public void setOnMinor_WarningAction(StringHolder onMinor_WarningAction) {
		// Same null rule as setOnChangeAction.
		if (onMinor_WarningAction == null) {
			throw new NullPointerException("Action cannot be null");
		}
		this.onMinor_WarningAction = onMinor_WarningAction;
	}
	
	/**
	 * Get a {@link StringHolder} object representing
	 * an action executed when an 'Major' 
	 * occurs.
	 * 
	 * @return a {@link StringHolder} object representing
	 * an action executed when an 'Major' 
	 * occurs.
	 */
	public StringHolder getOnMajorAction() {
		return onMajorAction;
	}
	
	/**
	 * Set a {@link StringHolder} object representing
	 * an action executed when an 'Major' 
	 * occurs.
	 * 
	 * @param onMajorAction a {@link StringHolder} object representing
	 * an action executed when an 'Major' 
	 * occurs.
	 */
	public void setOnMajorAction(StringHolder onMajorAction) {
		// Same null rule as setOnChangeAction.
		if (onMajorAction == null) {
			throw new NullPointerException("Action cannot be null");
		}
		this.onMajorAction = onMajorAction;
	}
	
	/**
	 * Get a {@link StringHolder} object representing
	 * an action executed when an 'Critical_Error' 
	 * occurs.
	 * 
	 * @return a {@link StringHolder} object representing
	 * an action executed when an 'Critical_Error' 
	 * occurs.
	 */
	public StringHolder getOnCritical_ErrorAction() {
		return onCritical_ErrorAction;
	}
	
	/**
	 * Set a {@link StringHolder} object representing
	 * an action executed when an 'Critical_Error' 
	 * occurs.
	 * 
	 * @param onCritical_ErrorAction a {@link StringHolder} object representing
	 * an action executed when an 'Critical_Error' 
	 * occurs.
	 */
	public void setOnCritical_ErrorAction(StringHolder onCritical_ErrorAction) {
		// Same null rule as setOnChangeAction.
		if (onCritical_ErrorAction == null) {
			throw new NullPointerException("Action cannot be null");
		}
		this.onCritical_ErrorAction = onCritical_ErrorAction;
	}
}
