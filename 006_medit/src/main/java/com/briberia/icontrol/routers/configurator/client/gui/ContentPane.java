package com.briberia.icontrol.routers.configurator.client.gui;

import com.briberia.icontrol.routers.configurator.LevelData;
import com.briberia.icontrol.routers.configurator.LogicalLevelData;
import com.briberia.icontrol.routers.configurator.LogicalRouterData;
import com.briberia.icontrol.routers.configurator.PhysicalPortData;
import com.briberia.icontrol.routers.configurator.PhysicalRouterData;
import com.briberia.icontrol.routers.configurator.RouterData;
import com.briberia.icontrol.routers.configurator.RouterManagerData;
import com.briberia.icontrol.routers.configurator.SerialPort;
import com.briberia.icontrol.routers.configurator.SerialPortListModel;
import com.briberia.icontrol.system.Equipment;
import com.briberia.icontrol.system.Port;
import com.briberia.icontrol.system.SystemGraph;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.lang.StringUtils;

/**
 * Edits the router selected in the configuration tree: its general information (name, driver and
 * port of a physical router; name, matrix ID and size of a logical router) and, one tab per level,
 * the level name, the source and destination labels and, for a logical level, the physical port
 * of each source and destination. Every applied change fires "MAIN_FRAME_ROUTER_CHANGED" with the
 * router.
 */
public class ContentPane extends JPanel implements PropertyChangeListener {

    private static final long serialVersionUID = 1L;

    /**
     * A stored port type outside this list leaves the first entry selected, so Apply would write
     * "serial".
     */
    private static final String[] PORT_TYPES = { "serial", "tcp/ip", "udp", "disconnected" };

    private final PropertyChangeSupport changer;
    private final SerialPortListModel serialPorts;
    private RouterManagerData manager;
    private RouterData router;
    private JTabbedPane levelTabs;

    public ContentPane(PropertyChangeSupport changer, SerialPortListModel serialPorts) {
        super(new BorderLayout());
        this.changer = changer;
        this.serialPorts = serialPorts;
        // This pane's own "MAIN_FRAME_ROUTER_CHANGED" events also arrive here and fall through
        // every branch.
        changer.addPropertyChangeListener(this);
    }

    public void propertyChange(PropertyChangeEvent evt) {
        String name = evt.getPropertyName();
        Object value = evt.getNewValue();
        if ("DATA_MANAGER_CURRENT_MANAGER".equals(name)) {
            // Re-firing the same manager keeps the current router on screen; only a different one
            // clears the pane.
            if (value != manager) {
                manager = (RouterManagerData) value;
                show(null, null);
            }
        } else if ("MAIN_FRAME_ROUTER_SELECTED".equals(name)) {
            show((RouterData) value, null);
        } else if ("MAIN_FRAME_LEVEL_SELECTED".equals(name)) {
            // The value is a two-element array: the router, then the level.
            Object[] routerAndLevel = (Object[]) value;
            show((RouterData) routerAndLevel[0], (LevelData) routerAndLevel[1]);
        } else if ("MAIN_FRAME_SOURCE_MAPPING_SELECTED".equals(name)) {
            // 0 and 1 follow the order of the "Sources" and "Destinations" tabs added in
            // createLevelPane.
            selectMappingTab(0);
        } else if ("MAIN_FRAME_DESTINATION_MAPPING_SELECTED".equals(name)) {
            selectMappingTab(1);
        }
    }

    /**
     * Shows the router (nothing for null), with the tab of this level selected.
     */
    public void show(RouterData router, LevelData level) {
        this.router = router;
        removeAll();
        // Reset first so selectMappingTab does nothing while no router is shown.
        levelTabs = null;
        if (router instanceof PhysicalRouterData) {
            add(createPhysicalRouterForm((PhysicalRouterData) router), BorderLayout.NORTH);
        } else if (router instanceof LogicalRouterData) {
            add(createLogicalRouterForm((LogicalRouterData) router), BorderLayout.NORTH);
        }
        if (router != null) {
            levelTabs = new JTabbedPane();
            for (LevelData l : router.getLevels()) {
                levelTabs.addTab(l.getLevelId() + " - " + l.getLevelName(), createLevelPane(router, l));
                // Compared by identity; with no match the first tab stays selected.
                if (l == level) {
                    levelTabs.setSelectedIndex(levelTabs.getTabCount() - 1);
                }
            }
            add(levelTabs, BorderLayout.CENTER);
        }
        revalidate();
        repaint();
    }

    private void selectMappingTab(int index) {
        if (levelTabs != null && levelTabs.getTabCount() > 0) {
            // Every level tab holds a pane from createLevelPane, which stores its mapping tabs
            // under "mappings".
            JTabbedPane mappings = (JTabbedPane) ((JComponent) levelTabs.getSelectedComponent()).getClientProperty("mappings");
            mappings.setSelectedIndex(index);
        }
    }

    private void fireChanged(RouterData changed) {
        // With a null old value the event is fired even when the same router is sent again.
        changer.firePropertyChange("MAIN_FRAME_ROUTER_CHANGED", null, changed);
    }

    /**
     * Each call adds one row: gridy stays relative, so the label goes below the last label in
     * column 0 and the field below the last field in column 1; only the field column stretches.
     */
    private static void addRow(JPanel form, String label, JComponent field) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 4, 2, 4);
        form.add(new JLabel(label), c);
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        form.add(field, c);
    }

    /**
     * Only the button follows the editable flag; the fields keep their own editability.
     */
    private static JPanel withApply(JPanel form, ActionListener apply, boolean editable) {
        JButton button = new JButton("Apply");
        button.addActionListener(apply);
        button.setEnabled(editable);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(button);
        JPanel result = new JPanel(new BorderLayout());
        result.add(form, BorderLayout.CENTER);
        result.add(buttons, BorderLayout.SOUTH);
        return result;
    }

    private void error(String message) {
        JOptionPane.showMessageDialog(this, message, "Router configuration", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * @return true if another router of the same kind already has this name
     */
    private boolean isNameTaken(String name, RouterData self) {
        // Needs a non-null manager. Names compare exactly, case-sensitive and untrimmed, against
        // routers of the same kind only.
        for (Object o : self instanceof PhysicalRouterData ? manager.getPhysicalRouters() : manager.getLogicalRouters()) {
            if (o != self && ((RouterData) o).getRouterName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    private boolean checkName(String name, RouterData self) {
        // A whitespace-only name counts as empty, but accepted names are stored untrimmed.
        if (name.trim().length() == 0) {
            error("The name cannot be empty.");
            return false;
        }
        if (manager != null && isNameTaken(name, self)) {
            error("A router named '" + name + "' already exists.");
            return false;
        }
        return true;
    }

    // ----------------------------------------------------------- physical router

    private JComponent createPhysicalRouterForm(final PhysicalRouterData data) {
        JPanel form = new JPanel(new GridBagLayout());
        final JTextField name = new JTextField(data.getRouterName());
        final List<String> driverIds = new ArrayList<String>();
        final JComboBox driver = new JComboBox();
        // Keys are the driver class names stored in the router, values the labels shown; driverIds
        // keeps the keys at the same indices as the combo items.
        Map<String, String> drivers = manager == null ? null : manager.getDrivers();
        if (drivers != null) {
            for (Map.Entry<String, String> entry : drivers.entrySet()) {
                driverIds.add(entry.getKey());
                driver.addItem(entry.getValue());
            }
        }
        // A driver not offered by the manager is appended under its class name, so the index below
        // is never -1 and Apply keeps it.
        if (!driverIds.contains(data.getRouterClassName())) {
            driverIds.add(data.getRouterClassName());
            driver.addItem(data.getRouterClassName());
        }
        driver.setSelectedIndex(driverIds.indexOf(data.getRouterClassName()));
        final JComboBox portType = new JComboBox(PORT_TYPES);
        portType.setSelectedItem(data.getPortType());
        final JComboBox serialPort = new JComboBox();
        // The null entry renders as "(none)".
        serialPort.addItem(null);
        // The router's current port is listed right after "(none)" even when
        // getSize()/getElementAt() do not offer it; the loop skips it by identity so it appears
        // once.
        SerialPort current = data.getPortProperty("port") == null ? null : serialPorts.getPort(data.getPortProperty("port"));
        if (current != null) {
            serialPort.addItem(current);
        }
        for (int i = 0; i < serialPorts.getSize(); i++) {
            if (serialPorts.getElementAt(i) != current) {
                serialPort.addItem(serialPorts.getElementAt(i));
            }
        }
        // If the default port is null or not listed, nothing is selected and "(none)" shows.
        serialPort.setSelectedItem(current != null ? current : serialPorts.getDefaultPort());
        serialPort.setRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected,
                    boolean focus) {
                String text = value == null ? "(none)" : ((SerialPort) value).getFriendlyName();
                return super.getListCellRendererComponent(list, text, index, selected, focus);
            }
        });
        final JTextField ipAddress = new JTextField(StringUtils.defaultString(data.getPortProperty("ipaddress")));
        final JTextField ipPort = new JTextField(StringUtils.defaultString(data.getPortProperty("ipport")));
        addRow(form, "Name", name);
        addRow(form, "Driver", driver);
        addRow(form, "Port type", portType);
        addRow(form, "Serial port", serialPort);
        addRow(form, "IP address", ipAddress);
        addRow(form, "IP port", ipPort);
        return withApply(form, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Checked before any setter, so a rejected name leaves the router unchanged.
                if (!checkName(name.getText(), data)) {
                    return;
                }
                data.setRouterName(name.getText());
                // driver and driverIds share indices.
                data.setRouterClassName(driverIds.get(driver.getSelectedIndex()));
                data.setPortType((String) portType.getSelectedItem());
                // Serial with "(none)" keeps the old "port" property. Every other type,
                // "disconnected" included, writes both IP properties; neither branch clears the
                // other's properties.
                if ("serial".equals(data.getPortType()) && serialPort.getSelectedItem() != null) {
                    data.setPortProperty("port", ((SerialPort) serialPort.getSelectedItem()).getID());
                } else if (!"serial".equals(data.getPortType())) {
                    data.setPortProperty("ipaddress", ipAddress.getText().trim());
                    data.setPortProperty("ipport", ipPort.getText().trim());
                }
                // Marked modified before firing, so listeners see the flag.
                data.setModified(true);
                fireChanged(data);
            }
        }, data.isGeneralInfoEditable());
    }

    // ----------------------------------------------------------- logical router

    private JComponent createLogicalRouterForm(final LogicalRouterData data) {
        JPanel form = new JPanel(new GridBagLayout());
        final JTextField name = new JTextField(data.getRouterName());
        final JTextField id = new JTextField("" + data.getRouterId());
        final JTextField sources = new JTextField("" + data.getNumberOfSources());
        final JTextField destinations = new JTextField("" + data.getNumberOfDestinations());
        // Name and ID follow the general-info flag, the sizes the size flag; Apply is enabled if
        // either is set and writes all four back.
        name.setEditable(data.isGeneralInfoEditable());
        id.setEditable(data.isGeneralInfoEditable());
        sources.setEditable(data.isSizeEditable());
        destinations.setEditable(data.isSizeEditable());
        addRow(form, "Name", name);
        addRow(form, "Router ID", id);
        addRow(form, "Sources", sources);
        addRow(form, "Destinations", destinations);
        return withApply(form, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int newId;
                int nbSources;
                int nbDestinations;
                try {
                    // Any field that is not an integer rejects the whole Apply.
                    newId = Integer.parseInt(id.getText().trim());
                    nbSources = Integer.parseInt(sources.getText().trim());
                    nbDestinations = Integer.parseInt(destinations.getText().trim());
                } catch (NumberFormatException ex) {
                    error("The router ID and the size must be numbers.");
                    return;
                }
                // Negative sizes return without a message; zero is accepted.
                if (nbSources < 0 || nbDestinations < 0 || !checkName(name.getText(), data)) {
                    return;
                }
                data.setRouterName(name.getText());
                data.setRouterId(newId);
                data.setNumberOfSources(nbSources);
                data.setNumberOfDestinations(nbDestinations);
                // Every level takes the router's size, so each level's tables get as many rows as
                // the router.
                for (LogicalLevelData level : data.getLevels()) {
                    level.setNumberOfSources(nbSources);
                    level.setNumberOfDestinations(nbDestinations);
                }
                data.setModified(true);
                fireChanged(data);
                // Rebuilt because row counts may have changed; the first level tab becomes
                // selected.
                show(data, null);
            }
        }, data.isGeneralInfoEditable() || data.isSizeEditable());
    }

    // ----------------------------------------------------------- levels

    private JComponent createLevelPane(final RouterData owner, final LevelData level) {
        JPanel form = new JPanel(new GridBagLayout());
        final JTextField name = new JTextField(level.getLevelName());
        name.setEditable(level.isGeneralInfoEditable());
        addRow(form, "Level name", name);
        final JComboBox equipments = new JComboBox();
        if (level instanceof LogicalLevelData) {
            StringBuilder names = new StringBuilder();
            // Comma-separated, e.g. "A, B"; an equipment missing from the graph shows as its UUID.
            for (String uuid : ((LogicalLevelData) level).getEquipmentUUIDs()) {
                names.append(names.length() == 0 ? "" : ", ").append(describeEquipment(uuid));
            }
            addRow(form, "Equipments", new JLabel(names.toString()));
            SystemGraph graph = DataManager.getInstance().getSystemGraph();
            // The null entry means nothing is added on Apply.
            equipments.addItem(null);
            if (graph != null) {
                for (Equipment equipment : graph.getEquipments()) {
                    equipments.addItem(equipment.getUUID());
                }
            }
            addRow(form, "Add equipment", equipments);
        }
        JPanel general = withApply(form, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (name.getText().trim().length() == 0) {
                    error("The level name cannot be empty.");
                    return;
                }
                level.setLevelName(name.getText());
                // Only logical levels fill this list; for others the selection is null and the
                // cast is never reached.
                if (equipments.getSelectedItem() != null) {
                    ((LogicalLevelData) level).addEquipmentUUID((String) equipments.getSelectedItem());
                }
                level.setModified(true);
                fireChanged(owner);
                // Rebuilt so the equipment names and tab title update, with this level's tab kept
                // selected.
                show(owner, level);
            }
        }, level.isGeneralInfoEditable());
        // Cell edits only notify; unlike Apply they do not rebuild the pane.
        Runnable onEdit = new Runnable() {
            public void run() {
                fireChanged(owner);
            }
        };
        JTabbedPane mappings = new JTabbedPane();
        mappings.addTab("Sources", new JScrollPane(createMappingTable(level, true, onEdit)));
        mappings.addTab("Destinations", new JScrollPane(createMappingTable(level, false, onEdit)));
        JPanel pane = new JPanel(new BorderLayout());
        pane.add(general, BorderLayout.NORTH);
        pane.add(mappings, BorderLayout.CENTER);
        // Read back by selectMappingTab.
        pane.putClientProperty("mappings", mappings);
        return pane;
    }

    /**
     * @return a table of the labels and, for a logical level, the mapped ports of the sources or
     *         destinations of a level
     */
    static JTable createMappingTable(LevelData level, boolean sources, Runnable onEdit) {
        final MappingTableModel model = new MappingTableModel(level, sources, onEdit);
        JTable table = new JTable(model);
        if (level instanceof LogicalLevelData) {
            final JComboBox ports = new JComboBox();
            ports.setRenderer(new DefaultListCellRenderer() {
                private static final long serialVersionUID = 1L;

                public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected,
                        boolean focus) {
                    return super.getListCellRendererComponent(list, describe((PhysicalPortData) value), index, selected,
                            focus);
                }
            });
            // Column 2 exists only for logical levels.
            table.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(ports) {
                private static final long serialVersionUID = 1L;

                public Component getTableCellEditorComponent(JTable t, Object value, boolean selected, int row, int col) {
                    // Refilled each time editing starts, so the choices follow the level's current
                    // equipments; null clears the mapping.
                    ports.removeAllItems();
                    ports.addItem(null);
                    for (PhysicalPortData port : model.getAvailablePorts()) {
                        ports.addItem(port);
                    }
                    return super.getTableCellEditorComponent(t, value, selected, row, col);
                }
            });
            // Shows the equipment and port names instead of toString().
            table.getColumnModel().getColumn(2).setCellRenderer(new DefaultTableCellRenderer() {
                private static final long serialVersionUID = 1L;

                protected void setValue(Object value) {
                    setText(describe((PhysicalPortData) value));
                }
            });
        }
        return table;
    }

    private static String describeEquipment(String uuid) {
        SystemGraph graph = DataManager.getInstance().getSystemGraph();
        Equipment equipment = graph == null ? null : graph.getEquipment(uuid);
        return equipment == null ? uuid : equipment.getFriendlyName();
    }

    /**
     * @return the equipment and port names of a mapped port, "" for none
     */
    static String describe(PhysicalPortData port) {
        if (port == null) {
            return "";
        }
        SystemGraph graph = DataManager.getInstance().getSystemGraph();
        Equipment equipment = graph == null ? null : graph.getEquipment(port.getEquipmentUID());
        // The port ID is looked up among inputs, then outputs.
        Port p = equipment == null ? null : equipment.getInput(port.getPortID());
        if (p == null && equipment != null) {
            p = equipment.getOutput(port.getPortID());
        }
        // Falls back to toString() when the equipment or port is not in the graph.
        return p == null ? port.toString() : equipment.getFriendlyName() + " / " + p.getFriendlyName();
    }

    /**
     * Rows are the sources or destinations of a level: number (from 1), label and, for a logical
     * level, the mapped physical port.
     */
    static class MappingTableModel extends AbstractTableModel {

        private static final long serialVersionUID = 1L;

        private final LevelData level;
        private final boolean sources;
        private final Runnable onEdit;

        MappingTableModel(LevelData level, boolean sources, Runnable onEdit) {
            this.level = level;
            this.sources = sources;
            this.onEdit = onEdit;
        }

        public int getRowCount() {
            // Read from the level on each call, so a resized level shows its new count once the
            // table is rebuilt.
            return sources ? level.getNumberOfSources() : level.getNumberOfDestinations();
        }

        public int getColumnCount() {
            return level instanceof LogicalLevelData ? 3 : 2;
        }

        public String getColumnName(int column) {
            // Physical levels only ask for columns 0 and 1.
            return new String[] { "#", "Label", "Port" }[column];
        }

        public boolean isCellEditable(int row, int column) {
            // The "#" column is read-only.
            return column > 0;
        }

        public Object getValueAt(int row, int column) {
            switch (column) {
            case 0:
                // Shown from 1; the level is indexed from 0, so row 0 shows 1.
                return row + 1;
            case 1:
                return sources ? level.getSourceLabel(row) : level.getDestLabel(row);
            default:
                // Only reached for logical levels, the only ones with a column 2.
                LogicalLevelData logical = (LogicalLevelData) level;
                return sources ? logical.getSourceMapping(row) : logical.getDestMapping(row);
            }
        }

        public void setValueAt(Object value, int row, int column) {
            // The label column gets a String from the default editor; the port column gets a
            // PhysicalPortData or null from the combo.
            if (column == 1 && sources) {
                level.setSourceLabel(row, (String) value);
            } else if (column == 1) {
                level.setDestLabel(row, (String) value);
            } else if (sources) {
                ((LogicalLevelData) level).setSourceMapping(row, (PhysicalPortData) value);
            } else {
                ((LogicalLevelData) level).setDestMapping(row, (PhysicalPortData) value);
            }
            // Marked modified before the row repaints and the owner is notified.
            level.setModified(true);
            fireTableRowsUpdated(row, row);
            onEdit.run();
        }

        /**
         * @return the external inputs (for sources) or outputs (for destinations) of the level's
         *         equipments
         */
        List<PhysicalPortData> getAvailablePorts() {
            // Builds new PhysicalPortData objects on each call; internal ports and equipments
            // missing from the graph are left out.
            List<PhysicalPortData> result = new ArrayList<PhysicalPortData>();
            SystemGraph graph = DataManager.getInstance().getSystemGraph();
            for (String uuid : ((LogicalLevelData) level).getEquipmentUUIDs()) {
                Equipment equipment = graph == null ? null : graph.getEquipment(uuid);
                if (equipment != null) {
                    for (Port port : sources ? equipment.getInputs() : equipment.getOutputs()) {
                        if (!port.isInternalPort()) {
                            result.add(new PhysicalPortData(uuid, port.getID()));
                        }
                    }
                }
            }
            return result;
        }
    }
}
