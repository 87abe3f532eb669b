package com.briberia.medit.plugins.system.model.streaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.briberia.medit.plugins.system.model.streaming.exceptions.ExistingBeanIgmpSourceConfigurationMissingException;
import com.briberia.medit.plugins.system.model.streaming.exceptions.IgmpSourceAlreadyInUseException;
import com.briberia.medit.plugins.system.model.streaming.exceptions.NetworkPortAlreadyInUseException;
import com.briberia.medit.plugins.system.model.streaming.exceptions.RtpPortOverlappException;
import com.briberia.monako.data.bean.streaming.StreamingProtocolType;
import com.briberia.monako.data.bean.streaming.configbean.MulticastConfigBean;
import com.briberia.monako.data.bean.streaming.configbean.NetworkStreamConfigBean;
import com.briberia.monako.data.bean.streaming.configbean.UnicastConfigBean;

/** The conflicts a new stream source is checked for against the sources of the system. */
public class StreamSourceConflictsTest {

    /**
     * Sources are added only through the multicast cast, so unicast beans must be passed with
     * none. The loop then never runs.
     */
    private static <T extends NetworkStreamConfigBean> T on(T bean, int slot, int port, StreamingProtocolType protocol,
            String... sources) {
        bean.setNetworkAdapterSlotNumber(slot);
        bean.setPort(port);
        bean.setProtocol(protocol);
        for (String source : sources) {
            ((MulticastConfigBean) bean).addSource(source);
        }
        return bean;
    }

    /**
     * Returns null when the added bean is accepted, otherwise the class of the exception. Each
     * call uses a fresh manager that holds only the existing bean.
     */
    private static Class<?> conflict(NetworkStreamConfigBean existing, NetworkStreamConfigBean added) {
        StreamSourceBeanManager manager = new StreamSourceBeanManager();
        manager.addNetworkConfigToList(existing);
        try {
            manager.isNeworkConfigAlreadyInUse(added);
            return null;
        } catch (Exception e) {
            return e.getClass();
        }
    }

    /** A port taken on the same adapter, and the RTCP port next to an RTP stream, are refused. */
    @Test
    public void portsInUseAndRtpOverlapAreRefused() {
        assertEquals(NetworkPortAlreadyInUseException.class, conflict(on(new UnicastConfigBean(), 3, 5000, StreamingProtocolType.UDP),
                on(new UnicastConfigBean(), 3, 5000, StreamingProtocolType.UDP)));
        // The same port on another adapter slot is no conflict.
        assertEquals(null, conflict(on(new UnicastConfigBean(), 3, 5000, StreamingProtocolType.UDP),
                on(new UnicastConfigBean(), 4, 5000, StreamingProtocolType.UDP)));
        // RTP on 5000 also takes 5001 for RTCP, so a stream on 5001 on the same adapter overlaps
        // it.
        assertEquals(RtpPortOverlappException.class, conflict(on(new UnicastConfigBean(), 3, 5000, StreamingProtocolType.RTP),
                on(new UnicastConfigBean(), 3, 5001, StreamingProtocolType.UDP)));
    }

    /** Multicast streams may share a port only with IGMP sources on both sides, and distinct ones. */
    @Test
    public void multicastSharesAPortOnlyWithDistinctIgmpSources() {
        assertEquals(null, conflict(on(new MulticastConfigBean(), 3, 5000, StreamingProtocolType.UDP, "10.0.0.1"),
                on(new MulticastConfigBean(), 3, 5000, StreamingProtocolType.UDP, "10.0.0.2")));
        assertEquals(IgmpSourceAlreadyInUseException.class, conflict(
                on(new MulticastConfigBean(), 3, 5000, StreamingProtocolType.UDP, "10.0.0.1"),
                on(new MulticastConfigBean(), 3, 5000, StreamingProtocolType.UDP, "10.0.0.1")));
        // An IGMP source on the new stream alone is not enough. The existing stream on that port
        // needs one too.
        assertEquals(ExistingBeanIgmpSourceConfigurationMissingException.class, conflict(
                on(new MulticastConfigBean(), 3, 5000, StreamingProtocolType.UDP),
                on(new MulticastConfigBean(), 3, 5000, StreamingProtocolType.UDP, "10.0.0.2")));
    }
}
