package com.briberia.medit.plugins.l2f.editors;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.beans.ExtendedPropertyDescriptor;
import com.l2fprod.common.propertysheet.Property;
import com.briberia.medit.data.ResolutionSettingsUUID;
import com.briberia.medit.gui.utilities.XEditDialogs;
import com.briberia.medit.plugins.l2f.MirandaL2FPropertySheet;
import com.briberia.medit.plugins.l2f.renderers.ResolutionSettingsUUIDRenderer;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.constraints.DataConstraintErrorEnum;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.head.ResolutionSettingsBean;
import com.briberia.medit.util.BeanComparator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.util.Collections;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Editor allowing to select a ResolutionSettingsBean from the resolutions persisted.
 * It also allows to edit, save or delete the resolution
 * 
 */
public class ResolutionSettingsUUIDEditor extends MEditComboBoxPropertyEditor implements DynamicEditorInterface {
    
    static  Logger logger = Logger.getLogger(ResolutionSettingsUUIDEditor.class);
    
    /** resources */
    private static final String DIALOG_TITLE =  JGraphEditorResources.getString("l2f.ResolutionSettingsUUIDEditor.dialog.title");
    private static final String SAVE  =  JGraphEditorResources.getString("l2f.ResolutionSettingsUUIDEditor.edit.name");
    private static final String SAVEAS =  JGraphEditorResources.getString("l2f.ResolutionSettingsUUIDEditor.new.name");
    private static final String CLOSE =  JGraphEditorResources.getString("l2f.ResolutionSettingsUUIDEditor.close.name");
    private static final String DELETE =  JGraphEditorResources.getString("l2f.ResolutionSettingsUUIDEditor.delete.name");
    
    private static final String CONFIRMATION_TITLE =  JGraphEditorResources.getString("l2f.ResolutionSettingsUUIDEditor.confirmation.title");
    private static final String ERROR_TITLE =  JGraphEditorResources.getString("l2f.ResolutionSettingsUUIDEditor.error.title");
    private static final String ERROR_MESSAGE_NOT_UNIQUE =  JGraphEditorResources.getString("l2f.ResolutionSettingsUUIDEditor.error.message.nameNotUnique");

    private static final String SAVE_CONFIRMATION_SENTENCE =  JGraphEditorResources.getString("l2f.ResolutionSettingsUUIDEditor.saveconfirmation.sentence");
    private static final String DELETE_CONFIRMATION_SENTENCE =  JGraphEditorResources.getString("l2f.ResolutionSettingsUUIDEditor.deleteconfirmation.sentence");
    
    /* tag names */
    public static final String CLASS_TAG = "class";
    public static final String UUID_TAG = "UUID";
    public static final String VERSION_TAG = "version";
    public static final String READONLY_TAG = "readOnly";
    
    /* editor and persistence management */
    private ResolutionSettingsBean resolutionBean = new ResolutionSettingsBean();
    private ResolutionEditorPanel panel;
    private MirandaL2FPropertySheet sheet;
    
    /** the value of the editor when the specialized editor was launched */
    private ResolutionSettingsUUID previousUUID;
    
    public ResolutionSettingsUUIDEditor() {
        
        // The combo is filled before it is placed in the editor panel, so the first display
        // already lists the persisted resolutions.
        updateComboBox();
        /* adds button allowing to launch specialized editor */
        editor = new JPanel(new BorderLayout(0, 0));
        ((JPanel) editor).add("Center", comboBox);
        JButton button;
        ((JPanel) editor).add("East", button = new JButton());
        // The button has no text or icon; it only opens the specialized editor next to the combo.
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                launchSpecializedEditor();
            }
        });
        ((JPanel) editor).setOpaque(false);
        
    }
    
    /** retrieves Beans from persistence and updates combo*/
    private void updateComboBox() {
        // When nothing is persisted, or retrieval fails, the combo is left empty.
        Object[] values = getValuesFromArray(getResolutions());
        setAvailableValues(values != null ? values : new Object[0]);
    }
    
    /** retrieves all resolutionBeans */
    private Object[] getResolutions() { 
        // Stays null when retrieval fails or returns no beans; callers must accept null rather
        // than an empty array.
        Object[] resolutions_array = null; // default value
        try {            
            /* retrieve all resolutionBeans */
            BeanDAO<ResolutionSettingsBean> dao = DAOManager.getFactory().getBeanDAO( BeanClassEnum.RESOLUTION);
            List<ResolutionSettingsBean> resolutionSettings = dao.getAllBeans();   
            if (resolutionSettings != null && resolutionSettings.size() > 0) {
                /* sorts them by name */
                Collections.sort(resolutionSettings, new BeanComparator());
                resolutions_array = new Object[resolutionSettings.size()];
                for (int i = 0; i < resolutionSettings.size(); i++) {
                    ResolutionSettingsBean bean = resolutionSettings.get(i);
                    String UUID = bean.getUUID();
                    resolutions_array[i] = new ResolutionSettingsUUID(UUID);
                }
            } 
        }
        catch (Exception e) {              
        } // default return value
        return resolutions_array;
    }
    
    /* DynamicEditorInterface methods */
    public void updateChoices(Property selected) {
        // Only a selection holding a ResolutionSettingsUUID triggers a reload from persistence.
        if (selected.getValue() instanceof ResolutionSettingsUUID) {
            // then reinitialise with the new data
            updateComboBox();
        }
    }
    
    /** Wraps each resolution UUID into a combo value with its display string.
     */
    private Object[] getValuesFromArray(Object[] resolutions) {
        Value[] values = null;
        // A null input gives a null result, never an empty array.
        if (resolutions != null) {
            values = new Value[resolutions.length];
            for (int i = 0; i < values.length; i++) {                
                ResolutionSettingsUUID resolution = (ResolutionSettingsUUID) resolutions[i];
                values[i] = new Value(resolution, ResolutionSettingsUUIDRenderer.convertToString2(null, resolution));
            }
        }
        return values;
    }
    
/**
 *  SPECIALISED EDITOR MANAGEMENT METHODS
 **/
    /**
     *Handle the launch of specialized editor.
     */
    public void launchSpecializedEditor(Component relativeTo) {
        
        // A fresh panel per launch creates a new property sheet, replacing the shared sheet field.
        panel = new ResolutionEditorPanel();
        
        /* select the corresponding resolution in the combo */
        previousUUID = (ResolutionSettingsUUID)getValue();
        // With no current value, the panel opens with the default empty bean and nothing selected
        // in the combo.
        if (previousUUID != null) {
            /* it is possible to set UUID because previousUUID is a ResolutionSettingsUUID and not a name */
            panel.setSelectedResolution(previousUUID.getUUID());
            // Loads a clone of the persisted bean, so sheet edits stay local until Save or Save
            // As.
            updatePropertySheet(previousUUID.getUUID());
        }

        // The only dialog option is Close; saving and deleting are done through the panel buttons.
        Object[] options = new Object [] {CLOSE};
        XEditDialogs.showOptionDialog(relativeTo, 
                panel, 
                DIALOG_TITLE, 
                JOptionPane.OK_CANCEL_OPTION, 
                -1, 
                null, 
                options, 
                "Edit", 
                true);
        
    }
    
    public void launchSpecializedEditor() {
        launchSpecializedEditor(editor);
    }
/**
 *  FILE MANAGEMENT METHODS
 **/
    /** called when doing save after modification */
    private void saveExisting() {
        try {
            int option = JOptionPane.showConfirmDialog(editor, SAVE_CONFIRMATION_SENTENCE, CONFIRMATION_TITLE, JOptionPane.YES_NO_OPTION);
            
            if (option == JOptionPane.YES_OPTION) { 
            // A bean without a UUID has never been persisted, so confirming does not update
            // anything.
            if (resolutionBean.getUUID() != null && !resolutionBean.getUUID().equals("")) {
                BeanDAO dao = DAOManager.getFactory().getBeanDAO( BeanClassEnum.RESOLUTION  );
                dao.update(resolutionBean);
            }
            }
        }
        catch (Exception e) {
            logger.error("unable to persist resolution", e);
            JOptionPane.showMessageDialog(editor, e.getLocalizedMessage(), ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
        }
    }
    /** called when the user requires to delete the resolution */
    private void delete() {
        try {
            int option = JOptionPane.showConfirmDialog(editor, DELETE_CONFIRMATION_SENTENCE, CONFIRMATION_TITLE, JOptionPane.YES_NO_OPTION);
            if (option == JOptionPane.YES_OPTION) {
                BeanDAO dao = DAOManager.getFactory().getBeanDAO( BeanClassEnum.RESOLUTION  );
                // Deletion goes by UUID; the in-memory resolutionBean keeps its values after the
                // row is removed.
                if (resolutionBean.getUUID() != null && !resolutionBean.getUUID().equals("")) {
                    dao.delete(resolutionBean.getUUID());
                    // update the combo
                    panel.updateCombo();
                }
            }
        }
        catch (Exception e) { 
            logger.error("unable to persist resolution e=" + e);
        }
    }
    
    /** called when saving the edited resolution as a new one, no confirmation is asked
     */
    private void saveNew() {
        try {
            BeanDAO dao = DAOManager.getFactory().getBeanDAO( BeanClassEnum.RESOLUTION  );
            
            // The clone keeps the edited values without touching resolutionBean; clearing the UUID
            // and the read-only flag makes create treat it as a new editable record.
            ResolutionSettingsBean newBean = (ResolutionSettingsBean) resolutionBean.clone();
            newBean.setReadOnly(false);
            newBean.setUUID(null); /* erases UUID */
            dao.create(newBean);
            updateComboBox();
            // The value and change event use newBean's UUID, the newly created copy.
            setValue(new ResolutionSettingsUUID(newBean.getUUID()));
            firePropertyChange(previousUUID, newBean.getUUID());
            panel.updateCombo();
            panel.setSelectedResolution(newBean.getUUID());
        }
        catch (Exception e) {
            logger.error("Unable to persist resolution", e );
            String message = e.getLocalizedMessage();
            // A duplicate-name constraint failure arrives as the constraint name in the exception
            // message; it is swapped for the localized not-unique text.
            String notUniqueConstraintName = DataConstraintErrorEnum.PATH_AND_FRIENDLY_NAME_NOT_UNIQUE.getName();
            if (StringUtils.equals(message, notUniqueConstraintName)) {
                message = ERROR_MESSAGE_NOT_UNIQUE;
            }
            JOptionPane.showMessageDialog(editor, message, ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /*---------------------------------------ResolutionEditorPanel class-------------------------------------------------*/
    /**
     * Resolution specialized panel. It is made of a MirandaL2FPropertySheet
     * and control buttons defined in the properties file.
     * 
     */
    private class ResolutionEditorPanel extends JPanel {

        private JButton save  = new JButton(SAVE);
        private JButton saveAs = new JButton(SAVEAS);
        private JButton delete = new JButton(DELETE);
        private JComboBox resolutionsCombo = new JComboBox();
        
        public ResolutionEditorPanel() {
            sheet = new MirandaL2FPropertySheet(false);
            sheet.setToolBarVisible(false);
            setLayout( new BoxLayout ( this, BoxLayout.Y_AXIS));
            
            ActionListener al = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (e.getSource() == save) {
                        saveExisting();
                    }
                    else if (e.getSource() == saveAs) {
                        saveNew();
                    }
                    else if (e.getSource() == delete) {
                        delete();
                        // select the last element of the combo box
                        resolutionsCombo.setSelectedIndex(resolutionsCombo.getModel().getSize() - 1);
                    }
                }
            };
            
            JPanel bottom = new JPanel();
            bottom.add(save);
            bottom.add(saveAs);
            bottom.add(delete);
            
            save.addActionListener(al);
            saveAs.addActionListener(al);
            delete.addActionListener(al);
            PropertyChangeListener listener = new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    Property prop = (Property) evt.getSource();                
                    try {
                        // Each sheet edit is copied into resolutionBean by property name, then the
                        // sheet is refreshed from the bean; failures are ignored and the edit is
                        // lost.
                        PropertyUtils.setProperty(resolutionBean, prop.getName(), prop.getValue());
                        sheet.update(this, resolutionBean);
                    }
                    catch (Exception ex) {
                    }
                }
            };
            sheet.update(listener, resolutionBean);
            
            /* resolution combo*/
            updateCombo();    
            resolutionsCombo.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        Object select = e.getItem();
                        // Only combo entries wrapped as Value load a bean into the sheet.
                        if (select instanceof ResolutionSettingsUUIDEditor.Value) {
                            ResolutionSettingsUUIDEditor.Value val = (Value) select;
                            ResolutionSettingsUUID resUUID = (ResolutionSettingsUUID) val.getValue();
                            updatePropertySheet(resUUID.getUUID());
                        }
                    }
                      
                    
                }
            });
                                   
            add(sheet);
            add(resolutionsCombo);
            add(bottom);
        }

        /* updates the resolution combo */
        public void updateCombo() {
                    // A null array from getValuesFromArray gives an empty model.
                    Object[] values = getValuesFromArray(getResolutions());
                    resolutionsCombo.setModel(values != null ? new DefaultComboBoxModel(values) : new DefaultComboBoxModel());
        }
        
        /* set the currently selected resolution */
        public void setSelectedResolution(String UUID) {
            JComboBox combo = resolutionsCombo;
            int index = -1;
            int c = combo.getModel().getSize();
            ResolutionSettingsUUID current = null;
            for (int i = 0; i < c; i++) {                
                current = (ResolutionSettingsUUID) ((MEditComboBoxPropertyEditor.Value) combo.getModel().getElementAt(i)).getValue();
                // Stops at the first match; if no UUID matches, index stays -1 and the selection
                // is cleared.
                if (current.getUUID().equals(UUID)) {
                    index = i;
                    break;
                }
            }
            resolutionsCombo.setSelectedIndex(index);
        }
        
        /* set the editor editable or not (impacts buttons) */
        public void setEditable(boolean editable) {
            // Save As stays enabled, so read-only resolutions can still be copied as new ones.
            save.setEnabled(editable);
            delete.setEnabled(editable);
        }
    } 
    /*-----------------------------------------------------------------------------------------------*/
    
    /**
     * updates the propertySheet with the contents of the Bean having the UUID given
     */
    private void updatePropertySheet(String UUID) {
        try {
            BeanDAO dao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.RESOLUTION);
            // The assignment happens before cloning; if retrieve or clone throws, resolutionBean
            // is left holding whatever was assigned last.
            resolutionBean = (ResolutionSettingsBean) dao.retrieve(UUID); 
            /* make a duplicate of the resolutionBean in order not to modify it from the property sheet
             all edits of the resolutionBean will be done through the property sheet*/
            resolutionBean = (ResolutionSettingsBean) resolutionBean.clone();
            sheet.readFromObject(resolutionBean);
            /* depending on resolutionBean read-only or not tells the editor if it should be editable or not (button disabling) */
            panel.setEditable(!resolutionBean.isReadOnly());
        }
        catch (Exception e) {
            logger.warn("unable to retrieve resolution settings bean with uuid="+ UUID);
        }
    }
    
    /**
     * Returns extended descriptors for the ResolutionSettings fields.
     * @param bean pass the bean class, so that it can construct the appropriate ExtendedDescriptors.
     * @param propDesc standard property descriptors from a BeanInfo
     */
    private ExtendedPropertyDescriptor[] getExtendedDescriptors(Class bean, PropertyDescriptor[] propDesc) {
        
        ExtendedPropertyDescriptor[] extendedDescriptors = new ExtendedPropertyDescriptor[propDesc.length];
        
        for (int i = 0; i < propDesc.length; i++) {
            try {
                // take the standard property descriptors from Beaninfo (will be used for display strings...)
                extendedDescriptors[i] = new ExtendedPropertyDescriptor(propDesc[i].getName(), 
                        bean, propDesc[i].getReadMethod().getName(), propDesc[i].getWriteMethod().getName()); 
                extendedDescriptors[i].setDisplayName(propDesc[i].getDisplayName());
                
               
                // Get and set the category name (used in Forms):
                Object value = propDesc[i].getValue("CategoryName");
                if (value != null) {
                    extendedDescriptors[i].setCategory(value.toString());
                }

                // Get and set the readOnly attribute
                value = propDesc[i].getValue(READONLY_TAG);
                // Descriptor values count only when they equal the string "true"; a Boolean true
                // is ignored.
                if (value != null && value.equals("true")) { // any property can be read only...
                    extendedDescriptors[i].setReadOnly();
                }

                // Get and set hidden properties
                value = propDesc[i].getValue("hidden");
                if (value != null && value.equals("true")) { // any property can be hidden...
                    extendedDescriptors[i].setValue("hidden", "true");
                    extendedDescriptors[i].setHidden(true);
                }

            } catch(IntrospectionException ex) {}

        }

        return extendedDescriptors;
    }
}
