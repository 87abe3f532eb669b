/*
 * Edits a headless layout URL property: a label shows the current URL's friendly name and a button
 * opens a modal list of layouts to pick from. Confirming the dialog encodes the chosen layout's
 * UUID back into a URL, stores it and fires a property change. The URL string in layoutURL is
 * shared state: setValue and the dialog write it, and the inner panel reads it to decode the UUID
 * it preselects.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.beans.editor.AbstractPropertyEditor;
import com.briberia.medit.plugins.l2f.editors.MEditComboBoxPropertyEditor.Value;
import com.briberia.medit.plugins.l2f.renderers.HeadlessLayoutUrlRenderer;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.DaoUrlEncoder;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.layout.HeadLessLayoutBean;
import com.briberia.monako.data.bean.room.FullscreenZoneBean;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.apache.log4j.Logger;

public class HeadlessLayoutUrlEditor extends AbstractPropertyEditor {
    static Logger logger = Logger.getLogger(HeadlessLayoutUrlEditor.class);
    
    private JLabel label;
    /** The button used to bring up the dialog. */
    private JButton button;
    
    /**
     * The current property value; null or an empty string means no layout is chosen, and the list
     * then selects its blank first entry.
     */
    private String layoutURL=null;
    
    /** Creates a new instance of Layout URL editor. */
    public HeadlessLayoutUrlEditor(){
        editor = new JPanel(new BorderLayout());
        label = new JLabel();
        label.setOpaque(false);
        ((JPanel)editor).add(label, BorderLayout.CENTER);

        button = new JButton();

        // The dialog is opened only from this button.
        button.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    editLayoutURL();
                }
        });
        ((JPanel)editor).add(button, BorderLayout.EAST);
        ((JPanel)editor).setOpaque(false);
    }
    
    /**
     * A new panel is built on each call, so the list is reloaded from the DAOs every time the
     * dialog opens.
     */
    protected  void  editLayoutURL() {
        HeadlessLayoutEditorPanel layout = new HeadlessLayoutEditorPanel();
        String title = JGraphEditorResources.getString("l2f.HeadlessLayoutUrlEditor.title");
        // Falls back to a fixed title when the resource is null or empty.
        if (title == null || title.equals("")) {
            title="Layout editor";
        }
        int response = JOptionPane.showConfirmDialog(editor, layout, 
            title , 
            JOptionPane.OK_CANCEL_OPTION, 
            JOptionPane.PLAIN_MESSAGE, null);
        if (response == JOptionPane.OK_OPTION) {
            String newValue=layout.getValue();
            // Choosing the blank entry gives an empty string, not null, so it passes this check,
            // is stored as "" and still fires a change.
            if ( newValue!=null ) {
                String oldURL = layoutURL;
                String newURL = newValue;
                label.setText(HeadlessLayoutUrlRenderer.getLayoutURLFriendlyName(newURL));
                layoutURL=newURL;
                // Fired only after the label and layoutURL are updated, passing the old and new
                // URL strings.
                firePropertyChange(oldURL,newURL);
            }
        }
    }

    public Object getValue(){
        return layoutURL;
    }
    
    @Override
    public void setValue(Object value){
        // The value must be a String or null, or this cast throws ClassCastException.
        layoutURL=(String)value;
        label.setText(HeadlessLayoutUrlRenderer.getLayoutURLFriendlyName(layoutURL));
    }    

    private class HeadlessLayoutEditorPanel extends JPanel {
        private JList layoutList;
        
        public HeadlessLayoutEditorPanel() {
            setLayout(new BorderLayout());
            DefaultListModel model = new DefaultListModel();
            layoutList=new JList(model);
            layoutList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
            layoutList.setVisibleRowCount(5);
            this.refreshLayoutList();
            JScrollPane sp = new JScrollPane(layoutList);
            String listTitle = JGraphEditorResources.getString("l2f.HeadlessLayoutUrlEditor.listTitle");
            if ( listTitle==null ) {
                listTitle="Layout List"; //$NON-NLS-1$
            }
            sp.setBorder(BorderFactory.createTitledBorder(listTitle));
            add(sp, BorderLayout.CENTER);
        }
        
        /**
         * Fills the list with an empty entry followed by every headless layout,
         * labelled with its zone name, and selects the current layout.
         */
        private void refreshLayoutList() {
            try {
                String selectedUUID="";
                // With no URL, selectedUUID stays blank and selectedIndex below stays 0 unless a
                // layout's UUID equals it.
                if ( layoutURL!=null && !layoutURL.equals("")) {
                    //decode
                    URL url = new URL(HeadlessLayoutUrlEditor.this.layoutURL);
                    selectedUUID =  DaoUrlEncoder.getInstance().decodeUuid(url);
                }
                List<HeadLessLayoutBean> headlessLayouts = (List)DAOManager.getFactory().getBeanDAO(BeanClassEnum.HEADLESS_LAYOUT).getAllBeans();
                List<FullscreenZoneBean> zones = (List)DAOManager.getFactory().getBeanDAO(BeanClassEnum.FULLSCREEN_ZONE).getAllBeans();
                // Zones are indexed by UUID so each layout's owning zone is found with one lookup
                // rather than a scan per layout.
                Map<String,FullscreenZoneBean> zonesMap = new HashMap<String,FullscreenZoneBean>();
                for ( FullscreenZoneBean f : zones) {
                    zonesMap.put(f.getUUID(), f);
                }
                DefaultListModel model =  (DefaultListModel) HeadlessLayoutEditorPanel.this.layoutList.getModel();
                model.removeAllElements();
                // Index 0 is always a blank entry with a null payload; selecting it makes getValue
                // return an empty string.
                Value emptyValue = new MEditComboBoxPropertyEditor.Value(null, " ");
                model.addElement(emptyValue);
                // i tracks each layout's index in the model and starts at 1 because of the blank
                // entry; the third layout lands at index 3. If several layouts share the UUID, the
                // last match wins.
                int i=1;
                int selectedIndex = 0;
                for (HeadLessLayoutBean bean : headlessLayouts) {
                    if (bean.getUUID().equals(selectedUUID)) {
                        selectedIndex = i;
                    }
                    
                    // The shown text is "zone/layout", with "?" when the zone is not found, for
                    // example "?/Main".
                    String text = "?";
                    FullscreenZoneBean ownerZone = zonesMap.get(bean.getZoneUUID());
                    if ( ownerZone !=null) {
                        text = ownerZone.getFriendlyName();
                    }
                    text=text+"/"+bean.getFriendlyName();
                    Value itemValue = new MEditComboBoxPropertyEditor.Value(bean, text);
                    model.addElement(itemValue);
                    i++;
                }
                this.layoutList.setSelectedIndex(selectedIndex);
            } catch (Exception e1) {
                logger.warn("unable to retrieve fullscreen layout list e=",e1);
            }
            
        }
        
        /**
         * @return the URL of the selected layout, or an empty string if none
         */
        public String getValue() {
            String ret = ""; //$NON-NLS-1$
            // Reads the single selected entry; its payload is either null for the blank entry or a
            // HeadLessLayoutBean.
            Value value = (Value) layoutList.getSelectedValue();
            if (value.getValue()!=null) {
                HeadLessLayoutBean zone = (HeadLessLayoutBean)value.getValue();
                try {
                    // If encoding fails the error is logged and an empty string is returned, which
                    // the caller stores like the blank choice.
                    ret = DaoUrlEncoder.getInstance().encodeBeanUrl(BeanClassEnum.HEADLESS_LAYOUT, zone.getUUID()).toString();
                } catch (Exception e) {
                    logger.error("Could not create url from UUID : "+ zone.getUUID(),e); //$NON-NLS-1$
                }
            }
            return ret;
        }
    }
}
