/*
 * Holds the serializable settings of a fullscreen layout zone: its name, position and dimension, a
 * background color, and the init, load and unload scripts. The constructor copies the name,
 * position and dimension from the given file's zone. The color defaults to dark gray and each
 * script to a new instance until HeadlessLayoutBusinessObject pushes its values through the
 * setters.
 */
package com.briberia.medit.plugins.layout.headless;

import com.briberia.commons.generic.RealCoordinates;
import com.briberia.medit.plugins.layout.FullscreenLayoutFile;
import com.briberia.medit.plugins.roomset.script.OnInitScript;
import com.briberia.medit.plugins.roomset.script.OnLoadScript;
import com.briberia.medit.plugins.roomset.script.OnUnloadScript;
import com.briberia.medit.util.MEditSharedConstants;

import java.awt.Color;
import java.io.Serializable;

public class MEditHeadlessLayout implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * These field defaults are overwritten by the constructor from the zone; the color and scripts
	 * keep their defaults until set.
	 */
	private String zoneName 		= "";
	private RealCoordinates position 	= new RealCoordinates();
	private RealCoordinates dimension 	= new RealCoordinates();
	private Color backgroundColor 	= MEditSharedConstants.DARK_GRAY;

	private OnInitScript onInitAction = new OnInitScript();
	private OnLoadScript onLoadAction = new OnLoadScript();
	private OnUnloadScript onUnloadAction = new OnUnloadScript();
	
	/**
	 * Creates a headless layout from the zone of the given file.
	 * 
	 */
	public MEditHeadlessLayout(FullscreenLayoutFile file) {
		super();
		
		// A null file is rejected up front with IllegalArgumentException rather than failing at
		// the first getZone call.
		if (file == null) {
			throw new IllegalArgumentException("FullscreenLayoutFile cannot be null.");
		}
		
		// Keeps whatever objects the zone returns for position and dimension; the file itself is
		// not retained.
		position = file.getZone().getPosition();			
		dimension = file.getZone().getDimension();			
		zoneName = file.getZone().getFriendlyName();
	}
	
	public String getZoneName() {
		return zoneName;
	}

	public void setZoneName(String friendlyName) {
		this.zoneName = friendlyName;
	}

	public RealCoordinates getPosition() {
		return position;
	}

	public void setPosition(RealCoordinates realCoordinates) {
		this.position = realCoordinates;
	}

	public RealCoordinates getDimension() {
		return dimension;
	}

	public void setDimension(RealCoordinates realCoordinates) {
		this.dimension = realCoordinates;
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public OnInitScript getOnInitAction() {
		return onInitAction;
	}

	public void setOnInitAction(OnInitScript onInitAction) {
		this.onInitAction = onInitAction;
	}

	public OnLoadScript getOnLoadAction() {
		return onLoadAction;
	}

	public void setOnLoadAction(OnLoadScript onLoadAction) {
		this.onLoadAction = onLoadAction;
	}
	
	public OnUnloadScript getOnUnloadAction() {
		return onUnloadAction;
	}
	
	public void setOnUnloadAction(OnUnloadScript onUnloadAction) {
		this.onUnloadAction = onUnloadAction;
	}
	
}
