package com.briberia.medit.persistence.dao;

import com.jgraph.JGraphEditor;
import com.briberia.medit.framework.MirandaEditorSettings;
import com.briberia.monako.dao.DAOTool;
import com.briberia.monako.data.bean.BeanClassEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Initialize the DAO factory.
 */
public class DAOFactory {
    
    /**
     * Classpath locations of the three permission files. Each is registered under its own key in
     * the settings before it is parsed.
     */
    public static String PATH_PLUG_FACTORY = "/com/briberia/medit/persistence/dao/daoFactory.xml";
    public static final String PLUG_FACTORY = "PLUG_FACTORY";
    
    public static String PATH_UPDATE_FACTORY = "/com/briberia/medit/persistence/dao/updateFactory.xml";
    public static final String UPDATE_FACTORY = "UPDATE_FACTORY";
    
    public static String PATH_CREATE_FACTORY = "/com/briberia/medit/persistence/dao/createFactory.xml";
    public static final String CREATE_FACTORY = "CREATE_FACTORY";
    
    public static final String PLUGS_NODE_TAG = "plugs";
    public static final String BEAN_NODE_TAG = "bean";
    public static final String TYPE_TAG = "type";
    public static final String FACTORY_TAG = "factory";
    public static final String NOT_PERMITTED = "not-permitted";
    public static final String PERMITTED = "permitted";
    
    private static JGraphEditor editor;
    private static Map plugFactoryMap = new HashMap();
    private static Map updateFactoryMap = new HashMap();
    private static Map createFactoryMap = new HashMap();
    
    /** Stores the editor and loads the factory maps from its settings.
     * 
     */
    public static void initialize(JGraphEditor theEditor)  {
        editor = theEditor;
        initializeFactory();
    }
    
    /**
     * Requires initialize to have set editor. The maps are filled in place, so a second call adds
     * to or overwrites entries and never removes them.
     */
    private static void initializeFactory() {
        MirandaEditorSettings settings = (MirandaEditorSettings)editor.getSettings();
        
        // Plugs Map
        settings.addXmlConfiguration(PATH_PLUG_FACTORY, PLUG_FACTORY); 
        Document document = settings.getDocument(PLUG_FACTORY);
        parseDocument(document, plugFactoryMap);
        
        // Update Map
        settings.addXmlConfiguration(PATH_UPDATE_FACTORY, UPDATE_FACTORY);  
        document = settings.getDocument(UPDATE_FACTORY);
        parseDocument(document, updateFactoryMap);
        
        // Create Map
        settings.addXmlConfiguration(PATH_CREATE_FACTORY, CREATE_FACTORY);  
        document = settings.getDocument(CREATE_FACTORY);
        parseDocument(document, createFactoryMap);
    }
    
    private static void parseDocument(Document document, Map map) {
        if (document != null) {
            // Expects a "plugs" root with "bean" children. Each child carries a type and a factory
            // attribute, and the factory attribute holds the permission value.
            Node plugsNode = MirandaEditorSettings.getFirstSubNodeByName(document, PLUGS_NODE_TAG); //$NON-NLS-1$
            List beanNodes = MirandaEditorSettings.getSubNodesByName(plugsNode, BEAN_NODE_TAG); //$NON-NLS-1$
            
            for (int i=0; i<beanNodes.size(); i++) {
                Node node = (Node)beanNodes.get(i);
                parseBeanNode(node, map);
            }
        }
    }
    
    
    private static void parseBeanNode(Node node, Map map) {
        String type = MirandaEditorSettings.getAttributeValue(node, TYPE_TAG);
        String factory = MirandaEditorSettings.getAttributeValue(node, FACTORY_TAG);
        BeanClassEnum beanType = BeanClassEnum.getEnum(type);
        // A duplicate type overwrites the earlier entry, so the last one wins. An unknown type is
        // stored under whatever getEnum returns for it.
        map.put(beanType, factory);
    }
    
    
    /**
     * Clears DAOTool and then restores the factory forcefully, honouring
     * the restore prohibited list.
     *
     * @param factoryUrl location of the factory
     */
    public static void resetFactory(String factoryUrl){
    	// Clearing first means the restore starts from an empty store instead of merging into it.
    	DAOTool.doClear();
        restoreFactory(true, factoryUrl);
    }
    
    /**
     * Types marked not-permitted in the plug file are left alone by the restore.
     */
    public static void restoreFactory(boolean isForceful, String factoryUrl){
        DAOTool.doRestoreFactory(isForceful, generateRestoreProhibitedList(), factoryUrl);
    }
    
    /**
     * Uses the same restore call as restoreFactory, but with the list from the create file.
     */
    public static void createFactory(boolean isForceful, String factoryUrl){
        DAOTool.doRestoreFactory(isForceful, generateCreateProhibitedList(), factoryUrl);
    }
    
    /**
     * This is the reverse rule: only types explicitly marked permitted are updated, and types
     * missing from the file are skipped.
     */
    public static void updateFactory(boolean isForceful, String factoryUrl){
        DAOTool.doUpdateFactory(isForceful, generateUpdatePermittedList(), factoryUrl);
    }
    
    /**
     * Restores the factory without any prohibited list.
     *
     * @param isForceful flag to force the restore.
     * @param factoryUrl location of the factory
     */
    public static void restoreFactoryWithoutProhibitList(
    		boolean isForceful, String factoryUrl
    ) {
        // The cast to List picks the doRestoreFactory overload that takes a list when passing
        // null.
        DAOTool.doRestoreFactory( isForceful, ( List )null, factoryUrl );
    }
    
    /**
     * Generates a list of Bean types that should <i>not</i> be allowed to be <i>
     * recreated</i> by restore.
     * 
     * @return List of Bean types that should <i>not</i> be allowed to be 
     * extracted.
     * 
     */
    private static List generateRestoreProhibitedList(){
        List list = new ArrayList();
        Iterator i = plugFactoryMap.keySet().iterator();
        while ( i.hasNext() ){
            BeanClassEnum beanType = (BeanClassEnum)i.next();
            String permit = (String)(plugFactoryMap.get(beanType));
            
            // A bean node without a factory attribute leaves a null value here and throws
            // NullPointerException. Any value other than not-permitted allows the restore.
            if ( permit.equals( NOT_PERMITTED )){
                list.add(beanType);
            }
        }
        
        return list;
    }
    
    /**
     * Generates a list of Bean types that should <i>not</i> be allowed to be <i>
     * created</i>.
     * 
     * @return List of Bean types that should <i>not</i> be allowed to be 
     * extracted.
     * 
     */
    private static List generateCreateProhibitedList(){
        List list = new ArrayList();
        Iterator i = createFactoryMap.keySet().iterator();
        while ( i.hasNext() ){
            
            BeanClassEnum beanType = (BeanClassEnum)i.next();
            String permit = (String)(createFactoryMap.get(beanType));
            
            if ( permit.equals( NOT_PERMITTED )){
                list.add(beanType);
            }
        }
        
        return list;
    }
    
    /**
     * Generates a list of Bean types that should be allowed to be <i>recreated
     * </i> by update only. Explicit permission is required.
     * 
     * @return List of Bean types that should be allowed to be extracted XML from.
     * 
     */
    private static List generateUpdatePermittedList(){
        List list = new ArrayList();
        Iterator i = updateFactoryMap.keySet().iterator();
        while ( i.hasNext() ){
            BeanClassEnum beanType = (BeanClassEnum)i.next();
            String permit = ( String )updateFactoryMap.get( beanType );
            
            // A null value here would throw NullPointerException. Any value other than permitted,
            // including not-permitted, excludes the type.
            if ( permit.equals( PERMITTED )){
                list.add( beanType );
            }
        }
        return list;
    }
    
}
