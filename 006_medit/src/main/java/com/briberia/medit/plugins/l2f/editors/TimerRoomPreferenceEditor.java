package com.briberia.medit.plugins.l2f.editors;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.propertysheet.Property;
import com.briberia.icontrol.common.gui.swings.JExtendedComboBox;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.BeanURIEncoderManager;
import com.briberia.monako.data.bean.timer.TimerBean;
import com.briberia.monako.data.bean.user.RoomPreference;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Timer preference editor: offers every timer of the database, by its URI, after an empty
 * choice.
 */
public class TimerRoomPreferenceEditor extends MEditComboBoxPropertyEditor implements DynamicEditorInterface {

    static Logger logger = Logger.getLogger(TimerRoomPreferenceEditor.class);

    private static final String TIMER_TYPE = "timer";

    private static final String EMPTY_STRING = JGraphEditorResources.getString("l2f.PreferenceEditor.emptyValue");

    public TimerRoomPreferenceEditor() {
        super();
        setComboBox(new JExtendedComboBox());
        editor = new JPanel(new BorderLayout(0, 0));
        ((JPanel) editor).add("Center", comboBox);
        ((JPanel) editor).setOpaque(false);
    }

    /**
     * Reads the timers again; when they cannot be read only the empty choice is offered.
     */
    public void updateChoices(Property prop) {
        List<Value> values = new ArrayList<Value>();
        // The empty choice always comes first and has an empty URI, so the user can pick no timer.
        values.add(new Value(new RoomPreference(TIMER_TYPE, "", TIMER_TYPE, true), EMPTY_STRING));
        try {
            // The database is read again on every call.
            List timers = DAOManager.getFactory().getBeanDAO(BeanClassEnum.TIMER_BEAN).getAllBeans();
            for (Object o : timers) {
                TimerBean timer = (TimerBean) o;
                // The preference stores the timer's URI, while the combo box shows its friendly
                // name.
                String uri = BeanURIEncoderManager.getURIEncoder().getBeanURI(BeanClassEnum.TIMER_BEAN, timer.getUUID()).toString();
                values.add(new Value(new RoomPreference(TIMER_TYPE, uri, TIMER_TYPE, true), timer.getFriendlyName()));
            }
        } catch (Exception e) {
            // A failure, even one midway through, keeps the values gathered so far, and the empty
            // choice at least.
            logger.error("Cannot read the timers", e);
        }
        setAvailableValues(values.toArray(new Value[values.size()]));
    }
}
