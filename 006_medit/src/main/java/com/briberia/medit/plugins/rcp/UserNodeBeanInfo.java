/*
 * Describes to the property sheet how a UserNode's properties are shown. Each call to
 * getPropertyDescriptors builds one descriptor per property through the inherited
 * createPropertyDescriptor. Each descriptor gets a label and short description looked up through
 * JGraphEditorResources, an optional custom editor class, and an "index" value. The static admin
 * flag, set through setIsAdmin, is read while the descriptors are built, so it must be set before
 * they are requested. The order of the returned array is not the order given by the index values.
 */
package com.briberia.medit.plugins.rcp;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.beans.ExtendedPropertyDescriptor;
import com.briberia.medit.plugins.common.MEditBeanInfo;
import com.briberia.medit.plugins.l2f.editors.KeyboardEnumEditor;
import com.briberia.medit.plugins.l2f.editors.LimitedSizeStringEditor;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

/**
 * Relies on MEditBeanInfo.createPropertyDescriptor to bind each named property of UserNode; the
 * result is then tuned with setValue and setPropertyEditorClass.
 */
public class UserNodeBeanInfo extends MEditBeanInfo {
    /**
     * Localisation keys for label and so description for the Room bean.
     */
    private static final String ZONE_SETTINGS_LABEL = "roomNodeBeanInfo.zone.setting.label";

    /**
     * Unlike most keys here, the zone and keyboard keys start with roomNodeBeanInfo, so the
     * resource bundle must hold them under that prefix.
     */
    private static final String ZONE_SETTINGS_SDESC = "roomNodeBeanInfo.zone.setting.sdesc";

    /**
     * Localisation keys for label and so description for keyboard property.
     */
    private static final String KEYBOARD_LABEL = "roomNodeBeanInfo.room.keyboard.label";

    private static final String KEYBOARD_SDESC = "roomNodeBeanInfo.room.keyboard.sdesc";

    /**
     * Localisation keys for label and so description for room preset.
     */
    private static final String ROOM_PRESET_LABEL = "userNodeBeanInfo.room.preset.label";

    /**
     * One label key and one description key serve all ten layout presets; the preset number, 1 to
     * 10, is passed alongside the key to getString.
     */
    private static final String ROOM_PRESET_SDESC = "userNodeBeanInfo.room.preset.sdesc";

    /**
     * Localisation keys for label and so description for the user name
     * property.
     */
    private static final String NAME_LABEL = "userNodeBeanInfo.name.label";

    private static final String NAME_SDESC = "userNodeBeanInfo.name.sdesc";

    /**
     * Localisation keys for label and so description for the user password
     * property.
     */
    private static final String PWD_LABEL = "userNodeBeanInfo.pwd.label";

    private static final String PWD_SDESC = "userNodeBeanInfo.pwd.sdesc";
    
    /**
     * Localisation keys for label and so description for the description property.
     */
    private static final String DESC_LABEL = "userNodeBeanInfo.desc.label";

    private static final String DESC_SDESC = "userNodeBeanInfo.desc.sdesc";

    /**
     * Localisation keys for label and so description for the default audio
     * output port property.
     */
    private static final String AUDIO_LABEL = "userNodeBeanInfo.audioOut.label";

    private static final String AUDIO_SDESC = "userNodeBeanInfo.audioOut.sdesc";
    
    /**
     * Localisation keys for label and so description for the timer property.
     */
    public static final String TIMER_LABEL = "userNodeBeanInfo.timer.label";

    /**
     * These two keys are public, unlike the other keys, so code outside this class can use them.
     */
    public static final String TIMER_SDESC = "userNodeBeanInfo.timer.sdesc";
  

    /**
     * Switch to know if a user properties component is editable or not.
     */
    private static boolean isAdmin = false;

    /**
     * Default constructor.
     */
    public UserNodeBeanInfo() {
    }

    /**
     * Builds 17 new descriptors on every call, reading isAdmin at that moment. An admin change
     * therefore shows only in descriptors built afterwards.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // User name.
            ExtendedPropertyDescriptor name = createPropertyDescriptor("userName", UserNode.class, true,
                    JGraphEditorResources.getString(NAME_LABEL), JGraphEditorResources.getString(NAME_SDESC));

            // The name is edited with LimitedSizeStringEditor rather than the default editor for
            // its type.
            name.setPropertyEditorClass(LimitedSizeStringEditor.class);
            // The readOnly value is set only for admins; for other users no readOnly value is set
            // at all, rather than being set to "false".
            if (isAdmin) {
                name.setValue("readOnly", "true");
            }
            
            // Index values are strings and run from "0" to "16", each used once across the 17
            // descriptors.
            name.setValue("index", "0");

            // User Password descriptor.
            PropertyDescriptor pwd = createPropertyDescriptor("password", UserNode.class, true, JGraphEditorResources
                    .getString(PWD_LABEL), JGraphEditorResources.getString(PWD_SDESC));

            // UserPasswordPropertyEditor takes the password through a dialog with two fields that
            // must match and accept only digits. In that dialog the label beside the field shows
            // the stored value as plain text.
            pwd.setPropertyEditorClass(UserPasswordPropertyEditor.class);
            pwd.setValue("index", "1");
            
            
            // User description descriptor.
            PropertyDescriptor desc = createPropertyDescriptor("description", UserNode.class, true, JGraphEditorResources
                    .getString(DESC_LABEL), JGraphEditorResources.getString(DESC_SDESC));

            desc.setValue("index", "2");

            // Gui settings.
            PropertyDescriptor gui = createPropertyDescriptor("roomFullscreenObj", UserNode.class, true,
                    JGraphEditorResources.getString(ZONE_SETTINGS_LABEL), JGraphEditorResources
                            .getString(ZONE_SETTINGS_SDESC));

            // Though built fourth, the GUI settings get index 13, because indices 3 to 12 are kept
            // for the ten layout presets.
            gui.setValue("index", "13");

            // keyboard
            PropertyDescriptor keyboard = createPropertyDescriptor("keyboard", UserNode.class, true, JGraphEditorResources
                    .getString(KEYBOARD_LABEL), JGraphEditorResources.getString(KEYBOARD_SDESC));

            keyboard.setPropertyEditorClass(KeyboardEnumEditor.class);
            // The keyboard property uses KeyboardEnumEditor and comes after audioOut (14) in index
            // order.
            keyboard.setValue("index", "15");

            // Timer no editor
            ExtendedPropertyDescriptor timer = createPropertyDescriptor("timer", UserNode.class, true, JGraphEditorResources
                    .getString(TIMER_LABEL), JGraphEditorResources.getString(TIMER_SDESC));

            // The timer is built last but returned last as well, with the highest index, 16.
            timer.setValue("index", "16");
            

            // layout presets.
            PropertyDescriptor layoutPreset1 = createPropertyDescriptor("layoutPreset1", UserNode.class, true,
                    JGraphEditorResources.getString(ROOM_PRESET_LABEL, 1), JGraphEditorResources.getString(
                            ROOM_PRESET_SDESC, 1));

            // Preset n gets index n + 2, so preset 1 gets index 3 and preset 10 gets index 12.
            layoutPreset1.setValue("index", "3");
            
            PropertyDescriptor layoutPreset2 = createPropertyDescriptor("layoutPreset2", UserNode.class, true,
                    JGraphEditorResources.getString(ROOM_PRESET_LABEL, 2), JGraphEditorResources.getString(
                            ROOM_PRESET_SDESC, 2));

            layoutPreset2.setValue("index", "4");
            
            PropertyDescriptor layoutPreset3 = createPropertyDescriptor("layoutPreset3", UserNode.class, true,
                    JGraphEditorResources.getString(ROOM_PRESET_LABEL, 3), JGraphEditorResources.getString(
                            ROOM_PRESET_SDESC, 3));

            layoutPreset3.setValue("index", "5");
            
            PropertyDescriptor layoutPreset4 = createPropertyDescriptor("layoutPreset4", UserNode.class, true,
                    JGraphEditorResources.getString(ROOM_PRESET_LABEL, 4), JGraphEditorResources.getString(
                            ROOM_PRESET_SDESC, 4));

            layoutPreset4.setValue("index", "6");
            
            PropertyDescriptor layoutPreset5 = createPropertyDescriptor("layoutPreset5", UserNode.class, true,
                    JGraphEditorResources.getString(ROOM_PRESET_LABEL, 5), JGraphEditorResources.getString(
                            ROOM_PRESET_SDESC, 5));

            layoutPreset5.setValue("index", "7");
            
            PropertyDescriptor layoutPreset6 = createPropertyDescriptor("layoutPreset6", UserNode.class, true,
                    JGraphEditorResources.getString(ROOM_PRESET_LABEL, 6), JGraphEditorResources.getString(
                            ROOM_PRESET_SDESC, 6));

            layoutPreset6.setValue("index", "8");
            
            PropertyDescriptor layoutPreset7 = createPropertyDescriptor("layoutPreset7", UserNode.class, true,
                    JGraphEditorResources.getString(ROOM_PRESET_LABEL, 7), JGraphEditorResources.getString(
                            ROOM_PRESET_SDESC, 7));

            layoutPreset7.setValue("index", "9");
            
            PropertyDescriptor layoutPreset8 = createPropertyDescriptor("layoutPreset8", UserNode.class, true,
                    JGraphEditorResources.getString(ROOM_PRESET_LABEL, 8), JGraphEditorResources.getString(
                            ROOM_PRESET_SDESC, 8));

            layoutPreset8.setValue("index", "10");
            
            PropertyDescriptor layoutPreset9 = createPropertyDescriptor("layoutPreset9", UserNode.class, true,
                    JGraphEditorResources.getString(ROOM_PRESET_LABEL, 9), JGraphEditorResources.getString(
                            ROOM_PRESET_SDESC, 9));

            layoutPreset9.setValue("index", "11");
            
            PropertyDescriptor layoutPreset10 = createPropertyDescriptor("layoutPreset10", UserNode.class, true,
                    JGraphEditorResources.getString(ROOM_PRESET_LABEL, 10), JGraphEditorResources.getString(
                            ROOM_PRESET_SDESC, 10));

            layoutPreset10.setValue("index", "12");
            
            // default audio output port.
            PropertyDescriptor audioOut = createPropertyDescriptor("audioOut", UserNode.class, true,
                    JGraphEditorResources.getString(AUDIO_LABEL), JGraphEditorResources.getString(AUDIO_SDESC));

            // The audio output port gets index 14, between the GUI settings (13) and the keyboard
            // (15).
            audioOut.setValue("index", "14");
            
            // Only descriptors listed here are returned. A new property needs both an entry in
            // this array and an unused index value; building a descriptor without listing it has
            // no effect.
            return new PropertyDescriptor[] { name, pwd, desc, gui, keyboard, layoutPreset1, layoutPreset2, layoutPreset3, layoutPreset4,
			        layoutPreset5, layoutPreset6, layoutPreset7, layoutPreset8, layoutPreset9, layoutPreset10, audioOut, timer };
        } catch (IntrospectionException e) {
            // An IntrospectionException from any createPropertyDescriptor call aborts the whole
            // list. It is rethrown as an unchecked Error that carries only the exception's text.
            throw new Error(e.toString());
        }
    }

    /**
     * <b>Description:</b><br>
     * Set if a generated user node is configurable or not.
     * 
     * @param isAdmin if true, user name is read only.
     */
    public static void setIsAdmin(boolean isAdmin) {
        // The flag is static, so it applies to every UserNodeBeanInfo instance, but only to
        // descriptors built after this call.
        UserNodeBeanInfo.isAdmin = isAdmin;
    }
}
