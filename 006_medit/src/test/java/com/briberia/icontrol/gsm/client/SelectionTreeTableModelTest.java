package com.briberia.icontrol.gsm.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

import com.briberia.icontrol.gsm.common.AlarmDescriptorImpl;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.BeanURIEncoderManager;

/**
 * Which rows of the alarm selection table open to sub-alarms.
 */
public class SelectionTreeTableModelTest {

    /** A row whose sub-alarms are these; it records being asked. */
    private static class Row extends SelectionTableEntry {
        boolean asked;

        Row(String uri, SelectionTableEntry... children) {
            ad = new AlarmDescriptorImpl(uri);
            // No children means null, not an empty vector.
            childs = children.length == 0 ? null : new Vector<SelectionTableEntry>(Arrays.asList(children));
        }

        /**
         * Marks the row when the model asks for its sub-alarms.
         */
        protected List getChilds() {
            asked = true;
            return super.getChilds();
        }
    }

    /** Only a virtual alarm is asked for its sub-alarms; a device alarm is a leaf. */
    @Test
    public void onlyVirtualAlarmsHaveSubAlarms() throws Exception {
        Row alarm = new Row("miranda.monako.daq://local/frame:1/slot:1/card/video1/videoLoss");
        // A virtual alarm is known by its bean URI.
        Row virtual = new Row(BeanURIEncoderManager.getURIEncoder().getBeanURI(BeanClassEnum.VIRTUAL_ALARM, "va1").toString(),
                new Row("miranda.monako.daq://local/frame:1/slot:2/card/video1/videoLoss"));
        SelectionTreeTableModel model = new SelectionTreeTableModel(new Vector<SelectionTableEntry>(), new String[] { "Alarm" },
                null, null, null);
        model.add(alarm);
        model.add(virtual);

        assertEquals(2, model.getChildCount(model.getRoot()));
        assertTrue(model.isLeaf(alarm));
        // A device alarm is a leaf without its sub-alarms being asked for.
        assertEquals(false, alarm.asked);
        assertEquals(1, model.getChildCount(virtual));
        assertTrue(virtual.asked);
    }
}
