/*
 * Adds a room chooser to the inherited video-text widget form and replaces the widget component
 * with a free-text field. Rooms are sorted by friendly name. Choosing one writes its UUID into the
 * model, and an empty selection writes null. On construction the combo reselects the room whose
 * UUID matches the model's stored value, and the text field commits the widget name whenever it
 * loses focus.
 */
package com.briberia.medit.plugins.action.text;

import com.briberia.medit.plugins.action.util.BeanFriendlyNameComparator;
import com.briberia.medit.plugins.action.util.BeanFriendlyNameRenderer;
import com.briberia.medit.plugins.action.util.BeanUtil;
import com.briberia.medit.plugins.action.util.WidgetValue;
import com.briberia.medit.plugins.common.SpringUtilities;
import com.briberia.monako.data.bean.room.RoomBean;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SetVideoTextBackgroundActionUI extends SetVideoTextWidgetActionUI {

    private static final Log log = LogFactory.getLog(SetVideoTextBackgroundActionUI.class);
    
    private final Vector<RoomBean> rooms = BeanUtil.getRooms();

    
    public SetVideoTextBackgroundActionUI(SetVideoTextBackgroundActionModel model) {
        super(model);

        
        // The rooms vector is sorted in place before the combo is built on it, so the combo shows
        // rooms in friendly-name order.
        Collections.sort(rooms, new BeanFriendlyNameComparator()); 
        
        final JComboBox cmbRooms = new JComboBox(rooms);
        cmbRooms.setRenderer(new BeanFriendlyNameRenderer());

        // The selection is cleared before the action listener is attached, so construction alone
        // does not write a room into the model.
        cmbRooms.setSelectedIndex(-1);
        cmbRooms.addFocusListener(this);
        
        add(new JLabel(getString("assignChannel.roomLabel")));
        add(cmbRooms);
                
        cmbRooms.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                RoomBean selectedRoom = (RoomBean) cmbRooms.getSelectedItem();
                
                if(selectedRoom != null) {
                    getModel().setParam_roomUUID(selectedRoom.getUUID());
                }
                else {
                    getModel().setParam_roomUUID(null);
                }
            }
        });
        
        // The model's default UUID is the empty string, which matches no room and leaves the combo
        // empty. A stored UUID selects the first room with that UUID, and this fires the listener,
        // which writes back the same value.
        String roomUUID = getModel().getParam_roomUUID();
        
        if(roomUUID != null) {
            for(RoomBean room : rooms) {
                if(room.getUUID().equals(roomUUID)) {
                    cmbRooms.setSelectedItem(room);
                    break;
                }
            }            
        }

        actionCommands.put(cmbRooms, "setVideoText.roomSelected");
        
        SpringUtilities.makeCompactTableGrid(this, 6, 2, 5, 5, 5, 5);        
    }

    /**
     * overrides the method in the parent class to return an appropriate widget
     * component
     * 
     * @return - JComponent - the widget component for the particular action UI
     */
    protected JComponent getWidgetComponent() {
        final JTextField textField = new JTextField();
        // The field gets two focus listeners: this form's listener, and the adapter below that
        // stores the text.
        textField.addFocusListener(this);
        
        WidgetValue widgetVal = getModel().getParam_widgetName();
        if (widgetVal != null) {
            textField.setText(widgetVal.getValue());
        }
        textField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                JTextField source = (JTextField) e.getSource();
                
                // Every focus loss wraps the text in a new WidgetValue flagged true. The model
                // fires its listeners unless the new value equals the stored one.
                getModel().setParam_widgetName(new WidgetValue(source.getText(), true));
            }
        });

        return textField;
    }
    
    @Override
    protected SetVideoTextBackgroundActionModel getModel() {
        // Narrows the inherited getter so subclass code can reach setParam_roomUUID without
        // casting at each call site.
        return (SetVideoTextBackgroundActionModel) super.getModel();
    }
}
