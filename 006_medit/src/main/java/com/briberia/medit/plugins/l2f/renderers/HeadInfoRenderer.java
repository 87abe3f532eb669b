/*
 * Shows a HeadInfo as comma-separated frame, slot and head names. When the HeadInfo already
 * carries its friendly names, the text is set at once. Otherwise the names are requested from
 * FederationManager with a callback that sets the text later. updateText repaints the property
 * sheet when the text changes, so a late result becomes visible.
 */
package com.briberia.medit.plugins.l2f.renderers;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.briberia.medit.MEdit;
import com.briberia.medit.MEditPane;
import com.briberia.medit.plugins.common.HeadInfo;
import com.briberia.medit.plugins.l2f.MirandaL2FPropertySheet;
import com.briberia.medit.plugins.system.SystemHelper;
import com.briberia.medit.plugins.system.model.FederationManager;
import com.briberia.medit.plugins.system.model.SlotHeadFriendlyNamesUpdater;

import javax.swing.Icon;

import org.apache.commons.lang.StringUtils;

/**
 * Renders HeadInfo objects as "slot, head" or "frame, slot, head".
 */
public class HeadInfoRenderer extends DefaultCellRenderer {

    /**
     * One flag for the whole renderer, not per value: while a request is outstanding, no other
     * request is made, and the flag is cleared only inside the callback.
     */
    private volatile boolean alreadyGetting = false;

    @Override
    public void setValue(final Object value) {
        // For HeadInfo the text is set inside updateText, which convertToString calls directly or
        // through the callback; only the icon is set here.
        String text = convertToString(value);
        Icon icon = convertToIcon(value);
        setIcon(icon);
    }

    @Override
    protected String convertToString(final Object value) {
        String text = null;
        if (value != null && value instanceof HeadInfo) {
            final HeadInfo hi = (HeadInfo) value;
            final SystemHelper.SlotHeadFriendlyNames sn = hi.getSlotHeadFriendlyNames();
            if (sn == null) {
                if (!alreadyGetting) {
                    SlotHeadFriendlyNamesUpdater updater = new SlotHeadFriendlyNamesUpdater() {

                        @Override
                        public void update(SystemHelper.SlotHeadFriendlyNames names) {
                            updateText(names, hi);
                            alreadyGetting = false;
                        }

                    };
                    alreadyGetting = true;
                    FederationManager.getInstance().getFriendlyName(hi, updater);
                }
            } else
                updateText(sn, hi);
        } else if (value != null)
            text = value.toString();
        return text;
    }

    private void updateText(SystemHelper.SlotHeadFriendlyNames sn, HeadInfo hi) {
        Icon icon = null;
        String newText = null;
        if (sn != null && (sn.slotFriendlyName != null) && (sn.headFriendlyName != null)) {
            if (sn.frameFriendlyName != null) {
                newText = sn.frameFriendlyName + ", " + sn.slotFriendlyName + ", " + sn.headFriendlyName;
            }
            else 
            {
               newText =  sn.slotFriendlyName + ", " + sn.headFriendlyName; 
            }
        }
        else
        {
            // Without full names the numbers are used, and -1 shows as "-", so slot 3 with head -1
            // gives "3, -".
            final String slot = hi.getSlotNumber() == -1 ? "-" : "" + hi.getSlotNumber();
            final String head = hi.getHeadNumber() == -1 ? "-" : "" + hi.getHeadNumber();
            newText = slot +", " + head;
        }
        final String frameURI = hi.getFrameName();
        if (!StringUtils.isEmpty(frameURI))
        {
            // A non-empty frame name from the HeadInfo is put in front of either form.
            newText = frameURI + ", " + newText;  
        }
       // Test if the text was changed at all prior to updating and repainting.
        final String oldText = this.getText();

        newText = newText == null ? "" : newText;
        setText(newText);

        // If there was a change, repaint the control.
        if (!newText.equals(oldText))
        {
            // Requires the editor settings to hold the MirandaL2FPropertySheet under
            // KEY_PROPERTYSHEET; repainting it shows the new text.
            MirandaL2FPropertySheet propertySheet = (MirandaL2FPropertySheet) MEdit.editor.getSettings()
                    .getObject(MEditPane.KEY_PROPERTYSHEET);
            propertySheet.repaint();
        }
    }

}
