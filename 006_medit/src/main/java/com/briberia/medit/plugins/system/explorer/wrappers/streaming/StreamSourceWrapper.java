/*
 * Presents a streaming source as a node in the system explorer by pairing a stream source record
 * with its network stream configuration. One constructor takes the configuration directly, and the
 * other takes the source record and loads the configuration through the bean DAO. The
 * configuration drives the tree label, while the source record drives the URI and getBean.
 * Deleting removes the configuration, then releases its friendly name in the stream source
 * manager, then removes the source record if one is set.
 */
package com.briberia.medit.plugins.system.explorer.wrappers.streaming;

import com.briberia.adapters.streaming.resolver.uri.StreamingUriFactory;
import com.briberia.medit.gui.utilities.MEditIconUtilities;
import com.briberia.medit.plugins.common.PhysicalTypes;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.plugins.system.explorer.wrappers.AbstractSystemElementWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.UriProvider;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.streaming.StreamSourceBean;
import com.briberia.monako.data.bean.streaming.StreamingProtocolType;
import com.briberia.monako.data.bean.streaming.configbean.IControlServiceBean;
import com.briberia.monako.data.bean.streaming.configbean.MulticastConfigBean;
import com.briberia.monako.data.bean.streaming.configbean.NetworkStreamConfigBean;
import com.briberia.monako.data.bean.streaming.configbean.NetworkStreamPortInterface;

import java.util.List;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class StreamSourceWrapper extends AbstractSystemElementWrapper implements UriProvider
{
    private final static Logger log = Logger.getLogger(StreamSourceWrapper.class);

    private final String TRANSPORT_STREAM_TYPE = "transportStreamType";

    /**
     * The icon is looked up once per instance from the type key, and both constructors set it on
     * the node.
     */
    private final ImageIcon icon = MEditIconUtilities.getInstance().getIconForType(TRANSPORT_STREAM_TYPE);

    private NetworkStreamConfigBean networkStreamConfigBean;
    private StreamSourceBean streamSourceBean;

    /**
     * This constructor sets no source record, so getBean returns null until setStreamSourceBean is
     * called, and delete skips the source-record step.
     */
    public StreamSourceWrapper(SystemNode node, NetworkStreamConfigBean networkStreamConfigBean)
    {
        super(node);
        this.networkStreamConfigBean = networkStreamConfigBean;

        setIcon(icon);
    }

    public StreamSourceWrapper(SystemNode node, StreamSourceBean streamSourceBean)
    {
        super(node);
        this.streamSourceBean = streamSourceBean;

        // If the lookup throws, the error is only logged and the configuration stays null, so the
        // wrapper is still built.
        BeanDAO<NetworkStreamConfigBean> dao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.NETWORK_STREAM_CONFIG_BEAN);
        try
        {
            networkStreamConfigBean = (NetworkStreamConfigBean) dao.retrieve(streamSourceBean.getNetworkStreamConfig());
        }
        catch(Exception e)
        {
            log.error("Unable to retreive NetworkStreamConfigBean.", e);
        }

        setIcon(icon);
    }

    public void addTypes(List<String> types)
    {
        super.addTypes(types);

        // The streaming data type is appended after the inherited types.
        types.add(PhysicalTypes.STREAMING_DATA_ENUM.getName());
    }

    public void delete()
    {
        deleteNetworkSource();
    }

    public NetworkStreamConfigBean getNetworkStreamConfigBean()
    {
        return networkStreamConfigBean;
    }

    public StreamSourceBean getStreamSourceBean()
    {
        return streamSourceBean;
    }

    public void setStreamSourceBean(StreamSourceBean streamSourceBean)
    {
        this.streamSourceBean = streamSourceBean;
    }

    public SystemNode getNode()
    {
        return node;
    }

    public Bean getBean()
    {
        return streamSourceBean;
    }

    //============================================================================================================
    // PRIVATE METHODS
    //============================================================================================================

    private boolean deleteNetworkSource()
    {
        // Both DAOs are fetched before the try. The configuration is deleted first, then its
        // friendly name is released, then the optional source record is deleted.
        BeanDAO<StreamSourceBean> streamSourceDAO = DAOManager.getFactory().getBeanDAO(BeanClassEnum.STREAM_SOURCE_BEAN);
        BeanDAO<NetworkStreamConfigBean> networkStreamConfigBeanDAO = DAOManager.getFactory().getBeanDAO(BeanClassEnum.NETWORK_STREAM_CONFIG_BEAN);
        try
        {
            //remove the bean from the database
            networkStreamConfigBeanDAO.delete(networkStreamConfigBean.getUUID());

            //remove the friendly name from the list
            SystemFile.getInstance().getStreamSourceBeanManager().removeSourceFriendlyName(networkStreamConfigBean.getFriendlyName());

            //remove the stream source bean
            if (streamSourceBean != null)
                streamSourceDAO.delete(streamSourceBean.getUUID());

            return true;
        }
        catch(Exception e)
        {
            // Any exception stops the remaining steps, is logged, and yields false. Steps that
            // already succeeded are not undone.
            log.error("Unable to delete bean.", e);
        }
        return false;
    }

    @Override public String getDisplayString()
    {
        // Builds "name [type] ", then the first source and an arrow for an include-mode multicast
        // that has sources, then the source address and the port details inside parentheses.
        StringBuilder buffer = new StringBuilder();

        buffer.append(networkStreamConfigBean.getFriendlyName());
        buffer.append(" [" + networkStreamConfigBean.getConfigType() + "] ");
        if (networkStreamConfigBean instanceof MulticastConfigBean)
        {
            MulticastConfigBean mcastBean = (MulticastConfigBean) networkStreamConfigBean;
            if (mcastBean.isIncludeMode())
            {
                // it is a Source-Specific Multicast;
                if (mcastBean.getSources().size() > 0)
                {
                    buffer.append((String) mcastBean.getSources().get(0));
                    buffer.append("\u2192");
                }
            }
        }
        buffer.append("(");
        buffer.append(networkStreamConfigBean.getSourceAddress() );
        if (networkStreamConfigBean instanceof NetworkStreamPortInterface)
        {
            NetworkStreamPortInterface configBean = (NetworkStreamPortInterface) networkStreamConfigBean;
            buffer.append(":" + configBean.getPort());
            StreamingProtocolType protocol = configBean.getProtocol();
            // Worked example: port 5004 with RTP becomes ":5004-5005" before the protocol name.
            // Other protocols show ":5004" only.
            if (protocol == StreamingProtocolType.RTP)
                buffer.append("-" + (configBean.getPort()+1));	// also include the immediately next port
            buffer.append(" " + protocol.getProtocolName());
        }
        // A config can match both interfaces, in which case the port part comes before the URL
        // inside the parentheses.
        if (networkStreamConfigBean instanceof IControlServiceBean)
        {
            IControlServiceBean configBean = (IControlServiceBean) networkStreamConfigBean;
            buffer.append(" " + configBean.getUrl());
        }
        buffer.append(")");
        return buffer.toString();
    }

    public String getUri()
    {
        try
        {
            // Returns null when URI creation throws, so callers must handle a missing URI.
            return StreamingUriFactory.getInstance().createUri(streamSourceBean);
        }
        catch(Exception e)
        {
            log.error("Couldn't create the URI for: " + streamSourceBean + ".", e);
        }
        return null;
    }
}
