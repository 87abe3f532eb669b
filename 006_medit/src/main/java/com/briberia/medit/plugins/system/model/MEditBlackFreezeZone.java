/*
 * Turns one black/freeze/zone block property into calibration entries that all drive a shared set
 * of four per-format pcodes. buildMEditBlackFreezeZone takes the block's pcode template as the
 * primary pcode and copies it for the other formats, caching the list under the parent URI so a
 * later property of another format reuses the same objects. It then creates one instance per
 * applicable ZoneCalibration type. Reads refresh every pcode through CalibrationManager.initValue
 * once the shared per-uid timestamp is stale. Writes set the relevant fields on the primary and
 * secondary pcodes, calibrate each one, and refresh that timestamp.
 */
package com.briberia.medit.plugins.system.model;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.commons.util.URINode;
import com.briberia.medit.calibration.CalibrationManager;
import com.briberia.medit.plugins.system.properties.IndirectPropertiesHolder;
import com.briberia.medit.plugins.system.properties.ZonePropertyValue.ZonePercentages;
import com.briberia.monako.command.PCode;
import com.briberia.monako.command.dictionary.SetBlackFreezeZone;
import com.briberia.monako.data.StateValue;
import com.briberia.monako.data.bean.calibration.CalibrationBean;
import com.briberia.monako.data.spi.URIManager;
import com.briberia.monako.sam.BlackFreezeZoneProperty;
import com.briberia.monako.sam.BlackFreezeZoneProperty.DetectionZone;
import com.briberia.monako.sam.Card;
import com.briberia.monako.sam.Property;
import com.briberia.monako.sam.hat.BlackFreezeZoneProp;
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

/**
 * Implementation of the black and freeze detection zone calibrations. The
 * black and freeze thresholds are registered as indirect properties, while the
 * SD and HD zones are returned directly.
 * <p>
 * The black, freeze and zone settings are all carried by the same pcodes, one
 * per video format, so changing any of them updates every related pcode.
 */
public class MEditBlackFreezeZone extends MEditCalibrationPropertyImpl
{

	private static final Log log = LogFactory.getLog(MEditBlackFreezeZone.class);

	/**
	 * Suffixes passed to encodeURIPropertyId to build the keys under which the threshold entries
	 * are added to IndirectPropertiesHolder.
	 */
	private static final String BLACK_ID = "blackDetected";
	private static final String FREEZE_ID = "freezeDetected";

	/**
	 * Compared against getVideoFormat() of both properties and pcodes; only the two primary codes
	 * create entries in buildMEditBlackFreezeZone.
	 */
	private static final byte SD_PRIMARY_VIDEO_FORMAT = 0;
	private static final byte SD_SECONDARY_VIDEO_FORMAT = 1;
	private static final byte HD_PRIMARY_VIDEO_FORMAT = 2;
	private static final byte HD_SECONDARY_VIDEO_FORMAT = 3;

	private static final String PREFIX = "com.briberia.medit.plugins.system";
	private static final String BLACK_THRESHOLD_KEY = PREFIX + ".blackThreshold";
	private static final String BLACK_THRESHOLD_DESC_KEY = BLACK_THRESHOLD_KEY + ".desc";
	private static final String FREEZE_THRESHOLD_KEY = PREFIX + ".freezeThreshold";
	private static final String FREEZE_THRESHOLD_DESC_KEY = FREEZE_THRESHOLD_KEY + ".desc";
	private static final String SD_ZONE_KEY = PREFIX + ".zoneSd";
	private static final String HD_ZONE_KEY = PREFIX + ".zoneHd";

	/**
	 * Both zone entries use this one key for their description.
	 */
	private static final String ZONE_DESC_KEY = ".zone.desc";

	/**
	 * pcodes created per parent URI, kept until clearCache is called.
	 */
	private static Map<URINode, List<SetBlackFreezeZone>> pcodeCache = new HashMap<URINode, List<SetBlackFreezeZone>>();
	/**
	 * time at which each uid's value was last refreshed
	 */
	private static Map<String, Long> lastValidValue = new HashMap<String, Long>();

	/**
	 * Tells what we are representing
	 */
	private final ZoneCalibration type;

	/**
	 * Last zone percentages read or written; only the zone types ever set it.
	 */
	private ZonePercentages zoneValue;
	/**
	 * the calibration bean uid for the property we're currently working for
	 */
	private String uid;

	/**
	 * card model used for calibration requests, saved upon instantiation.
	 */
	private String cardModel;

	/**
	 * The wrapped property's video format decides getVideoFormat(), and it supplies the black and
	 * freeze sub-properties returned by getProperty().
	 */
	private final BlackFreezeZoneProperty prop;
	/**
	 * Pcode for this property's own format; reads come only from it, and writes reach it before
	 * any secondary.
	 */
	private SetBlackFreezeZone pcodePrimary;
	/**
	 * Pcodes that get the same writes as the primary: all three other formats for thresholds, only
	 * the same-resolution secondary for zones.
	 */
	private List<SetBlackFreezeZone> pcodeSecondary;

	/**
	 * Tells whether the property is a black/freeze zone property for a primary
	 * video format.
	 */
	public static boolean isWrapped(BlockProperty prop)
	{
		// Secondary formats answer false; their pcodes come from duplicating the primary's
		// template.
		if (prop.getProperty() instanceof BlackFreezeZoneProperty)
		{
			BlackFreezeZoneProperty bfProp = (BlackFreezeZoneProperty) prop.getProperty();
			if (bfProp.getVideoFormat() == SD_PRIMARY_VIDEO_FORMAT || bfProp.getVideoFormat() == HD_PRIMARY_VIDEO_FORMAT)
				return true;
		}
		return false;
	}

	/**
	 * Call this to empty the pcodeCache
	 */
	public static void clearCache()
	{
		// lastValidValue is left as is, so refresh timestamps outlive a cache clear.
		pcodeCache.clear();
	}

	/**
	 * Returns the zone entry for a primary format and registers the threshold entries as a side
	 * effect. For an SD primary the list is [SD0, SD1, HD2, HD3]: zones get [SD1], values get
	 * [SD1, HD2, HD3], and the result holds only ZONE_SD, with black and freeze going to
	 * IndirectPropertiesHolder. For an HD primary the result holds only ZONE_HD and nothing is
	 * registered.
	 */
	public static List<MEditCalibrationProperty> buildMEditBlackFreezeZone(BlockProperty blockProp)
	{
		List<MEditCalibrationProperty> props = new ArrayList<MEditCalibrationProperty>();

		BlackFreezeZoneProperty prop = (BlackFreezeZoneProperty) blockProp.getProperty();
		SetBlackFreezeZone primary = null;
		List<SetBlackFreezeZone> secondaryFormatsForZones = new ArrayList<SetBlackFreezeZone>();
		List<SetBlackFreezeZone> secondaryFormatsForValues = new ArrayList<SetBlackFreezeZone>();

		URINode uri = blockProp.getParent().getDescriptor().getUri();
		// On a cache hit the cached list is re-partitioned for this property's format. Example: an
		// HD property meeting a list built by SD gets primary HD2, zones [HD3] and values [SD0,
		// SD1, HD3].
		if (pcodeCache.containsKey(uri))
		{
			// already instantiated this pcode set, use the cache now
			for (SetBlackFreezeZone pcode : pcodeCache.get(uri))
			{
				if (prop.getVideoFormat() == pcode.getVideoFormat())
				{
					primary = pcode;
					// Skipping keeps the primary out of both secondary lists, so a write never
					// hits it twice.
					continue;
				}
				if (prop.getVideoFormat() == SD_PRIMARY_VIDEO_FORMAT && pcode.getVideoFormat() == SD_SECONDARY_VIDEO_FORMAT)
					secondaryFormatsForZones.add(pcode);
				else if (prop.getVideoFormat() == HD_PRIMARY_VIDEO_FORMAT && pcode.getVideoFormat() == HD_SECONDARY_VIDEO_FORMAT)
					secondaryFormatsForZones.add(pcode);

				// every other format receives the threshold values
				secondaryFormatsForValues.add(pcode);
			}
		}
		else
		{
			// first time instantiating this pcode set; go ahead & create them
			BlackFreezeZoneProp bfzProp = (BlackFreezeZoneProp) blockProp;
			// The template object itself becomes the primary pcode and the first element of the
			// cached list; only the other formats are duplicated.
			PCode code = bfzProp.getPCodeTemplate();
			if (code instanceof SetBlackFreezeZone)
			{
				primary = (SetBlackFreezeZone) code;
				// duplicate the template for the other video formats
				List<SetBlackFreezeZone> myList = new ArrayList<SetBlackFreezeZone>();
				myList.add(primary);
				if (prop.getVideoFormat() == SD_PRIMARY_VIDEO_FORMAT)
				{
					SetBlackFreezeZone tempZ = bfzProp.duplicate(primary, SD_SECONDARY_VIDEO_FORMAT);
					myList.add(tempZ);
					secondaryFormatsForZones.add(tempZ);
					secondaryFormatsForValues.add(tempZ);
					tempZ = bfzProp.duplicate(primary, HD_PRIMARY_VIDEO_FORMAT);
					myList.add(tempZ);
					secondaryFormatsForValues.add(tempZ);
					tempZ = bfzProp.duplicate(primary, HD_SECONDARY_VIDEO_FORMAT);
					myList.add(tempZ);
					secondaryFormatsForValues.add(tempZ);
				}
				else if (prop.getVideoFormat() == HD_PRIMARY_VIDEO_FORMAT)
				{
					SetBlackFreezeZone tempZ = bfzProp.duplicate(primary, SD_PRIMARY_VIDEO_FORMAT);
					myList.add(tempZ);
					secondaryFormatsForValues.add(tempZ);
					tempZ = bfzProp.duplicate(primary, SD_SECONDARY_VIDEO_FORMAT);
					myList.add(tempZ);
					secondaryFormatsForValues.add(tempZ);
					tempZ = bfzProp.duplicate(primary, HD_SECONDARY_VIDEO_FORMAT);
					myList.add(tempZ);
					secondaryFormatsForZones.add(tempZ);
					secondaryFormatsForValues.add(tempZ);
				}
				// cache these in case of multiple properties tied to the SAME pcode
				pcodeCache.put(uri, myList);
			}
			else
			{
				// Only logged; nothing is put into pcodeCache for this URI.
				log.fatal("Control pcode for " + blockProp.getDescriptor().getUri() + " is not a SetBlackFreezeZone. Found "
						+ code.getClass());
			}
		}

		// Every entry built in this call shares one beanId, which joins the primary pcode's key
		// with the card model. They therefore also share one lastValidValue timestamp.
		String cardModel = getCardModel((ControlBlockProperty) blockProp);
		String beanId = CalibrationBean.getBeanUUID(primary.getKey(), cardModel);

		// Each case filters on the property's format: SD primary yields black, freeze and ZONE_SD,
		// HD primary yields only ZONE_HD.
		for (ZoneCalibration type : ZoneCalibration.values())
		{
			switch (type)
			{
				case BLACK_THRESHOLD:
				{
					if (prop.getVideoFormat() == SD_PRIMARY_VIDEO_FORMAT)
					{
						MEditBlackFreezeZone mEditCalibrationProperty = new MEditBlackFreezeZone(blockProp,
								primary, secondaryFormatsForValues, type, beanId, cardModel);
						// The entry is reachable only through the holder under this
						// parent-URI-based id; it is not in the returned list.
						URINode uid = URIManager.getURIEncoder().encodeURIPropertyId(uri, BLACK_ID);
						IndirectPropertiesHolder.getInstance().add(uid, mEditCalibrationProperty);
					}
					break;
				}
				case FREEZE_THRESHOLD:
				{
					if (prop.getVideoFormat() == SD_PRIMARY_VIDEO_FORMAT)
					{
						MEditBlackFreezeZone mEditCalibrationProperty = new MEditBlackFreezeZone(blockProp,
								primary, secondaryFormatsForValues, type, beanId, cardModel);
						URINode uid = URIManager.getURIEncoder().encodeURIPropertyId(uri, FREEZE_ID);
						IndirectPropertiesHolder.getInstance().add(uid, mEditCalibrationProperty);
					}
					break;
				}
				case ZONE_SD:
				{
					if (prop.getVideoFormat() == SD_PRIMARY_VIDEO_FORMAT)
					{
						// Zone entries get the zone list, so a zone change spreads only to the
						// same resolution's secondary format, whose detection area is used to
						// convert it.
						props.add(new MEditBlackFreezeZone(blockProp, primary, secondaryFormatsForZones, type,
								beanId, cardModel));
					}
					break;
				}
				case ZONE_HD:
				{
					if (prop.getVideoFormat() == HD_PRIMARY_VIDEO_FORMAT)
					{
						props.add(new MEditBlackFreezeZone(blockProp, primary, secondaryFormatsForZones, type,
								beanId, cardModel));
					}
					break;
				}
			}
		}
		return props;
	}

	/**
	 * Climbs parents until the descriptor type is Card and reads the card id from that CardBlock.
	 */
	private static String getCardModel(BlockObject prop)
	{
		BlockObject parent = prop;
		while (parent != null && !parent.getDescriptor().getType().equals(Card.class))
		{
			parent = parent.getParent();
		}
		String cardModel = ((CardBlock) parent).getCard().getId();
		return cardModel;
	}

	private MEditBlackFreezeZone(BlockProperty blockProp,
			SetBlackFreezeZone pSetBlackFreezeZone, List<SetBlackFreezeZone> secondaryFormats,
			ZoneCalibration type, String uuid, String cardModel)
	{
		// The category comes from the block property's getXEditCategory().
		this(blockProp, blockProp.getXEditCategory(), pSetBlackFreezeZone, secondaryFormats, type,
				uuid, cardModel);
	}

	private MEditBlackFreezeZone(BlockProperty blockProp, String xEditCategory,
			SetBlackFreezeZone _setBlackFreezeZone, List<SetBlackFreezeZone> secondaryFormats,
			ZoneCalibration type, String uuid, String _cardModel)
	{
		super(blockProp.getProperty(), xEditCategory);
		prop = (BlackFreezeZoneProperty) blockProp.getProperty();
		this.type = type;
		this.uid = uuid;
		this.cardModel = _cardModel;
		this.pcodePrimary = _setBlackFreezeZone;
		this.pcodeSecondary = secondaryFormats;

		// Put only when absent, so building a second entry with the same uid keeps the existing
		// timestamp and does not postpone a pending refresh.
		if (!lastValidValue.containsKey(uid))
		{
			lastValidValue.put(uuid, System.currentTimeMillis());
		}
	}

	@Override
	public String getDescription()
	{
		return type.description();
	}

	@Override
	public String getName()
	{
		return type.calibrationName();
	}

	@Override
	public Integer getIndex()
	{
		return type.displayIndex();
	}

	@Override
	public String getApplyAllGroup()
	{
		// Appending the enum name keeps each calibration type in its own apply-all group, e.g.
		// "<group>.ZONE_SD".
		return super.getApplyAllGroup() + "." + type.name();
	}

	@Override
	public String getUnit()
	{
		return null;
	}

	@Override
	public void setUnit(String unit)
	{
		// the unit cannot be changed
	}

	@Override
	public String getUuid()
	{
		return uid;
	}

	@Override
	public String getValue()
	{
		// A refresh happens on the first read (value null) or when the uid's timestamp is older
		// than CALIBRATION_CACHING_TIMEOUT. Because the timestamp is per uid, a read or write
		// through any sibling entry delays the refresh for all of them.
		if (value == null
				|| System.currentTimeMillis() - lastValidValue.get(uid) > CALIBRATION_CACHING_TIMEOUT)
		{
			lastValidValue.put(uid, System.currentTimeMillis());
			value = "0";
			// make sure the pcode values are up-to-date
			CalibrationManager.getInstance().initValue(pcodePrimary, cardModel);
			for (SetBlackFreezeZone pcode : pcodeSecondary)
				CalibrationManager.getInstance().initValue(pcode, cardModel);
		}
		// Threshold types store the normalized text; zone types store "" in value and keep the
		// percentages in zoneValue.
		Object v = getTypeRelevantValue();
		if (v instanceof String)
			value = (String) v;
		else if (v instanceof ZonePercentages)
		{
			value = "";
			zoneValue = (ZonePercentages) v;
		}
		return value;
	}

	/**
	 * Same refresh rule as getValue(), but returns zoneValue, which threshold types leave null
	 * unless setZoneValue was called.
	 */
	public ZonePercentages getZoneValue()
	{
		if (value == null
				|| System.currentTimeMillis() - lastValidValue.get(uid) > CALIBRATION_CACHING_TIMEOUT)
		{
			lastValidValue.put(uid, System.currentTimeMillis());
			value = "0";
			// make sure the pcode values are up-to-date
			CalibrationManager.getInstance().initValue(pcodePrimary, cardModel);
			for (SetBlackFreezeZone pcode : pcodeSecondary)
				CalibrationManager.getInstance().initValue(pcode, cardModel);
		}
		Object v = getTypeRelevantValue();
		if (v instanceof String)
			value = (String) v;
		else if (v instanceof ZonePercentages)
		{
			value = "";
			zoneValue = (ZonePercentages) v;
		}
		return zoneValue;
	}

	/**
	 * Reads the threshold as a string, or the zone as percentages of the
	 * detection area.
	 */
	private Object getTypeRelevantValue()
	{
		// Percentages are measured against the detection area of the primary pcode's format. Left
		// and top are offsets from the area's start, while right and bottom are margins from its
		// stop edge; +0.5 rounds before the int cast.
		DetectionZone zone = DetectionZone.getZone(pcodePrimary.getVideoFormat());
		switch (type)
		{
			case BLACK_THRESHOLD:
			{
				return String.valueOf(getProperty().normalize(pcodePrimary.getZone1Black()));
			}
			case FREEZE_THRESHOLD:
			{
				return String.valueOf(getProperty().normalize(pcodePrimary.getZone1Freeze()));
			}
			case ZONE_SD:
			case ZONE_HD:
			{
				int left = (int) ((pcodePrimary.getZone1HPixStart() - zone.getStart().getX())
						/ (zone.getStop().getX() - zone.getStart().getX()) * 100.0 + 0.5d);
				int right = 100 - (int) ((pcodePrimary.getZone1HPixStop() - zone.getStart().getX())
						/ (zone.getStop().getX() - zone.getStart().getX()) * 100.0 + 0.5d);
				int top = (int) ((pcodePrimary.getZone1VLnStart() - zone.getStart().getY())
						/ (zone.getStop().getY() - zone.getStart().getY()) * 100.0 + 0.5d);
				int bottom = 100 - (int) ((pcodePrimary.getZone1VLnStop() - zone.getStart().getY())
						/ (zone.getStop().getY() - zone.getStart().getY()) * 100.0 + 0.5d);
				ZonePercentages perc = new ZonePercentages(left, right, top, bottom);
				return perc;
			}
			default:
				return "0";
		}
	}

	/**
	 * ignore the boolean
	 */
	@Override
	public void setValue(StateValue value, boolean ignored)
	{
		// The state's key is turned into text with String.valueOf and written like any typed
		// value.
		setValue(String.valueOf(value.getKey()));
	}

	@Override
	public void setValue(String value)
	{
		// All pcodes are updated before any is calibrated, primary first. Storing value and the
		// timestamp afterwards makes reads within the timeout return the written text without
		// re-reading. For zone types the string setter changes nothing, but calibration still
		// runs.
		setTypeRelevantStringValue(pcodePrimary, value);
		for (SetBlackFreezeZone pcode : pcodeSecondary)
			setTypeRelevantStringValue(pcode, value);
		CalibrationManager.getInstance().calibrate(pcodePrimary, cardModel, false);
		for (SetBlackFreezeZone pcode : pcodeSecondary)
			CalibrationManager.getInstance().calibrate(pcode, cardModel, false);
		this.value = value;
		lastValidValue.put(uid, System.currentTimeMillis());
	}

	public void setZoneValue(ZonePercentages value)
	{
		if (log.isDebugEnabled())
			log.debug("Setting calibration value for " + uid + "#" + type.name() + " to " + value);
		// Same order as setValue(String): set all fields, calibrate each pcode, then record the
		// value and timestamp.
		setTypeRelevantZoneValue(pcodePrimary, value);
		for (SetBlackFreezeZone pcode : pcodeSecondary)
			setTypeRelevantZoneValue(pcode, value);
		CalibrationManager.getInstance().calibrate(pcodePrimary, cardModel, false);
		for (SetBlackFreezeZone pcode : pcodeSecondary)
			CalibrationManager.getInstance().calibrate(pcode, cardModel, false);

		this.zoneValue = value;
		lastValidValue.put(uid, System.currentTimeMillis());
	}

	public void setTypeRelevantStringValue(SetBlackFreezeZone pcode, String value)
	{
		// make sure we are within the allowable range for this type
		double v;
		// Non-numeric text becomes 0.0 and the result is clamped into [getMin(), getMax()]. With a
		// range of 0..100, "abc" gives 0 and "150" gives 100. It is then denormalized by the black
		// or freeze sub-property and truncated to short. Zone types leave the pcode unchanged.
		try
		{
			v = Double.valueOf(value);
		}
		catch (NumberFormatException e)
		{
			v = 0.0;
		}
		v = Math.min(getMax(), Math.max(getMin(), v));

		switch (type)
		{
			case BLACK_THRESHOLD:
			{
				pcode.setZone1Black(getProperty().denormalize(v).shortValue());
				break;
			}
			case FREEZE_THRESHOLD:
			{
				pcode.setZone1Freeze(getProperty().denormalize(v).shortValue());
				break;
			}
		}
	}

	public void setTypeRelevantZoneValue(SetBlackFreezeZone pcode, ZonePercentages perc)
	{
		// Each pcode uses its own format's detection area, so the same percentages map to that
		// format's coordinates. With an area from x=0 to x=200, left 15 gives 15/100.0*200+0.5 =
		// 30.5, stored as 30. Right 15 gives 85/100.0*200+0.5 = 170.5, stored as 170.
		DetectionZone zone = DetectionZone.getZone(pcode.getVideoFormat());
		switch (type)
		{
			case ZONE_SD:
			case ZONE_HD:
			{
				pcode.setZone1HPixStart((short) (perc.getLeft() / 100.0 * (zone.getStop().getX() - zone.getStart().getX()) + zone.getStart().getX() + 0.5));
				pcode.setZone1HPixStop((short) ((100.0 - perc.getRight()) / 100.0 * (zone.getStop().getX() - zone.getStart().getX()) + zone.getStart().getX() + 0.5));
				pcode.setZone1VLnStart((short) (perc.getTop() / 100.0 * (zone.getStop().getY() - zone.getStart().getY()) + zone.getStart().getY() + 0.5));
				pcode.setZone1VLnStop((short) ((100.0 - perc.getBottom()) / 100.0 * (zone.getStop().getY() - zone.getStart().getY()) + zone.getStart().getY() + 0.5));
			}
		}
	}

	@Override
	public void setValue(String value, String unit)
	{
		setValue(value);
	}

	@Override
	public Property getProperty()
	{
		// The threshold types use their sub-property, which does the normalize/denormalize
		// conversion between raw pcode values and displayed numbers; zone types fall back to the
		// inherited property.
		switch (type)
		{
			case BLACK_THRESHOLD:
			{
				return prop.getBlackProperty();
			}
			case FREEZE_THRESHOLD:
			{
				return prop.getFreezeProperty();
			}
		}
		return super.getProperty();
	}

	public boolean isZone()
	{
		switch (type)
		{
			case ZONE_SD:
			case ZONE_HD:
				return true;
			default:
				return false;
		}
	}

	public VideoFormat getVideoFormat()
	{
		// Formats 0 and 1 count as SD; any other code is reported as HD.
		if (prop.getVideoFormat() == SD_PRIMARY_VIDEO_FORMAT
				|| prop.getVideoFormat() == SD_SECONDARY_VIDEO_FORMAT)
			return VideoFormat.SD;
		else
			return VideoFormat.HD;
	}

	public enum VideoFormat
	{
		SD,
		HD;
	}

	/**
	 * Display indexes 1 to 4 are returned by getIndex(). Names and descriptions are looked up in
	 * JGraphEditorResources once, when the enum is initialized.
	 */
	private enum ZoneCalibration
	{
		BLACK_THRESHOLD(JGraphEditorResources.getString(BLACK_THRESHOLD_KEY), 1, JGraphEditorResources
				.getString(BLACK_THRESHOLD_DESC_KEY)),
		FREEZE_THRESHOLD(JGraphEditorResources.getString(FREEZE_THRESHOLD_KEY), 2,
				JGraphEditorResources.getString(FREEZE_THRESHOLD_DESC_KEY)),
		ZONE_SD(JGraphEditorResources.getString(SD_ZONE_KEY), 3, JGraphEditorResources
				.getString(ZONE_DESC_KEY)),
		ZONE_HD(JGraphEditorResources.getString(HD_ZONE_KEY), 4, JGraphEditorResources
				.getString(ZONE_DESC_KEY));

		private final String calibrationName;
		private final int displayIndex;
		private final String description;

		private ZoneCalibration(final String name, final int index, final String desc)
		{
			this.calibrationName = name;
			this.description = desc;
			this.displayIndex = index;
		}

		public String calibrationName()
		{
			return calibrationName;
		}

		public int displayIndex()
		{
			return displayIndex;
		}

		public String description()
		{
			return description;
		}
	}

}
