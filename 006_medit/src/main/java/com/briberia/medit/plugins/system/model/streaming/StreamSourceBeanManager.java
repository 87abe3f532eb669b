/*
 * Builds and maintains the explorer-tree branch for stream source beans, placing each source under
 * the tree leaf of the network card whose slot matches its network stream configuration. Nodes are
 * created from the DAO at init and then kept in step through update(), which reacts to database
 * events for stream sources and for the network configurations they reference. Each placed source
 * registers its configuration in a shared list, which isNeworkConfigAlreadyInUse scans for port,
 * RTP and IGMP source conflicts before another configuration is accepted. init must run before
 * nodes are added, because it loads the card blocks and binds the configuration DAO listener that
 * cleanup later unbinds.
 */
package com.briberia.medit.plugins.system.model.streaming;

import com.briberia.adapters.streaming.resolver.resources.StreamingBeanFieldNameManager;
import com.briberia.medit.plugins.common.PhysicalTypes;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.plugins.system.explorer.wrappers.ClusterWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.SystemElementWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.streaming.StreamSourceWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.streaming.StreamingAlarmWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.streaming.StreamingLabelWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.streaming.StreamingTextWrapper;
import com.briberia.medit.plugins.system.model.MEditEquipment;
import com.briberia.medit.plugins.system.model.streaming.exceptions.ExistingBeanIgmpSourceConfigurationMissingException;
import com.briberia.medit.plugins.system.model.streaming.exceptions.IgmpSourceAlreadyInUseException;
import com.briberia.medit.plugins.system.model.streaming.exceptions.NetworkPortAlreadyInUseException;
import com.briberia.medit.plugins.system.model.streaming.exceptions.NewBeanIgmpSourceConfigurationMissingException;
import com.briberia.medit.plugins.system.model.streaming.exceptions.RtpPortOverlappException;
import com.briberia.medit.plugins.system.model.streaming.exceptions.TransportStreamConfigurationException;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.BeanMatcher;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.streaming.ExposedMethod;
import com.briberia.monako.data.bean.streaming.ProgramBean;
import com.briberia.monako.data.bean.streaming.StreamSourceBean;
import com.briberia.monako.data.bean.streaming.configbean.MulticastConfigBean;
import com.briberia.monako.data.bean.streaming.configbean.NetworkStreamConfigBean;
import com.briberia.monako.data.bean.streaming.configbean.NetworkStreamPortInterface;
import com.briberia.medit.util.BeanComparator;
import com.briberia.monako.sam.hat.CardBlock;
import com.briberia.store.hibernatedb.event.DatabaseEvent;
import com.briberia.store.hibernatedb.event.DatabaseEventTypeEnum;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class StreamSourceBeanManager extends AbstractStreamingBeanManager<StreamSourceBean>
{
    private static final Logger log = Logger.getLogger( StreamSourceBeanManager.class );
    
    /**
     * Prefix for generated friendly names; getNextAvailableSourceFriendlyName appends a counter
     * starting at 1.
     */
    private static final String BASE_SOURCE_NAME = "Stream ";
    
    private static final String STREAM_SOURCE_BEAN_MANAGER_LABEL = "Streams Sources";
    
    /**
     * Captures everything between an outer pair of square brackets, so a value rendered as "[a,
     * b]" is displayed as "a, b".
     */
    private static final Pattern BRACKET_PATTERN = Pattern.compile( "\\[(.*)\\]" );
    
    /**
     * Card blocks loaded in init; addNodesFromBean compares their slot hard ids against each
     * configuration's adapter slot number, so it has nothing to match until init has run.
     */
    private List<CardBlock> cardBlocks;
    
    /**
     * Flag set and read only through setModified and isModified; nothing else in this class
     * changes it.
     */
    private boolean modified = false;
    
    /**
     * Friendly names of the sources placed in the tree, used so that generated names do not repeat
     * an existing one.
     */
    private final Set<String> sourceFriendlyNames = new HashSet<String>();
    
    /**
     * Configurations of the sources currently placed in the tree; every access in add, remove and
     * the conflict check locks on this list.
     */
    private final List<NetworkStreamConfigBean> networkConfigurations = new ArrayList<NetworkStreamConfigBean>();
    /**
     * Kept so cleanup can unbind the listener that init bound.
     */
    private BeanDAO<NetworkStreamConfigBean> networkConfigDAO;
    
    public StreamSourceBeanManager()
    {
        super( BeanClassEnum.STREAM_SOURCE_BEAN );
        
        // cause the StreamSourceBeanManager to keep empty nodes
        keepEmptyNodes = true;
    }
    
    
    public void init()
    {
        // The card list comes from the local equipment's configuration, filtered by the given type
        // string.
        MEditEquipment equip = ((MEditEquipment) SystemFile.getInstance().getKXSDeviceManager().getLocalKX());
        
        cardBlocks = equip.getEquipmentConfig().getCards( new String[] { "75" } );
        // Cleared before super.init so that configurations from an earlier init do not linger when
        // the tree is rebuilt.
        networkConfigurations.clear();
        
        super.init();
        
        networkConfigDAO = 
            DAOManager.getFactory().getBeanDAO( BeanClassEnum.NETWORK_STREAM_CONFIG_BEAN );
        // Registers this manager for configuration DAO events as well, which update() tells apart
        // by bean type.
        networkConfigDAO.bindDAOListener( this );
    }
    
    
    public void cleanup()
    {
        // The DAO is null if init never ran, so unbinding is skipped in that case.
        if ( networkConfigDAO != null )
        {
            networkConfigDAO.unbindDAOListener( this );
        }
        
        super.cleanup();
    }
    
    
    @Override
    public void clearAllBeans()
    {
        // After the inherited clearing, the network configuration store is emptied too; a failure
        // there is logged and not rethrown, so callers are not interrupted.
        super.clearAllBeans();
        
        BeanDAO<NetworkStreamConfigBean> networkConfigBeanDAO = 
            DAOManager.getFactory().getBeanDAO( BeanClassEnum.NETWORK_STREAM_CONFIG_BEAN );
        if ( networkConfigBeanDAO != null )
        { 
            try
            {
                networkConfigBeanDAO.clear();
            }
            catch ( Exception e )
            {
                log.error( "Unable to complete cleanup of the StreamSourceBeanManager.", e );
            }
        }
    }
    
    
    protected SystemNode createRootNode()
    {
        // Looks only at the direct children of the tree root for a node carrying a ClusterWrapper;
        // the first one found receives the new branch as its last child.
        SystemNode rootNode = (SystemNode) SystemFile.getInstance().getTreeModel().getRoot();
                
        // Find the Cluser node (if there is no cluser then use the
        // root node).
        int count = rootNode.getChildCount();
        for ( int i = 0; i < count; i++ )
        {
            SystemNode node = (SystemNode) rootNode.getChildAt( i );
            
            List<SystemElementWrapper> wrappers = node.getSystemElementWrappers();
            
            for ( SystemElementWrapper wrapper : wrappers )
            {
                if ( wrapper instanceof ClusterWrapper )
                {
                    
                    // This node overrides isFolder to return true; the fallback node created below
                    // for systems without a cluster keeps the default SystemNode behaviour.
                    SystemNode streamSourcesRoot = 
                        new SystemNode( rootNode.getTreeModel(), STREAM_SOURCE_BEAN_MANAGER_LABEL )
                        {
                            public boolean isFolder()
                            {
                                return true;
                            }
                        };
                    
                    SystemFile.getInstance().getTreeModel().insertNodeInto( 
                                                       streamSourcesRoot, 
                                                       node, 
                                                       node.getChildCount() );
                    
                    return streamSourcesRoot;
                }
            }            
        }
        
        
        // There is no cluser in this system so
        // will use the systen root.
        SystemNode managerNode = new SystemNode( rootNode.getTreeModel(), 
                                                 STREAM_SOURCE_BEAN_MANAGER_LABEL );
        SystemFile.getInstance().getTreeModel().insertNodeInto( managerNode, rootNode, 
                                                                rootNode.getChildCount() );
        
        return managerNode;
    }
    
    
    public List<StreamSourceBean> getBeans()
    {
        // The list returned by the DAO is sorted in place with BeanComparator before being handed
        // back.
        List<StreamSourceBean> beans = getDAO().getAllBeans();
        Collections.sort( beans, new BeanComparator() );
        
        return beans;
    }
    
    
    /**
     * Creates a SystemNode tree structure for the given StreamSourceBean.
     * 
     * @param bean the StreamSourceBean to create a Node tree for.
     * @return the root of the created tree.
     */
    @Override 
    protected SystemNode createNodeFromBean( StreamSourceBean bean )
    { 
        String nodeName;
        try
        {
            // The node is named after the configuration's friendly name. If the lookup throws, or
            // returns null so that getFriendlyName throws, the catch falls back to the source
            // bean's own friendly name.
            BeanDAO<NetworkStreamConfigBean> networkConfigBeanDAO = 
                DAOManager.getFactory().getBeanDAO( BeanClassEnum.NETWORK_STREAM_CONFIG_BEAN );
            NetworkStreamConfigBean configBean = networkConfigBeanDAO.retrieve( bean
                    .getNetworkStreamConfig() );
            nodeName = configBean.getFriendlyName();
        }
        catch ( Exception e )
        {
            log.error( "Couldn't retreive the NetworkStreamConfigBean will use the default node name." );
            nodeName = bean.getFriendlyName();
        }
        // The node carries one StreamSourceWrapper, which removeNodeFromTree, getPathFromNode and
        // updateNodeInTree later look up to reach the bean.
        SystemNode streamSourceNode = new SystemNode( rootManagerNode.getTreeModel(), nodeName );
        
        StreamSourceWrapper streamSourceWrapper = new StreamSourceWrapper( streamSourceNode, bean );
        
        streamSourceNode.addSystemElementWrapper( streamSourceWrapper );
        
        return streamSourceNode;
    }
    
    
    /**
     * Creates a SystemNode tree structure for the given StreamSourceBean and
     * add this tree to the manager node root.
     * 
     * @param streamSourceBean the StreamSourceBean to add to the tree.
     * @return the created tree root node, or null if no matching adapter was found.
     */
    @Override 
    protected SystemNode addNodesFromBean( StreamSourceBean streamSourceBean )
    {
        // Stays null if retrieval fails, and then the method returns null without adding any node.
        NetworkStreamConfigBean configBean = null;
        
        try
        {
            BeanDAO<NetworkStreamConfigBean> networkConfigBeanDAO = 
                DAOManager.getFactory().getBeanDAO( BeanClassEnum.NETWORK_STREAM_CONFIG_BEAN );
            
            configBean = networkConfigBeanDAO.retrieve( streamSourceBean
                    .getNetworkStreamConfig() );
            
        }
        catch ( Exception e )
        {
            log.warn( "The NetworkStreamConfigBean is missing for StreamSourceBean: "
                    + streamSourceBean.getUUID() );
        }
        
        if ( configBean != null )
        {
            // Try to insert into the model in the correct place.
            
            for ( CardBlock cardBlock : cardBlocks )
            {
                
                // The source is placed only when its configuration's adapter slot equals a card
                // block's slot hard id. For example, with slot number 3 it goes under the leaf of
                // the card whose slot hard id is 3; if no card matches, the method returns null.
                if ( configBean.getNetworkAdapterSlotNumber() == cardBlock.getSlotBlock().getSlot()
                        .getHardId().intValue() )
                {
                    // This adapter exists in the given slot.
                    
                    SystemNode beanNode = createNodeFromBean( streamSourceBean );
                    
                    SystemNode currentNode = rootManagerNode.getTreeModel().getAddNodeVisitor()
                            .getLeafNode( cardBlock );
                    
                    currentNode.add( beanNode );
                    
                    // The node is registered under the source UUID, and its friendly name is
                    // recorded, before the program beans stored under this source are added.
                    beanNodeMap.put( streamSourceBean.getUUID(), beanNode );
                    
                    addSourceFriendlyName( configBean.getFriendlyName() );
                    
                    createChildNodes( streamSourceBean );
                    
                    // The configuration's exposed fields are inserted first, at indexes 0 upward,
                    // and the overload that takes only the source bean runs after them.
                    createFieldNodes( streamSourceBean, configBean, beanNode );
                    
                    createFieldNodes( streamSourceBean, beanNode );
                    
                    DescriptorManager.getInstance().createDescriptorNodes(
                                                                           streamSourceBean,
                                                                           beanNode );
                    
                    // One structure-changed notification is sent after all children and
                    // descriptors are attached, rather than one per insertion.
                    currentNode.getTreeModel().nodeStructureChanged( currentNode );
                    
                    // Adding the configuration only on successful placement means conflict checks
                    // consider only sources actually shown in the tree.
                    addNetworkConfigToList( configBean );
                    
                    return beanNode;
                }
            }
        }
        
        return null;
    }
    
    /**
     * Creates a Node for each field in the NetworkStreamConfigBean that is tagged with the
     * ExposedMethod annotation.
     * 
     * @param streamSourceBean the StreamSourceBean that will be the parent to added nodes.
     * @param configBean the NetworkStreamConfigBean maintaining a field that will be represented
     * as a node.
     * @param beanNode the SystemNode that will be the parent of the created node.
     */
    private void createFieldNodes( StreamSourceBean streamSourceBean,
                                   NetworkStreamConfigBean configBean, SystemNode beanNode )
    {
        Class< ? extends Bean> clazz = configBean.getClass();
        // getMethods returns public methods, inherited ones included, in no guaranteed order, so
        // the order of field nodes follows whatever order the reflection call gives.
        Method[] methods = clazz.getMethods();
        
        Map<SystemNode, Method> nodeMap = new HashMap<SystemNode, Method>();
        
        int index = 0;
        for ( Method method : methods )
        {
            try
            {
                if ( method.isAnnotationPresent( ExposedMethod.class ) )
                {
                    ExposedMethod annotation = method.getAnnotation( ExposedMethod.class );
                    
                    String displayName = StreamingBeanFieldNameManager.getInstance().getString( 
                            annotation.labelKey() );
                    String nodeName = annotation.uriFragment();
                    boolean tableTextInfo = annotation.tableText();
                    
                    // The annotation's URI fragment serves as the node name; the visible text is
                    // set separately below.
                    SystemNode node = new SystemNode( rootManagerNode.getTreeModel(), nodeName,
                            nodeName );
                    
                    // The getter is invoked reflectively; if it throws, the catch below skips this
                    // method and no node or index is used for it.
                    Object returnedValue = method.invoke( configBean );
                    
                    String stringValue = ( returnedValue == null ) ? "" : returnedValue.toString();
                    
                    Matcher m = BRACKET_PATTERN.matcher( stringValue );
                    if ( m.matches() )
                    {
                        stringValue = m.group( 1 );
                    }
                    
                    SystemElementWrapper wrapper;
                    
                    // Boolean getters are shown as alarm nodes whose text is the label alone,
                    // without the value; all other types show "label: value".
                    if ( method.getReturnType() == boolean.class )
                    {
                        node.setText( displayName );
                        
                        
                        wrapper = new StreamingAlarmWrapper( nodeName, streamSourceBean, displayName );
                    }
                    else
                    {                    
                        node.setText( displayName + ": " + stringValue );
                        
                        // A wrapper type equal to the LABEL_ENUM physical type name selects a
                        // label wrapper; any other value falls back to a text wrapper.
                        if ( annotation.wrapperType().equals( PhysicalTypes.LABEL_ENUM.getName() ) )
                        {
                            wrapper = new StreamingLabelWrapper( nodeName, streamSourceBean, displayName, tableTextInfo );
                        }
                        else
                        {                    
                            wrapper = new StreamingTextWrapper( nodeName, streamSourceBean, displayName, tableTextInfo );
                        }
                    }
                    
                    node.addSystemElementWrapper( wrapper );
                    // The index advances only for nodes actually inserted, so field nodes stay
                    // contiguous at the top of the bean node even when some getters fail.
                    beanNode.insert( node, index++ );
                    nodeMap.put( node, method );
                }
            }
            catch ( Exception e )
            {
                // fields that cannot be read are skipped
            }
        }
        // The node-to-getter map is stored under the configuration UUID so updateFieldNodeTexts
        // can re-invoke each getter and refresh the text later.
        fieldNodeMap.put( configBean.getUUID(), nodeMap );
    }

    /**
     * Add the given NetworkStreamConfigBean instance to the list.
     * 
     * @param configBean the NetworkStreamConfigBean to add.
     */
    public void addNetworkConfigToList( NetworkStreamConfigBean configBean )
    {
        synchronized ( networkConfigurations )
        {
            networkConfigurations.add( configBean );
        }
    }
    
    /**
     * remove the given network stream config bean from the list.
     * @param configBean the config bean to remove from the networkConfigurations list.
     */
    public void removeNetworkConfigFromList( NetworkStreamConfigBean configBean )
    {
        synchronized ( networkConfigurations )
        {
            networkConfigurations.remove( configBean );
        }
    }

    /**
     * Check if the network stream port configuration contained in the parameter
     * doesn't create any network conflict or throws the corresponding exceptions. 
     * Check: - if a UDPMulticast has the same port number of a RTP configuration
     * - if two RTP configurations have the same port or the same two ports that
     * intersects - if a RTP configuration has the same port of a UDPMulticast
     * 
     * @param configBean
     *        the NetwrokStreamConfigBean of the stream to add.
     * @throws TransportStreamConfigurationException
     *         for every different port conflict in the configuration.
     */
    public void isNeworkConfigAlreadyInUse( NetworkStreamConfigBean configBean )
            throws TransportStreamConfigurationException
    {
        synchronized ( networkConfigurations )
        {
            for ( NetworkStreamConfigBean entry : networkConfigurations )
            {
                // The candidate itself is skipped by identity, so re-checking a configuration that
                // is already in the list does not make it conflict with itself.
                if ( entry != configBean )
                {
                    if ( entry instanceof NetworkStreamPortInterface
                            && configBean instanceof NetworkStreamPortInterface )
                    {
                        NetworkStreamPortInterface configBeanPortInterface =
                                (NetworkStreamPortInterface)configBean;
                        NetworkStreamPortInterface configBeanPortInterfaceToCompare =
                            (NetworkStreamPortInterface)entry;
                        
                        // A shared port is tolerated only when checkIgmpSourceConfiguration
                        // returns true, meaning both are multicast configurations with non-empty,
                        // non-overlapping sources; in every other case it either throws its own
                        // exception or the generic port exception is thrown here.
                        if ( configBeanPortInterfaceToCompare
                                .isNetworkPortAlreadyInUse( configBeanPortInterface ) )
                        {
                            boolean ok = checkIgmpSourceConfiguration( configBeanPortInterface,
                                                                       configBeanPortInterfaceToCompare );
                            if ( !ok )
                            {
                                throw new NetworkPortAlreadyInUseException(
                                                        configBeanPortInterfaceToCompare );
                            }
                            
                        }
                        // The RTP overlap test runs even when a shared multicast port was accepted
                        // above. The first conflict found ends the scan with an exception, so at
                        // most one conflict is reported per call.
                        if ( configBeanPortInterfaceToCompare
                                .verifyRtpPortOverlap( configBeanPortInterface ) )
                        {
                            throw new RtpPortOverlappException(
                                                                    configBeanPortInterfaceToCompare );
                        }
                    }
                }
            }
        }
    }

    /**
     * If the parameters are MulticastConfigBean and the port is the same. If the sources are not
     * specified or if the sources are different then can't go ahead: or some sources have not been
     * spefified or two streams uses the same source
     * 
     * @param configBean the configuration to check.
     * @param configBeanToCompare the existing configuration to compare with.
     * @return true if both configurations are MulticastConfigBean and the sources are not in
     *         conflict, false if they are not both MulticastConfigBean.
     * @throws TransportStreamConfigurationException when there is a source configuration conflict.
     */
    private boolean checkIgmpSourceConfiguration( NetworkStreamPortInterface configBean,
            NetworkStreamPortInterface configBeanToCompare )
            throws TransportStreamConfigurationException
    {
        if ( configBean instanceof MulticastConfigBean
                && configBeanToCompare instanceof MulticastConfigBean )
        {
            MulticastConfigBean multicastBean = (MulticastConfigBean)configBean;
            MulticastConfigBean multicastBeanToCompare = (MulticastConfigBean)configBeanToCompare;
            // The existing configuration is checked first, so when both source lists are empty the
            // existing-bean exception is the one thrown.
            if ( multicastBeanToCompare.getSources().size() == 0 )
            {
                throw new ExistingBeanIgmpSourceConfigurationMissingException(
                                                                               multicastBeanToCompare );
            }
            if ( multicastBean.getSources().size() == 0 )
            {
                throw new NewBeanIgmpSourceConfigurationMissingException( multicastBeanToCompare,
                        multicastBean );
            }
            if ( multicastBeanToCompare.verifySourcesAlreadyInUse( multicastBean ) == true )
            {
                throw new IgmpSourceAlreadyInUseException( multicastBeanToCompare,
                        multicastBean );
            }
            return true;
        }
        // Returning false for non-multicast pairs makes the caller treat the shared port as a
        // plain port conflict.
        return false;
    }

    private void createChildNodes( StreamSourceBean streamSourceBean )
    {
        // Program beans are looked up by a path made from the source UUID, for example "/"
        // followed by the UUID, and each one is added through the program bean manager.
        String path = "/" + streamSourceBean.getUUID();
        
        BeanDAO<ProgramBean> dao =
            DAOManager.getFactory().getBeanDAO( BeanClassEnum.PROGRAM_BEAN );
        
        try
        {
            ProgramBeanManager manager = 
                SystemFile.getInstance().getProgramBeanManager();
            List<ProgramBean> programBeans = dao.retrieveFromPath( path );
            for ( ProgramBean programBean : programBeans )
            {
                manager.addNodesFromBean( programBean );
            }
        }
        catch ( DAOException e )
        {
            // A DAO failure is logged and leaves the source node without program children; it is
            // not passed to the caller.
            log.error( "Database exception while trying to retreive ProgramBean list for path '"
                    + path + "'", e );
        }
    }
    

    /**
     * Remove the StreamSourceBean node with the given UUID.
     * 
     * @param uuid StreamSourceBean's UUID whose node should be removed.
     */
    protected boolean removeNodeFromTree( String uuid )
    {
        // Only a node found in beanNodeMap has its configuration released, removing it from the
        // conflict list and from SystemFile's modified configurations, so a deleted source no
        // longer blocks its ports.
        SystemNode node = (SystemNode) beanNodeMap.get( uuid );
        if ( node != null )
        {
            StreamSourceWrapper wrapper = node.getWrapper( StreamSourceWrapper.class );
            NetworkStreamConfigBean configBean = wrapper.getNetworkStreamConfigBean();
            removeNetworkConfigFromList( configBean );
            SystemFile.getInstance().removeModifiedNetworkStreamConfigBean( configBean );
        }
        // The inherited removal runs whether or not a node was found, and its result is returned.
        return super.removeNodeFromTree( uuid );
    }

    
    protected String getPathFromNode( SystemNode node )
    {
        StreamSourceWrapper wrapper = 
            node.getWrapper( StreamSourceWrapper.class );
        // Nodes without a StreamSourceWrapper resolve to the root path "/".
        if ( wrapper != null )
        {
            return wrapper.getBean().getPath();
        }
        
        return "/";
    }
    
 
    public void setModified( boolean modified )
    {
        this.modified = modified;
    }
    
    public boolean isModified()
    {
        return modified;
    }
    
    
    public void clearSourceFriendlyNames()
    {
        sourceFriendlyNames.clear();
    }
    
    
    public Set<String> getSourceFriendlyNames()
    {
        // Returns the live set rather than a copy, so changes made by callers affect the names
        // seen by getNextAvailableSourceFriendlyName.
        return sourceFriendlyNames;
    }
    
    
    public boolean addSourceFriendlyName( String sourceFriendlyName )
    {
        // Returns false when the name is already present, because set entries are unique.
        return sourceFriendlyNames.add( sourceFriendlyName );
    }
    
    public boolean removeSourceFriendlyName( String sourceFriendlyName )
    {
        return sourceFriendlyNames.remove( sourceFriendlyName );
    }
    
    public String getNextAvailableSourceFriendlyName()
    {
        Set<String> sourceFriendlyNames = getSourceFriendlyNames();
        int i = 1;
        // Counts up from 1 to the first unused name: with "Stream 1" and "Stream 2" taken the
        // result is "Stream 3", and with only "Stream 2" taken it is "Stream 1".
        while ( sourceFriendlyNames.contains(BASE_SOURCE_NAME + i ) )
        {
            i++;
        }
        return ( BASE_SOURCE_NAME + i );
    }
    
    
    public void removeAllSystemTreeNodes()
    {
        // Each registered source node is detached from its parent in the tree model, and then the
        // UUID map is emptied.
        for ( SystemNode node : beanNodeMap.values() )
        {
            SystemFile.getInstance().getTreeModel().removeNodeFromParent( node );
        }
        
        beanNodeMap.clear();
    }

    
    protected void updateNodeInTree( SystemNode node, StreamSourceBean streamSourceBean )
    {
        StreamSourceWrapper wrapper = node.getWrapper( StreamSourceWrapper.class );
        // The wrapper is given the new bean before the field texts are refreshed and the node is
        // reloaded.
        wrapper.setStreamSourceBean( streamSourceBean );
        
        // Update the fields of the StreamSourceBean
        updateFieldNodeTexts( streamSourceBean );
        
        // Update the fields of the related NetworkStreamConfig
        String configUuid = streamSourceBean.getNetworkStreamConfig();
        
        // Every entry in the list whose UUID matches the source's configuration has its field node
        // texts refreshed.
        for ( NetworkStreamConfigBean configBean : networkConfigurations )
        {
            if ( configBean.getUUID().equals( configUuid ) )
            {
                updateFieldNodeTexts( configBean );
            }
        }
        
        // The reload makes the tree redraw the node after its wrapper and texts have changed.
        SystemFile.getInstance().getTreeModel().reload( node );        
    }
    
    protected void updateFieldNodeTexts( NetworkStreamConfigBean configBean )
    {
        // A null map means no field nodes were created for this configuration, and then nothing is
        // updated.
        Map<SystemNode, Method> nodeMap = fieldNodeMap.get( configBean.getUUID() );
        
        if ( nodeMap != null )
        {
            for ( Map.Entry<SystemNode, Method> entry : nodeMap.entrySet() )
            {
                Method method = entry.getValue();
                SystemNode node = entry.getKey();
                
                try
                {
                    ExposedMethod annotation = method.getAnnotation( ExposedMethod.class );
                    
                    // The text is rebuilt by calling the getter again and joining its label and
                    // value; a failure is logged and leaves that node's old text in place.
                    Object returnedValue = method.invoke( configBean );
                    
                    String displayableName = StreamingBeanFieldNameManager.getInstance().getString( 
                            annotation.labelKey() );
                    String newText = displayableName + ": " + returnedValue;
                    
                    node.setText( newText );
                }
                catch ( Exception e )
                {
                    log.error( "Unable to update field Node: " + node
                            + " of bean: " + configBean );
                }
            }
        }
    }
    
    
    @Override
    public void update( Observable o, Object arg )
    {
        // Only list arguments are handled; each element is cast to DatabaseEvent.
        if ( arg instanceof List< ? > )
        {
            List< ? > events = (List< ? >) arg;
            for ( Object obj : events )
            {
                DatabaseEvent event = (DatabaseEvent) obj;
                
                // did we get an update to a NetworkConfigBean 
                if ( event.getBeanType().contains( "NetworkStreamConfigBean" ) )
                {
                    // we need to deal with updates to NetworkConfigBeans
                    // separately from StreamSourceBeans
                    
                    if ( event.getOptype() == DatabaseEventTypeEnum.UPDATE )
                    {
                        final String uuid = event.getUuid();
                        // Finds every stream source that references the changed configuration UUID
                        // and refreshes each one's node, so one configuration change can update
                        // several sources.
                        List<StreamSourceBean> beansToUpdate = 
                            getDAO().getBeans( new BeanMatcher()
                            {
                                public boolean accept( Bean bean )
                                {
                                    if ( bean instanceof StreamSourceBean )
                                    {
                                        StreamSourceBean beanInDB = (StreamSourceBean) bean;
                                        return beanInDB.getNetworkStreamConfig().equals( uuid );
                                    }
                                    
                                    return false;
                                }                                
                            });
                        
                        for ( StreamSourceBean toUpdate : beansToUpdate )
                        {
                            updateBeanInSystemTree( toUpdate.getUUID() );
                        }
                    }
                    
                }
                // Not a NetworkStreamConfigBean change, handle
                // the StreamSourceBean normally
                else
                {
                    // A new source is read back from the DAO before being added; a failure is
                    // logged and the remaining events are still processed.
                    if ( event.getOptype() == DatabaseEventTypeEnum.ADD )
                    {
                        try
                        {
                            StreamSourceBean bean = getDAO().retrieve( event.getUuid() );
                            addBeanToSystemTree( bean );
                        }
                        catch ( Exception e )
                        {
                            log.error( "Could not retrieve bean with event : " + event, e );
                        }
                    }
                    else if ( event.getOptype() == DatabaseEventTypeEnum.UPDATE )
                    {
                        String uuid = event.getUuid();
                        updateBeanInSystemTree( uuid );
                    }
                    else if ( event.getOptype() == DatabaseEventTypeEnum.DELETE )
                    {
                        String uuid = event.getUuid();
                        removeBeanFromSystemTree( uuid );
                    }
                    else if ( event.getOptype() == DatabaseEventTypeEnum.DELETEALL )
                    {
                        // The keys are copied into an array so the loop works on a snapshot while
                        // removeBeanFromSystemTree runs for each UUID.
                        Set keys = beanNodeMap.keySet();
                        String[] uuids = (String[]) keys.toArray( new String[] {} );
                        for ( int i = 0; i < uuids.length; i++ )
                        {
                            String uuid = uuids[i];
                            removeBeanFromSystemTree( uuid );
                        }
                    }
                }
            }
        }
    }
}
