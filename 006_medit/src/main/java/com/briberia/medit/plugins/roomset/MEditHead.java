package com.briberia.medit.plugins.roomset;

import com.jgraph.pad.graph.JGraphpadBusinessObject;
import com.briberia.commons.generic.RealCoordinates;
import com.briberia.medit.data.ResolutionSettingsUUID;
import com.briberia.medit.graph.JGraphPadBusinessObjectFactory;
import com.briberia.medit.plugins.common.HeadInfo;
import com.briberia.medit.util.MEditDimension;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.DAOManagerException;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.head.HeadBean;
import com.briberia.monako.data.bean.head.ResolutionSettingsBean;
import com.briberia.monako.data.types.AspectRatio;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * This Class holds the Head Information and their resolution associated with the head business object
 */
public class MEditHead implements Serializable, JGraphPadBusinessObjectFactory {

	private static final Logger logger = Logger.getLogger(MEditHead.class);
	
	/**
	 * Fallback resolution, used when the resolution settings cannot be read.
	 */
	public static final int DEFAULT_HORIZONTAL_RESOLUTION = 1280;
	public static final int DEFAULT_VERTICAL_RESOLUTION = 1024;

	public static final String ROTATION_TAG = "rotation";
	public static final String POSITION_TAG = "position";
	public static final String HEADINFO_TAG = "headInfo";
	public static final String LOGICAL_ID = "logicalID";
	public static final String FRIENDLYNAME_TAG = "name";

	public static final String WIDTH_TAG = "width";
	public static final String HEIGHT_TAG = "height";

	public static final String DIAGONAL_TAG = "diagonal";
	public static final String ASPECT_RATIO_TAG = "aspectRatio";
	public static final String RESOLUTION_SETTINGS_UUID_TAG = "resolutionSettingsUUID";
	public static final String NAME_TAG = "name";
	public static final String LIBRARYICONURI_TAG = "libraryIconUri";
	public static final String MANUFACTURER_TAG = "manufacturer";
	public static final String MODELNAME_TAG = "modelName";
	
	public static final String ALLOW_DASHBOARD = "allowDashboard";
	
	public static final String AUTOMATIC_RESOLUTION_TAG = "automaticResolutionDetection";
	

	public static final String SDI_RESOLUTION = "sdiRes";
	public static final String SDI_DISPLAYMODE = "sdiDisplayMode";
	
	public static final int UNASSIGNED_LOGICAL_ID = -1;
	
	private HeadRotation rotation = HeadRotation.NORMAL;
	
	private RealCoordinates position = new RealCoordinates(0, 0);
	
	private ResolutionSettingsUUID resolutionSettingsUUID = null;

	/**
	 * Minus one for slot and head number means not assigned; getHeadId then returns -1.
	 */
	private HeadInfo headInfo = new HeadInfo(-1, -1);
	
	private int horizontalResolution = DEFAULT_HORIZONTAL_RESOLUTION;

	private int verticalResolution = DEFAULT_VERTICAL_RESOLUTION;
	
	private Integer logicalID = 0;

	private String modelName = "Generic";
	private String manufacturer = "unspecified";
	private String name = "";
	private String libraryIconUri = "";
	private AspectRatio aspectRatio = new AspectRatio(-1, -1);
	private MEditDimension diagonal = new MEditDimension();
	private MEditDimension width = new MEditDimension();
	private MEditDimension height = new MEditDimension();
	
	/**
	 * Allow Dashboard layout 
	 */
	private boolean allowDashboard = true;
	
	private boolean automaticResolutionDetection = true;
	
	private HeadBean.SdiResolution sdiRes = HeadBean.SdiResolution.SDI_1080i;
	private HeadBean.SdiDisplayMode sdiDisplayMode = HeadBean.SdiDisplayMode.KeepAspectRatio;
	
	
	public MEditHead() {
		// Uses the first stored resolution setting, which may be null when none can be listed.
		String resolutionSettingsUUID = retrieveDefaultResolutionSettingsUUID();
		setResolutionSettingsUUID(new ResolutionSettingsUUID(resolutionSettingsUUID));
	}
	
	private String retrieveDefaultResolutionSettingsUUID() {

		String resolutionSettingsUUID = null;
		
		try {
			// get default resolution uuid
			String[] resoUUID = DAOManager.getFactory().getBeanDAO(BeanClassEnum.RESOLUTION).listUUID();
			// An empty or missing list leaves the UUID null.
			if(resoUUID != null) {
				if (resoUUID.length > 0) {
					resolutionSettingsUUID = resoUUID[0];
				}
			}
			
		} catch (DAOManagerException e) {
			logger.error("unable to retrieve default resolution UUID");
		} catch (DAOException e) {
			logger.error("unable to retrieve default resolution UUID");
		}
		
		return resolutionSettingsUUID;
	}
	

	/**
	 * @param libraryIconUri The libraryIconUri to set.
	 */
	public void setLibraryIconUri(String libraryIconUri) {
		this.libraryIconUri = libraryIconUri;
	}

	/**
	 * @return Returns the libraryIconUri.
	 */
	public String getLibraryIconUri() {
		return libraryIconUri;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		// A null or empty name falls back to manufacturer and model, e.g. "unspecified - Generic".
		if (name != null && !name.equals("")) {
			return name;
		}
		return getManufacturer() + " - " + getModelName();
	}

	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return Returns the modelName.
	 */
	public String getModelName() {
		return modelName;
	}

	/**
	 * @param modelName The modelName to set.
	 */
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	/**
	 * @return Returns the manufacturer.
	 */
	public String getManufacturer() {
		return manufacturer;
	}

	/**
	 * @param manufacturer The manufacturer to set.
	 */
	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}
	
	/*
	 * Sets the rotation of the head
	 */
	public void setRotation(HeadRotation rotation) {
		this.rotation = rotation;
	}

	/*
	 * @return Returns the rotation of the head
	 */
	public HeadRotation getRotation() {
		return rotation;
	}

	/**
	 * @return Returns the resolutionSettingsUUID.
	 */
	public ResolutionSettingsUUID getResolutionSettingsUUID() {
		return resolutionSettingsUUID;
	}

	/**
	 * @param resolutionSettingsUUID The resolutionSettingsUUID to set.
	 */
	public void setResolutionSettingsUUID(ResolutionSettingsUUID resolutionSettingsUUID) {
		// Reading the resolution also sets the pixel sizes; if the read fails, the previous values
		// stay in place.
		this.resolutionSettingsUUID = resolutionSettingsUUID;
		
		try {

			ResolutionSettingsBean resolutionBean = (ResolutionSettingsBean)DAOManager.getFactory()
					.getBeanDAO(BeanClassEnum.RESOLUTION)
					.retrieve(this.resolutionSettingsUUID.getUUID());

			horizontalResolution = resolutionBean.getWidth();
			verticalResolution = resolutionBean.getHeight();

			logger.debug("hor=" + horizontalResolution + " ver=" + verticalResolution );

		} catch (DAOManagerException e) {
			logger.error("unable to retrieve resolution bean associated to UUID=" + resolutionSettingsUUID + " e=" + e);
		} catch (DAOException e) {
			logger.error("unable to retrieve resolution bean associated to UUID=" + resolutionSettingsUUID + " e=" + e);
		} catch (NotFoundException e) {
			logger.error("Not found resolution bean associated to UUID=" + resolutionSettingsUUID + " e=" + e);
		}
	}

	/**
	 * @return Returns the position.
	 */
	public RealCoordinates getPosition() {
		return position;
	}

	/**
	 * @param position The position to set.
	 */
	public void setPosition(RealCoordinates position) {
		this.position = position;
	}

	/**
	 * @param headInfo The headInfo to set.
	 */
	public void setHeadInfo(HeadInfo headInfo) {
		this.headInfo = headInfo;
	}

	/**
	 * @return Returns the headInfo.
	 */
	public HeadInfo getHeadInfo() {
		return headInfo;
	}

	/**
	 * @return Returns the horizontal resolution.
	 */
	public int getHorizontalResolution() {
		// Any rotation other than normal is 90 degrees, so width and height swap.
		if( rotation.equals(HeadRotation.NORMAL))
			return this.horizontalResolution;
		else
			return this.verticalResolution;
	}

	/**
	 *  Ignored; the resolution is taken from the resolution settings
	 */
	public void setHorizontalResolution(int i) {
		//do nothing
	}

	/**
	 * @return Returns the vertical resolution.
	 */
	public int getVerticalResolution() {
		if( rotation.equals(HeadRotation.NORMAL))
			return this.verticalResolution;
		else
			return this.horizontalResolution;
	}

	/**
	 *  Ignored; the resolution is taken from the resolution settings
	 */
	public void setVerticalResolution(int i) {
		//do nothing
	}
	
	
	/**
	 * Get the Head ID
	 * @return the HeadID of the current Head
	 */
	public Integer getHeadId() {
		Integer headID = new Integer(-1);
		// Both numbers must be set; if either is negative the id stays -1.
		if (headInfo.getSlotNumber() > -1 && headInfo.getHeadNumber() > -1) {
			headID = HeadBean.getHeadID(headInfo.getSlotNumber(), headInfo.getHeadNumber());
		}
		return headID;
	}
	
	/**
	 * @return Returns the logicalID.
	 */
	public Integer getLogicalID() {
		return logicalID;
	}

	/**
	 * @param logicalID the logicalID to set.
	 */
	public void setLogicalID(Integer logicalID) {
		this.logicalID = logicalID;	
	}

	/**
	 * Creates an head business object
	 */
	public JGraphpadBusinessObject createInstance() {
		return new HeadBusinessObject(this);
	}

	/**
	 * @return the aspectRatio
	 */
	public AspectRatio getAspectRatio() {
		return aspectRatio;
	}

	/**
	 * @param aspectRatio the aspectRatio to set
	 */
	public void setAspectRatio(AspectRatio aspectRatio) {
		this.aspectRatio = aspectRatio;
	}

	/**
	 * @return the diagonal
	 */
	public MEditDimension getDiagonal() {
		return diagonal;
	}

	/**
	 * @param diagonal the diagonal to set
	 */
	public void setDiagonal(MEditDimension diagonal) {
		this.diagonal = diagonal;
	}

	/**
	 * @return the width
	 */
	public MEditDimension getWidth() {
		return width;
	}
	
	/**
	 * Width and height swap for either 90-degree rotation, in step with the resolution getters.
	 */
	public MEditDimension getRotatedWidth() {
		if( rotation.equals(HeadRotation.NORMAL))
			return this.width;
		else
			return this.height;
	}

	/**
	 * @param width the width to set
	 */
	public void setWidth(MEditDimension width) {
		this.width = width;
	}

	/**
	 * @return the height
	 */
	public MEditDimension getHeight() {
		return height;
	}

	public MEditDimension getRotatedHeight() {
		if( rotation.equals(HeadRotation.NORMAL))
			return this.height;
		else
			return this.width;
	}
	
	/**
	 * @param height the height to set
	 */
	public void setHeight(MEditDimension height) {
		this.height = height;
	}

	/**
	 * @param allowDashboard the allowDashboard to set
	 */
	public void setAllowDashboard(boolean allowDashboard) {
		this.allowDashboard = allowDashboard;
	}

	/**
	 * @return the allowDashboard
	 */
	public boolean isAllowDashboard() {
		return allowDashboard;
	}

	/**
	 * @param automaticResolutionDetection the automaticResolutionDetection to set
	 */
	public void setAutomaticResolutionDetection(boolean automaticResolutionDetection) {
		this.automaticResolutionDetection = automaticResolutionDetection;
	}

	/**
	 * @return the automaticResolutionDetection
	 */
	public boolean isAutomaticResolutionDetection() {
		return automaticResolutionDetection;
	}
	
	/**
	 * @param sdiRes the sdiRes to set
	 */
	public void setSdiRes(HeadBean.SdiResolution sdiRes) {
		this.sdiRes = sdiRes;
	}

	/**
	 * @return the sdiRes
	 */
	public HeadBean.SdiResolution getSdiRes() {
		return sdiRes;
	}

	/**
	 * @param sdiDisplayMode the sdiDisplayMode to set
	 */
	public void setSdiDisplayMode(HeadBean.SdiDisplayMode sdiDisplayMode) {
		this.sdiDisplayMode = sdiDisplayMode;
	}

	/**
	 * @return the sdiDisplayMode
	 */
	public HeadBean.SdiDisplayMode getSdiDisplayMode() {
		return sdiDisplayMode;
	}
}
