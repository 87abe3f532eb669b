/*
 * Backs a timer bean in the explorer. The constructor keeps the bean's uuid and builds a bean URI
 * from it. addData exports that URI under TIMECODE_ENUM and a separate "state" URI from
 * TimerURIGenerator under ALARM_ENUM. With a null bean, or when URI building fails, uri stays null
 * and only the superclass data is exported, though both types are still listed.
 */
package com.briberia.medit.plugins.system.explorer.wrappers;

import com.briberia.adapters.agent.timer.service.TimerURIGenerator;
import com.briberia.commons.util.URINode;
import com.briberia.commons.util.URITreeNode;
import com.briberia.medit.gui.utilities.MEditTransferable;
import com.briberia.medit.plugins.common.EntityInfo;
import com.briberia.medit.plugins.common.Flavors;
import com.briberia.medit.plugins.common.MEditDataFlavor;
import com.briberia.medit.plugins.common.PhysicalTypes;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.BeanURIEncoder;
import com.briberia.monako.data.bean.BeanURIEncoderManager;
import com.briberia.monako.data.bean.timer.TimerBean;

import java.util.List;

public class TimerWrapper extends AbstractSystemElementWrapper {
    
// ---------------------------------------------------------------------------
//
//  Attributes
//
// ---------------------------------------------------------------------------
	 
    protected String         uuid;
    protected URINode        uri;
    
// ---------------------------------------------------------------------------
//
//  Constructor
//
// ---------------------------------------------------------------------------
    
    public TimerWrapper(SystemNode node, TimerBean timerBean) {
    	
    	// The node is set directly; with a null bean, uuid and uri both stay null.
    	this.node = node;
    	
    	if (timerBean != null) {
	    	uuid = timerBean.getUUID();
	        
	        BeanURIEncoder encoder = BeanURIEncoderManager.getURIEncoder();
	        
	        try {
	        	
	            // The URI comes from the encoder for bean class TIMER_BEAN and the uuid; on any
	            // exception the stack trace is printed and uri stays null.
	            uri = URITreeNode.create(encoder.getBeanURI(
	            		BeanClassEnum.TIMER_BEAN, uuid));
	        } 
	        catch (Exception e) {
	
	            e.printStackTrace();
	        }
    	}
    }
    
// ---------------------------------------------------------------------------
//
//  Methods
//
// ---------------------------------------------------------------------------
    
    public String getURI(){
        // Null when no URI could be built.
        if (uri == null){
        	
            return null;
        }
        else{
        	
            return uri.getURIString();
        }
    }

// ---------------------------------------------------------------------------
//
//  Override Methods
//
// ---------------------------------------------------------------------------
    
    @Override
    public void addTypes(List<String> types) {

        super.addTypes(types);

		// Both types are listed whether or not a URI exists.
		types.add(PhysicalTypes.TIMECODE_ENUM.getName());
		types.add(PhysicalTypes.ALARM_ENUM.getName());
    }

	@Override
	public MEditTransferable addData(MEditTransferable map){
		
		MEditTransferable dataObject = (MEditTransferable) super.addData(map);
		
		if (dataObject == null){
			dataObject = new MEditTransferable();
		}

		// Without a URI no timer data is added, only the superclass data.
		if (uri != null) {

			MEditDataFlavor df = (MEditDataFlavor) 
				Flavors.getFlavor(PhysicalTypes.TIMECODE_ENUM.getName());
	
			dataObject.addData(df, new EntityInfo(uri));
			
			df = (MEditDataFlavor) 
				Flavors.getFlavor(PhysicalTypes.ALARM_ENUM.getName());
	
			// ALARM_ENUM data uses the state URI built from uuid, not the bean URI used for
			// TIMECODE_ENUM.
			dataObject.addData(df, new EntityInfo(
					TimerURIGenerator.getInstance().getURI(uuid, "state")));
		}

		return dataObject;
	}
}
