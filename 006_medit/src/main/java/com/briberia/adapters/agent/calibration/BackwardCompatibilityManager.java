package com.briberia.adapters.agent.calibration;

import com.briberia.monako.command.dictionary.SetBlackFreezeZone;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.calibration.CalibrationBean;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reads calibrations stored the way older versions did. Before the black and freeze zones, a card
 * input had one black and one freeze threshold, stored as parameter calibrations under the UUID
 * of the zone pcode's bean ({@link CalibrationBean#getBeanUUID}) followed by
 * {@value #LEGACY_BLACK_SUFFIX} or {@value #LEGACY_FREEZE_SUFFIX}. That threshold holds for all four
 * zones.
 */
public final class BackwardCompatibilityManager {

	private static final Log log = LogFactory.getLog(BackwardCompatibilityManager.class);

	public static final String LEGACY_BLACK_SUFFIX = ".blackThreshold";
	public static final String LEGACY_FREEZE_SUFFIX = ".freezeThreshold";

	private BackwardCompatibilityManager() {
	}

	/** Sets the black threshold of the four zones to the legacy one, if one is stored. */
	public static void initLegacyBlackValue(SetBlackFreezeZone pcode, String context) {
		Short value = getLegacyValue(pcode, context, LEGACY_BLACK_SUFFIX);
		// Without a legacy value the zones keep their current thresholds.
		if (value != null) {
			pcode.setZone1Black(value.shortValue());
			pcode.setZone2Black(value.shortValue());
			pcode.setZone3Black(value.shortValue());
			pcode.setZone4Black(value.shortValue());
		}
	}

	/** Sets the freeze threshold of the four zones to the legacy one, if one is stored. */
	public static void initLegacyFreezeValue(SetBlackFreezeZone pcode, String context) {
		Short value = getLegacyValue(pcode, context, LEGACY_FREEZE_SUFFIX);
		if (value != null) {
			pcode.setZone1Freeze(value.shortValue());
			pcode.setZone2Freeze(value.shortValue());
			pcode.setZone3Freeze(value.shortValue());
			pcode.setZone4Freeze(value.shortValue());
		}
	}

	/** The stored legacy threshold, or null if there is none or it can't be read. */
	private static Short getLegacyValue(SetBlackFreezeZone pcode, String context, String suffix) {
		// The key is the bean UUID of the pcode's key and context followed by the suffix, as in
		// "<uuid>.blackThreshold".
		String uuid = CalibrationBean.getBeanUUID(pcode.getKey(), context) + suffix;
		try {
			CalibrationBean bean = DAOManager.getFactory().getBeanDAO(BeanClassEnum.CALIBRATION).retrieve(uuid);
			// The value is stored as the text of a double. The cast truncates toward zero, so
			// "12.7" gives 12; it goes through int, so 40000 wraps to -25536.
			return Short.valueOf((short) Double.parseDouble(bean.getValue()));
		}
		catch (NotFoundException e) {
			// Having no legacy calibration is normal and is not logged.
			return null;
		}
		catch (Exception e) {
			// Anything else, such as an unreadable or null value or a DAO failure, is logged and
			// treated as no value.
			log.error("Cannot read legacy calibration " + uuid, e);
			return null;
		}
	}
}
