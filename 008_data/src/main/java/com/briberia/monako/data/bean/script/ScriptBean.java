package com.briberia.monako.data.bean.script;

import com.briberia.monako.data.bean.AbstractBean;
import com.briberia.monako.data.bean.StringHolder;
import com.briberia.monako.data.bean.TextBean;

/**
 * Class representing a userscript associated with an alarm (
 * {@link com.briberia.monako.data.bean.connector.TriggerBean} object).
 */
public class ScriptBean extends AbstractBean implements TextBean {

    public static final String SCRIPT_TAG = "script";

	/**
	 * The userscript.
	 */
	private StringHolder text = new StringHolder();

    /**
     * Default constructor.
     */
    public ScriptBean() {
        // text starts as an empty StringHolder.
        super();
    }
    
    /**
     * Get the {@link StringHolder} object that
     * represents a script.
     * 
     * @return a {@link StringHolder} object that
     * represents a script.
     */
    public StringHolder getText() {
        return text;
    }

    /**
     * Set the {@link StringHolder} object that
     * represents a script.
     * 
     * @param text a {@link StringHolder} object that
     * represents a script.
     */
    public void setText(StringHolder text) {
        // Unlike the ActionBean setters, null is accepted here, so getText may return null.
        this.text = text;
    }


}
