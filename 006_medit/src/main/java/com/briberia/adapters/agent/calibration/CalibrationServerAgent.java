package com.briberia.adapters.agent.calibration;

import com.briberia.adapters.agent.calibration.queue.PCodeDatabaseDataSink;
import com.briberia.adapters.agent.calibration.queue.PCodeSinkItem;
import com.briberia.adapters.agent.calibration.queue.ParamDatabaseDataSink;
import com.briberia.adapters.agent.calibration.queue.ParamQueueItem;
import com.briberia.monako.command.PCode;

import java.nio.ByteBuffer;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The calibration agent of the calibration server: the calibrations it receives are stored in the
 * calibration beans of the workspace.
 */
public final class CalibrationServerAgent {

	/**
	 * Created with the class and shared by all callers.
	 */
	private static final CalibrationServerAgent INSTANCE = new CalibrationServerAgent();

	private final ParamDatabaseDataSink paramSink = new ParamDatabaseDataSink();
	private final PCodeDatabaseDataSink pcodeSink = new PCodeDatabaseDataSink();

	private CalibrationServerAgent() {
	}

	public static CalibrationServerAgent getInstance() {
		return INSTANCE;
	}

	public void dispatchCalibration(String uid, double value, String unit) {
		// A failure to store is logged by the sink and is not reported to the caller.
		paramSink.unqueue(Collections.singletonList(new ParamQueueItem(uid, value, unit)));
	}

	/** Stores each pcode of the binary for the card; a binary that can't be read is refused. */
	public void dispatchCalibration(byte[] pcode, String cardModel) throws RemoteException {
		PCode[] pcodes;
		try {
			pcodes = CalibrationUtil.getPcodesFromBinary(ByteBuffer.wrap(pcode));
		}
		catch (Exception e) {
			// The whole binary is parsed before anything is stored, so an unreadable one stores
			// nothing and the remote caller gets the refusal.
			throw new RemoteException("Not a pcode binary: " + e.getMessage(), e);
		}
		List<PCodeSinkItem> items = new ArrayList<PCodeSinkItem>();
		for (PCode code : pcodes) {
			items.add(new PCodeSinkItem(code, cardModel));
		}
		// Storing failures of single pcodes are only logged; the call still returns normally.
		pcodeSink.unqueue(items);
	}
}
