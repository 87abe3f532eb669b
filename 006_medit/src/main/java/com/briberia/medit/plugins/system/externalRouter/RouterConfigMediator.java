/*
 * Connects the router configurator GUI, a tree and a content pane, to the editor's router model
 * through one PropertyChangeSupport shared with ICRouterManager. The constructor builds the tree
 * model, content pane and data mediator on that channel, then subscribes to the "MAIN_FRAME_*"
 * events for router changes, additions and removals. Each handler applies the change to the system
 * file's router manager and, where the tree must refresh, refires "DATA_MANAGER_CURRENT_MANAGER".
 * setSystemFile feeds the configurator its manager names and current data once a file is open, and
 * the select methods drive the GUI selection by firing events on the same channel. Serial ports
 * offered to the configurator are the unused ports of the KXS device manager's equipment.
 */
package com.briberia.medit.plugins.system.externalRouter;

import com.briberia.common.Resource;
import com.briberia.icontrol.routers.common.LogicalRouter;
import com.briberia.icontrol.routers.configurator.LevelData;
import com.briberia.icontrol.routers.configurator.LogicalLevelData;
import com.briberia.icontrol.routers.configurator.LogicalRouterData;
import com.briberia.icontrol.routers.configurator.PhysicalRouterData;
import com.briberia.icontrol.routers.configurator.RouterManagerData;
import com.briberia.icontrol.routers.configurator.SerialPort;
import com.briberia.icontrol.routers.configurator.SerialPortListModel;
import com.briberia.icontrol.routers.configurator.client.gui.ContentPane;
import com.briberia.icontrol.routers.configurator.client.gui.ModifiedCellRenderer;
import com.briberia.icontrol.routers.configurator.client.gui.StaticDataMediator;
import com.briberia.icontrol.routers.configurator.client.gui.StaticDataModel;
import com.briberia.medit.plugins.system.SystemDocumentTrackerListener;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.model.ICLogicalRouter;
import com.briberia.medit.plugins.system.model.ICPhysicalRouter;
import com.briberia.medit.plugins.system.model.ICRouterConfigManager;
import com.briberia.medit.plugins.system.model.ICRouterManager;
import com.briberia.medit.plugins.system.model.ICRouterManagerListenerAdapter;
import com.briberia.medit.plugins.system.model.KXSerialPort;
import com.briberia.medit.plugins.system.model.MEditEquipment;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JTree;
import javax.swing.UIManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RouterConfigMediator implements SystemDocumentTrackerListener
{
    private static final Log log = LogFactory.getLog(RouterConfigMediator.class);
    /**
     * The changer comes from ICRouterManager, so events fired here reach every listener registered
     * on that shared support, and listeners added here hear events fired elsewhere.
     */
    private final PropertyChangeSupport changer = ICRouterManager.getChanger();
    private final JTree tree = new JTree();
    private final ContentPane contentPane;
	
	/**
	 * Runs once when the class loads: it sets up the look and feel class loader and the router
	 * resource bundles. A failure is only logged, so the class still loads without them.
	 */
	static
	{
        try
        {
			// Class.forName loads the look and feel class. Its loader is stored under
			// "ClassLoader" in the look and feel defaults so Swing resolves UI classes through
			// that loader.
			Class mirandaLookAndFeelClass = Class.forName("com.briberia.plaf.MirandaLookAndFeel");
			UIManager.getLookAndFeelDefaults().put("ClassLoader", mirandaLookAndFeelClass.getClassLoader());
			UIManager.put("miranda.logo", "/com/briberia/icontrol/images/png/general/Miranda_logo_transp.png");
            
            // The bundles are registered with the router module's class loader so they are looked
            // up on that module's classpath.
            ClassLoader routerModuleClassLoader = LogicalRouter.class.getClassLoader();
            Resource.addResourceBundle("com/briberia/icontrol/routers/common/RouterClientSounds", routerModuleClassLoader);
            Resource.addResourceBundle("com/briberia/icontrol/routers/common/RouterClient", routerModuleClassLoader);
		} 
        catch (Exception e) 
        {
			log.fatal("Error init ExternalRouterConfigPanel", e);
		}		
	}
	
    public RouterConfigMediator()
    {
        tree.setCellRenderer(new ModifiedCellRenderer());
        // The tree model, the content pane and this class all share the changer, which is how
        // selections and edits travel between them.
        StaticDataModel model = new StaticDataModel(changer);
        tree.setModel(model);
        contentPane = new ContentPane(changer, new KXSerialPortListModel());
        
        new StaticDataMediator(changer, model, tree);
        
        //
        // Log any property changes
        //
        if (log.isDebugEnabled())
        {
	        changer.addPropertyChangeListener(new PropertyChangeListener()
	        {
	            public void propertyChange(PropertyChangeEvent evt)
	            {
	                log.debug("Received '" + evt.getPropertyName() + "' Old " + evt.getOldValue() + " New " + evt.getNewValue());
	            }
	        });
        }
        
        
        // Maps configurator data back to the model router of the same name. The two instanceof
        // checks are independent, and a name with no model router is ignored. validateConfigData
        // runs before notifyRouterChanged so the tree is refreshed with checked data.
        changer.addPropertyChangeListener("MAIN_FRAME_ROUTER_CHANGED", new PropertyChangeListener() 
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
            	if (evt.getNewValue() instanceof PhysicalRouterData)
				{
					PhysicalRouterData routerData = (PhysicalRouterData)evt.getNewValue();
					ICPhysicalRouter router = SystemFile.getInstance().getICRouterManager().getPhysicalRouter(routerData.getRouterName());
					if (router != null)
					{
						router.validateConfigData();
						// Refresh the tree
						SystemFile.getInstance().getICRouterManager().notifyRouterChanged(router);
					}
				}
				
				if (evt.getNewValue() instanceof LogicalRouterData)
				{
					LogicalRouterData routerData = (LogicalRouterData)evt.getNewValue();
					ICLogicalRouter router = SystemFile.getInstance().getICRouterManager().getLogicalRouter(routerData.getRouterName());
					if (router != null)
					{
						router.validateConfigData();
						// Refresh the tree
						SystemFile.getInstance().getICRouterManager().notifyRouterChanged(router);
					}
                }
            }
        });

        changer.addPropertyChangeListener("MAIN_FRAME_NEW_PHYSICAL_ROUTER", new PropertyChangeListener() 
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
            	// The event's new value must be a PhysicalRouterData; any other type throws
            	// ClassCastException here.
            	PhysicalRouterData routerData = (PhysicalRouterData)evt.getNewValue();
            	SystemFile.getInstance().getICRouterManager().loadPhysicalRouter(routerData);
            }
        });
        
        changer.addPropertyChangeListener("MAIN_FRAME_PHYSICAL_ROUTER_REMOVED", new PropertyChangeListener() 
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
            	PhysicalRouterData routerData = (PhysicalRouterData)evt.getNewValue();
            	// The model router is found by the removed data's name before it is handed to the
            	// manager for removal.
            	ICPhysicalRouter router = SystemFile.getInstance().getICRouterManager().getPhysicalRouter(routerData.getRouterName());
            	SystemFile.getInstance().getICRouterManager().removePhysicalRouter(router);
            }
        });
        
        changer.addPropertyChangeListener("MAIN_FRAME_LOGICAL_ROUTER_REMOVED", new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
            	LogicalRouterData logicalRouterData = (LogicalRouterData)evt.getNewValue();
            	ICLogicalRouter logicalRouter = SystemFile.getInstance().getICRouterManager().getLogicalRouter(logicalRouterData.getRouterName());
            	SystemFile.getInstance().getICRouterManager().removeLogicalRouter(logicalRouter);
            	// Refiring the current manager with a null old value makes PropertyChangeSupport
            	// always deliver the event, even though the manager object may be the same one as
            	// before, so listeners rebuild the tree without the removed router.
            	RouterManagerData newMan = SystemFile.getInstance().getICRouterManager().getRouterManagerData();
            	changer.firePropertyChange("DATA_MANAGER_CURRENT_MANAGER", null, newMan);
            }
        });

        changer.addPropertyChangeListener("MAIN_FRAME_LOGICAL_ROUTER_ADDED", new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
            	LogicalRouterData logicalRouterData = (LogicalRouterData)evt.getNewValue();
            	
            	// The data is registered with the manager as an existing logical router, and then
            	// the current manager is refired so the tree shows it.
            	SystemFile.getInstance().getICRouterManager().addExistingLogicalRouter(logicalRouterData);
            	
            	// Refresh the tree
            	RouterManagerData newMan = SystemFile.getInstance().getICRouterManager().getRouterManagerData();
            	changer.firePropertyChange("DATA_MANAGER_CURRENT_MANAGER", null, newMan);
            }
        });
    }
    
    public JTree getRouterConfigTree()
    {
        return (tree);
    }

    public ContentPane getRouterConfigPane()
    {
        return (contentPane);
    }
    
    public void setSystemFile(SystemFile systemFile)
    {
    	// No file means nothing is pushed to the configurator.
    	if (systemFile == null)
    		return;
    	
        // The same list is fired twice: first empty, then after the config name is added. A
        // listener that keeps the reference from the first event therefore sees the name appear in
        // it.
        final List names = new ArrayList();
        changer.firePropertyChange("DATA_MANAGER_MANAGERS_CHANGED", null, names);
    	
        // Each call registers another listener on the given file's manager, which repaints the
        // tree after a save.
        systemFile.getICRouterManager().addICRouterManagerListener(new ICRouterManagerListenerAdapter()
        {
        	public void configSaved()
        	{
        		tree.repaint();
        	}
        });
        
        names.add(ICRouterConfigManager.CONFIG_NAME);
        changer.firePropertyChange("DATA_MANAGER_MANAGERS_CHANGED", null, names);
        RouterManagerData manager = systemFile.getICRouterManager().getRouterManagerData();
        changer.firePropertyChange("DATA_MANAGER_CURRENT_MANAGER", null, manager);
        // The mediator itself is passed as the new value of the logical routers list event.
        changer.firePropertyChange("MAIN_FRAME_LOGICAL_ROUTERS_LIST", null, this);
    }

    /**
     * An index with no logical router, for example one out of range where the manager returns
     * null, is ignored.
     */
    public void selectLogicalRouter(int index)
    {
    	ICLogicalRouter logicalRouter = SystemFile.getInstance().getICRouterManager().getLogicalRouter(index);
    	if (logicalRouter != null)
    		selectLogicalRouter(logicalRouter.getRouterData());
    }

    public void selectLogicalRouter(String logicalRouterName)
    {
        selectLogicalRouterAndLevel(logicalRouterName, null);
    }

    /**
     * The router is selected first, then its level, looked up by name and cast to
     * LogicalLevelData. An unknown router name selects nothing, and an unknown level leaves only
     * the router selected.
     */
    public void selectLogicalRouterAndLevel(String logicalRouterName, String levelName)
    {
    	ICLogicalRouter logicalRouter = SystemFile.getInstance().getICRouterManager().getLogicalRouter(logicalRouterName);
    	if (logicalRouter != null)
    	{
    		selectLogicalRouter(logicalRouter.getRouterData());
    		if (levelName != null)
    		{
    			LevelData levelData = logicalRouter.getRouterData().getLevel(levelName);
    			if (levelData != null)
    				selectLogicalLevel(logicalRouter.getRouterData(), (LogicalLevelData)levelData);
    		}
    	}
    }

    private void selectLogicalRouter(LogicalRouterData logicalRouterData)
    {
        changer.firePropertyChange("MAIN_FRAME_ROUTER_SELECTED", null, logicalRouterData);
    }
    
    private void selectLogicalLevel(LogicalRouterData routerData, LogicalLevelData levelData)
    {
        // Router and level travel together as a two-element array in the event's new value, router
        // first.
        changer.firePropertyChange("MAIN_FRAME_LEVEL_SELECTED", null, new Object[] { routerData, levelData } );
    }
    
    /**
     * The router is selected before the mapping event, and the event carries the router name as
     * its value.
     */
    public void selectSourceMapping(String logicalRouterName, String mappingName)
    {
        selectLogicalRouter(logicalRouterName);
        changer.firePropertyChange("MAIN_FRAME_SOURCE_MAPPING_SELECTED", null, logicalRouterName);
    }

    public void selectDestinationMapping(String logicalRouterName, String mappingName)
    {
        selectLogicalRouter(logicalRouterName);
        changer.firePropertyChange("MAIN_FRAME_DESTINATION_MAPPING_SELECTED", null, logicalRouterName);
    }
    
    
	/////////////////////////////////////////////////////////////////////////////////////
	// 
	// ---- KXSerialPortListModel, implementation of SerialPortListModel
	//
	/////////////////////////////////////////////////////////////////////////////////////

    private class KXSerialPortListModel implements SerialPortListModel
    {
		/**
		 * No default port is offered, so callers must handle null.
		 */
		public SerialPort getDefaultPort()
		{
			return null;
		}

		/**
		 * Indexes into the equipment's unused serial ports, the same collection getSize counts.
		 * With no equipment, getSize is 0 and this returns null.
		 */
		public SerialPort getElementAt(int index)
		{
			// Like getPort and contains, getElementAt and getSize check for missing equipment.
			MEditEquipment equipment = SystemFile.getInstance().getKXSDeviceManager().getEquipment();
			if (equipment == null)
				return null;
			return equipment.getUnusedSerialPorts().get(index);
		}

		public SerialPort getPort(String name)
		{
			MEditEquipment equipment = SystemFile.getInstance().getKXSDeviceManager().getEquipment();
			if (equipment == null)
				return null;
			return equipment.getSerialPort(name);
		}

		public int getSize()
		{
			MEditEquipment equipment = SystemFile.getInstance().getKXSDeviceManager().getEquipment();
			if (equipment == null)
				return 0;
			return equipment.getUnusedSerialPorts().size();
		}

		public boolean contains(String portName)
		{
			MEditEquipment equipment = SystemFile.getInstance().getKXSDeviceManager().getEquipment();
			if (equipment == null)
				return false;
			Collection<KXSerialPort> serialPorts = equipment.getUnusedSerialPorts();
			for (KXSerialPort serialPort: serialPorts)
			{
				// Ports are matched by ID, and only unused ports count, so a port already in use
				// reports false.
				if (serialPort.getID().equals(portName))
					return true;
			}
			return false;			
		}
    }
}
