package com.briberia.medit.plugins.rcp.editors.roomPreferences;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.swing.renderer.BooleanCellRenderer;
import com.briberia.icontrol.common.gui.swings.JExtendedComboBox;
import com.briberia.medit.ContextManager;
import com.briberia.medit.framework.MEditTaskPanel;
import com.briberia.medit.persistence.dao.DAOUtils;
import com.briberia.medit.persistence.dao.plugs.roomset.RoomZoneImpl;
import com.briberia.medit.persistence.data.RoomZone;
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
import java.net.URL;
import java.util.ArrayList;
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

/**
 * Class which represents the preferences for a room
 * 
 */
public class PreferencesTableModel extends AbstractTableModel {

    /**
     * Logger for this class
     */
    static Logger logger = Logger.getLogger(PreferencesTableModel.class);

    // //////  Constants   ///////

    /**
     * Resource key for the name of the first column
     */
    private static final String COLUMN_0_NAME = "preferencesTableModel.columnName.0";

    /**
     * Resource key for the name of the second column
     */
    private static final String COLUMN_1_NAME = "preferencesTableModel.columnName.1";

    /**
     * Resource key for the name of the third column
     */
    private static final String COLUMN_2_NAME = "preferencesTableModel.columnName.2";

    /**
     * Resource key for the text shown for an empty value
     */
    private static final String EMPTY_VALUE = "preferencesTableModel.emptyValue";

    /**
     * Resource key prefix for the friendly names of the preference types
     */
    private static final String ROOT_FRIENDLYNAME = "preferencesTableModel.friendlyTypeName";

    /**
     * Resource key for the friendly name of an unknown preference type
     */
    private static final String UNKNOWN_FRIENDLYNAME = "preferencesTableModel.unknownFriendlyTypeName";

    /**
     * The string to examine to know if the referenced object for a layout is not found.
     */
    private static final String UNRESOLVED_UUID_STRING = "ReferenceMissingErrorMsg";

    // //////  Variables  ///////

    /**
     * The names of the columns
     */
    String[] columnNames = { "Presets name", "Current presets", "Global default presets" };

    /**
     * The names of the columns when the defaults are being edited
     */
    String[] columnNamesEditDefaults = { "Presets name", "Global default presets" };

    /**
     * The array of preferences that this model represents. The array contains all the possible preferences ie. preference with uid and a default value.
     */
    private Object[] values = null;

    /**
     * the number of values being managed
     */
    private int valuesCount = 0;

    /**
     * A flag indicating whether or not this model is editing the preferences of the room or the default preference values
     */
    private boolean editDefaults = false;

    /**
     * A String that is used whenever the proeprty value is empty and needs to be displayed to the user
     */
    private static String emptyValue = "none";

    /**
     * The RoomPreferences which contains a copy of the default preferences for the room
     */
    private RoomPreferences defaultRoomPreferences = null;

    /**
     * The RoomPreferences which keeps track of user changes and keeps the current state
     */
    private RoomPreferences roomPreferences = null;

    /**
     * A hashtable which stores already retrieved Mulit Head Layout Beans. Key is the encoded URI, while value is the bean.
     */
    private static Map cachedLayoutBeanMap = new Hashtable();

    /**
     * A hashtable which stores the audio monitoring URI and their friendly names
     */
    private static Map audioMonMap = new Hashtable();

    /**
     * The editor that will be used depending on the RoomPreference value
     */
    private DefaultCellEditor editor = null;

    /**
     * Editor providing the available audio outputs
     */
    private static AudioOutEditor audioOutEditor = new AudioOutEditor();

    /**
     * Reads and returns the String that represents an empty value for RoomPreferences that use the URI as their value
     * @return String the string which represents an empty value for these preferences
     */
    public static String getEmptyValue() {
        return emptyValue;
    }

    /**
     * Returns true if the perspective being edited is of RCP type
     * @return boolean true if the perspective being edited is of RCP type
     */
    public static boolean isRcpUserMode() {
        // The current context is read on every call, so the answer follows whichever context is
        // current at that moment; anything that is not an MEditTaskPanel counts as non-RCP.
        Object context = ContextManager.getInstance().getCurrentContext();
        if (context instanceof MEditTaskPanel) {
            return context instanceof RcpTaskPanel;
        }
        return false;
    }

    /**
     * Constructor for this table
     * @param roomPreferences the preferences for the room we are editing
     */
    public PreferencesTableModel(RoomPreferences roomPreferences) {
        // The column names and the empty-value text are read before anything else, because the
        // caches and the rows built below compare against emptyValue.
        super();
        this.roomPreferences = roomPreferences;

        // initialize the column names from config 
        initializeFromConfig();
        // initialize the cache of layout beans from the persistence layer 
        String roomUuid = this.roomPreferences.getRoomUuid();
        // Both caches are static and are cleared here, so building a model for one room discards
        // the layouts cached for any other room, including those of a model that is still open.
        initializeLayoutBeanCache(roomUuid);
        //sets up the cache of AudioOutputs and their friendly names
        initializeAudioOutFriendlyNameCache();

        // get the ROOT bean for our roomUuid, and then get the defaultRoomPreferences from it
        try {
            // If the read fails, or the room has no defaults, an empty set carrying the room uuid
            // is used instead.
            RoomBean bean = (RoomBean) (DAOUtils.readBean(roomUuid, BeanClassEnum.ROOM));
            defaultRoomPreferences = bean.getDefaultRoomPreferences();
            if (defaultRoomPreferences == null) {
                defaultRoomPreferences = new RoomPreferences();
                defaultRoomPreferences.setRoomUuid(roomUuid);
            }
        } catch (Exception e) {
            e.printStackTrace();
            defaultRoomPreferences = new RoomPreferences();
            defaultRoomPreferences.setRoomUuid(roomUuid);
        }
        // This sizing is replaced below by the filtered list, so rowIndex always indexes only the
        // preferences that passed the filter.
        this.values = new Object[roomPreferences.getPreferences().size()];

        // initialize our preference array with values from the room we are editing 

        List valuesList = new CompressibleList(50);
        Iterator preferencesIterator = this.roomPreferences.knownUids.values().iterator();
        while (preferencesIterator.hasNext()) {

            Preference preference = (Preference) preferencesIterator.next();
            // Only Preset, useLargeCursor and audioOut rows are shown; in RCP user mode a row must
            // also be editable per user.
            if (preference.getType() != null
                    && (preference.getType().equals("Preset") || preference.getType().equals("useLargeCursor") || preference.getType().equals("audioOut"))
                    && (isRcpUserMode() == false || (isRcpUserMode() == true && preference.isEditablePerUser() == true))) {
                this.addPreference(valuesList, preference);
            }
        }

        // valuesCount must stay equal to values.length, because getRowCount reports it as the
        // table's row count.
        this.values = valuesList.toArray();
        this.valuesCount = valuesList.size();
    }

    /**
     * Encodes the uuid as a DAO URL string that can be used by DAO to 'get' the DAO bean. Is not able to deal with meta-data title's that have embedded slash's.<br>
     * rememeber on the other side of url's, when parsing from left to right<br>
     * you must take the url's 'item' and encode it, to remove any 'special' charaters.
     * @param uUid the uuid to url ecncode
     * @param beanType the type of bean this uuid refers to like RoomBean
     * @return String the encoded url
     * @throws MalformedURLException
     */
    private static String encodeURI(String uUid, String beanType) throws MalformedURLException {
        URL url = null;

        // The bean type is looked up by name, so the string must match a BeanClassEnum name; the
        // resulting URL string is also the key used by cachedLayoutBeanMap and by preset values.
        url = DaoUrlEncoder.getInstance().encodeBeanUrl(BeanClassEnum.getEnum(beanType), uUid);
        return url.toString();

    }

    /** 
     * Rebuilds the cache of audio output URIs and their friendly names from the audio out editor.
     */
    private void initializeAudioOutFriendlyNameCache() {
        // The map goes from the value's string form to its visual string, which lets
        // getFriendlyName turn a stored audio URI into a display name.
        audioMonMap.clear();

        ComboBoxModel model = this.audioOutEditor.getCombo().getModel();
        for (int i = 0; i < model.getSize(); i++) {
            MEditComboBoxPropertyEditor.Value value = (MEditComboBoxPropertyEditor.Value) model.getElementAt(i);
            audioMonMap.put(value.getValue().toString(), value.getVisualValue().toString());
        }
    }

    /** 
     * Gets the list of multi head layouts for the room with the roomUuid passed in.
     * Adds to the cache of Layout Beans the ones that were not yet added.
     * @param roomUuid String which represents the uuid of the room for which we want to retrieve the presets
     */
    private void initializeLayoutBeanCache(String roomUuid) {
        // The cache is cleared before the null check, so a model built without a room uuid ends up
        // with no layouts and every preset value resolves as unresolved.
        cachedLayoutBeanMap.clear();

        if (roomUuid == null) {
            return;
        }
        try {
            RoomBean roomBean = (RoomBean) (DAOUtils.readBean(roomUuid, BeanClassEnum.ROOM));
            RoomZone roomZoneImpl = new RoomZoneImpl(roomBean);

            List layouts = roomZoneImpl.getLayouts();
            Iterator layoutsIterator = layouts.iterator();

            while (layoutsIterator.hasNext()) {
                MultiHeadLayoutBean bean = (MultiHeadLayoutBean) layoutsIterator.next();
                String layoutUuid = bean.getUUID();

                // The encoded URI is the key, so a Preset preference's value has to be this exact
                // string for its layout to resolve.
                String uri = this.encodeURI(layoutUuid, "MultiHeadLayoutBean");
                cachedLayoutBeanMap.put(uri, bean);
            }
        } catch (Exception e) {
            // On failure the cache may hold only the layouts added before the error.
            e.printStackTrace();
        }
    }

    /**
     * Returns the minimum index that can be used for a Preference of the type passed in
     * @param type the type of preference
     * @return int the minimum index that can be used for a Preference of the type passed in
     */
    private int getMinIndex(String type) {
        int minIndex = 0;

        // The resource key is the type followed by ".minIndex"; a missing or non-numeric value
        // falls back to 0 and logs an error.
        String value = JGraphEditorResources.getString(type + ".minIndex");

        try {
            minIndex = Integer.parseInt(value);
        } catch (NumberFormatException ex) {
            this.logger.error("unable to retrieve min index for:" + type);
        }

        return minIndex;
    }

    /**
     * Initializes this table model and its internal defaults from values stored in the editor resources<br>
     */
    private void initializeFromConfig() {

        // Sets up the column names in the Table Model
        String column0 = JGraphEditorResources.getString(COLUMN_0_NAME);
        if (column0 != null && !column0.equals("")) {
            this.columnNames[0] = column0;
            this.columnNamesEditDefaults[0] = column0;
        }

        String column1 = JGraphEditorResources.getString(COLUMN_1_NAME);
        if (column1 != null && !column1.equals("")) {
            this.columnNames[1] = column1;
        }

        String column2 = JGraphEditorResources.getString(COLUMN_2_NAME);
        if (column2 != null && !column2.equals("")) {
            this.columnNames[2] = column2;
            this.columnNamesEditDefaults[1] = column2;
        }

        // Sets up the name of the empty value
        String empty = JGraphEditorResources.getString(EMPTY_VALUE);
        if (empty != null) {
            emptyValue = empty;
        }
    }

    /**
     * Adds the Preference with the index we generate from the uid of the preference to the list of preferences contained in the model
     * @param preferenceList the list where we want to add the preference to
     * @param pref The preference to add, uuid looks like: type.1
     */
    private void addPreference(List<Preference> preferenceList, Preference pref) {
        String stringIndex = "";
        int basicIndex = 0;
        String uid = pref.getUid();
        // For a uid such as "Preset.3", the text after the first dot ("3") becomes the index; a
        // uid without a dot, or one whose suffix does not parse, uses 0.
        if (uid != null && uid.indexOf(".") != -1) {
            stringIndex = uid.substring(uid.indexOf(".") + 1);
            try {
                basicIndex = Integer.parseInt(stringIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int minIndex = getMinIndex(pref.getType());
        // For example, with Preset.minIndex set to 1, uid "Preset.3" lands at position 4.
        int validatedIndex = basicIndex + minIndex;

        // List.add(index, e) throws IndexOutOfBoundsException when the index is past the current
        // size, so the order the uids arrive in and the minIndex offsets must let each position be
        // reached; adding at an index shifts the later entries.
        preferenceList.add(validatedIndex, pref);
    }

    /**
     * Retrieves the human readable value for a preference passed in
     * @param preference the preference for which we want the friendly name
     * @return String human readable value for a preference
     */
    private String getPreferenceFriendlyName(Preference preference) {

        String type = preference.getType();
        String uid = preference.getUid();

        // The resource is looked up twice; "Unknown" is the fallback when no key exists for
        // unknown types.
        String friendlyTypeName = JGraphEditorResources.getString(UNKNOWN_FRIENDLYNAME) != null ? JGraphEditorResources.getString(UNKNOWN_FRIENDLYNAME) : "Unknown";

        if (type != null) {
            String configName = JGraphEditorResources.getString(ROOT_FRIENDLYNAME + "." + type);
            if (configName != null) {
                friendlyTypeName = configName;
            }
        }
        String index = "";
        if (uid != null && uid.indexOf(".") != -1) {
            index = uid.substring(uid.indexOf(".") + 1);
        }
        String friendlyName;
        if (!index.equals("")) {
            // For example, uid "Preset.2" with friendly type "Preset" gives "2-Preset"; a uid with
            // no dot shows only the type name.
            friendlyName = index + "-" + friendlyTypeName;
        } else {
            friendlyName = friendlyTypeName;
        }

        return friendlyName;
    }

    /**
     * Sets up this table model with two-columns (Friendly Name - current preference), if set to true, or three-columns (Friendly Name - current preference - default room preference) otherwise
     * @param editDefaults If set to true only two collumns will be displayed
     */
    public void setEditDefaults(boolean editDefaults) {
        this.editDefaults = editDefaults;
        // The structure-changed event makes the JTable rebuild its columns from the new count and
        // names.
        fireTableStructureChanged();
    }

    /**
     * Returns the column count dependent on the current value of editDefaults
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount() {
        if (this.editDefaults) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * Gets the proper eventual internationalized column name
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    public String getColumnName(int column) {
        if (this.editDefaults) {
            // With two columns the second one is the global default, so the column names no longer
            // line up with getValueAt's indices 1 and 2.
            return this.columnNamesEditDefaults[column];
        } else {
            return this.columnNames[column];
        }
    }

    /**
     * Returns the number of rows.
     * @return the number of rows
     */
    public int getRowCount() {
        return this.valuesCount;
    }

    /**
     * Returns the value at the passed-in columnIndex and rowIndex.
     * @return the value at the passed-in columnIndex and rowIndex.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {

        // retrieve the default preference  
        Preference defaultValue = (Preference) this.values[rowIndex];
        String uid = defaultValue.getUid();
        // retrieve the room preference 
        Preference currentValue = this.roomPreferences.lookupPreference(uid);
        if (currentValue == null) {
            // A row with no room-specific value shows its default Preference object, so edits made
            // in place through useLargeCursor change that object too.
            currentValue = defaultValue;
        }
        // retrieve the room default preference 
        Preference defaultRoomValue = this.defaultRoomPreferences.lookupPreference(uid);

        //  determine to return the the current preference, the default preference, or the default room preference depending on the column index 
        if (columnIndex == 0) {
            return getPreferenceFriendlyName(currentValue);
        } else if (columnIndex == 1) {
            return currentValue;
        } else if (columnIndex == 2) {
            // This can be null when the room defaults lack this uid; the renderers treat null as
            // an empty name.
            return defaultRoomValue;
        }
        return null;
    }

    /**
     * Sets the value associated with the row rowIndex to the passed in object
     * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Only set a value if it is being set for a current preference 
        if (columnIndex == 1) {
            Preference preference = (Preference) this.values[rowIndex];
            if (aValue instanceof Preference) {
                Preference pref = (Preference) aValue;
                // Choosing the empty entry removes the room override, so the row falls back to its
                // default in getValueAt.
                if (pref.getValue().equals(this.emptyValue)) {
                    roomPreferences.removePreference(pref);
                } else {
                    roomPreferences.addPreference(pref);
                }
            } else if (preference.getType().equals("useLargeCursor")) {
                // The checkbox editor returns a Boolean; this changes the row's stored Preference
                // object directly before it is added to the room preferences.
                preference.setValue(((Boolean) aValue).toString());
                roomPreferences.addPreference(preference);
            }
        }
    }

    /**
     * Returns true if this cell is editable
     * Only Current Value preferences can be changed
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (columnIndex == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param roomPreference
     * @return List of audio outs available
     */
    private List getAudioOutputs(Preference roomPreference) {
        List audioOutList = new ArrayList();
        //add an empty audio out entry
        Preference empty = new ExtendedRoomPreference(roomPreference.getUid(), emptyValue, roomPreference.getType(), true);
        audioOutList.add(empty);
        //add all the audio outs available
        ComboBoxModel model = this.audioOutEditor.getCombo().getModel();
        for (int i = 0; i < model.getSize(); i++) {
            MEditComboBoxPropertyEditor.Value value = (MEditComboBoxPropertyEditor.Value) model.getElementAt(i);
            RoomPreference roomPref = new ExtendedRoomPreference(roomPreference.getUid(), value.getValue().toString(), roomPreference.getType(), true);
            audioOutList.add(roomPref);
        }

        return audioOutList;
    }

    /**
     * @param roomPreference
     * @return List of layouts available
     */
    private List getLayouts(Preference roomPreference) {
        List layoutList = new ArrayList();
        //add an empty layout entry to the list
        Preference empty = new ExtendedRoomPreference(roomPreference.getUid(), emptyValue, roomPreference.getType(), true);
        layoutList.add(empty);
        //add all the layouts available
        for (Iterator entriesIterator = cachedLayoutBeanMap.entrySet().iterator(); entriesIterator.hasNext();) {
            Map.Entry entry = (Map.Entry) entriesIterator.next();
            String layoutUri = (String) entry.getKey();
            RoomPreference roomPref = new ExtendedRoomPreference(roomPreference.getUid(), layoutUri, roomPreference.getType(), true);
            layoutList.add(roomPref);
        }

        return layoutList;
    }

    /**
     * This extension allows us to override the toString method 
     * so that we can display the friendly name itnstead of the URI in the combo box.
     */
    private class ExtendedRoomPreference extends RoomPreference {

        /**
         * @param uid
         * @param value
         * @param type
         * @param editable
         */
        public ExtendedRoomPreference(String uid, String value, String type, boolean editable) {
            super(uid, value, type, editable);
        }

        /**
         * Returns the friendly name of this Preference
         * @return String the friendly name of this Preference
         * @see com.briberia.monako.data.bean.user.Preference#toString()
         */
        public String toString() {
            // The combo shows the friendly name rather than the raw URI; the comparator also sorts
            // by this name.
            return getFriendlyName(this);
        }
    }

    /**
     * Returns the editor to be used for a certain type of value
     * @param value the cell that we want to edit
     * @return TableCellEditor The editor for this type of Preference
     */
    public TableCellEditor getEditorForType(Object value) {
        // The editor is a field and is reused: for an unknown type or a non-Preference value, the
        // previously built editor is returned, or null if none was built yet.
        JCheckBox checkbox = null;
        if (value instanceof Preference) {
            Preference preference = (Preference) value;
            String type = preference.getType();
            if (type.equals("Preset")) {
                List layouts = getLayouts(preference);
                initializeEditor(layouts);
            } else if (type.equals("useLargeCursor")) {
                checkbox = new JCheckBox();
                editor = new MyCellEditor(checkbox);
            } else if (type.equals("audioOut")) {
                List audios = getAudioOutputs(preference);
                initializeEditor(audios);
            }

        }
        return editor;
    }

    /**
     * Prepares the editor with the preferences passed in
     * @param preferences the preferences with which we want to initialize this table cell editor
     */
    private void initializeEditor(List preferences) {
        // The list is sorted by friendly name, with the empty value first.
        Collections.sort(preferences, new RoomPreferenceComparator());
        Object[] room_preferences = new Object[preferences.size()];
        for (int i = 0; i < preferences.size(); i++) {
            room_preferences[i] = preferences.get(i);
        }

        JExtendedComboBox combo = new JExtendedComboBox(room_preferences);
        combo.setRenderer(new ListPreferenceRenderer());

        editor = new DefaultCellEditor(combo);
    }

    /**
     * Used as editor for booleans
     */
    public class MyCellEditor extends DefaultCellEditor {

        public MyCellEditor(JCheckBox box) {
            super(box);
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // The cell value is a RoomPreference holding "true" or "false" text, which is
            // converted to a Boolean so the checkbox shows the right state.
            return super.getTableCellEditorComponent(table, Boolean.parseBoolean(((RoomPreference) value).getValue()), isSelected, row, column);
        }

    }

    /**
     * Returns the renderer to be used for a certain type of value
     * @param value the cell that we want to render
     * @return TableCellRenderer The renderer for this type of Preference
     */
    public TableCellRenderer getRendererForType(Object value) {
        TableCellRenderer o = null;
        if (value instanceof Preference) {
            Preference pref = (Preference) value;
            if (pref.getType().equals("Preset") || pref.getType().equals("audioOut")) {
                o = new TablePreferenceRenderer();
            } else if (pref.getType().equals("useLargeCursor")) {
                o = new BooleanPreferenceRenderer();
            }
        }
        return o;
    }

    /**
     * Class which renders a Preference for boolean preferences
     */
    public static class BooleanPreferenceRenderer extends BooleanCellRenderer {
        // Overriding methods from BooleanCellRenderer 

        /**
         * @see com.l2fprod.common.swing.renderer.BooleanCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Preference preference = (Preference) value;
            String sValue = preference.getValue();
            // A null or non-"true" value renders as unchecked.
            return super.getTableCellRendererComponent(table, new Boolean(sValue), isSelected, hasFocus, row, column);
        }

        /* (non-Javadoc)
         * @see javax.swing.JComponent#validate()
         */
        public void validate() {
        }

        /* (non-Javadoc)
         * @see javax.swing.JComponent#invalidate()
         */
        public void invalidate() {
        }

        /* (non-Javadoc)
         * @see javax.swing.JComponent#revalidate()
         */
        public void revalidate() {
        }

        /* (non-Javadoc)
         * @see javax.swing.JComponent#firePropertyChange(java.lang.String, boolean, boolean)
         */
        public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        }

        /* (non-Javadoc)
         * @see javax.swing.JComponent#firePropertyChange(java.lang.String, char, char)
         */
        public void firePropertyChange(String propertyName, char oldValue, char newValue) {
        }

        /* (non-Javadoc)
         * @see javax.swing.JComponent#firePropertyChange(java.lang.String, int, int)
         */
        public void firePropertyChange(String propertyName, int oldValue, int newValue) {
        }

    }

    /**
     * Class which renders a Preference for non-boolean preferences
     */
    public static class TablePreferenceRenderer extends DefaultTableCellRenderer {
        // Overriding methods from DefaultTableCellRenderer 

        /* (non-Javadoc)
         * @see javax.swing.DefaultTableCellRenderer#setValue(java.lang.Object)
         */
        public void setValue(Object value) {
            Preference preference = (Preference) value;
            String name = "";
            if (preference != null) {
                name = getFriendlyName(preference);
            }
            setText(name);
            String unresolvedString = JGraphEditorResources.getString(UNRESOLVED_UUID_STRING);
            // A name containing the unresolved marker text is shown in red, with the raw value in
            // the tooltip; a null preference gives an empty name, so this branch needs the marker
            // to be non-empty to stay clear of it.
            if (name.indexOf(unresolvedString) != -1) {
                setToolTipText(unresolvedString + " : " + preference.getValue());
                setForeground(Color.RED);
            } else {
                setToolTipText(name);
            }

        }

    }

    /**
     * Class which renders a RoomPreference for list preference
     */
    public static class ListPreferenceRenderer extends DefaultListCellRenderer {

        // overriding methods from DefaultListCellRenderer

        /* (non-Javadoc)
         * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            Object newValue = value;
            if (value instanceof Preference) {
                Preference pref = (Preference) value;
                newValue = getFriendlyName(pref);
            }
            Component component = super.getListCellRendererComponent(list, newValue, index, isSelected, cellHasFocus);

            ((JComponent) component).setToolTipText((String) newValue);

            return component;
        }

    }

    /**
     * Returns the human readable name of the value of a Preset or audioOut preference
     * @param preference
     * @return String
     */
    public static String getFriendlyName(Preference preference) {
        String type = preference.getType();
        if (type != null) {
            try {
                String uri = preference.getValue();
                if (type.equals("audioOut")) {
                    // A known URI maps to its name; an empty or "none"-style value is shown as it
                    // stands, and anything else gets the unresolved marker, which the table
                    // renderer colours red.
                    String friendlyName = (String) audioMonMap.get(uri);
                    if (friendlyName != null) {
                        return friendlyName;
                    }
                    if (uri.equals("") || uri.equals(emptyValue)) {
                        return uri;
                    }

                    String unresolvedUuidString = JGraphEditorResources.getString(UNRESOLVED_UUID_STRING);
                    return unresolvedUuidString;

                } else if (type.equals("Preset")) {
                    // The lookup depends on the value being exactly the encoded layout URI built
                    // by initializeLayoutBeanCache.
                    MultiHeadLayoutBean bean = (MultiHeadLayoutBean) cachedLayoutBeanMap.get(uri);
                    if (bean != null) {
                        return bean.getFriendlyName();
                    } else if (uri.equals("") || uri.equals(emptyValue)) {
                        return uri;
                    } else {
                        String unresolvedUuidString = JGraphEditorResources.getString(UNRESOLVED_UUID_STRING);
                        return unresolvedUuidString;
                    }
                }
            } catch (Exception e) {
                // A null value (uri) throws in the equals calls below and is shown as an empty
                // name.
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

}
