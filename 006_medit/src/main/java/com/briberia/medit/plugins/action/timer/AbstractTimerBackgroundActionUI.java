/*
 * Shared panel for the start, pause and reset timer actions. It loads every timer bean through the
 * DAO layer, shows the timers sorted in one labelled combo, and writes the chosen TimerValue into
 * the model. Subclasses supply only getPrefix, which forms the resource keys for the label, the
 * general description and the combo's action command. Focus on the combo shows the description for
 * that command, and leaving it restores the general one.
 */
package com.briberia.medit.plugins.action.timer;

import com.briberia.medit.plugins.action.ActionUI;
import com.briberia.medit.plugins.action.util.TimerRenderer;
import com.briberia.medit.plugins.action.util.TimerValue;
import com.briberia.medit.plugins.action.util.TimerValueComparator;
import com.briberia.medit.plugins.common.SpringUtilities;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.DAOManagerException;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.timer.TimerBean;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SpringLayout;

import org.apache.log4j.Logger;

public abstract class AbstractTimerBackgroundActionUI extends ActionUI implements FocusListener {

    private AbstractTimerActionModel model;
    private static Logger log = Logger.getLogger(AbstractTimerBackgroundActionUI.class);

    public AbstractTimerBackgroundActionUI(AbstractTimerActionModel model) {
        super(new SpringLayout());
        this.model = model;
        try {
            final List timers = DAOManager.getFactory().getBeanDAO(BeanClassEnum.TIMER_BEAN).getAllBeans();
            // init timer list
            final Vector<TimerValue> timerUIDs = new Vector<TimerValue>();
            for (final Object timer : timers) {
                final TimerBean bTimer = (TimerBean) timer;
                final String uuid = bTimer.getUUID();
                final String name = bTimer.getFriendlyName();
                TimerValue tv = new TimerValue(uuid, name, true);
                timerUIDs.add(tv);
            }
            // The order comes from TimerValueComparator, not from the order in which the DAO
            // returned the beans.
            Collections.sort(timerUIDs, new TimerValueComparator());
            final JComboBox cmbTimers = new JComboBox(timerUIDs);
            cmbTimers.setActionCommand(getPrefix() + ".timerSelected");
            cmbTimers.setRenderer(new TimerRenderer());
            // Clears the default first-item selection. The model's UUID is then compared with each
            // timer; if several match, the last one stays selected, and no match leaves the combo
            // empty.
            cmbTimers.setSelectedIndex(-1);
            if (this.model.getParam_timerUUID() != null) {
                for (TimerValue v : timerUIDs) {
                    if (v.getUuid().equals(this.model.getParam_timerUUID().toString())) {
                        cmbTimers.setSelectedItem(v);
                    }
                }
            }
            // Attached after preselection, so opening the panel does not fire a model change.
            cmbTimers.addActionListener(new ActionListener() {

                public void actionPerformed(final ActionEvent evt) {
                    final TimerValue tv = (TimerValue) cmbTimers.getSelectedItem();
                    AbstractTimerBackgroundActionUI.this.model.setParam_timerUUID(tv);
                }
            });
            cmbTimers.addFocusListener(this);

            final JLabel lblTimer = new JLabel(getString(getPrefix() + ".timerLabel"));
            add(lblTimer);
            add(cmbTimers);
            SpringUtilities.makeCompactTableGrid(this, 1, 2, 5, 5, 5, 5);
            setDescription(getPrefix() + ".actionDescription");
        } catch (final DAOException e) {
            log.error("cannot get timers", e);
        } catch (final DAOManagerException e) {
            log.error("cannot get timers", e);
        }

    }

    public void focusGained(final FocusEvent evt) {
        // The combo's action command, the prefix plus .timerSelected, doubles as the description
        // key.
        setDescription(((JComboBox) evt.getSource()).getActionCommand());
    }

    public void focusLost(final FocusEvent evt) {
        setDescription(getPrefix() + ".actionDescription");
    }

    protected abstract String getPrefix();
}
