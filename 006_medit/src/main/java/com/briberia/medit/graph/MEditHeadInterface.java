/*
 * Declares what the editor's graph needs from a display head: name and model strings, physical
 * size, pixel resolution, position, up to three HeadInfo slots, SDI settings and a processing
 * delay, mostly as getter and setter pairs. It extends JGraphPadBusinessObjectFactory, so each
 * implementer must also meet that interface's contract. The string constants give a short key for
 * most of these properties, and the two int constants give a fallback resolution.
 */
package com.briberia.medit.graph;

import com.briberia.commons.generic.RealCoordinates;
import com.briberia.medit.data.ResolutionSettingsUUID;
import com.briberia.medit.plugins.common.HeadInfo;
import com.briberia.medit.util.MEditDimension;
import com.briberia.monako.data.bean.head.HeadBean;
import com.briberia.monako.data.bean.head.ProcessingDelay;
import com.briberia.monako.data.types.AspectRatio;

import java.util.List;

public interface MEditHeadInterface extends JGraphPadBusinessObjectFactory {
	/**
	 * The fallback resolution is 1280 by 1024 pixels, a ratio of 1280/1024 = 1.25, which is 5:4.
	 */
	static final int DEFAULT_HORIZONTAL_RESOLUTION = 1280;
	static final int DEFAULT_VERTICAL_RESOLUTION = 1024;
	static final String ROTATION_TAG = "rotation";
	static final String POSITION_TAG = "position";
    static final String HEADINFO_TAG = "headInfo";
    static final String HEADINFO2_TAG = "headInfo2";
    static final String HEADINFO3_TAG = "headInfo3";
    static final String LOGICAL_ID = "logicalID";
    /**
     * FRIENDLYNAME_TAG and NAME_TAG hold the same value "name", so a lookup by either key finds
     * the same entry and the two cannot be told apart.
     */
    static final String FRIENDLYNAME_TAG = "name";
    static final String WIDTH_TAG = "width";
    static final String HEIGHT_TAG = "height";
    static final String DIAGONAL_TAG = "diagonal";
    static final String ASPECT_RATIO_TAG = "aspectRatio";
    static final String RESOLUTION_SETTINGS_UUID_TAG = "resolutionSettingsUUID";
    static final String NAME_TAG = "name";
    static final String LIBRARYICONURI_TAG = "libraryIconUri"; 
    static final String MANUFACTURER_TAG = "manufacturer";
    static final String MODELNAME_TAG = "modelName";
    static final String ALLOW_DASHBOARD = "allowDashboard";
    static final String AUTOMATIC_RESOLUTION_TAG = "automaticResolutionDetection";
    static final String SDI_RESOLUTION = "sdiRes";
    static final String SDI_DISPLAYMODE = "sdiDisplayMode";
    static final String PROCESSING_DELAY = "processingDelay";
    
    
    /**
     * Unlike the constants above, this is a display text ("Display") and not a property key.
     */
    static final String DISPLAY_FRIENDLY_NAME = "Display";
	
    void setLibraryIconUri(String uri);
    String getLibraryIconUri();

    public String getName();
    public void setName(String name);
    
    public String getModelName();
    public void setModelName(String modelName);
    
    public String getManufacturer();
    public void setManufacturer(String manufacturer);
    
	/**
	 * @return the resolutionSettings
	 */
	public abstract ResolutionSettingsUUID getResolutionSettingsUUID();
	
	/**
	 * @param resolutionSettings the resolutionSettings to set
	 */
	public abstract void setResolutionSettingsUUID(ResolutionSettingsUUID resolutionSettings);
	
	/**
	 * @return the position
	 */
	public abstract RealCoordinates getPosition();
    
	/**
	 * @param position the position to set
	 */
	public abstract void setPosition(RealCoordinates position);
	
	/**
	 * Each of the three HeadInfo slots has its own setter and getter, plus its own key among the
	 * HEADINFO tags; getHeadInfos returns them as a List instead.
	 */
	public abstract void setHeadInfo(HeadInfo headInfo);
    public abstract HeadInfo getHeadInfo () ;
    public abstract void setHeadInfo2(HeadInfo headInfo2);
    public abstract HeadInfo getHeadInfo2();
    public abstract void setHeadInfo3(HeadInfo headInfo3);
    public abstract HeadInfo getHeadInfo3();
    public abstract List<HeadInfo> getHeadInfos();
    /**
     * Resolutions are plain int pixel counts, with no null state; the defaults above give one
     * starting value.
     */
    public abstract int getHorizontalResolution();
    public abstract void setHorizontalResolution(int horizontalResolution);
    public abstract int getVerticalResolution();
    public abstract void setVerticalResolution(int verticalResolution);
    
    /**
     * The logical ID is a boxed Integer, so unlike the int resolutions it can be null.
     */
    public abstract Integer getLogicalID();
    public abstract void setLogicalID(Integer logicalID);
    
	public abstract AspectRatio getAspectRatio();
	
	public abstract void setAspectRatio(AspectRatio aspectRatio);
	
	/**
	 * @return the diagonal
	 */
	public abstract MEditDimension getDiagonal();
	
	/**
	 * @param diagonal the diagonal to set
	 */
	public abstract void setDiagonal(MEditDimension diagonal);
	
	
	/**
	 * @return the width
	 */
	public abstract MEditDimension getWidth();
	
	/**
	 * @return the rotated width
	 */
	public abstract MEditDimension getRotatedWidth();
	
	/**
	 * @param width the width to set
	 */
	public abstract void setWidth(MEditDimension width);
	
	/**
	 * @return the height
	 */
	public abstract MEditDimension getHeight();
	
	/**
	 * @return the rotatedHeight
	 */
	public abstract MEditDimension getRotatedHeight();
	
	/**
	 * @param height the height to set
	 */
	public abstract void setHeight(MEditDimension height);
	
	/**
	 * @param canDrawDashboard the canDrawDashboard to set
	 */
	public abstract void setAllowDashboard(boolean canDrawDashboard);
	
	/**
	 * @return the allowDashboard
	 */
	public abstract boolean isAllowDashboard();
	
    /**
     * This flag sits beside the manual horizontal and vertical resolution and has its own key,
     * AUTOMATIC_RESOLUTION_TAG.
     */
    public abstract void setAutomaticResolutionDetection(boolean automaticResolutionDetection);
    public abstract boolean isAutomaticResolutionDetection();
    
    /**
     * Both SDI settings use types nested in HeadBean, so the interface depends on that bean's
     * definitions.
     */
    public abstract HeadBean.SdiResolution getSdiRes();
    public abstract void setSdiRes(HeadBean.SdiResolution sdiRes);
    
    public abstract HeadBean.SdiDisplayMode getSdiDisplayMode();
    public abstract void setSdiDisplayMode(HeadBean.SdiDisplayMode sdiDisplayMode);
    
    public abstract List<String> getFrameNames();
    
    public abstract boolean isCascade();
    
    /**
     * Rotation is available here only as a name; getRotatedWidth and getRotatedHeight give the
     * size with rotation applied, while getWidth and getHeight give the size as set.
     */
    public abstract String getRotationName();
    
    /**
     * The processing delay uses the ProcessingDelay bean type and is keyed by PROCESSING_DELAY.
     */
    public abstract void setProcessingDelay(ProcessingDelay processingDelay);
    public abstract ProcessingDelay getProcessingDelay();
}
