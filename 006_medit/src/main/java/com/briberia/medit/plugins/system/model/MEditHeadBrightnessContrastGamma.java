/*
 * Splits one head brightness/contrast/gamma pcode into separate editable calibration values, one
 * per colour channel and setting. The static builder checks the control property's template and
 * resolves the card id and bean UUID once. It then creates an instance for each non-gamma
 * HeadCalibration constant, so all six share the same pcode object, UUID and card model. A static
 * map of refresh times keyed by UUID gives the siblings one shared cache window: a read from any
 * of them after the timeout reloads the shared pcode through CalibrationManager, and each read
 * then takes its own channel from it. Writes parse, clamp and store one channel, then send the
 * whole pcode to CalibrationManager.calibrate without persisting.
 */
package com.briberia.medit.plugins.system.model;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.calibration.CalibrationManager;
import com.briberia.monako.command.PCode;
import com.briberia.monako.command.dictionary.SetHeadBrightnessContrastGamma;
import com.briberia.monako.data.StateValue;
import com.briberia.monako.data.bean.calibration.CalibrationBean;
import com.briberia.monako.sam.Card;
import com.briberia.monako.sam.hat.BlockObject;
import com.briberia.monako.sam.hat.BlockProperty;
import com.briberia.monako.sam.hat.CardBlock;
import com.briberia.monako.sam.hat.ControlBlockProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

// One calibration property per brightness/contrast/gamma channel of a single
// SetHeadBrightnessContrastGamma pcode; all instances share the same pcode.
public class MEditHeadBrightnessContrastGamma extends MEditCalibrationPropertyImpl {

    /**
     * These are resource keys for channel names, descriptions and category titles, all looked up
     * through JGraphEditorResources.
     */
    private static final String PREFIX = "com.briberia.medit.plugins.system";
    private static final String RED_BRIGHNESS_KEY = PREFIX + ".redBrightness";
    private static final String RED_BRIGHTNESS_DESC_KEY = RED_BRIGHNESS_KEY + ".desc";
    private static final String GREEN_BRIGHTNESS_KEY = PREFIX + ".greenBrightness";
    private static final String GREEN_BRIGHTNESS_DESC_KEY = GREEN_BRIGHTNESS_KEY + ".desc";
    private static final String BLUE_BRIGHTNESS_KEY = PREFIX + ".blueBrightness";
    private static final String BLUE_BRIGHTNESS_DESC_KEY = BLUE_BRIGHTNESS_KEY + ".desc";
    private static final String RED_CONTRAST_KEY = PREFIX + ".redContrast";
    private static final String RED_CONTRAST_DESC_KEY = RED_CONTRAST_KEY + ".desc";
    private static final String GREEN_CONTRAST_KEY = PREFIX + ".greenContrast";
    private static final String GREEN_CONTRAST_DESC_KEY = GREEN_CONTRAST_KEY + ".desc";
    private static final String BLUE_CONTRAST_KEY = PREFIX + ".blueContrast";
    private static final String BLUE_CONTRAST_DESC_KEY = BLUE_CONTRAST_KEY + ".desc";
    private static final String RED_GAMMA_KEY = PREFIX + ".redGamma";
    private static final String RED_GAMMA_DESC_KEY = RED_GAMMA_KEY + ".desc";
    private static final String GREEN_GAMMA_KEY = PREFIX + ".greenGamma";
    private static final String GREEN_GAMMA_DESC_KEY = GREEN_GAMMA_KEY + ".desc";
    private static final String BLUE_GAMMA_KEY = PREFIX + ".blueGamma";
    private static final String BLUE_GAMMA_DESC_KEY = BLUE_GAMMA_KEY + ".desc";
    private static final String BRIGHTNESS_CATEGORY_KEY = PREFIX + ".brightnessCat";
    private static final String CONTRAST_CATEGORY_KEY = PREFIX + ".contrastCat";
    private static final String GAMMA_CATEGORY_KEY = PREFIX + ".gammaCat";
    private static final Log log = LogFactory.getLog(MEditHeadBrightnessContrastGamma.class);
    /**
     * Holds the time of the last reload or write for each bean UUID; it is static so sibling
     * instances of one pcode share it, and this class never removes entries.
     */
    private static Map<String, Long> lastValidValue = new HashMap<>();
    private final HeadCalibration type;
    private String uid;
    private String cardModel;
    private SetHeadBrightnessContrastGamma pcode;

    /**
     * Returns an empty list after a warning when the template is not a
     * SetHeadBrightnessContrastGamma; otherwise it returns six instances in enum order: red, green
     * and blue brightness, then red, green and blue contrast.
     */
    public static List<MEditCalibrationProperty> buildMEditHeadBrightnessContrastGamma(BlockProperty property) {
        List<MEditCalibrationProperty> objs = new ArrayList<MEditCalibrationProperty>();
        ControlBlockProperty cbProperty = (ControlBlockProperty) property;
        PCode pCode = cbProperty.getPCodeTemplate();
        if (pCode instanceof SetHeadBrightnessContrastGamma) {
            SetHeadBrightnessContrastGamma pc = (SetHeadBrightnessContrastGamma) pCode;
            // The card id and UUID are computed once and handed to every instance, so all channels
            // refer to the same calibration bean.
            String cardModel = getCardModel(cbProperty);
            String uuid = CalibrationBean.getBeanUUID(pc.getKey(), cardModel);
            for (HeadCalibration hb : HeadCalibration.values()) {
                if(hb == HeadCalibration.RED_GAMMA || hb == HeadCalibration.GREEN_GAMMA || hb == HeadCalibration.BLUE_GAMMA)
                {
                    continue; // gamma channels are not exposed
                }
                objs.add(new MEditHeadBrightnessContrastGamma(property, pc, hb, uuid, cardModel));
            }
        } else {
            log.warn("Control pcode for " + property.getDescriptor().getUri() + " is not a SetHeadBrightnessContrastGamma . Found " + pCode.getClass());
        }
        return objs;
    }

    private MEditHeadBrightnessContrastGamma(BlockProperty property, SetHeadBrightnessContrastGamma pcode, HeadCalibration headCalibration, String uuid, String cardModel) {
        this(property, property.getXEditCategory(), pcode, headCalibration, uuid, cardModel);
    }

    private MEditHeadBrightnessContrastGamma(BlockProperty property, String category, SetHeadBrightnessContrastGamma pcode, HeadCalibration headCalibration, String uuid, String cardModel) {
        super(property.getProperty(), category);
        type = headCalibration;
        this.uid = uuid;
        this.cardModel = cardModel;
        this.pcode = pcode;
        // Only the first sibling built seeds the shared timestamp; later ones keep it, which also
        // guarantees getValue always finds an entry for uid.
        if (!lastValidValue.containsKey(this.uid)) {
            lastValidValue.put(uuid, System.currentTimeMillis());
        }
    }

    @Override
    public String getDescription() {
        return type.description();
    }

    @Override
    public String getName() {
        return type.calibrationName();
    }

    @Override
    public Integer getIndex() {
        return type.displayIndex();
    }

    @Override
    public String getApplyAllGroup() {
        // Appending the enum name gives each channel its own group, e.g. a base group "g" becomes
        // "g.RED_BRIGHTNESS".
        return super.getApplyAllGroup() + "." + type.name();
    }

    @Override
    public int getMax() {
        return super.getMax();
    }

    @Override
    public int getMin() {
        return super.getMin();
    }

    public String getValue() {
        // The reload runs when this instance has no value yet or the shared timestamp is older
        // than CALIBRATION_CACHING_TIMEOUT; because the timestamp is per UUID, a reload or write
        // by any sibling restarts the window for all of them.
        if (value == null || (System.currentTimeMillis() - lastValidValue.get(uid)) > CALIBRATION_CACHING_TIMEOUT) {
            lastValidValue.put(uid, System.currentTimeMillis());
            value = "0";
            CalibrationManager.getInstance().initValue(pcode, cardModel);
        }
        // The channel is read from the shared pcode on every call, cached or not, so a change made
        // through a sibling (such as green shifting red) shows at once; the "0" set above is
        // always overwritten.
        value = getTypeRelevantValue();

        return value;
    }

    /**
     * Maps the channel to the matching pcode getter; the trailing "0" is reached only if a
     * constant has no case.
     */
    private String getTypeRelevantValue() {
        switch (type) {
            case RED_BRIGHTNESS:
                return String.valueOf(pcode.getRedBrightness());
            case RED_CONTRAST:
                return String.valueOf(pcode.getRedContrast());
            case RED_GAMMA:
                return String.valueOf(pcode.getRedGamma());
            case GREEN_BRIGHTNESS:
                return String.valueOf(pcode.getGreenBrightness());
            case GREEN_CONTRAST:
                return String.valueOf(pcode.getGreenContrast());
            case GREEN_GAMMA:
                return String.valueOf(pcode.getGreenGamma());
            case BLUE_BRIGHTNESS:
                return String.valueOf(pcode.getBlueBrightness());
            case BLUE_CONTRAST:
                return String.valueOf(pcode.getBlueContrast());
            case BLUE_GAMMA:
                return String.valueOf(pcode.getBlueGamma());
        }
        return "0";
    }

    public String getUnit() {
        return null;
    }

    public void setUnit(String unit) {
    }

    public void setValue(String value) {
        if (log.isDebugEnabled()) {
            log.debug("Setting calibration value for " + uid + "#" + type.name() + " to " + value + " (pcode Value = " + getProperty().denormalize(Double.parseDouble(value)).intValue() + ")");
        }

        // The channel is updated before calibrate so the pcode sent carries the new value; every
        // write path in this class passes persist false.
        setTypeRelevantValue(value);

        CalibrationManager.getInstance().calibrate(pcode, cardModel, false);
        this.value = value;
        // Renewing the shared timestamp stops every sibling from reloading over this edit until
        // the timeout.
        lastValidValue.put(uid, System.currentTimeMillis());
    }

    // Green settings shift red and blue by the same amount, keeping their offsets to green.
    private void setTypeRelevantValue(String value) {

        // Byte.valueOf accepts only whole numbers from -128 to 127; text such as "12.5" or "200"
        // throws NumberFormatException before any channel changes.
        byte newValue = Byte.valueOf(value);

        switch (type) {
            case RED_BRIGHTNESS:
                // Every branch clamps to the property's min and max before the byte cast, e.g.
                // with a range of 0..50 an input of 70 stores 50.
                pcode.setRedBrightness((byte) Math.min
                        (Math.max(newValue, getProperty().getMin()), getProperty().getMax()));
                break;
            case RED_CONTRAST:
                pcode.setRedContrast((byte) Math.min
                        (Math.max(newValue, getProperty().getMin()), getProperty().getMax()));
                break;
            case RED_GAMMA:
                pcode.setRedGamma((byte) Math.min
                        (Math.max(newValue, getProperty().getMin()), getProperty().getMax()));
                break;
            case GREEN_BRIGHTNESS:
               // Red and blue are computed from the old green before green is written; writing
               // green first would make both offsets zero. Example: red 10, green 5, blue 3 and
               // input 8 give red 13, blue 6, green 8. When a shifted value hits the clamp, its
               // offset to green shrinks.
               pcode.setRedBrightness((byte) Math.min
                        (Math.max(newValue + (pcode.getRedBrightness()- pcode.getGreenBrightness()), getProperty().getMin()), getProperty().getMax()));
                 pcode.setBlueBrightness((byte) Math.min
                        (Math.max(newValue + (pcode.getBlueBrightness()- pcode.getGreenBrightness()), getProperty().getMin()), getProperty().getMax()));

                pcode.setGreenBrightness((byte) Math.min
                        (Math.max(newValue, getProperty().getMin()), getProperty().getMax()));
                break;
            case GREEN_CONTRAST:
                 // Contrast uses the same order: the offsets are taken from the old green
                 // contrast, which is written last.
                 pcode.setRedContrast((byte) Math.min
                        (Math.max(newValue + (pcode.getRedContrast()- pcode.getGreenContrast()), getProperty().getMin()), getProperty().getMax()));
                 pcode.setBlueContrast((byte) Math.min
                        (Math.max(newValue + (pcode.getBlueContrast()- pcode.getGreenContrast()), getProperty().getMin()), getProperty().getMax()));

                pcode.setGreenContrast((byte) Math.min
                        (Math.max(newValue, getProperty().getMin()), getProperty().getMax()));
                break;
            case GREEN_GAMMA:
                // Gamma follows the same order, although the builder creates no gamma instance to
                // reach this branch.
                pcode.setRedGamma((byte) Math.min
                        (Math.max(newValue + (pcode.getRedGamma()- pcode.getGreenGamma()), getProperty().getMin()), getProperty().getMax()));
                pcode.setBlueGamma((byte) Math.min
                        (Math.max(newValue + (pcode.getBlueGamma()- pcode.getGreenGamma()), getProperty().getMin()), getProperty().getMax()));

                pcode.setGreenGamma((byte) Math.min
                        (Math.max(newValue, getProperty().getMin()), getProperty().getMax()));
                break;
            case BLUE_BRIGHTNESS:
                pcode.setBlueBrightness((byte) Math.min
                        (Math.max(newValue, getProperty().getMin()), getProperty().getMax()));
                break;
            case BLUE_CONTRAST:
                pcode.setBlueContrast((byte) Math.min
                        (Math.max(newValue, getProperty().getMin()), getProperty().getMax()));
                break;
            case BLUE_GAMMA:
                pcode.setBlueGamma((byte) Math.min
                        (Math.max(newValue, getProperty().getMin()), getProperty().getMax()));
                break;
        }
    }

    public void setValue(String value, String group) {
        // The group is ignored, so this is the same write as setValue(String), without
        // persistence.
        setValue(value);
    }

    public void setValue(StateValue value, boolean persist) {
        // The state's key goes through the string path, so it must fit in a byte; the persist flag
        // is ignored.
        setValue(String.valueOf(value.getKey()));
    }

    public String getUuid() {
        return uid;
    }

    /**
     * It is static because the builder needs the card id before any instance exists; it climbs
     * parent links to the nearest Card-typed block, which must exist.
     */
    private static String getCardModel(BlockObject bo) {
        while (bo != null && !bo.getDescriptor().getType().equals(Card.class)) {
            bo = bo.getParent();
        }
        return ((CardBlock) bo).getCard().getId();
    }

    @Override
    public String getCategory() {
        // Channels are grouped under one of three resource titles by setting; the literal fallback
        // is returned only if a constant has no case.
        switch (type) {
            case RED_BRIGHTNESS:
            case GREEN_BRIGHTNESS:
            case BLUE_BRIGHTNESS:
                return JGraphEditorResources.getString(BRIGHTNESS_CATEGORY_KEY);
            case RED_CONTRAST:
            case GREEN_CONTRAST:
            case BLUE_CONTRAST:
                return JGraphEditorResources.getString(CONTRAST_CATEGORY_KEY);
            case RED_GAMMA:
            case GREEN_GAMMA:
            case BLUE_GAMMA:
                return JGraphEditorResources.getString(GAMMA_CATEGORY_KEY);
        }

        return "04Calibration";
    }

    /**
     * Each constant holds a resource-resolved display name, a fixed display index and a
     * description, which getName, getIndex and getDescription return. The indexes run from 1 to 9:
     * brightness before contrast before gamma, and red, green, blue within each.
     */
    private enum HeadCalibration {
        RED_BRIGHTNESS(JGraphEditorResources.getString(RED_BRIGHNESS_KEY), 1,
                JGraphEditorResources.getString(RED_BRIGHTNESS_DESC_KEY)),
        GREEN_BRIGHTNESS(JGraphEditorResources.getString(GREEN_BRIGHTNESS_KEY), 2,
                JGraphEditorResources.getString(GREEN_BRIGHTNESS_DESC_KEY)),
        BLUE_BRIGHTNESS(JGraphEditorResources.getString(BLUE_BRIGHTNESS_KEY), 3,
                JGraphEditorResources.getString(BLUE_BRIGHTNESS_DESC_KEY)),
        RED_CONTRAST(JGraphEditorResources.getString(RED_CONTRAST_KEY), 4,
                JGraphEditorResources.getString(RED_CONTRAST_DESC_KEY)),
        GREEN_CONTRAST(JGraphEditorResources.getString(GREEN_CONTRAST_KEY), 5,
                JGraphEditorResources.getString(GREEN_CONTRAST_DESC_KEY)),
        BLUE_CONTRAST(JGraphEditorResources.getString(BLUE_CONTRAST_KEY), 6,
                JGraphEditorResources.getString(BLUE_CONTRAST_DESC_KEY)),
        RED_GAMMA(JGraphEditorResources.getString(RED_GAMMA_KEY), 7,
                JGraphEditorResources.getString(RED_GAMMA_DESC_KEY)),
        GREEN_GAMMA(JGraphEditorResources.getString(GREEN_GAMMA_KEY),8,
                JGraphEditorResources.getString(GREEN_GAMMA_DESC_KEY)),
        BLUE_GAMMA(JGraphEditorResources.getString(BLUE_GAMMA_KEY),9,
                JGraphEditorResources.getString(BLUE_GAMMA_DESC_KEY));

        private final String calibrationName;
        private final int displayIndex;
        private final String description;

        HeadCalibration(String calibrationName, int displayIndex, String description) {
            this.calibrationName = calibrationName;
            this.description = description;
            this.displayIndex = displayIndex;
        }

        public String calibrationName() {
            return calibrationName;
        }

        public int displayIndex() {
            return displayIndex;
        }

        public String description() {
            return description;
        }
    }
}
