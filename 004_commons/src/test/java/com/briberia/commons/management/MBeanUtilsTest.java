package com.briberia.commons.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.management.ManagementFactory;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.NotificationListener;
import javax.management.ObjectName;

import org.junit.Test;

public class MBeanUtilsTest
{
    private static final String NAME = "com.briberia.commons.management.test:name=Sensor";

    /**
     * The class is not named SensorMBean, so registration has to be given this interface
     * explicitly.
     */
    public interface Sensor
    {
        int getValue();
    }

    /**
     * The broadcaster support makes the bean a notification emitter even though Sensor declares no
     * notifications.
     */
    public static class SensorImpl extends NotificationBroadcasterSupport implements Sensor
    {
        public int getValue()
        {
            return 42;
        }

        void changed()
        {
            sendNotification(new Notification("sensor.changed", this, 1));
        }
    }

    @Test
    public void anEmitterRegisteredUnderAnotherInterfaceStillReachesListeners() throws Exception
    {
        // the platform server, as a JVM started with JMX has it
        ManagementFactory.getPlatformMBeanServer();
        SensorImpl sensor = new SensorImpl();
        MBeanUtils.registerMBean(sensor, NAME, Sensor.class);
        try
        {
            final BlockingQueue<Notification> received = new LinkedBlockingQueue<Notification>();
            MBeanUtils.getPlatformMBeanServer().addNotificationListener(new ObjectName(NAME), new NotificationListener()
            {
                public void handleNotification(Notification notification, Object handback)
                {
                    received.add(notification);
                }
            }, null, null);
            sensor.changed();
            // poll returns null after five seconds, so a lost notification fails on null instead
            // of hanging.
            assertEquals("sensor.changed", received.poll(5, TimeUnit.SECONDS).getType());

            Sensor proxy = (Sensor) MBeanUtils.getMBeanProxy(MBeanUtils.getPlatformMBeanServer(), NAME, Sensor.class);
            assertEquals(42, proxy.getValue());
            assertTrue(MBeanUtils.isRegistered(NAME));
        }
        finally
        {
            // The platform server is shared by the JVM, so the name is unregistered even when an
            // assertion fails.
            MBeanUtils.unregisterMBean(NAME);
        }
        assertFalse(MBeanUtils.isRegistered(NAME));
    }
}
