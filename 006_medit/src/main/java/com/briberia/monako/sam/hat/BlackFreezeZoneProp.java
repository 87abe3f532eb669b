package com.briberia.monako.sam.hat;

import com.briberia.monako.command.dictionary.SetBlackFreezeZone;
import com.briberia.monako.command.dictionary.UnknownOpcodeException;
import com.briberia.monako.command.spi.ParsingErrorException;
import com.briberia.monako.command.dictionary.PCodeHelper;
import com.briberia.monako.sam.BlackFreezeZoneProperty.DetectionZone;
import com.briberia.monako.sam.Property;

/**
 * The block of the black and freeze detection zones of a video input for one video format
 * (SET_BLACK_FREEZE_ZONE).
 */
public class BlackFreezeZoneProp extends ControlBlockProperty {

    public BlackFreezeZoneProp(BlockObject parent, Property property) {
        super(parent, property);
    }

    /**
     * A copy of a zone command for another video format: the thresholds are kept and the zones are
     * scaled from the detection area of the command's format to that of the new format.
     */
    public SetBlackFreezeZone duplicate(SetBlackFreezeZone pcode, byte videoFormat) {
        SetBlackFreezeZone copy;
        try {
            // The copy is parsed from the command's bytes, so setting fields on it leaves pcode
            // untouched; only the first command decoded is used.
            copy = (SetBlackFreezeZone) PCodeHelper.reverseBinary(pcode.getBinary())[0];
        } catch (UnknownOpcodeException e) {
            // A decoding failure becomes an unchecked exception, so callers handle no checked
            // ones.
            throw new IllegalStateException(e);
        } catch (ParsingErrorException e) {
            throw new IllegalStateException(e);
        }
        copy.setVideoFormat(videoFormat);
        DetectionZone from = DetectionZone.getZone(pcode.getVideoFormat());
        DetectionZone to = DetectionZone.getZone(videoFormat);
        // When either format has no detection zone, the copy keeps the original coordinates under
        // the new format.
        if (from != null && to != null) {
            // Each factor is the ratio of zone widths (heights for sy); a width of 100 scaled to
            // 200 gives sx = 2.
            double sx = (to.getStop().getX() - to.getStart().getX()) / (from.getStop().getX() - from.getStart().getX());
            double sy = (to.getStop().getY() - to.getStart().getY()) / (from.getStop().getY() - from.getStart().getY());
            copy.setZone1HPixStart(scale(pcode.getZone1HPixStart(), from.getStart().getX(), to.getStart().getX(), sx));
            copy.setZone1HPixStop(scale(pcode.getZone1HPixStop(), from.getStart().getX(), to.getStart().getX(), sx));
            copy.setZone1VLnStart(scale(pcode.getZone1VLnStart(), from.getStart().getY(), to.getStart().getY(), sy));
            copy.setZone1VLnStop(scale(pcode.getZone1VLnStop(), from.getStart().getY(), to.getStart().getY(), sy));
            copy.setZone2HPixStart(scale(pcode.getZone2HPixStart(), from.getStart().getX(), to.getStart().getX(), sx));
            copy.setZone2HPixStop(scale(pcode.getZone2HPixStop(), from.getStart().getX(), to.getStart().getX(), sx));
            copy.setZone2VLnStart(scale(pcode.getZone2VLnStart(), from.getStart().getY(), to.getStart().getY(), sy));
            copy.setZone2VLnStop(scale(pcode.getZone2VLnStop(), from.getStart().getY(), to.getStart().getY(), sy));
            copy.setZone3HPixStart(scale(pcode.getZone3HPixStart(), from.getStart().getX(), to.getStart().getX(), sx));
            copy.setZone3HPixStop(scale(pcode.getZone3HPixStop(), from.getStart().getX(), to.getStart().getX(), sx));
            copy.setZone3VLnStart(scale(pcode.getZone3VLnStart(), from.getStart().getY(), to.getStart().getY(), sy));
            copy.setZone3VLnStop(scale(pcode.getZone3VLnStop(), from.getStart().getY(), to.getStart().getY(), sy));
            copy.setZone4HPixStart(scale(pcode.getZone4HPixStart(), from.getStart().getX(), to.getStart().getX(), sx));
            copy.setZone4HPixStop(scale(pcode.getZone4HPixStop(), from.getStart().getX(), to.getStart().getX(), sx));
            copy.setZone4VLnStart(scale(pcode.getZone4VLnStart(), from.getStart().getY(), to.getStart().getY(), sy));
            copy.setZone4VLnStop(scale(pcode.getZone4VLnStop(), from.getStart().getY(), to.getStart().getY(), sy));
        }
        return copy;
    }

    /**
     * Maps a coordinate from the old zone start onto the new one. Example: value 30, old start 10,
     * new start 20, factor 2 gives 20 + (30 - 10) * 2 = 60. The rounded result is narrowed to
     * short, which wraps outside that range.
     */
    private static short scale(short value, double fromStart, double toStart, double factor) {
        return (short) Math.round(toStart + (value - fromStart) * factor);
    }

    @Override
    public void visit(HATVisitor visitor) {
        visitor.accept(this);
    }
}
