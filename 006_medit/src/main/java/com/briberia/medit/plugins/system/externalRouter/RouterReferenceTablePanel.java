/*
 * Scroll pane that shows a RouterReferenceTableModel in a MultiHeaderTable, with one row per video
 * port of the current equipment. The panel listens to the system file, its router manager, its
 * equipment and its system graph. Equipment, card and physical-router events call initPanels,
 * which goes through a 500 ms DebouncingTimer whose task hands loadTable to the Swing event
 * thread. loadTable sorts the ports and pushes them into the model, which resets the table
 * structure and hides the loading overlay.
 */
package com.briberia.medit.plugins.system.externalRouter;

import com.briberia.commons.timer.DebouncingTimer;
import com.briberia.icontrol.routers.configurator.PhysicalLevelData;
import com.briberia.icontrol.system.Connection;
import com.briberia.icontrol.system.Equipment;
import com.briberia.icontrol.system.Output;
import com.briberia.icontrol.system.SystemGraphListener;
import com.briberia.medit.gui.component.table.MultiHeaderTable;
import com.briberia.medit.plugins.common.LoadingPanel;
import com.briberia.medit.plugins.common.metamodel.PortComparator;
import com.briberia.medit.plugins.system.SystemDocumentTrackerListener;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.SystemFileListener;
import com.briberia.medit.plugins.system.model.ICLogicalRouter;
import com.briberia.medit.plugins.system.model.ICPhysicalRouter;
import com.briberia.medit.plugins.system.model.ICRouterManagerListener;
import com.briberia.medit.plugins.system.model.MEditCardListener;
import com.briberia.medit.plugins.system.model.MEditDevice;
import com.briberia.medit.plugins.system.model.MEditEquipment;
import com.briberia.medit.plugins.system.model.MEditSystemLink;
import com.briberia.monako.sam.hat.BlockObject;
import com.briberia.monako.sam.hat.CardBlock;

import java.awt.EventQueue;
import java.util.Arrays;
import java.util.TimerTask;

import javax.swing.JScrollPane;

public class RouterReferenceTablePanel extends JScrollPane implements SystemDocumentTrackerListener, SystemFileListener, MEditCardListener, ICRouterManagerListener, SystemGraphListener {
    private LoadingPanel loading;

    RouterReferenceTableModel model;

    /**
     * The timer task runs outside the Swing event thread. It therefore queues loadTable with
     * EventQueue.invokeLater before the model or the loading panel are touched.
     */
    @SuppressWarnings("serial")
    private DebouncingTimer debouncer = new DebouncingTimer(
            new TimerTask() {
                @Override
                public void run() {
                    EventQueue.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            loadTable();
                        }
                    });
                }
            }, 500);

    /**
     * Editors and renderers are keyed by the column classes the model reports: Equipment for the
     * router column and Output for the port column. The terminateEditOnFocusLost client property
     * makes the JTable stop editing when it loses focus. The loading overlay starts hidden.
     */
    public RouterReferenceTablePanel(){
        model = new RouterReferenceTableModel();
        MultiHeaderTable table = new MultiHeaderTable(model);
        table.setUpperLeftCornerText("Inputs");
        table.setDefaultEditor(Equipment.class, new RouterEditor(model));
        table.setDefaultEditor(Output.class, new OutputEditor(model));
        table.setDefaultRenderer(Equipment.class, new RouterEditor.RouterRenderer());
        table.setDefaultRenderer(Output.class, new OutputEditor.OutputRenderer());
        table.setIncrementalCopyHandler(new RouterConnectionIncrementalCopyHandler(model));

        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

        this.loading = new LoadingPanel(this, table);
        loading.setLoading(false);
    }

    private void initPanels(){
        debouncer.delayExecution();
    }

    /**
     * Sorts the array returned by getPortBlocks in place, then gives it to the model as its row
     * array.
     */
    private void loadTable() {
        BlockObject[] portBlocks = getPortBlocks();
        Arrays.sort(portBlocks, new PortComparator());
        model.setPortBlocks(portBlocks);
        loading.setLoading(false);
    }

    /**
     * When there is no equipment, the result is an empty array, giving zero rows rather than null.
     */
    protected BlockObject[] getPortBlocks() {
        if (SystemFile.getInstance().getEquipment() != null)
            return SystemFile.getInstance().getEquipment().getVideos();
        return new BlockObject[0];
    }

    /**
     * A null file only shows the loading overlay. A non-null file registers this panel on the
     * file, the router manager, the equipment if present and the system graph, then schedules a
     * reload. This method adds listeners and removes none.
     */
    @Override
    public void setSystemFile(SystemFile systemFile) {
        if(systemFile!=null){
            systemFile.addListener(this);
            systemFile.getICRouterManager().addICRouterManagerListener(this);
            if(systemFile.getEquipment()!=null)
                systemFile.getEquipment().addListener(this);
            systemFile.getICRouterManager().getSystemGraph().addListener(this);
            initPanels();
        } else {
            loading.setLoading(true);
        }
    }
    @Override
    public void deviceAdded(MEditDevice device) {
    }
    @Override
    public void deviceChanged(MEditDevice device) {
    }
    @Override
    public void deviceRemoved(MEditDevice device) {
    }
    /**
     * Registers this panel on the new equipment and schedules a reload; equipmentRemoved undoes
     * the registration before reloading.
     */
    @Override
    public void equipmentAdded(MEditEquipment equipment) {
        equipment.addListener(this);
        initPanels();
    }
    @Override
    public void equipmentRemoved(MEditEquipment equipment) {
        equipment.removeListener(this);
        initPanels();
    }
    @Override
    public void linkAdded(MEditSystemLink link) {
    }
    @Override
    public void linkRemoved(MEditSystemLink link) {
    }
	/**
	 * Each card or physical router event schedules a reload through the debouncer. Logical router,
	 * device, link and save events leave the table as it is.
	 */
	@Override
	public void cardInserted(CardBlock cardBlock) {
		initPanels();
	}
	@Override
	public void cardRemoved(int slot, CardBlock cardBlock) {
		initPanels();
	}
	@Override
	public void logicalRouterAdded(ICLogicalRouter router) {
	}
	@Override
	public void logicalRouterChanged(ICLogicalRouter router) {
	}
	@Override
	public void logicalRouterRemoved(ICLogicalRouter router) {
	}
	@Override
	public void physicalRouterAdded(ICPhysicalRouter router) {
		initPanels();
	}
	@Override
	public void physicalRouterChanged(ICPhysicalRouter router) {
		initPanels();
	}
	@Override
	public void physicalLevelRemoved(PhysicalLevelData physicalLevel) {
		initPanels();
	}
	@Override
	public void physicalRouterRemoved(ICPhysicalRouter router) {
		initPanels();
	}
	@Override
	public void configSaved() {
	}
	@Override
	public void connectionAdded(Connection connection) {
	}
	@Override
	public void connectionRemoved(Connection connection) {
	}
	/**
	 * Equipment added to or removed from the system graph also reloads. Connection events do not,
	 * because the model reads connections from the graph on every cell query.
	 */
	@Override
	public void equipmentAdded(Equipment equipment) {
		initPanels();
	}
	@Override
	public void equipmentRemoved(Equipment equipment) {
		initPanels();
	}
}
