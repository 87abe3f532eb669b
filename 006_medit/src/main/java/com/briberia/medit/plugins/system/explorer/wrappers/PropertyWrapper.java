/*
 * Wraps a block property as a tree node whose types and icon depend on the property's kind.
 * Textual and status properties add a text or alarm type for drop targets. The icon shows whether
 * the property is a status or a measurement, and a separate icon replaces it when an action bean
 * is bound to the node's URI.
 */
package com.briberia.medit.plugins.system.explorer.wrappers;

import com.briberia.medit.gui.utilities.MEditIconUtilities;
import com.briberia.medit.plugins.common.PhysicalTypes;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.script.ActionBean;
import com.briberia.monako.sam.Property;
import com.briberia.monako.sam.hat.BlockProperty;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * The tree node wrapper for a block property.
 * 
 */
public class PropertyWrapper extends BlockWrapper<BlockProperty> {
    /**
     * A static logger for this class.
     */    
    private static Logger logger = Logger.getLogger(PropertyWrapper.class);

    private static final ImageIcon MEASUREMENT_DATATYPE = MEditIconUtilities.getInstance().
            getIconForType("measurement");
    
    public static final ImageIcon STATUS_WITH_ACTION = MEditIconUtilities.getInstance().
            getIconForType("status_with_action");
    
    public static final ImageIcon STATUS_DATATYPE = MEditIconUtilities.getInstance().
            getIconForType("status_unknown");
    
    public static final ImageIcon STATUS_DATATYPE_NORMAL = MEditIconUtilities.getInstance().
            getIconForType("status_normal");
    public static final ImageIcon STATUS_DATATYPE_WARNING = MEditIconUtilities.getInstance().
            getIconForType("status_warning");
    public static final ImageIcon STATUS_DATATYPE_ERROR = MEditIconUtilities.getInstance().
            getIconForType("status_error");
    public static final ImageIcon STATUS_DATATYPE_DISABLED = MEditIconUtilities.getInstance().
            getIconForType("status_disabled");   

    /**
     * Maps string codes to status icons; a HashMap lookup of any other code yields null.
     */
    private static Map<String, ImageIcon> ICON_MAP = new HashMap<String, ImageIcon>();
    
    static {
        ICON_MAP.put("10000", STATUS_DATATYPE_NORMAL);
        ICON_MAP.put("20000", STATUS_DATATYPE_WARNING);
        ICON_MAP.put("30000", STATUS_DATATYPE_ERROR);
        ICON_MAP.put("40000", STATUS_DATATYPE);
        ICON_MAP.put("-1", STATUS_DATATYPE_DISABLED);
    }
    
    /**
     * Construct a new wrapper from the specified node.
     * 
     */
    public PropertyWrapper(SystemNode node, BlockProperty property) {
        super(node, property);
    }

    /**
     * Add the types of the bean to the specified list.
     */
    @Override
    public void addTypes(List<String> types) {
        super.addTypes(types);
        // Textual is checked first, so a property that reports both kinds gets only the text type;
        // one that reports neither adds nothing beyond the superclass types.
        if (block.getProperty().isTextual()) {
            types.add(PhysicalTypes.TEXT_ENUM.getName());
        }
        else if (block.getProperty().isStatus()) {
            types.add(PhysicalTypes.ALARM_ENUM.getName());
        }
    }

    /**
     * Gets the icon that represents this property
     * 
     */
    @Override
    public ImageIcon getIcon() {
        // Stays null for a property that is neither status nor measurement, unless an action bean
        // matches below.
        ImageIcon returnedIcon = null;
        Property property = block.getProperty();
        if (property.isStatus()) {
            if(returnedIcon == null) {
                returnedIcon = STATUS_DATATYPE;                 
            }
        }
        else if (property.isMeasurement()) {
            returnedIcon = MEASUREMENT_DATATYPE;
        }

        
        ActionBean actionBean = null;
        
        try {
            // All action beans are read on each call, and the first one whose path equals this
            // node's URI decides the override.
            List<ActionBean> allBeans = (List<ActionBean>) (List) DAOManager.getFactory().getBeanDAO(BeanClassEnum.ACTION_BEAN).getAllBeans();
            
            for(ActionBean ab:allBeans){
                if (ab.getPath().equals(getUri())) {
                    actionBean=ab;
                    break;
                }
            }                
            
            // The action icon replaces any kind-based icon, so a measurement with a bound action
            // shows it too.
            if (actionBean!=null){
                returnedIcon=STATUS_WITH_ACTION;
            }
            
        } catch (Exception e) {
            //lookup failures are ignored, the icon found so far is kept
        }        
        
        // If the bean lookup throws, the kind-based icon, possibly null, is returned.
        return returnedIcon;
    }

    public SystemNode getNode() {
        return node;
    }    
}
