/*
 * Fills an existing pcode object from a stored binary calibration record. Each overload parses the
 * buffer with CalibrationUtil.getPcodesFromBinary, uses only the first decoded pcode, casts it to
 * the target's own type and copies its fields into the target. The overload is chosen by the
 * declared type of the argument. Parsing errors and a first pcode of another type are logged and
 * leave the target unchanged, because they occur before any field is set. CalibrationManager's
 * initValue methods call these after loading a bean.
 */
package com.briberia.medit.plugins.calibration;

import com.briberia.adapters.agent.calibration.CalibrationUtil;
import com.briberia.monako.command.PCode;
import com.briberia.monako.command.dictionary.SetBlackFreezeZone;
import com.briberia.monako.command.dictionary.SetDeviceRegister;
import com.briberia.monako.command.dictionary.SetHeadBrightnessContrastGamma;
import com.briberia.monako.command.dictionary.SetHeadColorSaturation;
import com.briberia.monako.command.dictionary.SetLoudnessMeasurementCalibration;
import com.briberia.monako.command.dictionary.UnknownOpcodeException;
import com.briberia.monako.command.spi.ParsingErrorException;
import com.briberia.monako.sam.BlackFreezeZoneProperty;

import java.nio.ByteBuffer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CalibrationManagerUtil {
    private static Log log = LogFactory.getLog(CalibrationManagerUtil.class);

    public static void copyPCode(SetDeviceRegister pcode, ByteBuffer rawPCode) {
        try {
            // An empty result leaves the target untouched; any pcodes after the first are ignored.
            PCode[] pcodes = CalibrationUtil.getPcodesFromBinary(rawPCode);
            
            if (pcodes.length >= 1) {
                SetDeviceRegister setDeviceRegisterPCode = (SetDeviceRegister)pcodes[0];
                // Only the register value is copied; the target's other fields keep the caller's
                // values.
                pcode.setValue(setDeviceRegisterPCode.getValue());
            }
        } catch (UnknownOpcodeException e) {
            // Unknown opcodes and malformed data both end here before any field is written.
            log.error("Cannot parse pcode binary", e);
        } catch (ParsingErrorException e) {
            log.error("Cannot parse pcode binary", e);
        } catch (ClassCastException e) {
            // Thrown by the cast when the first stored pcode is a different command type; the
            // target is left as it was.
            log.error("rawPCode is of wrong type, expected: " + pcode.getClass());
        }
    }

    public static void copyPCode(SetHeadColorSaturation pcode, ByteBuffer rawPCode) {
        try {
            PCode[] pcodes = CalibrationUtil.getPcodesFromBinary(rawPCode);
            
            if (pcodes.length >= 1) {
                SetHeadColorSaturation setHeadColorSaturation = (SetHeadColorSaturation)pcodes[0];
                // Only the color saturation is copied.
                pcode.setColorSaturation(setHeadColorSaturation.getColorSaturation());
            }
        } catch (UnknownOpcodeException e) {
            log.error("Cannot parse pcode binary", e);
        } catch (ParsingErrorException e) {
            log.error("Cannot parse pcode binary", e);
        } catch (ClassCastException e) {
            log.error("rawPCode is of wrong type, expected: " + pcode.getClass());
        }
    }

    public static void copyPCode(SetBlackFreezeZone pcode, ByteBuffer rawPCode) {
        try {
            PCode[] pcodes = CalibrationUtil.getPcodesFromBinary(rawPCode);
            
            if (pcodes.length >= 1) {
                // The clamping bounds come from the target's video format, not from the stored
                // pcode, so a stored zone is fitted to the format currently set on the target.
                BlackFreezeZoneProperty.DetectionZone zone = BlackFreezeZoneProperty.DetectionZone.getZone(pcode.getVideoFormat());
                
                SetBlackFreezeZone setBlackFreezeZone = (SetBlackFreezeZone)pcodes[0];
                
                // Black and freeze settings are copied as stored. Each zone's start coordinates
                // are raised to at least the format's start point with max, and its stop
                // coordinates are lowered to at most the format's stop point with min.
                pcode.setZone1Black(setBlackFreezeZone.getZone1Black());
                pcode.setZone1Freeze(setBlackFreezeZone.getZone1Freeze());
                // Example: a stored HPixStart of 10 with a format start x of 20 gives 20, while a
                // stored 40 stays 40; the result is narrowed to short.
                pcode.setZone1HPixStart((short) Math.max(setBlackFreezeZone.getZone1HPixStart(), zone.getStart().getX()));
                // Example: a stored HPixStop of 2000 with a format stop x of 1919 gives 1919.
                pcode.setZone1HPixStop((short) Math.min(setBlackFreezeZone.getZone1HPixStop(), zone.getStop().getX()));
                pcode.setZone1VLnStart((short) Math.max(setBlackFreezeZone.getZone1VLnStart(), zone.getStart().getY()));
                pcode.setZone1VLnStop((short) Math.min(setBlackFreezeZone.getZone1VLnStop(), zone.getStop().getY()));
                // Zones 2 to 4 repeat the zone 1 pattern against the same bounds.
                pcode.setZone2Black(setBlackFreezeZone.getZone2Black());
                pcode.setZone2Freeze(setBlackFreezeZone.getZone2Freeze());
                pcode.setZone2HPixStart((short) Math.max(setBlackFreezeZone.getZone2HPixStart(), zone.getStart().getX()));
                pcode.setZone2HPixStop((short) Math.min(setBlackFreezeZone.getZone2HPixStop(), zone.getStop().getX()));
                pcode.setZone2VLnStart((short) Math.max(setBlackFreezeZone.getZone2VLnStart(), zone.getStart().getY()));
                pcode.setZone2VLnStop((short) Math.min(setBlackFreezeZone.getZone2VLnStop(), zone.getStop().getY()));
                pcode.setZone3Black(setBlackFreezeZone.getZone3Black());
                pcode.setZone3Freeze(setBlackFreezeZone.getZone3Freeze());
                pcode.setZone3HPixStart((short) Math.max(setBlackFreezeZone.getZone3HPixStart(), zone.getStart().getX()));
                pcode.setZone3HPixStop((short) Math.min(setBlackFreezeZone.getZone3HPixStop(), zone.getStop().getX()));
                pcode.setZone3VLnStart((short) Math.max(setBlackFreezeZone.getZone3VLnStart(), zone.getStart().getY()));
                pcode.setZone3VLnStop((short) Math.min(setBlackFreezeZone.getZone3VLnStop(), zone.getStop().getY()));
                pcode.setZone4Black(setBlackFreezeZone.getZone4Black());
                pcode.setZone4Freeze(setBlackFreezeZone.getZone4Freeze());
                pcode.setZone4HPixStart((short) Math.max(setBlackFreezeZone.getZone4HPixStart(), zone.getStart().getX()));
                pcode.setZone4HPixStop((short) Math.min(setBlackFreezeZone.getZone4HPixStop(), zone.getStop().getX()));
                pcode.setZone4VLnStart((short) Math.max(setBlackFreezeZone.getZone4VLnStart(), zone.getStart().getY()));
                pcode.setZone4VLnStop((short) Math.min(setBlackFreezeZone.getZone4VLnStop(), zone.getStop().getY()));
            }
        } catch (UnknownOpcodeException e) {
            log.error("Cannot parse pcode binary", e);
        } catch (ParsingErrorException e) {
            log.error("Cannot parse pcode binary", e);
        } catch (ClassCastException e) {
            log.error("rawPCode is of wrong type, expected: " + pcode.getClass());
        }
    }

    public static void copyPCode(SetHeadBrightnessContrastGamma pcode, ByteBuffer rawPCode) {
        try {
            PCode[] pcodes = CalibrationUtil.getPcodesFromBinary(rawPCode);
            
            if (pcodes.length >= 1) {
                SetHeadBrightnessContrastGamma setHeadBCG = (SetHeadBrightnessContrastGamma)pcodes[0];
                // All nine brightness, contrast and gamma values, three per color channel, are
                // copied without change or range checks.
                pcode.setRedBrightness(setHeadBCG.getRedBrightness());
                pcode.setRedContrast(setHeadBCG.getRedContrast());
                pcode.setRedGamma(setHeadBCG.getRedGamma());
                pcode.setGreenBrightness(setHeadBCG.getGreenBrightness());
                pcode.setGreenContrast(setHeadBCG.getGreenContrast());
                pcode.setGreenGamma(setHeadBCG.getGreenGamma());
                pcode.setBlueBrightness(setHeadBCG.getBlueBrightness());
                pcode.setBlueContrast(setHeadBCG.getBlueContrast());
                pcode.setBlueGamma(setHeadBCG.getBlueGamma());
            }
        } catch (UnknownOpcodeException e) {
            log.error("Cannot parse pcode binary", e);
        } catch (ParsingErrorException e) {
            log.error("Cannot parse pcode binary", e);
        } catch (ClassCastException e) {
            log.error("rawPCode is of wrong type, expected: " + pcode.getClass());
        }
    }

    public static void copyPCode(SetLoudnessMeasurementCalibration pcode, ByteBuffer rawPCode) {
        try {
            PCode[] pcodes = CalibrationUtil.getPcodesFromBinary(rawPCode);
            
            if (pcodes.length >= 1) {
                SetLoudnessMeasurementCalibration setLEQMC = (SetLoudnessMeasurementCalibration)pcodes[0];
                // The six measurement settings are copied as stored. Mode is not passed through
                // LoudnessMode.convertLegacyMode here, unlike in CalibrationManager.getValue for
                // "LEQ.modeCal" uids.
                pcode.setDestinationSlotId(setLEQMC.getDestinationSlotId());
                pcode.setInputVideoNb(setLEQMC.getInputVideoNb());
                pcode.setProbeNb(setLEQMC.getProbeNb());
                pcode.setShortTermWindow(setLEQMC.getShortTermWindow());                
                pcode.setRelativeGating(setLEQMC.getRelativeGating());                
                pcode.setMode(setLEQMC.getMode());
            }
        } catch (UnknownOpcodeException e) {
            log.error("Cannot parse pcode binary", e);
        } catch (ParsingErrorException e) {
            log.error("Cannot parse pcode binary", e);
        } catch (ClassCastException e) {
            log.error("rawPCode is of wrong type, expected: " + pcode.getClass());
        }
    }
}
