/*
 * Decides, per exported record, whether calibration data fits the slots of a remote system's frame
 * model and whether a record should be exported at all. The constructor fills two lookup maps:
 * resolution uuids that room heads rely on, read from the local DAO, and slot ids of the remote
 * equipment, fetched over the kx gateway and the abstract model manager. isDataValid checks
 * calibration keys against the slot ids, and isExportable drops input manager records and unneeded
 * EDID-based resolutions, both reading only what the constructor filled.
 */
package com.briberia.medit.persistence;

import com.briberia.medit.persistence.dao.DAOUtils;
import com.briberia.medit.util.kxgateway.KxGatewayImpl;
import com.briberia.medit.util.kxgateway.KxGatewayInterface;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.config.BeanDaoConfig;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.head.HeadBean;
import com.briberia.monako.data.bean.head.ResolutionSettingsBean;
import com.briberia.monako.data.bean.room.RoomBean;
import com.briberia.monako.sam.Equipment;
import com.briberia.monako.sam.Frame;
import com.briberia.monako.sam.Slot;
import com.briberia.monako.sam.spi.SystemAbstractModelManager;
import com.briberia.store.hibernatedb.util.ExportDataValidator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Verifies if the data to export is compatible with the frame model of a remote system.
 * 
 */
public class ExportDataValidatorImpl implements ExportDataValidator
{
	private static Logger logger = Logger.getLogger(ExportDataValidatorImpl.class);
	
	private static final String FRAME_MODEL_PROPERTY = "com.briberia.monako.konnector.FrameModelId";
	private static final String CALIBRATION_COLLECTION_NAME = 
			BeanDaoConfig.getInstance().getBeanConfigForBeanType(BeanClassEnum.CALIBRATION).getCollectionConfig().getCollectionName();
	private static final String RESOLUTION_COLLECTION_NAME = 
			BeanDaoConfig.getInstance().getBeanConfigForBeanType(BeanClassEnum.RESOLUTION).getCollectionConfig().getCollectionName();
	private static final String INPUTMANAGER_COLLECTION_NAME = 
			BeanDaoConfig.getInstance().getBeanConfigForBeanType(BeanClassEnum.INPUT_MANAGER_BEAN).getCollectionConfig().getCollectionName();
	
    /**
     * The three matchers are shared static state; each use resets one onto its new input before
     * find, so no match state carries over between calls. This one captures the digits between the
     * first two dots, e.g. "abc.3.gain" gives "3".
     */
    private static Matcher COMPILED_PCODE_PATTERN = Pattern.compile("^[A-Z|a-z|_]+\\.(\\d+)\\.").matcher("");
    /**
     * Captures master or slave plus one capital letter after a leading number, e.g. "2.master.B.x"
     * gives "master.B".
     */
    private static Matcher COMPILED_MEMORY_CALIBRATION_PATTERN = Pattern.compile("^\\d+\\.((?:master|slave)\\.[A-Z])\\.").matcher("");
    private static Matcher COMPILED_RESOLUTION_EDID_PATTERN = Pattern.compile("- Based on EDID").matcher("");
	
	private final String ip;
	private String remoteFrameModel;
	
	private Map<String, String> validSlotIds = new HashMap<String, String>();
	
	/**
	 * Key and value hold the same uuid; only key lookups are made.
	 */
	private Map<String, String> requiredResolutions = new HashMap<String, String>();
	
	/**
	 * requiredResolutions is filled before connecting, so it holds data even when the remote
	 * system is unreachable. validSlotIds stays empty when connect fails, when the frame model
	 * property is missing or the text "null", or when no equipment is found.
	 */
	public ExportDataValidatorImpl(String ip) {
		for (RoomBean room : (Iterable<RoomBean>) (Iterable) DAOManager.getFactory().getBeanDAO(BeanClassEnum.ROOM).getAllBeans()) {
			for (HeadBean head : (List<HeadBean>) (List) room.getHeads()) {
				if(!head.isAutomaticResolutionDetection() && head.getResolutionSettingsUuid() != null)
					requiredResolutions.put(head.getResolutionSettingsUuid(), head.getResolutionSettingsUuid());
			}
		}

		this.ip = ip;
		
		// connect to kx
        KxGatewayInterface kx = KxGatewayImpl.getInstance(ip);
        if(kx.connect()) {
            // get Mediator's framemodelid
	        this.remoteFrameModel = kx.getSystemProperty(FRAME_MODEL_PROPERTY);
	        if(remoteFrameModel == null || remoteFrameModel.equalsIgnoreCase("null")) {
	        	// connected but frame model is null
	        	return;
	        }
	        
	        SystemAbstractModelManager sam = SystemAbstractModelManager.getInstance();
	    	try {
				Equipment eq = sam.retrieveFrameEquipment(remoteFrameModel);
				if(eq != null) {
					for (Frame frame : (List<Frame>) (List) eq.getCluster().getFrames()) {
						for(Slot slot : (List<Slot>) (List) frame.getSlots()) {
							// meditGUI data uses logicalId from slot, i.e. 1.11 etc.
							this.validSlotIds.put(slot.getLogicalId().toString(), "");
							// mediator data uses Frame.slot, i.e. 3.21 etc.
							this.validSlotIds.put(frame.getId() + "." + slot.getId(), "");
						}
					}
				}
			} catch (Exception e) {
				// Slots added before the exception stay in the map, so validation then runs
				// against a partial list.
				logger.error("Could not initialize validSlotIds ip="+ip+", model="+remoteFrameModel, e);
			}
        }
	}

	public boolean isDataValid(String collectionName, String data) {
		if(collectionName.equals(CALIBRATION_COLLECTION_NAME)) {
			// An empty map means the remote model could not be read, so no calibration record is
			// rejected.
			if(validSlotIds.size() == 0) {
				return true;
			}
			
			// The memory calibration form is tried only when the first pattern fails; if neither
			// matches, ids stays null and the record passes.
			String ids[] = null;
            COMPILED_PCODE_PATTERN.reset(data);
            if (COMPILED_PCODE_PATTERN.find()) {
            	ids = new String[] {COMPILED_PCODE_PATTERN.group(1)};
    		}
            else {
            	COMPILED_MEMORY_CALIBRATION_PATTERN.reset(data);
                if (COMPILED_MEMORY_CALIBRATION_PATTERN.find()) {
                	ids = new String[] {COMPILED_MEMORY_CALIBRATION_PATTERN.group(1)};
        		}
            }
            
			if(ids != null) {
				for (String id : ids) {
					// Rejects only when the extracted id matches neither naming form stored for
					// the remote slots.
					if(!validSlotIds.containsKey(id)) {
						return false;
					}
				}
			}
		}
		
		return true;
	}

	public boolean isExportable(String collectionName, String data) {
		if(collectionName.equals(INPUTMANAGER_COLLECTION_NAME)) {
			//never export InputManager beans
			return false;
		}
		else if(collectionName.equals(RESOLUTION_COLLECTION_NAME)) {
			//export EDID based resolutions used by heads in room
			try {
				ResolutionSettingsBean resolution = (ResolutionSettingsBean)DAOUtils.readBean(data, BeanClassEnum.RESOLUTION);
				String name = resolution.getFriendlyName();
				
				COMPILED_RESOLUTION_EDID_PATTERN.reset(name);
				if(COMPILED_RESOLUTION_EDID_PATTERN.find())
				{
					return (requiredResolutions.get(data) != null);
				}				
			} catch (Exception e) {
				logger.warn("isDataValid - Could not read resolution bean with uuid = "+data);
			}
		}

		return true;
	}

}
