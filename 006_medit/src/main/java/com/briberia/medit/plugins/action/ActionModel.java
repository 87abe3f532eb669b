package com.briberia.medit.plugins.action;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A generic class for the Action models
 */
public abstract class ActionModel implements Cloneable {

    private static final Log log = LogFactory.getLog(ActionModel.class);

    /** The script template */
    protected String scriptTemplate = null;  // action template

    /** The action name */
    protected String name = null;

    // The action UI (shared, created lazily)
    protected ActionUI sharedActionUI = null;

    // Action model listeneres
    private Set<ActionModelListener> actionModelListeners = new HashSet<ActionModelListener>();

    public abstract String getModelName();

    /**
     * A constructor
     * @param name The action name
     * @param scriptTemplate The template for script generation
     */
    public ActionModel(String name, String scriptTemplate) {
        // setName fires listeners, but none can be registered yet during construction.
        setName(name);
        loadScriptTemplate(scriptTemplate);

        // Add to the action converter register
        ActionJavaScriptConverter.addActionModelEntry(getModelName(),
                StringUtils.substringAfter(this.getClass().toString(), " "));
    }

    /**
     * A constructor (for cloning)
     */
    public ActionModel() {
    }

    /**
     * Clone the current action
     * @return  Cloned actionModel
     */
    public Object clone() {
        ActionModel newObj;
        try {
            // Needs a public no-argument constructor in each subclass; any failure is logged and
            // gives null.
            newObj = (ActionModel) getClass().newInstance();
            newObj.setName(getName());
            newObj.setScriptTemplate(getScriptTemplate());
            // Parameters are copied through setters, so a subclass without a matching String
            // setter drops that value.
            newObj.setParameters(getParameters());
            return newObj;
        } catch (Exception e) {
            log.error("Cannot clone ActionNode", e);
            return null;
        }
    }

    /**
     * Load the template from classpath
     * @param scriptTemplate  The path to script template (null if not loading template)
     */
    public void loadScriptTemplate(String scriptTemplate) {
        if (scriptTemplate == null) {
            this.scriptTemplate = null;

        } else {

            // Load the template
            int n = -1;
            byte b[] = new byte[1024];
            StringBuffer scriptTemplateBuffer = new StringBuffer();
            // A missing resource gives null here, and the read that follows throws a
            // NullPointerException, which is not caught.
            InputStream is = getClass().getResourceAsStream(scriptTemplate);
            try {
                // A read of 0 or -1 ends the loop; each chunk is decoded on its own with the
                // default charset.
                n = is.read(b);
                while (n > 0) {
                    scriptTemplateBuffer.append(new String(b, 0, n));
                    n = is.read(b);
                }
                // A trailing newline is always added to a loaded template.
                scriptTemplateBuffer.append("\n");
                this.scriptTemplate = scriptTemplateBuffer.toString();

            } catch (IOException e) {
                this.scriptTemplate = null;
                log.error("Cannot load scriptTemplate", e);
            }
        }
    }

    /**
     * The scriptTemplate
     * @return The template
     */
    public String getScriptTemplate() {
        return scriptTemplate;
    }

    /**
     * Set the script template
     * @param scriptTemplate The script template
     */
    public void setScriptTemplate(String scriptTemplate) {
        // Compares references, not content, so an equal but distinct string still fires.
        if (this.scriptTemplate != scriptTemplate) {
            this.scriptTemplate = scriptTemplate;
            fireActionModelListeners();
        }
    }

    /**
     * Get the action name
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * Set the action name
     * @param name the new name
     */
    public void setName(String name) {
        if (this.name != name) {
            this.name = name;
            fireActionModelListeners();
        }
    }

    /**
     * Get the action UI
     * @return The action UI
     */
    public abstract ActionUI getActionUI();

    /**
     * In case of shared UI
     * @return The shared ActionUI
     */
    public ActionUI getSharedActionUI() {
        // The action UI is shared: shall be used to have parameter value
        if (sharedActionUI == null) {
            // Created once per model on first use; a clone starts with none of its own.
            sharedActionUI = getActionUI();
        }
        return sharedActionUI;
    }


    /**
     * Get the action parameters
     * @return The parameters
     */
    public abstract Map<String, Object> getParameters();

    /**
     * The setter method name of an actionModel
     * @param parameterName The property name
     * @return The relative setter name
     */
    private String getSetterName(String parameterName) {
        // Maps "delay" to "setDelay"; an empty key throws, which the caller logs and then skips.
        return "set" + parameterName.substring(0, 1).toUpperCase() + parameterName.substring(1);
    }

    /**
     * Set the action parameters
     * @param parameters The parameters
     */
    public void setParameters(Map<String, Object> parameters) {
        if (parameters != null && !parameters.isEmpty()) {

            String s = null;
            Object value = null;

            // For each parameter, invoke the setter
            for (Iterator<String> iterator = parameters.keySet().iterator(); iterator.hasNext(); ) {
                String key = iterator.next();
                value = parameters.get(key);
                try {

                    // Use a setter (always as String or null)
                    getClass().getMethod(getSetterName(key), String.class).invoke(
                            this,
                            new Object[] {(value == null ? null : value.toString())});

                } catch (Exception e) {
                    // Log error but continue
                    log.error("Error loading script... continue anyway", e);
                }
            }
        }
    }

    /**
     * The action name is the string representation
     * @return The name
     */
    public String toString() {
        return getName();
    }

    /**
     * Return the capability of script editing
     * @return True if action allows script editing
     */
    public boolean isScriptEditable() {
        return false;  // by default not editable
    }

    /**
     * @return True if data is valid (and so action may be performed)
     */
    public abstract boolean isDataValid();

    /**
     * Get the error description for invalid data
     * @return The error message
     */
    public abstract String getErrorMsg();

    /**
     * Go thru registered listeners firing action performed
     */
    protected void fireActionModelListeners() {
        for (Iterator<ActionModelListener> iterator = actionModelListeners.iterator(); iterator.hasNext(); ) {
            ActionModelListener listener = iterator.next();
            // A listener that adds or removes listeners here makes the iterator throw
            // ConcurrentModificationException.
            listener.actionPerformed(new ActionModelEvent(this));
        }
    }

    /**
     * Remove a listener
     * @param listener The listener to remove
     */
    public void removeActionModelListener(ActionModelListener listener) {
        actionModelListeners.remove(listener);
    }

    /**
     * Add a listener
     * @param listener The listener to be added
     */
    public void addActionModelListener(ActionModelListener listener) {
        // The set holds each listener once, so adding it again has no effect.
        actionModelListeners.add(listener);
    }
}
