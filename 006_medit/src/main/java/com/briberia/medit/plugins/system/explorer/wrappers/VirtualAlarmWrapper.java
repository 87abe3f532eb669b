/*
 * Backs a virtual alarm bean in the explorer. The constructor copies the global flag and builds
 * the bean URI once. addTypes lists text, alarm and virtual-alarm types, plus the global-alarm
 * type for global alarms. addData exports that one URI under both TEXT_ENUM and ALARM_ENUM.
 * getIcon uses PropertyWrapper's status icons and switches to the action variant when an action
 * bean's path equals the URI.
 */
package com.briberia.medit.plugins.system.explorer.wrappers;

import com.briberia.commons.util.URINode;
import com.briberia.commons.util.URITreeNode;
import com.briberia.medit.gui.utilities.MEditTransferable;
import com.briberia.medit.plugins.common.EntityInfo;
import com.briberia.medit.plugins.common.Flavors;
import com.briberia.medit.plugins.common.MEditDataFlavor;
import com.briberia.medit.plugins.common.PhysicalTypes;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.BeanURIEncoder;
import com.briberia.monako.data.bean.BeanURIEncoderManager;
import com.briberia.monako.data.bean.alarm.VirtualAlarmBean;
import com.briberia.monako.data.bean.script.ActionBean;

import java.util.List;

import javax.swing.ImageIcon;

/**
 * An entity that represents a virtual alarm
 */
public class VirtualAlarmWrapper
        extends AbstractSystemElementWrapper {
    
// ---------------------------------------------------------------------------
//
//  Attributes
//
// ---------------------------------------------------------------------------
    
    protected URINode               uri;
    /**
     * Copied from the bean at construction; stays false when the bean is null.
     */
    protected boolean               isGlobalAlarm;
    
// ---------------------------------------------------------------------------
//
//  Constructor
//
// ---------------------------------------------------------------------------
    
    public VirtualAlarmWrapper(SystemNode node, VirtualAlarmBean alarmBean) {
    	
    	// With a null bean, uri stays null, so no data is exported and getIcon returns null.
    	this.node = node;
    	
    	if (alarmBean != null) {
	    	isGlobalAlarm = alarmBean.isGlobalAlarm();
	
	        BeanURIEncoder encoder = BeanURIEncoderManager.getURIEncoder();
	        
	        try {
	        	
	            // The URI comes from the encoder for VIRTUAL_ALARM and the bean's UUID; on any
	            // exception the stack trace is printed and uri stays null.
	            uri = URITreeNode.create(encoder.getBeanURI(
    					BeanClassEnum.VIRTUAL_ALARM, alarmBean.getUUID()));
	        } 
	        catch (Exception e) {
	
	            e.printStackTrace();
	        }
    	}
    }

    public String getURI(){
        if (uri == null){
        	
            return null;
        }
        else{
        	
            return uri.getURIString();
        }
    }

    @Override
    public void addTypes(List<String> types){

        super.addTypes(types);

		types.add(PhysicalTypes.TEXT_ENUM.getName());
        types.add(PhysicalTypes.ALARM_ENUM.getName());
        // These three types are added for every virtual alarm, with or without a URI.
        types.add(PhysicalTypes.VIRTUAL_ALARM_ENUM.getName());
        
        // Add GLOBAL TYPE
        if (isGlobalAlarm) {

        	// Global alarms also get GLOBAL_ALARM_ENUM, making four types in all.
        	types.add(PhysicalTypes.GLOBAL_ALARM_ENUM.getName());
        }
    }

	@Override
	public MEditTransferable addData(MEditTransferable map){
		
		MEditTransferable dataObject = (MEditTransferable) super.addData(map);
		
		if (dataObject == null) {
			
			dataObject = new MEditTransferable();
		}
		
		if (uri != null) {

			// Add definition
			MEditDataFlavor df = (MEditDataFlavor) 
				Flavors.getFlavor(PhysicalTypes.TEXT_ENUM.getName());
			// The same URI serves as the definition under TEXT_ENUM and as the state under
			// ALARM_ENUM below.
			dataObject.addData(df, new EntityInfo(uri));
			// Add State
			df = (MEditDataFlavor) Flavors.getFlavor(PhysicalTypes.ALARM_ENUM.getName());
			dataObject.addData(df, new EntityInfo(uri));
		}

		return dataObject;
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImageIcon getIcon(){
		// Stays null when there is no URI.
		ImageIcon icon = null;
		
        if (uri != null) {
            
            // Default icon, kept when no action matches.
            icon = PropertyWrapper.STATUS_DATATYPE;
            
            ActionBean action = null;

            try {
                // All action beans are loaded on each call and searched for a path equal to this
                // URI.
                List<ActionBean> actions  = (List<ActionBean>) (List) DAOManager.getFactory().
                    getBeanDAO(BeanClassEnum.ACTION_BEAN).getAllBeans();

                for(ActionBean foundAction: actions) {

                    if (foundAction.getPath().equals(uri.getURIString())) {

                        action = foundAction;
                        break;
                    }
                }

                if(action != null) {
                    
                    icon = PropertyWrapper.STATUS_WITH_ACTION;
                }
            }
            catch(Exception e) {

                //ignore the exception
            }
        }
		
		// An exception while loading or searching leaves STATUS_DATATYPE.
		return icon;
	}
}
