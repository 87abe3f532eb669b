/*
 * Provides the base hide action, which needs no input: its parameter map is empty, its data is
 * always valid and its error message is empty. Subclasses pass their own script template through
 * the one-argument constructor and add parameters to the map this class returns.
 */
package com.briberia.medit.plugins.action.fullscreen;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.plugins.action.ActionModel;
import com.briberia.medit.plugins.action.ActionUI;

import java.util.HashMap;
import java.util.Map;

/**
 * Hide fullscreen widget page.
 */
public class HideFullscreenWidgetActionModel extends ActionModel
{
    public String getModelName()
    {
        return "com.briberia.medit.plugins.action.fullscreen.HideFullscreenActionModel";
    }

    public static final String NAME_SCRIPT_TEMPLATE =
        "/com/briberia/medit/plugins/action/fullscreen/hideFullscreenWidgetAction.js";
    
    /** The readable name of this action. */
    public static final String NAME = "hideFullscreen.name";

    static
    {
        // Runs when the class loads, before any constructor, so the name lookup in the constructor
        // and lookups in subclasses can use this bundle.
        JGraphEditorResources.addBundle("com.briberia.medit.plugins.action.fullscreen.strings");
    }

    /** Constructor. Load the template js-file */
    public HideFullscreenWidgetActionModel()
    {
        this(NAME_SCRIPT_TEMPLATE);
    }

    public HideFullscreenWidgetActionModel(String f)
    {
        super(JGraphEditorResources.getString(NAME), f);
    }

    /**
     * See {@link ActionModel#getActionUI()}.
     */
    public ActionUI getActionUI()
    {
        return new HideFullscreenWidgetActionUI(this);
    }

    /** No parameters to be inserted. */
    public Map<String, Object> getParameters()
    {
        // Returns a fresh map on each call, so subclasses can add to it without changing shared
        // state.
        return new HashMap<String, Object>();
    }

    public boolean isDataValid()
    {
        // no need to do validation here.
        return true;
    }

    public String getErrorMsg()
    {
        return "";
    }

}
