package com.briberia.medit.persistence;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.briberia.medit.util.kxgateway.KxGatewayImpl;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.config.BeanDaoConfig;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.store.StoreFactory;

import standin.frame.FrameStandIn;

/**
 * The rules of an export to a frame: which beans go to the frame, checked against the frame
 * model the frame's gateway gives (the stand-in, an FR7 with slots 1-4), on embedded Derby in a
 * temporary folder.
 */
public class ExportDataValidatorTest {

    @ClassRule
    public static TemporaryFolder temp = new TemporaryFolder();

    private static FrameStandIn frame;

    private static String collection(BeanClassEnum<?> type) {
        return BeanDaoConfig.getInstance().getBeanConfigForBeanType(type).getCollectionConfig().getCollectionName();
    }

    @BeforeClass
    public static void derbyStoreAndFrame() throws Exception {
        // The store runs on embedded Derby with its files in the temporary folder, and its log
        // goes there too.
        System.setProperty("com.briberia.store.HibernateSpecificConfig",
                "com/briberia/store/hibernatedb/util/hibernateDerbyEmbedwCaching.properties");
        System.setProperty("xindice.db.home", temp.getRoot().getAbsolutePath());
        System.setProperty("derby.stream.error.file", temp.newFile("derby.log").getAbsolutePath());
        // The store and the DAO factories are rebuilt, so the properties above take effect even if
        // an earlier test in this JVM set them up.
        StoreFactory.reinitialize();
        DAOManager.clearFactoryCache();
        frame = new FrameStandIn(0, 0, 0, 0);
    }

    @AfterClass
    public static void reset() throws Exception {
        System.clearProperty(KxGatewayImpl.PORT_PROPERTY);
        StoreFactory.reinitialize();
        DAOManager.clearFactoryCache();
        frame.close();
    }

    /** Calibrations of slots the frame's model lacks stay behind; input managers never go; other beans go. */
    @Test
    public void calibrationsGoOnlyToSlotsTheFrameHas() {
        // The validator asks the gateway on this port for the frame model.
        System.setProperty(KxGatewayImpl.PORT_PROPERTY, String.valueOf(frame.getGatewayPort()));
        ExportDataValidatorImpl validator = new ExportDataValidatorImpl("127.0.0.1");
        String calibrations = collection(BeanClassEnum.CALIBRATION);

        assertTrue(validator.isDataValid(calibrations, "SetHeadColorSaturation.3.head1_Card"));
        assertFalse(validator.isDataValid(calibrations, "SetHeadColorSaturation.9.head1_Card"));
        assertFalse(validator.isDataValid(calibrations, "2.master.A.gain"));
        assertTrue(validator.isDataValid(calibrations, "gain"));
        // Beans outside the calibration collection are not checked against slots.
        assertTrue(validator.isDataValid(collection(BeanClassEnum.ROOM), "SetHeadColorSaturation.9.x"));
        assertFalse(validator.isExportable(collection(BeanClassEnum.INPUT_MANAGER_BEAN), "InputManager"));
        assertTrue(validator.isExportable(collection(BeanClassEnum.ROOM), "Room1"));
    }

    /** A frame whose gateway does not answer gives no model, so no calibration is held back. */
    @Test
    public void withoutTheFrameModelEveryCalibrationGoes() throws Exception {
        // The socket closes at once, so connecting to its port is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(KxGatewayImpl.PORT_PROPERTY, String.valueOf(closed.getLocalPort()));
        }
        ExportDataValidatorImpl validator = new ExportDataValidatorImpl("127.0.0.1");
        assertTrue(validator.isDataValid(collection(BeanClassEnum.CALIBRATION), "SetHeadColorSaturation.9.head1_Card"));
    }
}
