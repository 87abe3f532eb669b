/*
 * Sends calibration commands to a remote calibration server or, when remote mode is off, queues
 * them into database sinks; it also reads stored calibration beans back to fill in command values.
 * DAOGateway.isRemotelyConnected() picks the path: remote mode opens or reuses a
 * CalibrationClient, and local mode hands the item to a sink. The single shared instance holds one
 * client and the server address, so every caller shares one connection state. The initValue
 * overloads each look up a bean by key and context, parse its stored pcode bytes and copy the
 * first command's fields into the caller's command.
 */
package com.briberia.medit.calibration;

import com.briberia.adapters.agent.calibration.BackwardCompatibilityManager;
import com.briberia.adapters.agent.calibration.CalibrationUtil;
import com.briberia.adapters.agent.calibration.comm.CalibrationClient;
import com.briberia.adapters.agent.calibration.queue.PCodeDatabaseDataSink;
import com.briberia.adapters.agent.calibration.queue.PCodeSinkItem;
import com.briberia.adapters.agent.calibration.queue.ParamDatabaseDataSink;
import com.briberia.adapters.agent.calibration.queue.ParamQueueItem;
import com.briberia.medit.persistence.dao.DAOGateway;
import com.briberia.monako.command.PCode;
import com.briberia.monako.command.dictionary.SetBlackFreezeZone;
import com.briberia.monako.command.dictionary.SetDeviceRegister;
import com.briberia.monako.command.dictionary.SetHeadBrightnessContrastGamma;
import com.briberia.monako.command.dictionary.SetHeadColorSaturation;
import com.briberia.monako.command.dictionary.UnknownOpcodeException;
import com.briberia.monako.command.spi.ParsingErrorException;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.DAOManagerException;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.calibration.CalibrationBean;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CalibrationManager {
	private static final Log log = LogFactory.getLog(CalibrationManager.class);
	/**
	 * Created eagerly when the class loads, so the sinks are built once for the whole program.
	 */
	private static final CalibrationManager fINSTANCE = new CalibrationManager();

	/**
	 * Read timeout passed to every CalibrationClient built in connect(String).
	 */
	private static final int CALIBRATION_CLIENT_READ_TIMEOUT = 5000;
	private PCodeDatabaseDataSink pcodeDatabaseSink;
	private ParamDatabaseDataSink paramDatabaseSink;

	/**
	 * If either sink constructor throws, only a fatal log is written and the sinks that were not
	 * built stay null.
	 */
	private CalibrationManager() {
		try {
			this.pcodeDatabaseSink = new PCodeDatabaseDataSink();
			this.paramDatabaseSink = new ParamDatabaseDataSink();
		} catch (Exception e) {
			log.fatal("Cannot create database save queue");
		}
	}
	
	public static final CalibrationManager getInstance() {
		return fINSTANCE;
	}

	/**
	 * run param calibration command
	 * 
	 * @param key
	 * @param value
	 * @param context
	 * @param initMode
	 */
	public void calibrate(String key, double value, String context,
			boolean initMode) {
		// send command
		if (DAOGateway.isRemotelyConnected()) {
			// Records whether a link existed before this call, because a retry after an
			// IOException is made only in that case.
			boolean wasConnected = isConnected();
			if(!isConnected()) {
				connect();
			}
			
			try {
				if (isConnected()) {
						// Only reached when connect() produced a live client; if connecting failed
						// while remote mode is on, the value is neither sent nor queued.
						client.calibrate(key, value, context);
					try {
						// Pauses 5 after each successful send; any exception from the sleep,
						// including interruption, is ignored.
						Thread.sleep(5);
					} catch (Exception e) {
						// do nothing
					}
				}
			} catch (IOException ioe) {
				// Drops the connection after a send error; the recursive call reconnects, and its
				// own wasConnected decides whether any further retry happens.
				disconnect();
				if(wasConnected) {
					/*retry once*/
					calibrate( key, value, context, initMode);
				}
			}
		}
		// Checked again instead of using else, so the mode is read a second time after any remote
		// attempt.
		if (!DAOGateway.isRemotelyConnected()) {
			List<ParamQueueItem> pcodes = new Vector<ParamQueueItem>();
			pcodes.add(new ParamQueueItem(key, value, context));
			// Wraps the single item in a one-element list because the sink takes a batch.
			this.paramDatabaseSink.unqueue(pcodes);
		}
	}

	/**
	 * Execute a command that can be stored to the database for later calibration
	 * 
	 * @param command
	 * @param context
	 * @param initMode
	 */
	public void calibrate(PCode command, String context, boolean initMode) {
		// send command
		if (DAOGateway.isRemotelyConnected()) {
			// Same connect, send and single-retry flow as the key/value overload, but sends the
			// command's binary form.
			boolean wasConnected = isConnected();
			if(!isConnected()) {
				connect();
			}
			try {
				if (isConnected()) {
						// array() gives the whole backing array of the buffer from getBinary(),
						// not just the bytes between position and limit.
						client.calibrate(command.getBinary().array(), context);
					try {
						Thread.sleep(5);
					} catch (Exception e) {
						// do nothing
					}
				}
			} catch (IOException ioe) {
				disconnect();
				if(wasConnected) {
					/*retry once*/
					calibrate( command, context, initMode);
				}
			}
		}
		if (!DAOGateway.isRemotelyConnected()) {
			List<PCodeSinkItem> pcodes = new Vector<PCodeSinkItem>();
			pcodes.add(new PCodeSinkItem(command, context));
			// Queues the command with its context so it can be stored in the database instead of
			// sent.
			this.pcodeDatabaseSink.unqueue(pcodes);
		}
	}

	/***
	 * fetch the calibration value stored in the database based on its uuid parameter.
	 * If the uuid is not found, an <code>UnknownCalibrationValue</code> exception
	 * is thrown
	 * @param uuid
	 * @return the numerical representation of the calibration value stored in 
	 * 		   the database
	 * @throws UnknownCalibrationValue
	 */
	public double getValue(String uuid) throws UnknownCalibrationValue {
		CalibrationBean calibrationInfo;
		try {
			// The bean is found by the uuid the caller passes, with no key/context derivation
			// here.
			calibrationInfo = (CalibrationBean) DAOManager.getFactory().getBeanDAO(
					BeanClassEnum.CALIBRATION).retrieve(uuid);
			// The stored value is text, so "12.5" returns 12.5; a value that is not numeric throws
			// NumberFormatException, which is not caught here.
			return Double.parseDouble(calibrationInfo.getValue());
		} catch (NotFoundException nfe) {
			// Not-found, DAO and DAO-manager failures all become the same UnknownCalibrationValue;
			// only the last two are logged.
			throw new UnknownCalibrationValue();
		} catch (DAOException de) {
			log.error("Cannot get CalibrationBean", de);
			throw new UnknownCalibrationValue();
		} catch (DAOManagerException dme) {
			log.error("Cannot get calibration DAO", dme);
			throw new UnknownCalibrationValue();
		}
	}

	/***
	 * fetch the calibration unit stored in the database based on its uuid parameter.
	 * If the uuid is not found, an <code>UnknownCalibrationValue</code> exception
	 * is thrown
	 * @param uuid
	 * @return the unit of the calibration value stored in the database
	 * @throws UnknownCalibrationValue
	 */
	public String getUnit(String uuid) throws UnknownCalibrationValue {
		CalibrationBean calibrationInfo;
		try {
			calibrationInfo = (CalibrationBean) DAOManager.getFactory().getBeanDAO(
					BeanClassEnum.CALIBRATION).retrieve(uuid);
			// Returns the unit exactly as stored, with the same error mapping as getValue.
			return calibrationInfo.getUnit();
		} catch (NotFoundException nfe) {
			throw new UnknownCalibrationValue();
		} catch (DAOException de) {
			log.error("Cannot get CalibrationBean", de);
			throw new UnknownCalibrationValue();
		} catch (DAOManagerException dme) {
			log.error("Cannot get calibration DAO", dme);
			throw new UnknownCalibrationValue();
		}
	}

	/**
	 * initialize the value of the PCode based on its uuid
	 * 
	 * @param command
	 * @param context
	 */
	public void initValue(SetDeviceRegister command, String context) {
		// On a missing bean, a DAO error or a parse error, the command keeps the values it already
		// had; only non-missing errors are logged.
		try {
			// The bean UUID is built from the command's key plus the context, so the same key in
			// another context is a separate entry.
			CalibrationBean calibrationInfo = (CalibrationBean) DAOManager.getFactory().getBeanDAO(
					BeanClassEnum.CALIBRATION)
					.retrieve(CalibrationBean.getBeanUUID(command.getKey(), context));

			ByteBuffer pcodeBinary = ByteBuffer.wrap(calibrationInfo.getPcode()
					.getBinaryData());
			if (log.isDebugEnabled()) {
				log.debug("Loaded raw pcode: "
						+ ArrayUtils.toString(pcodeBinary.array(), ","));
			}

			// Only the first parsed pcode is used; an empty result leaves the command unchanged.
			PCode[] pcodes = CalibrationUtil.getPcodesFromBinary(pcodeBinary);
			if (pcodes.length >= 1) {
				// The cast assumes the stored pcode has the same command type as the one being
				// filled in.
				SetDeviceRegister pcode = (SetDeviceRegister) pcodes[0]; 
				command.setValue(pcode.getValue());
			}
		} catch (NotFoundException nfe) {
			// do nothing
		} catch (DAOException de) {
			log.error("Cannot get CalibrationBean", de);
		} catch (UnknownOpcodeException uoe) {
			log.error("Cannot parse pcode binary", uoe);
		} catch (ParsingErrorException pee) {
			log.error("Cannot parse pcode binary", pee);
		} catch (DAOManagerException dme) {
			log.error("Cannot get calibration DAO", dme);
		}
	}

	/**
	 * initialize the value of the PCode based on its uuid
	 * 
	 * @param command
	 * @param context
	 */
	public void initValue(SetHeadColorSaturation command, String context) {
		try {
			CalibrationBean calibrationInfo = (CalibrationBean) DAOManager.getFactory().getBeanDAO(
					BeanClassEnum.CALIBRATION)
					.retrieve(CalibrationBean.getBeanUUID(command.getKey(), context));

			ByteBuffer pcodeBinary = ByteBuffer.wrap(calibrationInfo.getPcode()
					.getBinaryData());
			if (log.isDebugEnabled()) {
				log.debug("Loaded raw pcode: "
						+ ArrayUtils.toString(pcodeBinary.array(), ","));
			}

			PCode[] pcodes = CalibrationUtil.getPcodesFromBinary(pcodeBinary);
			if (pcodes.length >= 1) {
				SetHeadColorSaturation pcode = (SetHeadColorSaturation) pcodes[0]; 
				// Only the colour saturation field is copied.
				command.setColorSaturation(pcode.getColorSaturation());
			}
		} catch (NotFoundException nfe) {
			// do nothing
		} catch (DAOException de) {
			log.error("Cannot get CalibrationBean", de);
		} catch (UnknownOpcodeException uoe) {
			log.error("Cannot parse pcode binary", uoe);
		} catch (ParsingErrorException pee) {
			log.error("Cannot parse pcode binary", pee);
		} catch (DAOManagerException dme) {
			log.error("Cannot get calibration DAO", dme);
		}
	}

	/**
	 * initialize the value of the PCode based on its uuid
	 * 
	 * @param blackFreezeCommand
	 * @param context
	 */
	public void initValue(SetBlackFreezeZone blackFreezeCommand, String context) {
		// Unlike the other overloads, a missing bean here falls back to legacy black and freeze
		// values.
		try {
			CalibrationBean calibrationInfo = (CalibrationBean) DAOManager.getFactory().getBeanDAO(
					BeanClassEnum.CALIBRATION).retrieve(
					CalibrationBean.getBeanUUID(blackFreezeCommand.getKey(), context));
			ByteBuffer pcodeBinary = ByteBuffer.wrap(calibrationInfo.getPcode().getBinaryData());

			if (log.isDebugEnabled()) {
				log.debug("Loaded raw pcode: "
						+ ArrayUtils.toString(pcodeBinary.array(), ","));
			}

			PCode[] pcodes = CalibrationUtil.getPcodesFromBinary(pcodeBinary);
			if (pcodes.length >= 1) {
				// copy zone black and freeze values
				SetBlackFreezeZone newBlackFreezeCommand = (SetBlackFreezeZone) pcodes[0];

				// Copies all six fields (black, freeze, horizontal pixel start and stop, vertical
				// line start and stop) for each of the four zones, 24 setters in all.
				blackFreezeCommand.setZone1Black(newBlackFreezeCommand
						.getZone1Black());
				blackFreezeCommand.setZone1Freeze(newBlackFreezeCommand
						.getZone1Freeze());
				blackFreezeCommand.setZone1HPixStart(newBlackFreezeCommand
						.getZone1HPixStart());
				blackFreezeCommand.setZone1HPixStop(newBlackFreezeCommand
						.getZone1HPixStop());
				blackFreezeCommand.setZone1VLnStart(newBlackFreezeCommand
						.getZone1VLnStart());
				blackFreezeCommand.setZone1VLnStop(newBlackFreezeCommand
						.getZone1VLnStop());

				blackFreezeCommand.setZone2Black(newBlackFreezeCommand
						.getZone2Black());
				blackFreezeCommand.setZone2Freeze(newBlackFreezeCommand
						.getZone2Freeze());
				blackFreezeCommand.setZone2HPixStart(newBlackFreezeCommand
						.getZone2HPixStart());
				blackFreezeCommand.setZone2HPixStop(newBlackFreezeCommand
						.getZone2HPixStop());
				blackFreezeCommand.setZone2VLnStart(newBlackFreezeCommand
						.getZone2VLnStart());
				blackFreezeCommand.setZone2VLnStop(newBlackFreezeCommand
						.getZone2VLnStop());

				blackFreezeCommand.setZone3Black(newBlackFreezeCommand
						.getZone3Black());
				blackFreezeCommand.setZone3Freeze(newBlackFreezeCommand
						.getZone3Freeze());
				blackFreezeCommand.setZone3HPixStart(newBlackFreezeCommand
						.getZone3HPixStart());
				blackFreezeCommand.setZone3HPixStop(newBlackFreezeCommand
						.getZone3HPixStop());
				blackFreezeCommand.setZone3VLnStart(newBlackFreezeCommand
						.getZone3VLnStart());
				blackFreezeCommand.setZone3VLnStop(newBlackFreezeCommand
						.getZone3VLnStop());

				blackFreezeCommand.setZone4Black(newBlackFreezeCommand
						.getZone4Black());
				blackFreezeCommand.setZone4Freeze(newBlackFreezeCommand
						.getZone4Freeze());
				blackFreezeCommand.setZone4HPixStart(newBlackFreezeCommand
						.getZone4HPixStart());
				blackFreezeCommand.setZone4HPixStop(newBlackFreezeCommand
						.getZone4HPixStop());
				blackFreezeCommand.setZone4VLnStart(newBlackFreezeCommand
						.getZone4VLnStart());
				blackFreezeCommand.setZone4VLnStop(newBlackFreezeCommand
						.getZone4VLnStop());

			}
		} catch (NotFoundException nfe) {
			// Both legacy initialisers run on the same command, black first and then freeze.
			BackwardCompatibilityManager.initLegacyBlackValue(blackFreezeCommand, context);
			BackwardCompatibilityManager.initLegacyFreezeValue(blackFreezeCommand, context);
		} catch (DAOException de) {
			log.error("Cannot get CalibrationBean", de);
		} catch (UnknownOpcodeException uoe) {
			log.error("Cannot parse pcode binary", uoe);
		} catch (ParsingErrorException pee) {
			log.error("Cannot parse pcode binary", pee);
		} catch (DAOManagerException dme) {
			log.error("Cannot get calibration DAO", dme);
		}
	}

	/**
	 * initialize the value of the PCode based on its uuid
	 * 
	 * @param command
	 * @param context
	 */
	public void initValue(SetHeadBrightnessContrastGamma command, String context) {
		try {
			CalibrationBean calibrationInfo = (CalibrationBean) DAOManager.getFactory().getBeanDAO(
					BeanClassEnum.CALIBRATION)
					.retrieve(CalibrationBean.getBeanUUID(command.getKey(), context));

			ByteBuffer pcodeBinary = ByteBuffer.wrap(calibrationInfo.getPcode()
					.getBinaryData());
			if (log.isDebugEnabled()) {
				log.debug("Loaded raw pcode: "
						+ ArrayUtils.toString(pcodeBinary.array(), ","));
			}

			PCode[] pcodes = CalibrationUtil.getPcodesFromBinary(pcodeBinary);
			if (pcodes.length >= 1) {
				// Copies brightness, contrast and gamma for the red, green and blue channels, nine
				// values in all.
				SetHeadBrightnessContrastGamma pcode = (SetHeadBrightnessContrastGamma) pcodes[0];
				command.setRedBrightness(pcode.getRedBrightness());
				command.setRedContrast(pcode.getRedContrast());
				command.setRedGamma(pcode.getRedGamma());

				command.setGreenBrightness(pcode.getGreenBrightness());
				command.setGreenContrast(pcode.getGreenContrast());
				command.setGreenGamma(pcode.getGreenGamma());

				command.setBlueBrightness(pcode.getBlueBrightness());
				command.setBlueContrast(pcode.getBlueContrast());
				command.setBlueGamma(pcode.getBlueGamma());

			}
		} catch (NotFoundException nfe) {
			// do nothing
		} catch (DAOException de) {
			log.error("Cannot get CalibrationBean", de);
		} catch (UnknownOpcodeException uoe) {
			log.error("Cannot parse pcode binary", uoe);
		} catch (ParsingErrorException pee) {
			log.error("Cannot parse pcode binary", pee);
		} catch (DAOManagerException dme) {
			log.error("Cannot get calibration DAO", dme);
		}
	}

	/**
	 * Shared by both calibrate overloads and the connection methods; null until the first connect
	 * attempt succeeds.
	 */
	private CalibrationClient client;
	/**
	 * Set before the client is built, so getServerIP reports the last address tried even if
	 * connecting failed.
	 */
	private String serverIP;

	public void connect(String serverAddress) {
		
		// A null or blank address is ignored and the current client and address stay as they are.
		if(serverAddress == null || serverAddress.trim().length() == 0) {
			return;
		}
		
		// The old link is closed only when the address changes; with the same address a new client
		// is still built below.
		if(!serverAddress.equals(this.serverIP) &&
			isConnected()) {
			disconnect();
		}
		this.serverIP = serverAddress;
		
		try {
			// Construction opens the connection; on IOException the previous client reference is
			// kept and only a debug message is written.
			client = new CalibrationClient(this.serverIP, CALIBRATION_CLIENT_READ_TIMEOUT);
			log.info("CalibrationManager connected to: " + this.serverIP);
		} catch (IOException ioe) {
			if(log.isDebugEnabled()) {
				log.debug("Cannot connect to the calibration server: " + ioe.getMessage());
			}
		}
	}
	
	public void connect() {
		// Uses the remote address held by DAOGateway.
		connect(DAOGateway.getRemoteKxIp());
	}
	
	public void disconnect() {
		try {
			if(client != null) {
				// The client reference is kept after close, so isConnected() then reports whatever
				// the closed client returns.
				client.close();
			}
		} catch (IOException ioe) {
			log.warn("Error while closing calibration connection.");
			if (log.isDebugEnabled())
				log.debug("Exception details:", ioe);
		}
		// Logged even when there was no client or closing failed.
		log.info("CalibrationManager disconnected from: " + this.serverIP);
	}

	public boolean isConnected() {
		// False when no client was ever created, otherwise the client's own connection state.
		return (client == null) ? false : client.isConnected();
	}

	public String getServerIP() {
		return this.serverIP;
	}
}
