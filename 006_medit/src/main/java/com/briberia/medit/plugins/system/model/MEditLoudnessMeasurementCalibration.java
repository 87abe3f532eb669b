/*
 * Exposes the short-term window and silence gating settings of one
 * SetLoudnessMeasurementCalibration pcode as separate editable calibration properties. The static
 * factory walks up from a control block property to its card and builds a uid from the pcode key
 * and card model. It then creates one instance per LEQCalibration constant, all sharing that pcode
 * and uid. getValue asks CalibrationManager to refresh the pcode when no value is cached or the
 * cache is older than the timeout, then derives the shown string from pcode fields. setValue
 * writes the parsed string into the pcode and calls calibrate only when a field actually changed,
 * and the static lastValidValue map holds the shared timestamp per uid.
 */
package com.briberia.medit.plugins.system.model;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.plugins.calibration.CalibrationManager;
import com.briberia.monako.command.PCode;
import com.briberia.monako.command.dictionary.SetLoudnessMeasurementCalibration;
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

public class MEditLoudnessMeasurementCalibration extends MEditCalibrationPropertyImpl {

	private static final String PREFIX = "com.briberia.medit.plugins.system";
	private static final String SHORT_TERM_WINDOW_KEY = PREFIX + ".shortTermWindow";
	private static final String SHORT_TERM_WINDOW_DESC_KEY = PREFIX + ".shortTermWindow.desc";
	
	private static final String SILENCE_GATING_KEY = PREFIX + ".silenceGating";
	private static final String SILENCE_GATING_DESC_KEY = PREFIX + ".silenceGating.desc"; 
	
	public static final String SILENCE_GATING_DISABLED = "Disabled";


	private static final Log log = LogFactory.getLog(MEditLoudnessMeasurementCalibration.class);


	/**
	 * Each constant carries its display name, display index, description, allowed range and unit.
	 * SHORT_TERM_WINDOW uses a fixed range of 1 to 15, while SILENCE_GATING derives its range from
	 * the keys of its parsed states.
	 */
	public static enum LEQCalibration {
		SHORT_TERM_WINDOW(JGraphEditorResources.getString(SHORT_TERM_WINDOW_KEY), 1, JGraphEditorResources.getString(SHORT_TERM_WINDOW_DESC_KEY), 1, 15, "sec."),
		SILENCE_GATING(JGraphEditorResources.getString(SILENCE_GATING_KEY), 2, JGraphEditorResources.getString(SILENCE_GATING_DESC_KEY), "0 Disabled, 1 -8, 2 -10", "dB");
			
		private final String calibrationName;
		private final String description;
		private final int displayIndex;
		private final int min;
		private final int max;
		private final String unit;
		private final StateValue[] states;
		
		
		private LEQCalibration(String name, int displayIndex, String description, int min, int max, String unit) {
			this.calibrationName = name;
			this.description = description;
			this.displayIndex = displayIndex;
			this.min = min;
			this.max = max;
			this.unit = unit;
			// An empty states array makes hasStates false, so this setting is edited as a plain
			// numeric range.
			this.states = new StateValue[] {};
		}
		
		private LEQCalibration(String name, int displayIndex, String description, String states, String unit) {
			this.calibrationName = name;
			this.description = description;
			this.displayIndex = displayIndex;
			this.unit = unit;

			// Starting min at Byte.MAX_VALUE and max at Byte.MIN_VALUE lets the first non-null
			// state set both bounds. If no state survives the null filter, min stays 127 and max
			// stays -128.
			int min = Byte.MAX_VALUE;
			int max = Byte.MIN_VALUE;
			
			StateValue[] unfilteredStates = StateValue.parseStates(states);
			
			List<StateValue> tmp = new ArrayList<StateValue>();
			for(StateValue unfilteredState : unfilteredStates) {
				if(unfilteredState != null) {
					tmp.add(unfilteredState);
					min = Math.min(min, unfilteredState.getKey());
					max = Math.max(max, unfilteredState.getKey());
				}
			}
			
			this.states = tmp.toArray(new StateValue[tmp.size()]);
			
			this.min = min;
			this.max = max;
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

		public int min() {
			return min;
		}
		
		public int max() {
			return max;
		}
		
		public String unit() {
			return unit;
		}
		
		public StateValue[] states() {
			return states;
		}
		
		public boolean hasStates() {
			return states.length > 0;
		}
	}

	
	/**
	 * Static and keyed by uid, so every property built for the same pcode and card shares one
	 * entry. The entry holds the millisecond time of the last refresh or successful write, and
	 * this class never removes entries.
	 */
	private static Map<String, Long> lastValidValue = new HashMap<String, Long>();
	private final LEQCalibration type;
	private String uid;
	private String cardModel;

	private SetLoudnessMeasurementCalibration pcode;


	/**
	 * Build one MEditLoudnessMeasurementCalibration per LEQCalibration type.
	 * 
	 * @param blockProperty - a control block property
	 * @return the built calibration properties, empty if the pcode template is not a SetLoudnessMeasurementCalibration
	 */
	public static List<MEditCalibrationProperty> buildMEditLoudnessMeasurementCalibration(BlockProperty blockProperty) {
		List<MEditCalibrationProperty> result = new ArrayList<MEditCalibrationProperty>();
		
		// The cast assumes a ControlBlockProperty and throws ClassCastException for any other
		// BlockProperty.
		ControlBlockProperty controlBlockProperty = (ControlBlockProperty) blockProperty;
		
		/*
		 * Lets check pcode 
		 */
		PCode tmp = controlBlockProperty.getPCodeTemplate();
		if(tmp instanceof SetLoudnessMeasurementCalibration) {
			SetLoudnessMeasurementCalibration pcode = (SetLoudnessMeasurementCalibration) tmp;
			String cardModel = MEditLoudnessMeasurementCalibration.getCardModel(controlBlockProperty);
			
			/*
			 * Create UID
			 */
			String uid = CalibrationBean.getBeanUUID(pcode.getKey(), cardModel);
			// Every type gets the same pcode object and uid, so both properties edit one pcode and
			// share one cache timestamp.
			for(LEQCalibration type : LEQCalibration.values()){
				MEditLoudnessMeasurementCalibration leqCaNew = new MEditLoudnessMeasurementCalibration(blockProperty, pcode, type, uid, cardModel);
				result.add(leqCaNew);
			}
			
			
		} else {
			// On a mismatch nothing is built and an empty list is returned.
			log.warn("Control pcode for "+blockProperty.getDescriptor().getUri()+" is not a SetLoudnessMeasurementCalibration . Found "+tmp.getClass());
		}
		
		return result;
	}

	private MEditLoudnessMeasurementCalibration(BlockProperty blockProperty, SetLoudnessMeasurementCalibration pcode, LEQCalibration type, String uid, String cardModel) {
		this(blockProperty, blockProperty.getXEditCategory(), pcode, type, uid, cardModel);
	}

	private MEditLoudnessMeasurementCalibration(BlockProperty blockProperty, final String category, SetLoudnessMeasurementCalibration pcode, LEQCalibration type, String uid, String cardModel) {
		super(blockProperty.getProperty(), category);
		
		this.type = type;
		this.uid = uid;
		this.cardModel = cardModel;
		this.pcode = pcode;
	
		// Only the first instance for a uid seeds the timestamp. A fresh timestamp does not block
		// the first read, because a null value alone forces a refresh in getValue.
		if(!lastValidValue.containsKey(this.uid)) {
			lastValidValue.put(uid, System.currentTimeMillis());
		}
	}
		
	public LEQCalibration getType() {
		return type;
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
		// Appending the type name keeps apply-all groups apart, so applying the window to many
		// cards leaves silence gating untouched.
		return super.getApplyAllGroup()+"."+type.name(); 
	}

	@Override
	public int getMax() {
		return type.max();
	}

	@Override
	public int getMin() {
		return type.min();
	}


	@Override
	public boolean hasStates() {
		return type.hasStates();
	}
	
	@Override
	public StateValue[] getStates() {
		return type.states();
	}

	
	@Override
	public String getValue() {
		
		// The timestamp is renewed before initValue runs. The string assigned here is always
		// replaced from the pcode just below, so the cached value only serves as the null check.
		if ((value == null) ||
			(System.currentTimeMillis() - lastValidValue.get(uid) > CALIBRATION_CACHING_TIMEOUT)) {
			lastValidValue.put(uid, System.currentTimeMillis());

			value = "0";
			CalibrationManager.getInstance().initValue(pcode, cardModel);
		} 

		value = getTypeRelevantValue();
		
		return value; 
	}


	private String getTypeRelevantValue() {
	
		switch(type) {
			case SHORT_TERM_WINDOW : return String.valueOf(pcode.getShortTermWindow());
			case SILENCE_GATING: 
				// Mode 1 means disabled. Otherwise a stored gating of 9 or more shows as "-10" and
				// anything lower as "-8"; for example 10 gives "-10" and 8 gives "-8".
				if (pcode.getMode() == 1)
					return SILENCE_GATING_DISABLED;
				else {
					if(pcode.getRelativeGating() >= 9){
						return "-10";
					}
					else {
						return "-8";
					}
				}
			default: return "0";
		}
		
	}

	@Override
	public String getUnit() {
		return type.unit();
	}
	
	/**
	 * Ignored, because the unit is fixed by the type.
	 */
	@Override
	public void setUnit(String unit) {
		/*
		 * unused
		 */
	}

	
	/**
	 * Reports whether the mode changed, so the caller can still trigger a calibration when the
	 * gating byte is unchanged.
	 */
	private boolean setMode(byte mode) {
		
		if (pcode.getMode() != mode){
			pcode.setMode(mode);
			return true;
		}
		
		return false;
	}
	
	public byte getMode() {
		return pcode.getMode();
	}

	
	@Override
	public void setValue(String newValue) {
		
		if (log.isDebugEnabled()) {
			// For types without states this also logs the denormalized pcode value, which needs
			// newValue to parse as a double.
			log.debug("Setting calibration value for "+uid+"#"+type.name()+" to "+newValue+ (type.hasStates() ? "" : " (pcode Value = "+getProperty().denormalize(Double.parseDouble(newValue)).intValue()+")") );
		}	
		// Nothing is sent to CalibrationManager when the input matches the pcode. Only a real
		// change updates the cached value and timestamp.
		if (setTypeRelevantValue(newValue)) {
			CalibrationManager.getInstance().calibrate(pcode, cardModel, false);
			value = newValue;
			lastValidValue.put(uid, System.currentTimeMillis());
		}
	}

	private boolean setTypeRelevantValue(String newValue) {
		
		int intValue;
		byte byteValue;
		String stringValue;
		boolean modeChange;
		
		switch(type) {
			case SHORT_TERM_WINDOW: 
				// Byte.valueOf throws NumberFormatException for non-numeric text or values outside
				// -128 to 127, and it is not caught here.
				byteValue = Byte.valueOf(newValue).byteValue(); 
				if (pcode.getShortTermWindow() != byteValue) {
					pcode.setShortTermWindow(byteValue);
					return true;
				}
				break;
			case SILENCE_GATING: 
				modeChange = false;
				// The default of 10 is what the disabled path stores. For example, "-8" parses to
				// -8, is negated to 8 and sets mode 0, while "Disabled" fails parsing, sets mode 1
				// and stores gating 10.
				intValue = 10;
				try{
					intValue = Integer.parseInt(newValue) * -1;
					modeChange = setMode((byte)0);
				}
				catch(NumberFormatException e)
				{
					//there is no int value that means it's a disabled String
					modeChange = setMode((byte)1);				
				}
				stringValue = String.valueOf(intValue);
				byteValue = Byte.valueOf(stringValue);
				if (pcode.getRelativeGating() != byteValue) {
					pcode.setRelativeGating(byteValue);
					return true;
				}
				// A mode change alone still counts as a change, for example going from Disabled to
				// "-10" when the gating byte is already 10.
				if (modeChange)
					return true;
				
				break;
			default:
		}
	
		return false;
	}

	@Override
	public void setValue(String newValue, String unit) {
		setValue(newValue);
	}


	@Override
	public void setValue(StateValue newValue, boolean isApplyAll) {
		// Only the state's name is used and isApplyAll is ignored, so the name must be text that
		// setTypeRelevantValue can handle.
		setValue(newValue.getName());
	}
	
	@Override
	public String getUuid() {
		return uid;
	}
	
	private static String getCardModel(BlockObject block) {
		// Climbs the parent chain until a block's descriptor type is Card. If no ancestor matches,
		// block ends as null and the call below throws NullPointerException.
		while ((block != null) && (!block.getDescriptor().getType().equals(Card.class))) {
			block = block.getParent();
		}

		CardBlock card = (CardBlock) block;
		return card.getCard().getId();
	}

}
