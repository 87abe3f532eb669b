package com.briberia.monako.data.entity.impl;

import com.briberia.monako.data.Calibration;
import com.briberia.monako.data.Control;
import com.briberia.monako.data.Data;
import com.briberia.monako.data.Head;
import com.briberia.monako.data.entity.Sloteable;

/**
 * Provide utility methods.
 * 
 * <i><b>Warning:</b> this class is <b>not</b> part of the public API.</i>
 */
abstract class ControlUtil {

    /**
     * Hide default constructor.
     */ 
    private ControlUtil() {
        // nothing to do
    }

    /**
     * Attempt to resolve the hard slot id.
     * @param control The control in question.
     * @return The hard slot id, or <code>null</code> if none could be resolved.
     */
    static Integer resolveHardSlotId(Control control) {
        // Walks up the parents and returns the id of the nearest Sloteable ancestor; the control
        // itself is not checked.
        Integer hardSlotId = null;

        Data parent = control.getParent();
        while (parent != null) {
            if (parent instanceof Sloteable) {
                hardSlotId = ((Sloteable) parent).getHardSlotId();
                break;
            }
            parent = parent.getParent(); // Bubble up
        }

        return hardSlotId;
    }

    /**
     * Attempt to resolve the head number.
     * @param control The control in question.
     * @return The head number, or <code>null</code> if none could be resolved.
     */
    static Short resolveHeadNumber(Control control) {
        Short headNumber = null;

        Data parent = control.getParent();
        while (parent != null) {
            if (parent instanceof Head) {
                // The Head id is converted to a Short; only the nearest Head counts.
                headNumber = Short.valueOf(((Head) parent).getId());
                break;
            }
            parent = parent.getParent(); // Bubble up
        }

        return headNumber;
    }

    /**
     * Attempt to resolve the hard slot id.
     * @param calibration The calibration in question.
     * @return The hard slot id, or <code>null</code> if none could be resolved.
     */
    static Integer resolveHardSlotId(Calibration calibration) {
        Integer hardSlotId = null;

        // Same walk as the Control version; a null parent chain gives null.
        Data parent = calibration.getParent();
        while (parent != null) {
            if (parent instanceof Sloteable) {
                hardSlotId = ((Sloteable) parent).getHardSlotId();
                break;
            }
            parent = parent.getParent(); // Bubble up
        }

        return hardSlotId;
    }

}
