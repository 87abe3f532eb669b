package com.briberia.icontrol.gsm.server.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.briberia.adapters.agent.calibration.BackwardCompatibilityManager;
import com.briberia.adapters.agent.calibration.CalibrationServerAgent;
import com.briberia.adapters.agent.calibration.CalibrationUtil;
import com.briberia.adapters.agent.calibration.queue.PCodeDatabaseDataSink;
import com.briberia.adapters.agent.calibration.queue.PCodeSinkItem;
import com.briberia.adapters.agent.calibration.queue.ParamDatabaseDataSink;
import com.briberia.adapters.agent.calibration.queue.ParamQueueItem;
import com.briberia.icontrol.gsm.common.AlarmDescriptor;
import com.briberia.icontrol.gsm.common.AlarmDescriptorImpl;
import com.briberia.icontrol.scheduling.ScheduleAction;
import com.briberia.icontrol.scheduling.ScheduleEntry;
import com.briberia.monako.command.dictionary.SetBlackFreezeZone;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.calibration.CalibrationBean;
import com.briberia.store.StoreFactory;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.nio.ByteBuffer;
import java.rmi.RemoteException;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xmldb.api.DatabaseManager;

/**
 * Schedules and offline calibrations kept in the workspace, on embedded Derby in
 * a temporary folder, with the XML:DB settings MEdit makes.
 */
public class SchedulesAndCalibrationsStoreTest {

	/**
	 * A class rule, so the Derby and XML:DB homes under this folder last for every test here and
	 * are deleted after the last one.
	 */
	@ClassRule
	public static TemporaryFolder temp = new TemporaryFolder();

	@BeforeClass
	public static void derbyStore() throws Exception {
		// These properties are set before resetStore so that the store and DAO factories rebuilt
		// there start after they are in place.
		System.setProperty("com.briberia.store.HibernateSpecificConfig",
				"com/briberia/store/hibernatedb/util/hibernateDerbyEmbedwCaching.properties");
		System.setProperty("xindice.db.home", temp.getRoot().getAbsolutePath());
		// Keeps Derby's log file in the temporary folder and out of the working directory.
		System.setProperty("derby.stream.error.file", temp.newFile("derby.log").getAbsolutePath());
		System.setProperty(GSMSchedulerDelegate.DRIVER_PROPERTY, "com.briberia.adapter.gsmservice.core.xmldb.DatabaseImpl");
		System.setProperty(GSMSchedulerDelegate.BASE_PROPERTY, "xmldb:iControl://");
		resetStore();
	}

	/**
	 * The same reset runs after the class, so later test classes do not get factories built on
	 * this temporary folder.
	 */
	@AfterClass
	public static void resetStore() {
		StoreFactory.reinitialize();
		DAOManager.clearFactoryCache();
	}

	/** As XEditScheduleRequestHandler writes them: alarm descriptors by URI. */
	private static String encode(ScheduleEntry entry) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		XMLEncoder encoder = new XMLEncoder(bytes);
		// Each descriptor is written as its URI string alone, so only the URI is checked after
		// reading back, not the label or the other fields.
		encoder.setPersistenceDelegate(AlarmDescriptorImpl.class, new GSMSchedulerDelegate.PersistenceDelegateImpl() {
			protected Object[] getNewParameters(Object oldInstance) {
				return new Object[] { ((AlarmDescriptorImpl) oldInstance).getURI().toString() };
			}
		});
		encoder.writeObject(entry);
		encoder.close();
		// toString and the getBytes call in decode both use the platform default charset, so the
		// text reads back as it was written.
		return bytes.toString();
	}

	private static ScheduleEntry decode(Object xml) {
		XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(((String) xml).getBytes()));
		ScheduleEntry entry = (ScheduleEntry) decoder.readObject();
		decoder.close();
		return entry;
	}

	@Test
	public void scheduleIsStoredReadBackAndReplaced() throws Exception {
		GSMSchedulerDelegate.XMLPersister persister = new GSMSchedulerDelegate.XMLPersister("data.xml");
		// In a fresh folder nothing has been stored yet under "data.xml".
		assertNull(persister.load());

		ScheduleEntry entry = new ScheduleEntry();
		entry.setId("42");
		entry.setName("Night");
		URI tally = URI.create("agent.gateway://local/tally1#state");
		entry.setSubjects(new AlarmDescriptor[] { new AlarmDescriptorImpl(tally, "Tally 1", new String[] { "Gateway" },
				"gateway", null, 1) });
		entry.setAction(new ScheduleAction("alarmMode", Integer.valueOf(1)));
		persister.store(encode(entry));

		// A second persister with the same name reads what the first one stored.
		ScheduleEntry read = decode(new GSMSchedulerDelegate.XMLPersister("data.xml").load());
		assertEquals("Night", read.getName());
		assertEquals(tally, ((AlarmDescriptor) read.getSubjects()[0]).getURI());
		assertEquals(Integer.valueOf(1), read.getAction().getValue());
		// The end time is never set, so this checks that the default value survives the round
		// trip.
		assertEquals(entry.getEndTime(), read.getEndTime());

		entry.setName("Day");
		persister.store(encode(entry));
		assertEquals("Day", decode(persister.load()).getName());
		// The second store replaces the first entry, so the scheduler collection still holds one
		// resource.
		assertEquals(1, DatabaseManager.getCollection("xmldb:iControl:///scheduler").getResourceCount());
	}

	@Test
	public void offlineCalibrationsAreStoredUnderTheirKeys() throws Exception {
		ParamDatabaseDataSink params = new ParamDatabaseDataSink();
		// Both items use the same key, so the later 3.0 must overwrite 2.5 and not be kept beside
		// it.
		params.unqueue(Collections.singletonList(new ParamQueueItem("card1.gain", 2.5, "dB")));
		params.unqueue(Collections.singletonList(new ParamQueueItem("card1.gain", 3.0, "dB")));
		CalibrationBean gain = DAOManager.getFactory().getBeanDAO(BeanClassEnum.CALIBRATION).retrieve("card1.gain");
		assertEquals(3.0, Double.parseDouble(gain.getValue()), 0);
		assertEquals("dB", gain.getUnit());

		SetBlackFreezeZone zones = new SetBlackFreezeZone();
		zones.setInputNo((byte) 2);
		zones.setZone3Black((short) 12);
		new PCodeDatabaseDataSink().unqueue(Collections.singletonList(new PCodeSinkItem(zones, "KXI-16")));
		// Hardware calibrations are keyed by the command key together with the card type it was
		// queued for.
		CalibrationBean stored = DAOManager.getFactory().getBeanDAO(BeanClassEnum.CALIBRATION)
				.retrieve(CalibrationBean.getBeanUUID(zones.getKey(), "KXI-16"));
		assertEquals(CalibrationBean.HARDWARE_CALIBRATION, stored.getType());
		// The stored binary holds pcodes, and the first one is the command that was queued.
		SetBlackFreezeZone read = (SetBlackFreezeZone) CalibrationUtil.getPcodesFromBinary(ByteBuffer.wrap(stored
				.getPcode().getBinaryData()))[0];
		assertEquals(12, read.getZone3Black());
	}

	@Test
	public void zonesNeverStoredTakeTheLegacyThresholds() {
		SetBlackFreezeZone zones = new SetBlackFreezeZone();
		zones.setInputNo((byte) 5);
		// With no legacy value stored, the thresholds stay at 0.
		BackwardCompatibilityManager.initLegacyBlackValue(zones, "card9");
		assertEquals(0, zones.getZone1Black());

		// The legacy key is the zones' bean UUID plus the suffix, written through the parameter
		// sink like any other calibration.
		String legacy = CalibrationBean.getBeanUUID(zones.getKey(), "card9") + BackwardCompatibilityManager.LEGACY_BLACK_SUFFIX;
		new ParamDatabaseDataSink().unqueue(Collections.singletonList(new ParamQueueItem(legacy, 40, null)));
		BackwardCompatibilityManager.initLegacyBlackValue(zones, "card9");
		BackwardCompatibilityManager.initLegacyFreezeValue(zones, "card9");
		// The stored black value reaches both zone 1 and zone 4. Freeze stays 0 because no freeze
		// value was stored.
		assertEquals(40, zones.getZone1Black());
		assertEquals(40, zones.getZone4Black());
		assertEquals(0, zones.getZone1Freeze());
	}

	@Test(expected = RemoteException.class)
	public void theAgentRefusesWhatIsNoPcode() throws Exception {
		// These bytes do not parse as a pcode, so the agent throws RemoteException.
		CalibrationServerAgent.getInstance().dispatchCalibration(new byte[] { 0, 9, 0x7F, 0x7F }, "card");
	}
}
