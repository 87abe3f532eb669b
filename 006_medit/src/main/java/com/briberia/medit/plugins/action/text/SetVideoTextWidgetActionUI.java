/*
 * Builds the Swing form for a video text action as five label/combo rows: enabled state, mode,
 * DTVCC service number, teletext page and target video widget, laid out in a SpringLayout grid.
 * Each combo's action listener writes its selection straight into the
 * SetVideoTextWidgetActionModel. Custom renderers turn enum names and numbers into resource
 * strings or letters. The widget list is read from the focused graph, walking composite widgets
 * recursively so that nested video widgets get dotted names. Focus events switch the panel
 * description to a per-combo resource key through actionCommands, and back to the general
 * description when focus leaves.
 */
package com.briberia.medit.plugins.action.text;

import com.jgraph.pad.util.JGraphpadFocusManager;
import com.briberia.icontrol.widget.video.VideoUI;
import com.briberia.medit.graph.MEditGraph;
import com.briberia.medit.plugins.action.ActionUI;
import com.briberia.medit.plugins.action.util.WidgetRenderer;
import com.briberia.medit.plugins.action.util.WidgetValue;
import com.briberia.medit.plugins.common.SpringUtilities;
import com.briberia.medit.plugins.composite.CompositeBusinessObject;
import com.briberia.medit.plugins.widgets.MirandaWidgetPlugin;
import com.briberia.medit.plugins.widgets.WidgetBusinessObject;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SpringLayout;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import org.jgraph.JGraph;

public class SetVideoTextWidgetActionUI extends ActionUI implements FocusListener {

    private final SetVideoTextWidgetActionModel model;
    private JComboBox cmbEnabled;
    private JComboBox cmbMode;
    private JComboBox cmbDtvccServiceNumber;
    private JComboBox cmbWstPageNumber;
    private JComponent cmbWidgets;
    /**
     * Maps each combo to the resource key shown as the description while that combo holds focus;
     * init fills it last, and focusGained reads it.
     */
    protected final Map<JComponent, String> actionCommands = new HashMap<JComponent, String>();

    public SetVideoTextWidgetActionUI(final SetVideoTextWidgetActionModel model) {
        super(new SpringLayout());
        this.model = model;
        init();
    }

    public void init() {
        // init action state
        cmbEnabled = new JComboBox(SetVideoTextWidgetActionModel.EnableValue.values());
        // The selection is set before the listener is attached, so building this combo does not
        // write a value back into the model.
        cmbEnabled.setSelectedItem(getModel().getParam_enabled());
        cmbEnabled.addFocusListener(this);
        cmbEnabled.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent evt) {

                SetVideoTextWidgetActionModel.EnableValue e = (SetVideoTextWidgetActionModel.EnableValue) cmbEnabled.getSelectedItem();
                getModel().setParam_enabled(e);
            }
        });
        cmbEnabled.setRenderer(new BasicComboBoxRenderer() {

            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(final JList list,
                                                          final Object value, final int index,
                                                          final boolean isSelected,
                                                          final boolean cellHasFocus) {
                // Each enum constant is shown through the key setVideoText.EnableValue.<name>, so
                // a new constant needs a matching resource string.
                String s = ((SetVideoTextWidgetActionModel.EnableValue) value).name();
                return super.getListCellRendererComponent(list, getString("setVideoText.EnableValue." + s), index,
                                                          isSelected, cellHasFocus);
            }
        });
        JLabel lblEnabled = new JLabel(getString("setVideoText.enableLabel"));
        add(lblEnabled);
        add(cmbEnabled);

        // init mode
        cmbMode = new JComboBox(SetVideoTextWidgetActionModel.ModeValue.values());
        cmbMode.setSelectedItem(getModel().getParam_mode());
        cmbMode.addFocusListener(this);
        cmbMode.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent evt) {

                SetVideoTextWidgetActionModel.ModeValue e = (SetVideoTextWidgetActionModel.ModeValue) cmbMode.getSelectedItem();
                getModel().setParam_mode(e);
            }
        });
        cmbMode.setRenderer(new BasicComboBoxRenderer() {

            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(final JList list,
                                                          final Object value, final int index,
                                                          final boolean isSelected,
                                                          final boolean cellHasFocus) {
                // Same scheme as the enabled combo, with keys of the form
                // setVideoText.ModeValue.<name>.
                String s = ((SetVideoTextWidgetActionModel.ModeValue) value).name();
                return super.getListCellRendererComponent(list, getString("setVideoText.ModeValue." + s), index,
                                                          isSelected, cellHasFocus);
            }
        });
        JLabel lblMode = new JLabel(getString("setVideoText.modeLabel"));
        add(lblMode);
        add(cmbMode);

        // init DTVCCService Number 1...63
        Vector<Integer> serviceNumbers = new Vector<Integer>();
        // Entry 0 stands for no change, which keeps list index equal to service number: index 5
        // holds 5, and the last index, 63, holds 63.
        serviceNumbers.add(Integer.valueOf(0)); // 0 means no change
        for (int i = 1; i <= 63; i++) {
            serviceNumbers.add(Integer.valueOf(i));
        }
        cmbDtvccServiceNumber = new JComboBox(serviceNumbers);
        cmbDtvccServiceNumber.addFocusListener(this);
        cmbDtvccServiceNumber.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                getModel().setParam_dtvccServiceNumber(((Integer) cmbDtvccServiceNumber.getSelectedItem()).intValue());
            }
        });
        cmbDtvccServiceNumber.setRenderer(new BasicComboBoxRenderer() {

            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(final JList list,
                                                          final Object value, final int index,
                                                          final boolean isSelected,
                                                          final boolean cellHasFocus) {
                String s;

                // Zero is shown as the localized no-change text instead of the digit.
                if (((Integer) value).intValue() == 0) {
                    s = getString("setVideoText.NO_CHANGE");
                } else {
                    s = Integer.toString(((Integer) value).intValue());
                }
                return super.getListCellRendererComponent(list, s, index, isSelected, cellHasFocus);
            }
        });

        // The listener is already attached here, so when the model's number matches an entry Swing
        // fires an action event and the same Integer is written back into the model; a value
        // outside 0..63 matches nothing and leaves the default first entry, 0, shown.
        cmbDtvccServiceNumber.setSelectedItem(getModel().getParam_dtvccServiceNumber());
        JLabel lblDtvccServiceNumber = new JLabel(getString("setVideoText.dtvccServiceNumberLabel"));

        add(lblDtvccServiceNumber);
        add(cmbDtvccServiceNumber);

        // init Teletext wstPageNumber 1...4 ==> letter A...D
        Vector<Integer> wstPageNumbers = new Vector<Integer>();
        // Built the same way as the service list: entry 0 means no change and entries 1 to 4 are
        // page numbers that the renderer shows as letters.
        wstPageNumbers.add(Integer.valueOf(0)); // 0 means no change
        for (int i = 1; i <= 4; i++) {
            wstPageNumbers.add(Integer.valueOf(i));
        }
        cmbWstPageNumber = new JComboBox(wstPageNumbers);
        cmbWstPageNumber.addFocusListener(this);
        cmbWstPageNumber.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                getModel().setParam_wstPageNumber(((Integer) cmbWstPageNumber.getSelectedItem()).intValue());
            }
        });
        cmbWstPageNumber.setRenderer(new BasicComboBoxRenderer() {

            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(final JList list,
                                                          final Object value, final int index,
                                                          final boolean isSelected,
                                                          final boolean cellHasFocus) {
                String s;

                if (((Integer) value).intValue() == 0) {
                    s = getString("setVideoText.NO_CHANGE");
                } else {
                    // very specific for 'A'... 'D' values
                    s = Character.toString((char) ('A' + (((Integer) value).intValue() - 1)));
                }
                return super.getListCellRendererComponent(list, s, index, isSelected, cellHasFocus);
            }
        });

        // As with the service number, the listener already runs on a match and writes the page
        // number back into the model.
        cmbWstPageNumber.setSelectedItem(getModel().getParam_wstPageNumber());
        JLabel lblTelextPageNumber = new JLabel(getString("setVideoText.wstPageNumberLabel"));

        add(lblTelextPageNumber);
        add(cmbWstPageNumber);

        // init widget list
        cmbWidgets = getWidgetComponent();
        JLabel lblWidget = new JLabel(getString("setVideoText.widgetLabel"));
        add(lblWidget);
        add(cmbWidgets);
        // Five rows by two columns matches the ten components added above in label/combo pairs;
        // adding a row means changing both the add calls and this count.
        SpringUtilities.makeCompactTableGrid(this, 5, 2, 5, 5, 5, 5);

        // set description
        setDescription("setVideoText.actionDescription");

        // The keys must be the exact component instances that registered this panel as focus
        // listener, because focusGained looks them up by event source.
        actionCommands.put(cmbWidgets, "setVideoText.widgetSelected");
        actionCommands.put(cmbEnabled, "setVideoText.enableSelected");
        actionCommands.put(cmbMode, "setVideoText.modeSelected");
        actionCommands.put(cmbDtvccServiceNumber, "setVideoText.dtvccServiceNumberSelected");
        actionCommands.put(cmbWstPageNumber, "setVideoText.wstPageNumberSelected");
    }

    /**
     * With no MEditGraph in focus the combo gets an empty list; otherwise entries are sorted by
     * WidgetValue's natural order.
     */
    private List<WidgetValue> getVideoWidgetNameList() {
        MEditGraph graph = getLayoutGraph();
        if (graph == null) {
            return new ArrayList<WidgetValue>(); // no graph ==> empty list
        } else {
            List<WidgetValue> l = getVideoWidgetNameList(graph.getWidgetList(), "");
            Collections.sort(l);
            return l;
        }
    }

    protected JComponent getWidgetComponent() {
        List<WidgetValue> elements = getVideoWidgetNameList();
        final JComboBox cmb = new JComboBox(elements.toArray());
        cmb.setRenderer(new WidgetRenderer());
        // Clears the first entry that JComboBox selects by default, so nothing is preselected
        // unless the model already names a widget.
        cmb.setSelectedIndex(-1);
        WidgetValue val = getModel().getParam_widgetName();
        if (val != null) {
            // Selects only when a list entry equals the model's value; the listener is attached
            // afterwards, so this does not write back into the model.
            cmb.setSelectedItem(val);
        }
        cmb.addFocusListener(this);
        cmb.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                JComboBox mycmb = (JComboBox) evt.getSource();
                WidgetValue elt = (WidgetValue) mycmb.getSelectedItem();
                // A cleared selection is stored as an empty quoted name, not as null.
                if (elt == null) {
                    getModel().setParam_widgetName(new WidgetValue("", true));
                } else {
                    // Stores a new WidgetValue with the selected name and quoting flag rather than
                    // the list entry itself.
                    getModel().setParam_widgetName(new WidgetValue(elt.getValue(), elt.mustBeQuoted()));
                }
            }
        });
        return cmb;
    }

    // return list of video widgets contained into widgets list
    private List<WidgetValue> getVideoWidgetNameList(final List widgetList,
                                                     final String parentPrefix) {
        // Composites add no entry of their own but prefix their name to everything inside them:
        // video widget v1 inside composite inner inside composite outer becomes outer.inner.v1.
        // Objects of other types, and widgets whose value is not a VideoUI, are skipped.
        List<WidgetValue> list = new ArrayList<WidgetValue>();
        for (Object o : widgetList) {
            if (o instanceof CompositeBusinessObject) {
                CompositeBusinessObject cbo = (CompositeBusinessObject) o;
                String name = (String) cbo.getProperty(MirandaWidgetPlugin.WIDGET_NAME);
                String prefix = parentPrefix + name + ".";
                list.addAll(getVideoWidgetNameList(cbo.getWidgets(), prefix));
            } else if (o instanceof WidgetBusinessObject) {
                WidgetBusinessObject widget = (WidgetBusinessObject) o;

                if (widget.getValue() instanceof VideoUI) {

                    String name = (String) widget.getProperty(MirandaWidgetPlugin.WIDGET_NAME);
                    String completeName = parentPrefix + name;

                    // Every collected name is created with the quoting flag set to true.
                    final WidgetValue wv = new WidgetValue(completeName, true);
                    list.add(wv);
                }
            }
        }
        return list;
    }

    private MEditGraph getLayoutGraph() {
        // Works from whichever graph currently has focus; anything other than an MEditGraph yields
        // null, which the caller turns into an empty list.
        JGraph g = JGraphpadFocusManager.getCurrentGraphFocusManager().getFocusedGraph();
        if (!(g instanceof MEditGraph)) {
            return null;
        }
        MEditGraph graph = (MEditGraph) g;
        if (graph.isCompositeGraph()) {
            // When the focused graph is a composite's inner graph, the MEditGraph two parents up
            // is used, so the list is built from the enclosing layout.
            graph = (MEditGraph) graph.getParent().getParent();
        }

        return graph;
    }

    public void focusGained(FocusEvent evt) {
        String command = actionCommands.get(evt.getSource());
        // The assert flags a focus source missing from actionCommands while assertions are on;
        // with assertions off, the description just stays unchanged.
        assert command != null;
        if (command == null) {
            return;
        }
        setDescription(command);
    }

    public void focusLost(final FocusEvent evt) {
        // Restores the general description whichever combo lost focus.
        setDescription("setVideoText.actionDescription");
    }

    protected SetVideoTextWidgetActionModel getModel() {
        return model;
    }
}
