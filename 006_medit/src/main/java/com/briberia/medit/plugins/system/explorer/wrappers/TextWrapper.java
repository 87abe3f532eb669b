/*
 * Backs a status text node identified by a URI. addData exports that URI wrapped in an EntityInfo
 * under the TEXT_ENUM flavor, on top of whatever the superclass adds. getIcon loads every action
 * bean and picks the action variant of the icon when one bean's path equals the text's URI string.
 */
package com.briberia.medit.plugins.system.explorer.wrappers;

import com.briberia.commons.util.URINode;
import com.briberia.medit.gui.utilities.MEditIconUtilities;
import com.briberia.medit.gui.utilities.MEditTransferable;
import com.briberia.medit.plugins.common.EntityInfo;
import com.briberia.medit.plugins.common.Flavors;
import com.briberia.medit.plugins.common.MEditDataFlavor;
import com.briberia.medit.plugins.common.PhysicalTypes;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.script.ActionBean;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * An entity that represents a Status text
 */
public class TextWrapper extends AbstractSystemElementWrapper {
    
// ---------------------------------------------------------------------------
//
//  Members
//
// ---------------------------------------------------------------------------
    
    protected final URINode             uri;
    
// ---------------------------------------------------------------------------
//
//  Define
//
// ---------------------------------------------------------------------------
	
	public static final ImageIcon STATUS_TEXT_WITH_ACTION = 
        MEditIconUtilities.getInstance().getIconForType("status_text_with_action");

    /**
     * Both icons are looked up once, when the class loads; STATUS_TEXT_WITH_ACTION above is for a
     * text that has an action.
     */
    public static final ImageIcon STATUS_TEXT = 
        MEditIconUtilities.getInstance().getIconForType("status_text");

// ---------------------------------------------------------------------------
//
//  Constructor
//
// ---------------------------------------------------------------------------
    
    public TextWrapper(URINode uri){
        // The URI may be null, and getURI then returns null.
        this.uri = uri;
    }

    public String getURI(){
        if (uri == null){
            return null;
        }
        else{
            return uri.getURIString();
        }
    }
    
// ---------------------------------------------------------------------------
//
//  Override Abstracts
//
// ---------------------------------------------------------------------------
    
	@Override
	public MEditTransferable addData(MEditTransferable map){
		// Adds to the superclass result when there is one, else starts a new transferable.
		MEditTransferable dataObject = (MEditTransferable) super.addData(map);
		if (dataObject == null){
			dataObject = new MEditTransferable();
		}

		List<String> types = new ArrayList<String>();
		addTypes(types);
		
		MEditDataFlavor df = (MEditDataFlavor) Flavors.
			getFlavor(PhysicalTypes.TEXT_ENUM.getName());
		
		// The entity wraps the text's URI.
		EntityInfo entity = new EntityInfo(uri);
		dataObject.addData(df, entity);

		return dataObject;
	}

	@Override
	public void addTypes(List<String> types) {
        super.addTypes(types);

		types.add(PhysicalTypes.TEXT_ENUM.getName());
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public ImageIcon getIcon(){

        ActionBean action = null;

        try {
            // All action beans are loaded on each call and searched in order for a path equal to
            // this URI.
            List<ActionBean> actions  = (List<ActionBean>) (List) DAOManager.getFactory().
                getBeanDAO(BeanClassEnum.ACTION_BEAN).getAllBeans();

            for(ActionBean foundAction: actions) {

                if (foundAction.getPath().equals(uri.getURIString())) {

                    action = foundAction;
                    break;
                }
            }

            // Example: an action whose path equals this text's URI gives STATUS_TEXT_WITH_ACTION;
            // no match gives STATUS_TEXT.
            if(action != null) {
                
                icon = STATUS_TEXT_WITH_ACTION;
            }
            else {

                icon = STATUS_TEXT;
            }
        }
        catch(Exception e) {

            //ignore the exception
        }

        // If any exception is raised above, the inherited icon field keeps its earlier value.
        return icon;
	}
}
