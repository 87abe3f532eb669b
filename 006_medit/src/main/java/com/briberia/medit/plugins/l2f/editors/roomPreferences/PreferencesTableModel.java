/*
 * Table model that lists a room's Preset, useLargeCursor and audioOut preferences with columns for
 * friendly name, current room value and room default, or two columns in edit-defaults mode. The
 * constructor loads localized strings, refills the static caches of the room's layouts and audio
 * output labels, reads the room's defaults and orders the rows. The static getFriendlyName, the
 * renderers and RoomPreferenceComparator all read those shared caches, so names resolve against
 * the most recently constructed model. Editors built by getEditorForType return Preference or
 * Boolean values that setValueAt writes back into roomPreferences.
 */
package com.briberia.medit.plugins.l2f.editors.roomPreferences;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.swing.renderer.BooleanCellRenderer;
import com.briberia.icontrol.common.gui.swings.JExtendedComboBox;
import com.briberia.medit.ContextManager;
import com.briberia.medit.persistence.dao.DAOUtils;
import com.briberia.medit.persistence.dao.plugs.roomset.RoomZoneImpl;
import com.briberia.medit.plugins.l2f.editors.AudioOutEditor;
import com.briberia.medit.plugins.l2f.editors.MEditComboBoxPropertyEditor;
import com.briberia.medit.plugins.rcp.RcpTaskPanel;
import com.briberia.medit.util.CompressibleList;
import com.briberia.monako.dao.DaoUrlEncoder;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.layout.MultiHeadLayoutBean;
import com.briberia.monako.data.bean.room.RoomBean;
import com.briberia.monako.data.bean.user.Preference;
import com.briberia.monako.data.bean.user.RoomPreference;
import com.briberia.monako.data.bean.user.RoomPreferences;

import java.awt.Color;
import java.awt.Component;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

public class PreferencesTableModel extends AbstractTableModel {

    static Logger logger = Logger.getLogger(PreferencesTableModel.class);

    // internationalization
    private final static String COLUMN_0_NAME = "preferencesTableModel.columnName.0";
    private final static String COLUMN_1_NAME = "preferencesTableModel.columnName.1";
    private final static String COLUMN_2_NAME = "preferencesTableModel.columnName.2";

    /**
     * The localized text for this key replaces emptyValue, the label of the "none" choice.
     */
    private final static String EMPTY_VALUE = "preferencesTableModel.emptyValue";
    private final static String ROOT_FRIENDLYNAME = "preferencesTableModel.friendlyTypeName";
    private final static String UNKNOWN_FRIENDLYNAME = "preferencesTableModel.unknownFriendlyTypeName";
    /**
     * The localized text for this key marks references that cannot be resolved.
     * TablePreferenceRenderer searches rendered text for it to colour the cell red.
     */
    private final static String UNRESOLVED_UUID_STRING = "ReferenceMissingErrorMsg";
    
    // Column names.
    String[] columnNames = {"Presets name",
                            "Current presets",
                            "Global default presets"};

    // this array is used in edit defaults mode.
    String[] columnNamesEditDefaults = {"Presets name",
                                        "Global default presets"};


    /**
     * Rows in display order. getValueAt indexes this array, and getRowCount reports valuesCount.
     */
    private Object[] values = null;
    private int valuesCount = 0;

    // set to true if editing defaults
    private boolean editDefaults = false;

    /**
     * Static, so each model's initializeFromConfig overwrites it for all users. It serves both as
     * the text of the "none" choice and as the stored value that setValueAt treats as a request to
     * remove the preference.
     */
    private static String emptyValue = "none";

    // The model's underlying room preferences. initialized in constructor
    private RoomPreferences defaultRoomPreferences = null;
    /**
     * Holds the live room values. setValueAt adds preferences to it and removes them from it.
     */
    private RoomPreferences roomPreferences = null;

    // initialized in initializeLayoutBeanCache and initializeAudioOutFriendlyNameCache
    private static Map cachedLayoutBeanMap = new Hashtable();
    /**
     * Maps an audio output value string to its visible label, taken from the shared AudioOutEditor
     * combo.
     */
    private static Map audioMonMap = new Hashtable();

    // initialized in getEditorForType
    private DefaultCellEditor editor = null;
    /**
     * A single shared editor whose combo model supplies the audio output choices for both the
     * label cache and the editor list.
     */
    private static AudioOutEditor audioOutEditor = new AudioOutEditor();
    
    public static String getEmptyValue() {
        return emptyValue;
    }
    
    /**
     * True when the current context is an RcpTaskPanel. In that mode the constructor keeps only
     * preferences editable per user.
     */
    public static boolean isRcpUserMode() {
        if (ContextManager.getInstance().getCurrentContext() instanceof RcpTaskPanel) {
        	return true;
        } 
        else {
        	return false;
        }    
    }

    /**
     *  Takes the current room preferences object.
     *  Configures the list of layouts available for this particular room.
     *  Loads default room preference for the given room, if available.
     */
    public PreferencesTableModel(RoomPreferences rp) {

        roomPreferences=rp;
        
        // initialize localized strings.
        initializeFromConfig();
        
        // The same room uuid drives the layout cache and the default-preferences read. With a null
        // uuid the layout cache stays empty.
        String currentRoomUuid = roomPreferences.getRoomUuid();

        initializeLayoutBeanCache(currentRoomUuid);
        initializeAudioOutFriendlyNameCache();
        
        // initialize list of current room default preferences
        try {
            // If the room can't be read, or has no default presets, an empty set carrying the
            // room uuid is used instead.
            RoomBean currentRoom = (RoomBean)DAOUtils.readBean(currentRoomUuid,BeanClassEnum.ROOM);
            defaultRoomPreferences = currentRoom.getDefaultRoomPreferences();

            // If the room has no default presets, initialize them anyway.
            if (defaultRoomPreferences==null) {
                defaultRoomPreferences = new RoomPreferences();
                defaultRoomPreferences.setRoomUuid(currentRoomUuid);
            }
        } catch (Exception e) {
            e.printStackTrace();
            defaultRoomPreferences = new RoomPreferences();
            defaultRoomPreferences.setRoomUuid(currentRoomUuid);
        }

        values = new Object[roomPreferences.getPreferences().size()];
        // Populate preference list with the supported preference types only.
        CompressibleList prefsList = new CompressibleList(50);
        
        // Rows come from knownUids, not from getPreferences(). Only preferences with a non-null
        // type among the three supported ones are kept.
        for (Iterator it = roomPreferences.knownUids.values().iterator(); it.hasNext(); ) {
            Preference preference = (Preference)it.next();
            if (preference.getType()!=null && (preference.getType().equals("Preset")||
                    preference.getType().equals("useLargeCursor") ||
                    preference.getType().equals("audioOut"))) {
            	if (!isRcpUserMode() || preference.isEditablePerUser()) {
            		addPreference(prefsList, preference);
            	}
            }
        }
        // The row array and count are taken only after every insertion has finished.
        values = prefsList.toArray();
        valuesCount = prefsList.size();
    }


    /**
     * Produces the encoded bean URL used as the layout cache key. getFriendlyName can resolve a
     * Preset only when the stored value has this exact form.
     */
    private static String encodeURI(String uuid, String type) throws MalformedURLException {
        return DaoUrlEncoder.getInstance().encodeBeanUrl(BeanClassEnum.getEnum(type), uuid).toString();
    }
    
    /**
     * Cleared first so that labels from a previous audio output list do not remain.
     */
    private void initializeAudioOutFriendlyNameCache() {
        audioMonMap.clear();

        ComboBoxModel cm = audioOutEditor.getCombo().getModel();
        for(int i = 0; i < cm.getSize(); i++){
            MEditComboBoxPropertyEditor.Value v = (MEditComboBoxPropertyEditor.Value) cm.getElementAt(i);
            audioMonMap.put(v.getValue().toString(), v.getVisualValue().toString());
        }
    }

    /**
     * Cleared first so that a null uuid or a failed read leaves no layouts from another room. An
     * exception partway through the loop leaves only the layouts indexed before it.
     */
    private void initializeLayoutBeanCache(String currentRoomUuid) {
        /*
         * Populate the list of layouts as a uri->layout bean map.
         */

        cachedLayoutBeanMap.clear();
        
        if (currentRoomUuid==null) {
            return;
        }
        
        try {
            // Walk the room's layouts and index each one by its encoded uri.
            RoomBean currentRoom = (RoomBean)DAOUtils.readBean(currentRoomUuid,BeanClassEnum.ROOM);
            RoomZoneImpl zone = new RoomZoneImpl(currentRoom);
            Collection layouts = zone.getLayouts();
            
            for (Iterator it = layouts.iterator(); it.hasNext(); ) {
                MultiHeadLayoutBean layout = (MultiHeadLayoutBean)it.next();
                String uri = encodeURI(layout.getUUID(),"MultiHeadLayoutBean");
                cachedLayoutBeanMap.put(uri,layout);
            }
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Reads "<type>.minIndex" from the resource bundle. A missing or non-numeric entry makes
     * parseInt throw NumberFormatException, which is logged and gives 0. Example: type "Preset"
     * with resource "3" returns 3.
     */
    private int getMinIndex(String type) {
        int result = 0; 
        String resultString = JGraphEditorResources.getString(type+".minIndex");

        try {
            result = Integer.parseInt(resultString);
        } catch (NumberFormatException e) {
            logger.error("unable to retrieve min index for:" +type);
        }
        return result;
    }

    /**
     *  Initialize localized strings.
     */
    private void initializeFromConfig() {

        // Each column name is replaced only when the resource is non-empty. Column names 0 and 2
        // also fill positions 0 and 1 of the edit-defaults array. emptyValue is replaced whenever
        // the resource is non-null, even if it is empty.
        String tmpColumnName0 = JGraphEditorResources.getString(COLUMN_0_NAME);
        if (tmpColumnName0!=null && !tmpColumnName0.equals("")) {
            columnNames[0]=tmpColumnName0;
            columnNamesEditDefaults[0]=tmpColumnName0;
        }

        String tmpColumnName1 = JGraphEditorResources.getString(COLUMN_1_NAME);
        if (tmpColumnName1!=null && !tmpColumnName1.equals("")) {
            columnNames[1]=tmpColumnName1;
        }

        String tmpColumnName2 = JGraphEditorResources.getString(COLUMN_2_NAME);
        if (tmpColumnName2!=null && !tmpColumnName2.equals("")) {
            columnNames[2]=tmpColumnName2;
            columnNamesEditDefaults[1]=tmpColumnName2;
        }

        String tmpEmptyValue = JGraphEditorResources.getString(EMPTY_VALUE);
        if (tmpEmptyValue!=null) {
            emptyValue=tmpEmptyValue;
        }
    }

    /** 
     *  add a preference to the list, looking up the ordering from the JGraph resource bundle
     */ 
    private void addPreference(List list, Preference preference) {

        // Row position is the numeric suffix after the first '.' of the uid plus the type's
        // minIndex. Example: uid "p.2" with minIndex 10 is inserted at index 12. No dot, or a
        // suffix that does not parse, adds 0.
        String suffix="";
        String uid = preference.getUid();
        int min = 0;

        if (uid!=null && uid.indexOf(".")!=-1) {
            suffix=uid.substring(uid.indexOf(".")+1);
            try {
                min = Integer.parseInt(suffix);
            } catch (Exception e) {e.printStackTrace();}
        }

        list.add(min + getMinIndex(preference.getType()),preference);
    }

    /**
     *  Attempts to resolve a uuid to a friendly string.
     */
    private String getPreferenceFriendlyName(Preference preference) {

        // Builds a label as "<suffix>-<type label>". The type label comes from the resource
        // "preferencesTableModel.friendlyTypeName.<type>", then the unknown-type resource, then
        // "Unknown". Example: uid "p.2" with type label "Layout" gives "2-Layout", and a uid
        // without a dot gives just "Layout".
        String type = preference.getType();
        String uid = preference.getUid();
        String defaultTypeName = JGraphEditorResources.getString(UNKNOWN_FRIENDLYNAME);
        if (defaultTypeName==null) defaultTypeName="Unknown";

        if (type!=null) {
            String tmpName = JGraphEditorResources.getString(ROOT_FRIENDLYNAME+"."+type);
            if (tmpName!=null) {
                defaultTypeName=tmpName;
            }
        }

        String indexString="";

        if (uid!=null && uid.indexOf(".")!=-1) {
            indexString=uid.substring(uid.indexOf(".")+1);
        }

        String resultName = "";
        if (!indexString.equals("")) {
            resultName=indexString+"-"+defaultTypeName;
        } else {
            resultName=defaultTypeName;
        }

        return resultName;
    }

    /**
     * Toggle edit room defaults and room instance values.
     */
    public void setEditDefaults(boolean flg) {
        // A structure change makes a JTable with default settings rebuild its columns with the new
        // count and names. Renderers set directly on the old columns are not carried over.
        editDefaults=flg;
        fireTableStructureChanged();
    }

    /**
    * Our table model expects three columns:
    * title, current value, and default.
    */
    public int getColumnCount() {
        if (editDefaults) return 2;
        return 3;
    }

    public String getColumnName(int column) {
        if (editDefaults) {
            return columnNamesEditDefaults[column];
        } else {
            return columnNames[column];
        }
    }

    public int getRowCount() { 
        return valuesCount;
    }

    /**
     * The row's uid is looked up in the room values. When the room holds no entry, the row's own
     * preference is shown. Column 2 is null when the defaults lack that uid.
     */
    public Object getValueAt(int row, int col) {

        Preference preference = (Preference)values[row];
        String uuid = preference.getUid();
        Preference roomInstancePreference = roomPreferences.lookupPreference(uuid);
        if (roomInstancePreference == null)
            roomInstancePreference = preference;

        Preference defaultPreference = defaultRoomPreferences.lookupPreference(uuid);

        if (col==0) {
            return getPreferenceFriendlyName(roomInstancePreference);
        } else if (col==1) {
            return roomInstancePreference;
        } else if (col==2) {
            return defaultPreference;
        }
        return null;
        
    }

    /**
     * A Preference value comes from a combo editor. It is removed when its value equals emptyValue
     * and added otherwise, keyed by the row uid it carries. A non-Preference value is taken as the
     * checkbox Boolean and only applies to useLargeCursor rows, where it is stored as "true" or
     * "false". Values for any other type are ignored.
     */
    public void setValueAt(Object value, int row, int col) {

        // We only allow modification of the current room preset field.
        if (col!=1) return;

        Preference preference = (Preference)values[row];

        if (value instanceof Preference) {

            Preference uuidPreference = (Preference)value;

            // check to see if user selected <none>
            if (uuidPreference.getValue().equals(emptyValue)) {
                // clear the field using the uuid of the associated preference
                roomPreferences.removePreference(uuidPreference);
            } else {
                // set the uuid in the field.
                roomPreferences.addPreference(uuidPreference);
            }

        } else if (preference.getType().equals("useLargeCursor")) {

            preference.setValue(((Boolean)value).toString());
            roomPreferences.addPreference(preference);

        }
    }

    public boolean isCellEditable(int row, int col) {
        if (col==1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Combo choice whose toString returns the friendly label, so the combo editor displays names
     * rather than raw values.
     */
    private class ExtendedRoomPreference extends RoomPreference {
        
        public ExtendedRoomPreference(String uid, String value, String type, boolean editableByUser) {
            super(uid, value, type, editableByUser);
        }

        public String toString() {
            return getFriendlyName(this);
        }
    }
    
    /**
     * The first choice is "none", carrying emptyValue. It is followed by one choice per audio
     * output. Every choice keeps the row's uid and type, so setValueAt updates the right
     * preference.
     */
    private List getAudioOutputs(Preference preference) {
    	
        List outputs = new ArrayList();
        
        // add none editor
        outputs.add(new ExtendedRoomPreference(preference.getUid(),emptyValue,preference.getType(),true));
        
        ComboBoxModel cm = audioOutEditor.getCombo().getModel();
        for(int i = 0; i < cm.getSize(); i++){
            MEditComboBoxPropertyEditor.Value v = (MEditComboBoxPropertyEditor.Value) cm.getElementAt(i);
            outputs.add(new ExtendedRoomPreference(preference.getUid(),v.getValue().toString(),preference.getType(),true));
        }
    	return outputs;
    }
    
    /*
     * called from getEditorForType()
     * Obtains a list of cached layouts for the room, loads and returns.
     */
    private List getLayouts(Preference preference) {
        // list of selectable layout preferences
        List layouts = new ArrayList();

        // add none editor
        layouts.add(new ExtendedRoomPreference(preference.getUid(),emptyValue,preference.getType(),true));
        
        // layouts comes from the cached layout hash map
        for (Iterator it = cachedLayoutBeanMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry)it.next();

            // The key is the encoded layout uri.
            String uuid = (String)entry.getKey();

            // Hashtable iteration order is unspecified, so initializeEditor sorts these choices
            // afterwards.
            layouts.add(new ExtendedRoomPreference(preference.getUid(),uuid,preference.getType(),true));
        }
        return layouts;
    }

    /**
     * A new editor is built on each call and stored in the editor field. For a value that is not a
     * Preference, or a type not listed, the previously built editor is returned, or null before
     * the first one. PreferencesTable then falls back to the default editor when the result is
     * null.
     */
    public TableCellEditor getEditorForType(Object value) {
        if (value instanceof Preference) {
            Preference preference = (Preference)value;
            String type = preference.getType();
            if (type.equals("Preset")) {
            	initializeEditor(getLayouts(preference));
            } else if (type.equals("useLargeCursor")){
            	JCheckBox componenet = new JCheckBox();
                editor = new MyCellEditor(componenet);
            } else if (type.equals("audioOut")) {
            	initializeEditor(getAudioOutputs(preference));
            }
        }
        return editor; 
    }

    /**
     * Sorting with RoomPreferenceComparator puts "none" first and orders the rest by friendly
     * name. Every list item must be a RoomPreference, because of the cast.
     */
    private void initializeEditor(List list) {
    	Object [] comboList = new Object[list.size()];
    	Collections.sort(list,new RoomPreferenceComparator());
    	for (int i = 0 ; i < list.size() ; i++){
    		comboList[i] = (RoomPreference)list.get(i); 
    	}
        JExtendedComboBox componenet = new JExtendedComboBox(comboList);
        componenet.setRenderer(new ListPreferenceRenderer());
    	editor = new DefaultCellEditor(componenet);
    }
    
    /**
     * Shows the friendly name of Preference items. Items must be Preferences or Strings, because
     * the text is also cast to String for the tooltip.
     */
    public static class ListPreferenceRenderer extends DefaultListCellRenderer {
        public Component getListCellRendererComponent(JList list,
                Object value,
                int index,
                boolean isSelected, 
                boolean cellHasFocus) {

            Object newValue=value;
            if (value instanceof Preference) {
                // If the object in question resolves to a friendly name,
                // it will be of class String.
                newValue = getFriendlyName((Preference)value);
            }

            JComponent uiComponent = (JComponent)super.getListCellRendererComponent(list,newValue,index,isSelected,cellHasFocus);
            uiComponent.setToolTipText((String)newValue);
            return uiComponent;
        }
    }

    /**
     * Returns null for values that are not Preferences, such as name strings and missing defaults,
     * or that have another type, so PreferencesTable falls back to the column renderer.
     */
    public TableCellRenderer getRendererForType(Object value) {
        TableCellRenderer renderer = null;
        if (value instanceof Preference) {
            Preference preference = (Preference)value;
            if (preference.getType().equals("Preset") || preference.getType().equals("audioOut")) {
                renderer = new TablePreferenceRenderer();
            }
            else if (preference.getType().equals("useLargeCursor")) {
                renderer = new BooleanPreferenceRenderer();
            }
        }
        return renderer;
    }

    public static class TablePreferenceRenderer extends DefaultTableCellRenderer {

        /**
         * A null preference renders as empty text. When the text contains the unresolved-reference
         * message, the tooltip adds the raw stored value and the text turns red.
         */
        public void setValue(Object value) {

            Preference preference = (Preference)value;
            String v="";

            // handle instances where an existing preference is missing
            // based on the manifest
            if (preference !=null) {
                v=getFriendlyName(preference);
            }
            setText(v);

            String errorMessageString = JGraphEditorResources.getString(UNRESOLVED_UUID_STRING);
            if (v.indexOf(errorMessageString)!=-1) {
                setToolTipText(errorMessageString+" : "+preference.getValue());
                setForeground(Color.RED);
            } else {
                setToolTipText(v);
            }
        }
    }

    public static class BooleanPreferenceRenderer extends BooleanCellRenderer {

        /**
         * The stored string becomes a Boolean that is true only for "true", ignoring case. The
         * value must be a non-null Preference.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            String valueString = ((Preference)value).getValue();
            Boolean b = new Boolean(valueString);
            Object newValue = b;

            return super.getTableCellRendererComponent(table,newValue,isSelected,hasFocus,row,column);
        }

        /**
         * Overridden for performance reasons.
         */
        public void validate() {}

        /**
         * Overridden for performance reasons.
         */
        public void invalidate() {}

        /**
         * Overridden for performance reasons.
         */
        public void revalidate() {}

        /**
         * Overridden for performance reasons.
         */
        public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {}

        /**
         * Overridden for performance reasons.
         */
        public void firePropertyChange(String propertyName, char oldValue, char newValue) {}

        /**
         * Overridden for performance reasons.
         */
        public void firePropertyChange(String propertyName, int oldValue, int newValue) {}    
    }


    /**
     * audioOut values resolve through the audio label cache. An unknown value that is neither
     * empty nor emptyValue gives the unresolved message, and empty or emptyValue gives the value
     * itself. Preset values resolve through the layout cache in the same way. Any other type, or a
     * null type, gives "". Example: an audioOut value missing from the cache with text "x" returns
     * the unresolved message. An exception, such as a null value, is printed and "" is returned.
     */
    public static String getFriendlyName(Preference preference) {
        String result = "";
        String type = preference.getType();
        String value=null;
        try {
            if (type != null) {
                value = preference.getValue();

                if (type.equals("audioOut")){
                	String friendlyName = (String)audioMonMap.get(value);
                	if (friendlyName != null)
                		return friendlyName;
                	if ((!value.equals("")) && !value.equals(emptyValue))
                		return JGraphEditorResources.getString(UNRESOLVED_UUID_STRING);
                    return value;
                } else if (!type.equals("Preset")) {
                    return "";
                }
                
                MultiHeadLayoutBean layout = (MultiHeadLayoutBean)cachedLayoutBeanMap.get(value);
                
                if (layout!=null) {
                    return layout.getFriendlyName();
                } else {

                    // empty values are okay, they just mean the reference is not given
                    if (value.equals("") || value.equals(emptyValue)) {
                        return value;
                    }

                    return JGraphEditorResources.getString(UNRESOLVED_UUID_STRING);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
    
    /**
     * Checkbox editor for useLargeCursor. DefaultCellEditor returns the checkbox state as a
     * Boolean, which is the form setValueAt expects.
     */
    public class MyCellEditor extends DefaultCellEditor {

        public MyCellEditor(JCheckBox componenet) {
			super(componenet);
		}

		/**
		 * Converts the stored string to a Boolean so that the checkbox opens in the stored state.
		 */
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

            // convert the current room preference value to a boolean
            return super.getTableCellEditorComponent(table, Boolean.parseBoolean(((RoomPreference)value).getValue()), isSelected, row, column);
        }
    }
}
