package com.briberia.medit.plugins.action.fullscreen;

import com.briberia.medit.plugins.action.ActionUI;

/**
 * UI for hide fullscreen as widget page in action.
 */
public class HideFullscreenWidgetActionUI extends ActionUI
{
    /**
     * Constructor. Construct GUI components for user input.
     * 
     * @param aModel
     */
    public HideFullscreenWidgetActionUI(HideFullscreenWidgetActionModel aModel) 
    {
        // Takes no input, so only a description is shown.
        super();

        setDescription("hideFullscreen.actionDescription");
    }
}
