/*
 * Sets up a string editor whose length cap is read once, when the class loads, from a resource
 * string.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.jgraph.editor.JGraphEditorResources;

public class RoomFriendlyNameEditor extends LimitedSizeStringEditor {
    
    static int maxLength = 10;
    
    static {
        String maxNumberOfCharacters =
            JGraphEditorResources.getString("PersisterDialogs.RoomBean.maxFilenamelength");
        // A value that does not parse as an integer leaves the default of 10 in place.
        try {
            int max = Integer.parseInt(maxNumberOfCharacters);
            maxLength = max;
        }
        catch (Exception e) {}
    }
    
    
    public RoomFriendlyNameEditor() {
        super(maxLength);
    }

    
}
