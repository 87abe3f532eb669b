/*
 * Table model with one row per port block. Each row shows the physical router output that feeds
 * that port's input in the system graph, and lets the user change it. Reads and writes go straight
 * to the SystemGraph reached through SystemFile.getInstance(), so the model keeps no copy of
 * connections. Only a router picked before its output lives here, in temporaryRouterAssignment.
 * Editing takes two calls to setValueAt: the router column records a router, then the port column
 * creates the Connection from the chosen output to the row's input.
 */
package com.briberia.medit.plugins.system.externalRouter;

import com.briberia.icontrol.routers.system.PhysicalRouterLevelEquipment;
import com.briberia.icontrol.system.Connection;
import com.briberia.icontrol.system.Equipment;
import com.briberia.icontrol.system.Input;
import com.briberia.icontrol.system.Output;
import com.briberia.icontrol.system.SystemGraph;
import com.briberia.medit.gui.component.table.DoubleHeaderTableModel;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.SystemHelper;
import com.briberia.monako.sam.hat.BlockObject;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

public final class RouterReferenceTableModel extends AbstractTableModel implements DoubleHeaderTableModel {
    private static final String LEFT_ARROW = "\u2190";
    public static final int ROUTER_COLUMN = 0;
    public static final int PORT_COLUMN = 1;

    // Adding connections using this table model is performed in two steps:
    // 1. The user choose the router for a given row
    // 2. When the user choose the output then the connection is created
    // If the user choose the router but cancel the output choose then the
    // router selection is lost.
    // We use a map to keep the router selection on steep one. If that selection is made, and the
    // output selection is canceled then keep using that selection.

    private final Map<Integer, Equipment> temporaryRouterAssignment = new HashMap<>();

    /**
     * Rows of the table in the order given to setPortBlocks; row i is portBlocks[i].
     */
    private BlockObject[] portBlocks = new BlockObject[0];

    /**
     * Replaces all rows. Pending router choices are dropped because their keys are row indexes
     * into the previous array.
     */
    public void setPortBlocks(BlockObject[] portBlocks) {
        this.portBlocks = portBlocks;
        fireTableStructureChanged();
        temporaryRouterAssignment.clear();
    }

    @Override
	public String getColumnName(int column) {
        switch (column) {
            case ROUTER_COLUMN:
                return "Router";
            case PORT_COLUMN:
                return "Port";
            default:
                return "";
        }
    }

    /**
     * The upper header is a single cell labelled "Router Outputs" that spans both columns.
     */
    @Override
    public int getCellCount() {
        return 1;
    }

    @Override
    public int getColumnSpan(int cell) {
        return 2;
    }

    @Override
    public String getCellLabel(int cell) {
        return "Router Outputs";
    }

    @Override
    public double getHeightRatio() {
        return 1.0;
    }

    @Override
	public int getColumnCount() {
        return 2;
    }

    @Override
	public int getRowCount() {
        return portBlocks.length;
    }

    @Override
    public String getRowLabel(int row) {
        BlockObject port = getPort(row);
        if (port == null)
            return "";

        return SystemHelper.getPortFriedlyName(port) + " " + LEFT_ARROW;
    }

    @Override
    public void setRowLabel(int row, String label) {
        // unimplemented
    }

    @Override
	public Object getValueAt(int row, int column) {
        if (getPort(row) == null)
            return "";

        switch (column) {
            case ROUTER_COLUMN:
                return getRouter(row);
            case PORT_COLUMN:
                return getOutput(row);
            default:
                return "";
        }
    }

    @Override
	public void setValueAt(Object aValue, int row, int column) {
        switch (column) {
            case ROUTER_COLUMN:
                setRouter(row, (Equipment) aValue);
                break;
            case PORT_COLUMN:
                setOutput(row, (Output) aValue);
                break;
        }
    }

    /**
     * Maps a port block to its Input in the system graph by splitting the descriptor URI at its
     * last '/'. The part before names the equipment; the part after becomes the port name, with
     * "av" turned into "v". For example "x/y/av3" gives equipment "x/y" and port "port:v3".
     * Returns null when the row or the equipment is not found.
     */
    public Input getInput(int row) {
        BlockObject port = getPort(row);
        if (port == null)
            return null;

        String uri = port.getDescriptor().getUri().toString();
        int lastIndexOf = uri.lastIndexOf('/');
        String equipmentUri = uri.substring(0, lastIndexOf);
        String portName = "port:" + uri.substring(lastIndexOf + 1).replace("av", "v");
        Equipment equipment = SystemFile.getInstance().getICRouterManager().getSystemGraph()
                .getEquipment(equipmentUri);
        if (equipment != null)
            return equipment.getInput(portName);

        return null;
    }

    /**
     * An existing router connection takes precedence over a pending choice. The temporary map is
     * read only when the input has no router connection.
     */
    public Equipment getRouter(int row) {
        Connection connection = getConnection(row);

        // Check for temporary assignment
        if (connection == null)
            return temporaryRouterAssignment.get(row);

        Output output = connection.getOutput();
        if (output == null)
            return null;

        return output.getEquipment();
    }

    /**
     * Choosing the router already shown does nothing. Any other choice, null included, removes the
     * row's current router connection. A non-null router is then kept as the pending choice until
     * an output is picked.
     */
    public void setRouter(int row, Equipment equipment) {
        if (equipment == getRouter(row))
            return;

        temporaryRouterAssignment.remove(row);
        if (equipment == null) {
            updateConnection(row, null);
            return;
        }

        updateConnection(row, null);
        temporaryRouterAssignment.put(row, equipment);
    }

    /**
     * Removes the row's existing router connection, then adds output→input when both are known,
     * which also ends the pending choice. A null output therefore only disconnects. Listeners are
     * told the row changed either way.
     */
    private void updateConnection(int row, Output output) {
        Connection connection = getConnection(row);
        if (connection != null)
            getSystemGraph().removeConnection(connection);

        Input input = getInput(row);
        if ((input != null) && (output != null)) {
            temporaryRouterAssignment.remove(row);
            getSystemGraph().addConnection(new Connection(output, input));
        }

        fireTableRowsUpdated(row, row);
    }

    public SystemGraph getSystemGraph() {
        return SystemFile.getInstance().getICRouterManager().getSystemGraph();
    }

    public BlockObject getPort(int row) {
        if (row >= portBlocks.length)
            return null;

        return portBlocks[row];
    }

    /**
     * Only a connection whose output belongs to a PhysicalRouterLevelEquipment counts. The first
     * one found is returned and other connections to the input are ignored.
     */
    public Connection getConnection(int row) {
        Input input = getInput(row);

        if (input != null && input.isConnected())
            for (Connection connection: input.getConnections())
                if (connection.getOutput().getEquipment() instanceof PhysicalRouterLevelEquipment)
                    return connection;

        return null;
    }

    /**
     * A null output means the port was cleared. The router in use is saved as pending before
     * disconnecting, so the router column still shows it and the port column stays editable.
     */
    public void setOutput(int row, Output output) {
        // Check for reset
        if (output == null)
            temporaryRouterAssignment.put(row, getRouter(row));

        updateConnection(row, output);
    }

    public Output getOutput(int row) {
        Connection connection = getConnection(row);

        if (connection == null)
            return null;

        return connection.getOutput();
    }

    @Override
    public boolean isRowLabelEditable() {
        return false;
    }

    /**
     * The port column opens only once a router is known for the row, whether connected or pending.
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        switch (column) {
            case ROUTER_COLUMN:
                return true;
            case PORT_COLUMN:
                return getRouter(row) != null;
            default:
                return false;
        }
    }

    /**
     * These classes pick the editors and renderers that RouterReferenceTablePanel registers for
     * Equipment and Output.
     */
    @Override
	public Class<?> getColumnClass(int column) {
        switch (column) {
            case ROUTER_COLUMN:
                return Equipment.class;

            case PORT_COLUMN:
                return Output.class;


            default:
                return Object.class;
        }
    }
}
