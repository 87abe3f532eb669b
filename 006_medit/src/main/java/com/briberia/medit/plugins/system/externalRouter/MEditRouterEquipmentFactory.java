/*
 * Builds equipment objects from a type string and a property map, first asking the parent
 * configurator factory and only handling the type itself when that returns null. The two card
 * types are resolved against the physical router and level data held by the open system file's
 * router manager, and the rest are built straight from their properties. Unknown types, and card
 * types whose router or level cannot be found, give null.
 */
package com.briberia.medit.plugins.system.externalRouter;

import com.briberia.adapters.agent.router.monitorwall.ChannelTableEquipment;
import com.briberia.adapters.agent.router.monitorwall.MonitorWallEquipment;
import com.briberia.adapters.agent.routercard.equipment.KXI16Equipement;
import com.briberia.adapters.agent.routercard.equipment.KXORouterFactory;
import com.briberia.icontrol.routers.configurator.PhysicalLevelData;
import com.briberia.icontrol.routers.configurator.PhysicalRouterData;
import com.briberia.icontrol.routers.configurator.RouterManagerData;
import com.briberia.icontrol.routers.system.ICRouterConfiguratorEquipmentFactory;
import com.briberia.icontrol.system.Equipment;
import com.briberia.medit.plugins.system.SystemFile;

import java.util.Map;

public class MEditRouterEquipmentFactory extends ICRouterConfiguratorEquipmentFactory
{
	public Equipment createEquipment(String equipmentType, Map properties)
	{
		// A non-null result from the parent wins, so the branches below only build types the
		// parent does not know.
		Equipment equipment = super.createEquipment(equipmentType, properties);
		if (equipment != null)
			return equipment;
		if ("KXO24RouterCard".equals(equipmentType) || "KXO02RouterCard".equals(equipmentType))
		{
			String kxID = (String) properties.get("kxID");
			String friendlyName = (String) properties.get("friendlyName");
			String frameModel = (String) properties.get("frameModel");
			// The ID arrives as a string, so a missing or non-numeric value throws
			// NumberFormatException rather than returning null.
			int physicalRouterID = Integer.parseInt((String) properties.get("physicalRouterID"));

			/**
			 * Get the PhysicalRouterData from the RouterManagerData
			 */
			PhysicalRouterData physicalRouterData = SystemFile.getInstance().getICRouterManager().getRouterManagerData().getPhysicalRouter(physicalRouterID);
			// A router ID with no matching physical router is reported as null, the same result as
			// an unknown type.
			if (physicalRouterData == null)
				return null;
			
			/**
			 * Then with this RouterData, get the PhysicalLevelData
			 */
			PhysicalLevelData physicalLevelData = (PhysicalLevelData) physicalRouterData.getLevel(physicalRouterID);
			if (physicalLevelData == null)
				return null;
			
			return KXORouterFactory.createdKXORouterConfiguratorEquipment(
					kxID, friendlyName, physicalRouterData, physicalLevelData, frameModel);
		}
		
		if ("KXI16".equals(equipmentType))
			return KXI16Equipement.createKXI16Equipement((String) properties.get("kxID"), (String) properties.get("friendlyName"), (String) properties.get("frameModel"));
		if ("ChannelTable".equals(equipmentType))
			return new ChannelTableEquipment();		
		if ("MonitorWall".equals(equipmentType))
		{
			// The output count is also parsed from a string property and throws if it is absent or
			// not numeric.
			int nbOutput = Integer.parseInt((String) properties.get("nbOutput"));
			return new MonitorWallEquipment(nbOutput);					
		}
		
		return null;
	}

	/**
	 * Reads the router manager data from the same system-file singleton that createEquipment uses
	 * for its lookups.
	 */
	protected RouterManagerData getRouterManagerData() {
		return SystemFile.getInstance().getICRouterManager().getRouterManagerData();
	}
}
