/*
 * Holds one audio meter scale definition and turns it into lookup data that maps decibel levels to
 * display percentages from 0 to 100. setBean stores the bean and fills a 64-slot dynamic table
 * from the bean's reference points, interpolating linearly between them. It then derives zone
 * colors, tick and label positions and zone limits by passing each level through
 * normalizeAudioLevel and getPercentLevel, and finally signals a change. The getters only return
 * these precomputed values, so setBean must have run before they mean anything; until then the
 * arrays are null. getDefaultAudioScaleData builds a dBFS peak scale in code and feeds it through
 * the same setBean path.
 */
package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.AudioBallistic;
import com.briberia.monako.data.AudioType;
import com.briberia.monako.data.AudioUnit;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanHelper;
import com.briberia.monako.data.bean.audioscale.AudioScaleBean;
import com.briberia.monako.data.bean.audioscale.DynamicTablePoint;
import com.briberia.monako.data.bean.audioscale.Label;
import com.briberia.monako.data.bean.audioscale.Tick;
import com.briberia.monako.data.bean.audioscale.ZoneColor;
import com.briberia.monako.data.bean.audioscale.ZoneLimit;
import com.briberia.monako.data.entity.AbstractUserData;
import com.briberia.monako.data.entity.AudioScaleData;

import java.awt.Color;
import java.lang.reflect.Field;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The default implementation of the {@link AudioScaleData} interface.
 * 
 */
public class AudioScaleDataImpl extends AbstractUserData implements AudioScaleData {

    private static final Log log = LogFactory.getLog(AudioScaleDataImpl.class);

    /**
     * Bounds of the table index: normalized level 0 maps to the top entry (100 by default) and 63
     * to the bottom entry (0), giving 64 slots.
     */
    private static final int MIN_AUDIOSCALE_INDEX = 0;
    private static final int MAX_AUDIOSCALE_INDEX = 63;

    private AudioScaleBean bean;

    private Color topZoneColor;
    private Color middleZoneColor;
    private Color bottomZoneColor;

    /**
     * One percentage per normalized level index, overwritten completely on every setBean call.
     */
    private float[] dynamicTable = new float[MAX_AUDIOSCALE_INDEX - MIN_AUDIOSCALE_INDEX + 1];

    // the following 3 structures are pre-calculated from the AudioScale
    // definition stored in the AudioScaleBean object, for fast accessibility
    private float[] ticks;
    /**
     * labelsPosition and labels are parallel arrays that keep the bean's label order.
     */
    private float[] labelsPosition;
    private String[] labels;

    /**
     * Zone limits are kept as percentages taken from the dynamic table, not as decibel values.
     */
    private float lowerZoneLimit;
    private float upperZoneLimit;

    /**
     * Creates a new AudioScaleData object based on a URI path.
     */
    public AudioScaleDataImpl(URINode uri, String id, String friendlyName, String[] path) {
        super(uri, DataClassEnum.AUDIO_SCALE, id, friendlyName, path);
    }

    /**
     * The returned object has already been through setBean, so its table, ticks, labels and limits
     * are computed.
     */
    public static AudioScaleDataImpl getDefaultAudioScaleData(URINode uri) {
        AudioScaleBean audioScaleBean = new AudioScaleBean();

        audioScaleBean.setBallistic(AudioBallistic.PEAK);
        audioScaleBean.setFriendlyName("default AudioScale based on IEC60268-18");
        audioScaleBean.setPath(new String[] {});
        audioScaleBean.setType(AudioType.DIGITAL);
        audioScaleBean.setUnit(AudioUnit.dBFS);

        // a standard definition for a dBFS audio scale
        audioScaleBean.addZoneColor(new ZoneColor("top", Color.red));
        audioScaleBean.addZoneColor(new ZoneColor("middle", Color.red));
        audioScaleBean.addZoneColor(new ZoneColor("bottom", Color.green));

        // Both limits at 0 dBFS normalize to index 0, so each one becomes 100 percent.
        audioScaleBean.addZoneLimit(new ZoneLimit("lower", 0f));
        audioScaleBean.addZoneLimit(new ZoneLimit("upper", 0f));

        // reference points of the dynamic table; the other levels are interpolated
        audioScaleBean.addDynamicTablePoint(new DynamicTablePoint(-20f, 50f));
        audioScaleBean.addDynamicTablePoint(new DynamicTablePoint(-30f, 30f));
        audioScaleBean.addDynamicTablePoint(new DynamicTablePoint(-40f, 15f));
        audioScaleBean.addDynamicTablePoint(new DynamicTablePoint(-50f, 7.5f));

        // Adds 21 ticks, one per dB from 0 down to -20 inclusive; with the three added below there
        // are 24 in all.
        for (int i = 0; i >= -20; i--) {
            audioScaleBean.addTick(new Tick(i));
        }
        audioScaleBean.addTick(new Tick(-30f));
        audioScaleBean.addTick(new Tick(-40f));
        // -45 falls between the -40 point (15) and the -50 point (7.5), so its position is
        // interpolated: the step is -0.75 per index, giving 15 - 5 × 0.75 = 11.25.
        audioScaleBean.addTick(new Tick(-45f));

        audioScaleBean.addLabel(new Label(0f, "0"));
        audioScaleBean.addLabel(new Label(-5f, "-5"));
        audioScaleBean.addLabel(new Label(-10f, "-10"));
        audioScaleBean.addLabel(new Label(-15f, "-15"));
        audioScaleBean.addLabel(new Label(-20f, "-20"));
        audioScaleBean.addLabel(new Label(-30f, "-30"));
        audioScaleBean.addLabel(new Label(-40f, "-40"));
        audioScaleBean.addLabel(new Label(-50f, "-50"));
        audioScaleBean.addLabel(new Label(-60f, "-60"));

        // The friendly name is used as both the id and the friendly name.
        AudioScaleDataImpl impl = new AudioScaleDataImpl(uri, audioScaleBean.getFriendlyName(),
                audioScaleBean.getFriendlyName(), BeanHelper.convertPath(audioScaleBean.getPath()));
        impl.setBean(audioScaleBean);

        return impl;
    }

    /**
     * Stores the bean and pre-calculates the dynamic table, zone colors,
     * ticks, labels and zone limits from it.
     */
    @Override
    public void setBean(Bean bean) {

        // Checked only when assertions are enabled; otherwise a bean of another type fails with a
        // ClassCastException on the cast below.
        assert bean instanceof AudioScaleBean : "The bean " + bean + " is not an AudioScaleBean!";

        // Must be assigned before any conversion, because normalizeAudioLevel reads the unit from
        // this bean.
        this.bean = (AudioScaleBean) bean;

        // first, initialize the dynamic table
        List<DynamicTablePoint> points = this.bean.getDynamicTablePoints();

        // initialize the dynamic table with values of -1.0f (except 100 for 0 level 
        // and 0 for the 63 level)
        for (int i = 0; i < dynamicTable.length; i++) {
            // A negative value marks a slot as unset; the interpolation below treats any value
            // below zero as missing and fills it.
            dynamicTable[i] = -1f;
        }
        // The fixed endpoints give the interpolation a known start and end. A point whose index is
        // 0 or 63 overwrites them.
        dynamicTable[MIN_AUDIOSCALE_INDEX] = 100f;
        dynamicTable[MAX_AUDIOSCALE_INDEX] = 0.0f;

        // first, initialize with the incoming data
        for (DynamicTablePoint point : points) {

            int index = normalizeAudioLevel(point.getIndex());

            // For example, -70 dBFS normalizes to 70, which is above 63, so that point is logged
            // and dropped. Normalization takes the absolute value, so the index is never below 0.
            if (index < MIN_AUDIOSCALE_INDEX || index > MAX_AUDIOSCALE_INDEX) {

                log.warn("The point (" + point.getIndex() + ") defined in the AudioScale ["
                        + getFriendlyName() + "] is outside the permitted range! It will be ignored.");
                continue;
            }

            dynamicTable[index] = point.getValue();
        }

        // next, interpolate the missing points
        int previousIndex = MIN_AUDIOSCALE_INDEX;
        int currentIndex = 0;

        for (;;) {
            // find a valid point
            while (dynamicTable[previousIndex] < 0 && previousIndex++ < MAX_AUDIOSCALE_INDEX)
                ;
            currentIndex = previousIndex + 1;
            // find the next one
            while (dynamicTable[currentIndex] < 0 && currentIndex++ < MAX_AUDIOSCALE_INDEX)
                ;

            // The divisor is at least 1, because the search for currentIndex starts one slot past
            // previousIndex.
            float step = (dynamicTable[currentIndex] - dynamicTable[previousIndex])
                    / (currentIndex - previousIndex);

            // interpolate between these 2 points
            previousIndex++;
            while (previousIndex < currentIndex) {
                dynamicTable[previousIndex] = dynamicTable[previousIndex - 1] + step;

                previousIndex++;
            }

            // Stops once the segment that ends at slot 63 has been filled.
            if (currentIndex >= MAX_AUDIOSCALE_INDEX) {
                break;
            }
        }

        // after the dynamic table is set, calculate the zones' colors
        for (ZoneColor zoneColor : (List<ZoneColor>) this.bean.getZoneColors()) {
            // Names other than these three are ignored. A name the bean lacks leaves its field
            // with the value from an earlier setBean call, or null if there was none.
            if ("bottom".equals(zoneColor.getName())) {
                bottomZoneColor = ZoneColor.convertStringToColor(zoneColor.getColor());
            } else if ("middle".equals(zoneColor.getName())) {
                middleZoneColor = ZoneColor.convertStringToColor(zoneColor.getColor());
            } else if ("top".equals(zoneColor.getName())) {
                topZoneColor = ZoneColor.convertStringToColor(zoneColor.getColor());
            }
        }

        // afterwards, calculate the ticks' coordinates
        List<Tick> ticksList = this.bean.getTicks();

        // Each tick becomes its percentage position, in the bean's order.
        ticks = new float[ticksList.size()];

        for (int i = 0; i < ticks.length; i++) {
            Tick tick = ticksList.get(i);

            ticks[i] = getPercentLevel(normalizeAudioLevel(tick.getIndex()));
        }

        // then calculate the labels' positions
        List<Label> labelList = this.bean.getLabels();
        labelsPosition = new float[labelList.size()];
        labels = new String[labelList.size()];

        for (int i = 0; i < labels.length; i++) {
            Label label = labelList.get(i);
            labelsPosition[i] = getPercentLevel(normalizeAudioLevel(label.getIndex()));
            labels[i] = label.getValue();
        }

        // and finally, the audio zone limits
        for (ZoneLimit zoneLimit : (List<ZoneLimit>) this.bean.getZoneLimits()) {
            if ("lower".equals(zoneLimit.getName())) {
                // As with colors, a limit the bean lacks keeps its earlier value, or 0 if never
                // set.
                lowerZoneLimit = getPercentLevel(normalizeAudioLevel(zoneLimit.getLimit()));
            } else if ("upper".equals(zoneLimit.getName())) {
                upperZoneLimit = getPercentLevel(normalizeAudioLevel(zoneLimit.getLimit()));
            }
        }

        // Signals the change only once, after every derived value has been recomputed.
        setChanged();
    }

    /**
     * Turns a level into a table index by dropping the sign and truncating the fraction, so -20.7
     * dBFS gives 20. dBu levels are offset by 24 first, so +4 dBu gives 20 and +24 dBu gives 0.
     * Any other unit throws, which makes setBean fail at its first conversion.
     */
    private int normalizeAudioLevel(float audioLevel) {

        if (getUnit().equals(AudioUnit.dBu)) {
            // dBu levels are shifted by 24 before being used as an index
            return (int) Math.abs(audioLevel - 24f);
        } else if (getUnit().equals(AudioUnit.dBFS)) {
            return (int) Math.abs(audioLevel);
        } else {
            throw new IllegalArgumentException(
                    "The audio scale Unit is not valid, we cannot convert the audio value.");
        }
    }


    public Color getTopZoneColor() {
        return topZoneColor;
    }

    public Color getMiddleZoneColor() {
        return middleZoneColor;
    }

    public Color getBottomZoneColor() {
        return bottomZoneColor;
    }

    public float[] getTicksPosition() {
        return ticks;
    }

    public float[] getLabelsPosition() {
        return labelsPosition;
    }

    public String[] getLabels() {
        return labels;
    }

    public AudioType getAudioType() {
        return bean.getType();
    }

    public AudioUnit getUnit() {
        return bean.getUnit();
    }

    public AudioBallistic getBallistic() {
        return bean.getBallistic();
    }

    public float getLowerZoneLimit() {
        return lowerZoneLimit;
    }

    public float getUpperZoneLimit() {
        return upperZoneLimit;
    }

    /**
     * Transformes the audio level from decibels to percents using the dynamic
     * table. The higher the value, the louder is the signal, 0 being "silence",
     * while 100 being the maximum.
     * 
     * @param audioLevel
     *            the audio level in decibels
     * 
     * @return the corresponding value
     */
    public float getPercentLevel(int audioLevel) {

        // Every call in this class passes an index from normalizeAudioLevel, not raw decibels.
        // Indexes above 63 return 0 and negative ones return 100.
        if (audioLevel >= MIN_AUDIOSCALE_INDEX && audioLevel <= MAX_AUDIOSCALE_INDEX) {
            return dynamicTable[audioLevel];
        } else if (audioLevel < MIN_AUDIOSCALE_INDEX) {
            return 100f;
        } else {
            return 0f;
        }
    }

    @Override
    public String toString() {
        return toString("    ");
    }

    @Override
    public String toString(String indent) {
        StringBuffer sb = new StringBuffer();
        String nl = System.getProperty("line.separator");
        String indent2 = indent + "    ";

        sb.append(nl);
        sb.append(indent);
        sb.append(getClass().getName());
        sb.append(" {");
        sb.append(super.toString(indent2));
        sb.append(nl);

        // Prints every field declared by the runtime class, static ones included, through
        // ArrayUtils.toString so that arrays print element by element.
        Field[] fields = this.getClass().getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            sb.append(indent2);
            try {
                sb.append(fields[i].getName());
                sb.append(": ");
                sb.append(ArrayUtils.toString(fields[i].get(this)));
            } catch (IllegalAccessException e) {
                log.error("toString - ", e);
            }
            sb.append(nl);
        }

        sb.append("} //");
        sb.append(getClass().getName());
        sb.append(nl);

        return sb.toString();
    }
}
