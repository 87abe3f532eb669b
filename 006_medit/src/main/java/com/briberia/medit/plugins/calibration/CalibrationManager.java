/*
 * Sends calibration values to a remote calibration server, or into database save queues when that
 * is not possible, and reads stored calibration beans back through the DAO layer. getInstance
 * chooses once between this local implementation and CalibrationProxyManager. The calibrate
 * methods try the server first, connecting on demand, and fall back to the parameter or pcode
 * sink. The initValue methods load a stored binary pcode by key and hand it to
 * CalibrationManagerUtil to fill the caller's pcode. The client and serverIP fields hold the
 * connection state that connect sets and that calibrate, disconnect and isConnected use.
 */
package com.briberia.medit.plugins.calibration;

import com.briberia.adapters.agent.calibration.BackwardCompatibilityManager;
import com.briberia.adapters.agent.calibration.comm.CalibrationClient;
import com.briberia.adapters.agent.calibration.queue.PCodeDatabaseDataSink;
import com.briberia.adapters.agent.calibration.queue.PCodeSinkItem;
import com.briberia.adapters.agent.calibration.queue.ParamDatabaseDataSink;
import com.briberia.adapters.agent.calibration.queue.ParamQueueItem;
import com.briberia.icontrol.widget.util.MBeanConnectors;
import com.briberia.medit.persistence.CalibrationManagerInterface;
import com.briberia.medit.persistence.ProxyManager;
import com.briberia.medit.persistence.UnknownCalibrationValue;
import com.briberia.medit.persistence.dao.DAOGateway;
import com.briberia.monako.command.PCode;
import com.briberia.monako.command.dictionary.SetBlackFreezeZone;
import com.briberia.monako.command.dictionary.SetDeviceRegister;
import com.briberia.monako.command.dictionary.SetHeadBrightnessContrastGamma;
import com.briberia.monako.command.dictionary.SetHeadColorSaturation;
import com.briberia.monako.command.dictionary.SetLoudnessMeasurementCalibration;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.DAOManagerException;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.calibration.CalibrationBean;
import com.briberia.monako.data.entity.impl.LoudnessMode;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CalibrationManager implements CalibrationManagerInterface {

	private final static Log log = LogFactory.getLog(CalibrationManager.class);
	
	/**
	 * Shared instance created lazily by getInstance; it may be a CalibrationProxyManager rather
	 * than this class.
	 */
	private static CalibrationManagerInterface fINSTANCE;

	/**
	 * Passed to every CalibrationClient as its read timeout.
	 */
	private static final int CALIBRATION_CLIENT_READ_TIMEOUT = 5000;
	
	private PCodeDatabaseDataSink pcodeDatabaseSink;
	private ParamDatabaseDataSink paramDatabaseSink;
	
	/**
	 * Current server connection; null until the first successful connect, and not cleared by
	 * disconnect, so after a disconnect isConnected asks the closed client.
	 */
	private CalibrationClient client;
	private String serverIP;

	private CalibrationManager() {
		// If sink creation throws, only a fatal log entry is written and any sink not yet assigned
		// stays null.
		try {
			this.pcodeDatabaseSink = new PCodeDatabaseDataSink();
			this.paramDatabaseSink = new ParamDatabaseDataSink();
		} catch (Exception e) {
			log.fatal("Cannot create database save queue");
		}
	}

	public final static CalibrationManagerInterface getInstance() {
		// The choice is made on the first call only: a proxy manager when XEDIT_IS_RUNNING is set
		// and the proxy is non-null, otherwise a local manager. Later calls return the same object
		// even if those conditions change.
		if (fINSTANCE == null) {
			if (MBeanConnectors.XEDIT_IS_RUNNING
					&& ProxyManager.getInstance().getProxy() != null)
				fINSTANCE = new CalibrationProxyManager();
			else
				fINSTANCE = new CalibrationManager();
		}
		return fINSTANCE;
	}

	/**
	 * Called to calibrate parameter.
	 */
	public void calibrate(String uid, double value, String unit, boolean isApplyAll) {
		boolean handled = false;
		// If the connection has been established, send request to the server
		if(DAOGateway.isRemotelyConnected()) {
			// retry records whether a connection existed before this call. Only such a connection
			// is retried after an IOException; a connection opened just now that fails at once
			// leads straight to the database queue.
			boolean retry = isConnected();
			if(!isConnected())
				connect();
			
			try {
				if(isConnected()) {
					client.calibrate(uid, value, unit);
					handled = true;
				   	try {
	                    // Pauses 5 ms after each successful send; any exception from the sleep is
	                    // ignored.
	                    Thread.sleep(5);
	                }
	                catch (Exception e) {
	                }
				}
			} catch (IOException e) {
				// The recursive call does the sending or queueing itself, so handled is set to
				// retry to stop this call from queueing the item a second time.
				disconnect();
				if(retry)
					calibrate(uid, value, unit, isApplyAll);
				handled = retry;
			}
		}
		
		// create inline simple queue item and queue to the database			
		if(!handled) {
			// Reached when not remotely connected, when no connection could be opened, or when a
			// freshly opened connection failed; the single value goes to the parameter sink.
			List<ParamQueueItem> items = new Vector<ParamQueueItem>();
			items.add(new ParamQueueItem(uid, value, unit));
			paramDatabaseSink.unqueue(items);
		}
	}

	/**
	 * Same send-then-queue flow as the parameter overload, but it sends the pcode's binary bytes
	 * with the card model and falls back to the pcode sink.
	 */
	public void calibrate(PCode pcode, String cardModel, boolean isApplyAll) {
		boolean handled = false;
		// If the connection has been established, send request to the server
		if(DAOGateway.isRemotelyConnected()) {
			boolean retry = isConnected();
			if(!isConnected())
				connect();
			
			try {
				if(isConnected()) {
					client.calibrate(pcode.getBinary().array(), cardModel);
					handled = true;
				   	try {
	                    Thread.sleep(5);
	                }
	                catch (Exception e) {
	                }
				}
			} catch (IOException e) {
				disconnect();
				if(retry)
					calibrate(pcode, cardModel, isApplyAll);
				handled = retry;
			}
		}
		
		// not sent: queue the item to the database
		if(!handled) {
			List<PCodeSinkItem> items = new Vector<PCodeSinkItem>();
			PCodeSinkItem item = new PCodeSinkItem(pcode, cardModel);
			items.add(item);
			pcodeDatabaseSink.unqueue(items);
		}
	}

	public double getValue(String uid) throws UnknownCalibrationValue {
		try {
		    BeanDAO dao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.CALIBRATION);
		    CalibrationBean bean = (CalibrationBean)dao.retrieve(uid);

		    // workaround for legacy mode 
            if (uid.endsWith("LEQ.modeCal")) {
                // For uids ending in "LEQ.modeCal" the stored text is parsed, truncated to int and
                // mapped by LoudnessMode.convertLegacyMode; for example, a stored "2.0" becomes 2
                // before conversion.
                return LoudnessMode.convertLegacyMode((int)Double.parseDouble(bean.getValue()));
            }
            else {
                // A stored value that is not numeric raises NumberFormatException, which is not
                // among the exceptions mapped below.
                return Double.parseDouble(bean.getValue());
            }
		} catch (NotFoundException e) {
            // A missing bean is reported as UnknownCalibrationValue without logging; the two DAO
            // failures below are logged first.
            throw new UnknownCalibrationValue();
        } catch (DAOException e) {
		    log.error("Cannot get CalibrationBean", e);
            throw new UnknownCalibrationValue();
		} catch (DAOManagerException e) {
            log.error("Cannot get calibration DAO", e);
            throw new UnknownCalibrationValue();
        }
	}

	public String getUnit(String uid) throws UnknownCalibrationValue {
		try {
            BeanDAO dao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.CALIBRATION);
            CalibrationBean bean = (CalibrationBean)dao.retrieve(uid);

            // Returns the unit stored with the bean, with the same exception mapping as getValue.
            return bean.getUnit();
        } catch (NotFoundException e) {
            throw new UnknownCalibrationValue();
        } catch (DAOException e) {
            log.error("Cannot get CalibrationBean", e);
            throw new UnknownCalibrationValue();
        } catch (DAOManagerException e) {
            log.error("Cannot get calibration DAO", e);
            throw new UnknownCalibrationValue();
        }
	}

	/**
	 * Called to init value at editor startup and during switching between editor models/slots.
	 */
	public void initValue(SetDeviceRegister pcode, String cardID) {
	    try {
	        BeanDAO dao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.CALIBRATION);

	        // The bean key combines the pcode's own key with the card id, so the same pcode type
	        // is stored separately for each card.
	        String key = CalibrationBean.getBeanUUID(pcode.getKey(), cardID);
	        CalibrationBean bean = (CalibrationBean)dao.retrieve(key);

	        // The stored binary is wrapped without copying and parsed by CalibrationManagerUtil,
	        // which overwrites fields of the caller's pcode in place. On any exception here the
	        // pcode keeps the values it came with.
	        ByteBuffer rawPCode = ByteBuffer.wrap(bean.getPcode().getBinaryData());

	        if (log.isDebugEnabled()) {
	            log.debug("Loaded raw pcode: " + ArrayUtils.toString(rawPCode.array(), ","));
	        }

	        // copy pcode fields
	        CalibrationManagerUtil.copyPCode(pcode, rawPCode);
	    } catch (NotFoundException e) {
	        // new param, nothing to assign
	    } catch (DAOException e) {
	        log.error("Cannot get CalibrationBean", e);
	    } catch (DAOManagerException e) {
	        log.error("Cannot get calibration DAO", e);
	    }
	}

	public void initValue(SetHeadColorSaturation pcode, String cardID) {
	    try {
	        BeanDAO dao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.CALIBRATION);

	        String key = CalibrationBean.getBeanUUID(pcode.getKey(), cardID);
	        CalibrationBean bean = (CalibrationBean)dao.retrieve(key);

	        ByteBuffer rawPCode = ByteBuffer.wrap(bean.getPcode().getBinaryData());

	        if (log.isDebugEnabled()) {
	            log.debug("Loaded raw pcode: " + ArrayUtils.toString(rawPCode.array(), ","));
	        }

	        // copy pcode fields
	        CalibrationManagerUtil.copyPCode(pcode, rawPCode);
	    } catch (NotFoundException e) {
	        // new param, nothing to assign
	    } catch (DAOException e) {
	        log.error("Cannot get CalibrationBean", e);
	    } catch (DAOManagerException e) {
	        log.error("Cannot get calibration DAO", e);
	    }
	}

	/**
	 * Same as the other initValue overloads except when no bean is stored: then
	 * BackwardCompatibilityManager fills in the black values and then the freeze values from
	 * legacy settings.
	 */
	public void initValue(SetBlackFreezeZone pcode, String cardID) {
	    try {
	        BeanDAO dao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.CALIBRATION);

	        String key = CalibrationBean.getBeanUUID(pcode.getKey(), cardID);
	        CalibrationBean bean = (CalibrationBean)dao.retrieve(key);

	        ByteBuffer rawPCode = ByteBuffer.wrap(bean.getPcode().getBinaryData());

	        if (log.isDebugEnabled()) {
	            log.debug("Loaded raw pcode: " + ArrayUtils.toString(rawPCode.array(), ","));
	        }

	        // copy pcode fields
	        CalibrationManagerUtil.copyPCode(pcode, rawPCode);
	    } catch (NotFoundException e) {
	        // backward compatibility
	        BackwardCompatibilityManager.initLegacyBlackValue(pcode, cardID);
	        BackwardCompatibilityManager.initLegacyFreezeValue(pcode, cardID);
	    } catch (DAOException e) {
            log.error("Cannot get CalibrationBean", e);
        } catch (DAOManagerException e) {
            log.error("Cannot get calibration DAO", e);
        }
	}

	public void initValue(SetHeadBrightnessContrastGamma pcode, String cardID) {
	    try {
	        BeanDAO dao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.CALIBRATION);

	        String key = CalibrationBean.getBeanUUID(pcode.getKey(), cardID);
	        CalibrationBean bean = (CalibrationBean)dao.retrieve(key);

	        ByteBuffer rawPCode = ByteBuffer.wrap(bean.getPcode().getBinaryData());

	        if (log.isDebugEnabled()) {
	            log.debug("Loaded raw pcode: " + ArrayUtils.toString(rawPCode.array(), ","));
	        }

	        // copy pcode fields
	        CalibrationManagerUtil.copyPCode(pcode, rawPCode);
	    } catch (NotFoundException e) {
	        // new param, nothing to assign
	    } catch (DAOException e) {
	        log.error("Cannot get CalibrationBean", e);
	    } catch (DAOManagerException e) {
	        log.error("Cannot get calibration DAO", e);
	    }
	}

	public void initValue(SetLoudnessMeasurementCalibration pcode, String cardID) {
	    try {
	        BeanDAO dao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.CALIBRATION);

	        String key = CalibrationBean.getBeanUUID(pcode.getKey(), cardID);
	        CalibrationBean bean = (CalibrationBean)dao.retrieve(key);

	        ByteBuffer rawPCode = ByteBuffer.wrap(bean.getPcode().getBinaryData());

	        if (log.isDebugEnabled()) {
	            log.debug("Loaded raw pcode: " + ArrayUtils.toString(rawPCode.array(), ","));
	        }

	        // copy pcode fields
	        CalibrationManagerUtil.copyPCode(pcode, rawPCode);
	    } catch (NotFoundException e) {
	        // new param, nothing to assign
	    } catch (DAOException e) {
	        log.error("Cannot get CalibrationBean", e);
	    } catch (DAOManagerException e) {
	        log.error("Cannot get calibration DAO", e);
	    }
	}

	public void connect(String IP) {
		// A null or blank address is ignored, leaving any existing connection and serverIP
		// untouched.
		if(IP == null || IP.trim().length() == 0)
			return;
		
		// The existing connection is closed first only when the address changes.
		if(!IP.equals(serverIP) && isConnected()){
			disconnect();
		}
		// serverIP is updated before the attempt, so after a failed connect getServerIP reports
		// the address that was tried.
		serverIP = IP; 
		try {
			// If the constructor throws, client keeps its previous object, so isConnected goes on
			// reflecting that older client; the failure is logged only at debug level.
			client = new CalibrationClient(serverIP, CALIBRATION_CLIENT_READ_TIMEOUT);
			log.info("CalibrationManager connected to: " + serverIP);
		} catch (IOException e) {
			if(log.isDebugEnabled())
				log.debug("Cannot connect to the calibration server: " + e.getMessage());
		}
	}
	
	public void connect() {
		// Uses the address from DAOGateway.getRemoteKxIp(); a null or blank result makes this call
		// do nothing.
		connect(DAOGateway.getRemoteKxIp());
	}

	public void disconnect() {

		try {
			// Without a client nothing is closed, yet the disconnect message is still logged;
			// close errors are logged as warnings and not rethrown.
			if(client != null)
				client.close();
		} catch (IOException e) {
			log.warn("Error while closing calibration connection.");
			if(log.isDebugEnabled())
				log.debug("Exception details:", e);
		}

		log.info("CalibrationManager disconnected from: " + serverIP);
	}

	public boolean isConnected() {
		// A null client means not connected; otherwise the client's own state decides.
		return client == null ? false : client.isConnected();
	}

	public String getServerIP(){
		return this.serverIP;
	}
	
	
}
