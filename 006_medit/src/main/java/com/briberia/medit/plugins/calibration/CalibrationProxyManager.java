/*
 * Client-side CalibrationManagerInterface that forwards calibration requests to a remote
 * CalibrationProxy. The proxy is looked up lazily from ProxyManager on first use and cached;
 * connect and disconnect only clear that cache, so the next call looks it up again. The calibrate
 * calls log remote failures and return. getUnit and getValue turn them into
 * UnknownCalibrationValue. The initValue overloads fetch stored pcode bytes and copy them into the
 * given pcode, leaving it as it was when nothing comes back.
 */
package com.briberia.medit.plugins.calibration;

import com.briberia.medit.persistence.CalibrationManagerInterface;
import com.briberia.medit.persistence.ProxyManager;
import com.briberia.medit.persistence.UnknownCalibrationValue;
import com.briberia.monako.command.PCode;
import com.briberia.monako.command.dictionary.SetBlackFreezeZone;
import com.briberia.monako.command.dictionary.SetDeviceRegister;
import com.briberia.monako.command.dictionary.SetHeadBrightnessContrastGamma;
import com.briberia.monako.command.dictionary.SetHeadColorSaturation;
import com.briberia.monako.command.dictionary.SetLoudnessMeasurementCalibration;
import com.briberia.monako.dao.NotFoundException;

import java.nio.ByteBuffer;
import java.rmi.RemoteException;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CalibrationProxyManager implements CalibrationManagerInterface {
    /**
     * Logger.
     */
    private static Log log = LogFactory.getLog(CalibrationProxyManager.class);

    /**
     * Cached remote proxy; it is null before the first successful lookup and after connect or
     * disconnect.
     */
    private CalibrationProxy proxy;

    protected CalibrationProxyManager() {
    }

    /**
     * Returns null when ProxyManager supplies nothing or an object of another type; since nothing
     * is cached then, the error is logged again on each such attempt.
     */
    private CalibrationProxy getCalibrationProxy() {
        if (proxy == null) {
            Object obj = ProxyManager.getInstance().getProxy();
            if (obj != null && obj instanceof CalibrationProxy) {
                this.proxy = (CalibrationProxy)obj;
            } else {
                log.error("Proxy is not an instance of CalibrationProxy " + obj);
            }
        }
        return proxy;
    }

    /**
     *
     * @param uid String - The uid applied to the control.
     * @param value double - The new value, in the specified unit, for the register that is being edited.
     * @param unit String - The unit.
     * @param isApplyAll boolean - Not used by this implementation.
     */
    public void calibrate(String uid, double value, String unit, boolean isApplyAll) {
        try {
            getCalibrationProxy().calibrate(uid, value, unit);

        } catch (RemoteException e) {
            log.warn("Could not calibrate " + uid, e);
        }
    }

    /**
     *
     * @param pcode PCode - the pcode containing new value.
     * @param cardModel String - The card model.
     * @param isApplyAll boolean - Not used by this implementation.
     */
    public void calibrate(PCode pcode, String cardModel, boolean isApplyAll) {
        try {
            // Sends the whole backing array of the encoded buffer together with the card model.
            getCalibrationProxy().calibrate(pcode.getBinary().array(), cardModel);

        } catch (RemoteException e) {
            log.warn("Could not calibrate " + pcode.toString(), e);
        }
    }

    /**
     * Overwrites the given pcode's fields with the stored calibration for its key and card; when
     * fetchPCode returns null the pcode keeps its current values. The other initValue overloads
     * repeat these steps for their own pcode types.
     */
    public void initValue(SetHeadBrightnessContrastGamma pcode, String cardID) {
        byte[] raw = fetchPCode(pcode.getKey(), cardID);
        if (raw != null) {
            ByteBuffer rawPCode = ByteBuffer.wrap(raw);

            // The guard keeps the array from being formatted into a string when debug logging is
            // off.
            if (log.isDebugEnabled()) {
                log.debug("Loaded raw pcode: " + ArrayUtils.toString(rawPCode.array(), ","));
            }
            CalibrationManagerUtil.copyPCode(pcode, rawPCode);
        }
    }

    public void initValue(SetLoudnessMeasurementCalibration pcode, String cardID) {
        byte[] raw = fetchPCode(pcode.getKey(), cardID);
        if (raw != null) {
            ByteBuffer rawPCode = ByteBuffer.wrap(raw);

            if (log.isDebugEnabled()) {
                log.debug("Loaded raw pcode: " + ArrayUtils.toString(rawPCode.array(), ","));
            }
            CalibrationManagerUtil.copyPCode(pcode, rawPCode);
        }

    }

    public void initValue(SetBlackFreezeZone pcode, String cardID) {
        byte[] raw = fetchPCode(pcode.getKey(), cardID);
        if (raw != null) {
            ByteBuffer rawPCode = ByteBuffer.wrap(raw);

            if (log.isDebugEnabled()) {
                log.debug("Loaded raw pcode: " + ArrayUtils.toString(rawPCode.array(), ","));
            }

            CalibrationManagerUtil.copyPCode(pcode, rawPCode);
        }

    }

    public void initValue(SetHeadColorSaturation pcode, String cardID) {
        byte[] raw = fetchPCode(pcode.getKey(), cardID);
        if (raw != null) {
            ByteBuffer rawPCode = ByteBuffer.wrap(raw);

            if (log.isDebugEnabled()) {
                log.debug("Loaded raw pcode: " + ArrayUtils.toString(rawPCode.array(), ","));
            }
            CalibrationManagerUtil.copyPCode(pcode, rawPCode);
        }

    }

    public void initValue(SetDeviceRegister pcode, String cardID) {

        byte[] raw = fetchPCode(pcode.getKey(), cardID);
        if (raw != null) {
            ByteBuffer rawPCode = ByteBuffer.wrap(raw);

            if (log.isDebugEnabled()) {
                log.debug("Loaded raw pcode: " + ArrayUtils.toString(rawPCode.array(), ","));
            }

            CalibrationManagerUtil.copyPCode(pcode, rawPCode);
        }
    }

    /**
     * Returns the stored raw pcode bytes, or null on any remote failure, so callers need only a
     * null check.
     */
    private byte[] fetchPCode(String key, String cardID) {
        try {
            return getCalibrationProxy().getInitValue(key, cardID);

        } catch (RemoteException e) {

            // A missing calibration is not an error
            Throwable cause = ExceptionUtils.getRootCause(e);
            // The root cause is checked because getInitValue wraps NotFoundException inside
            // RemoteException; only other causes are logged as errors.
            if (!(cause instanceof NotFoundException)) {
                log.error("Could not fetch PCode " + key + " for card " + cardID, cause);
            }
            return null;
        }
    }

    public String getUnit(String uid) throws UnknownCalibrationValue {
        try {
            return getCalibrationProxy().getUnit(uid);

        } catch (RemoteException e) {
            // Both a value the server does not know and a transport failure reach the caller as
            // the same UnknownCalibrationValue, with the RemoteException as its cause.
            throw new UnknownCalibrationValue(e);
        }
    }

    public double getValue(String uid) throws UnknownCalibrationValue {
        try {
            return getCalibrationProxy().getValue(uid);

        } catch (RemoteException e) {
            throw new UnknownCalibrationValue(e);
        }
    }

    public void connect() {
        // No connection is opened here; clearing the cache makes the next call ask ProxyManager
        // again.
        proxy = null;
    }

	public void connect(String IP) {
		proxy = null;
	}

    public void disconnect() {
        proxy = null;
    }

    public boolean isConnected() {
        // True only when a CalibrationProxy can be obtained, which may trigger the lookup; no call
        // is made on the proxy itself.
        return getCalibrationProxy() != null;
    }

	public String getServerIP() {
		return null;
	}

}
