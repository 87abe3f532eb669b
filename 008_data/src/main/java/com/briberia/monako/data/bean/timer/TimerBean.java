/*
 * Holds the settings of one timer: a mode, a preset, a source, a maximum count, and start and
 * started times, on top of the metadata inherited from AbstractBean. TIMER_XML_FORMAT maps these
 * fields to attributes of one element, and runs the base format before its own attributes in both
 * directions. Direction and stop mode are not stored. They are read from the current mode, and
 * setting either one replaces the mode through TimerModesUtil.
 */
package com.briberia.monako.data.bean.timer;

import com.briberia.monako.data.bean.AbstractBean;
import com.briberia.monako.data.types.TimerDirectionEnum;
import com.briberia.monako.data.types.TimerModeEnum;
import com.briberia.monako.data.types.TimerModesUtil;
import com.briberia.monako.data.types.TimerStopModeEnum;

import javolution.xml.XMLFormat;
import javolution.xml.stream.XMLStreamException;

public class TimerBean extends AbstractBean {

	 public static final String TAG = "timer";
	 public static final String MODE_TAG = "mode";
	 public static final String PRESET_TAG = "preset";
	 public static final String SOURCE_TAG = "source";
	 public static final String MAXCOUNT_TAG = "maxCount";
	 public static final String STARTTIME_TAG = "startTime";
	 public static final String STARTEDTIME_TAG = "startedTime";
	 public static final String TIMER_DIRECTION_TAG = "timerDirection";
	 public static final String TIMER_STOP_MODE_TAG = "timerStopMode";

	/**
	 * XML format for a TimerBean
	 */
	protected static final XMLFormat<TimerBean> TIMER_XML_FORMAT = new XMLFormat<TimerBean>(TimerBean.class) {

		// Reads base attributes first, then each timer attribute. Missing attributes take these
		// defaults: maxCount 1, mode DownLoop, preset 0, source empty, and Long.MAX_VALUE for both
		// times. An unknown mode name makes TimerModeEnum.valueOf throw IllegalArgumentException.
		public void read(InputElement xml, TimerBean timer) throws XMLStreamException {
			AbstractBean.XML_FORMAT.read(xml, timer);

			timer.setMaxCount(xml.getAttribute(MAXCOUNT_TAG, 1));
			timer.setMode(TimerModeEnum.valueOf(xml.getAttribute(MODE_TAG,TimerModeEnum.DownLoop.name())));
			timer.setPreset(xml.getAttribute(PRESET_TAG,0L));
			timer.setSource(xml.getAttribute(SOURCE_TAG,""));
			timer.setStartTime(xml.getAttribute(STARTTIME_TAG, Long.MAX_VALUE));
			timer.setStartedTime(xml.getAttribute(STARTEDTIME_TAG, Long.MAX_VALUE));
		}

		// Writes in the same order that read uses, and stores a null mode as DownStop. Direction
		// and stop mode are not written, because read rebuilds them from mode.
		public void write(TimerBean timer, OutputElement xml) throws XMLStreamException {
			AbstractBean.XML_FORMAT.write(timer, xml);
			xml.setAttribute(MAXCOUNT_TAG, timer.getMaxCount());
			TimerModeEnum mode = timer.getMode();
			if(mode == null){
				mode = TimerModeEnum.DownStop;
			}
			xml.setAttribute(MODE_TAG, mode.name());
			xml.setAttribute(PRESET_TAG, timer.getPreset());
			xml.setAttribute(SOURCE_TAG, timer.getSource());
			xml.setAttribute(STARTTIME_TAG, timer.getStartTime());
			xml.setAttribute(STARTEDTIME_TAG, timer.getStartedTime());
		}
	};
	
	
	/**
	 * The only stored value behind timerDirection and timerStopMode; the setters for those two
	 * replace it.
	 */
	private TimerModeEnum mode = TimerModeEnum.DownStop;
	private long preset = 0;
	private String source;
	private int maxCount = 1;
	/**
	 * These Long.MAX_VALUE defaults are the same as the read defaults. So a bean read without time
	 * attributes equals a new bean on these two fields.
	 */
	private long startTime = Long.MAX_VALUE;
	private long startedTime = Long.MAX_VALUE;
	
	/**
	 * Basic constructor
	 */
	public TimerBean() {
	}

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

	public TimerModeEnum getMode() {
		return mode;
	}

	public void setMode(TimerModeEnum mode) {
		this.mode = mode;
	}

	public long getPreset() {
		return preset;
	}
	
	public void setPreset(long preset) {
		this.preset = preset;
	}
	
	public String getSource() {
		return source;
	}
	
	public void setSource(String source) {
		this.source = source;
	}
	
    public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	
	public long getStartedTime() {
		return startedTime;
	}

	public void setStartedTime(long startedTime) {
		this.startedTime = startedTime;
	}
	
	/**
	 * Compares only the six timer fields, so base metadata such as UUID or path does not affect
	 * equality. Mode and source are compared null-aware: a null matches only a null.
	 */
	@Override
	public boolean equals(Object o) {
		if(this == o){
			return true;
		}
        if(!(o instanceof TimerBean)){
        	return false;
        }
        TimerBean timer = (TimerBean)o;

        if(timer.getMaxCount() != getMaxCount()){
        	return false;
        }
        if(timer.getMode() != null && !timer.getMode().equals(getMode()) || timer.getMode() == null && getMode() != null){
        	return false;
        }
        if(timer.getPreset() != getPreset()){
        	return false;
        }
        if(timer.getSource() != null && !timer.getSource().equals(getSource()) || timer.getSource() == null && getSource() != null){
        	return false;
        }
        
        if(timer.getStartTime() != getStartTime()){
        	return false;
        }
        
        if(timer.getStartedTime() != getStartedTime()){
        	return false;
        }
        
        return true;
	}

	/**
	 * Copies the timer fields straight into a new bean, then copies base metadata through setters.
	 * Source and mode references are shared, and both types are immutable.
	 */
	public Object clone() {
		TimerBean bean = new TimerBean();
		
	    bean.maxCount = getMaxCount();
	    bean.mode = getMode();
	    bean.preset = getPreset();
	    bean.source = getSource();
	    bean.startTime = getStartTime();
	    bean.startedTime = getStartedTime();
	    
		bean.setXmlVersion(getXmlVersion());
        bean.setLastModifiedTime(getLastModifiedTime());
        bean.setCreatedTime(getCreatedTime());
        bean.setVersion(getVersion());
        bean.setUUID(getUUID());
        bean.setFriendlyName(getFriendlyName());
        bean.setPath(getPath());
        bean.setDescription(getDescription());
        bean.setBeanType(getBeanType());
        bean.setReadOnly(isReadOnly());
        return bean;
	}
	
	public TimerDirectionEnum getTimerDirection(){
		if(mode==null){
			return null;
		}
		return mode.getDirection();
	}
	
	public TimerStopModeEnum getTimerStopMode(){
		if(mode==null){
			return null;
		}
		return mode.getStopMode();
	}
	
	/**
	 * Keeps the current stop mode and asks TimerModesUtil for the mode matching it with the new
	 * direction. If that pair has no mode, it retries with the stop stop mode; if that also
	 * returns null, mode is unchanged. Example: with mode null, stopMode is null and nothing
	 * happens. A null direction also does nothing.
	 */
	public void setTimerDirection(TimerDirectionEnum direction){
		TimerStopModeEnum stopMode = getTimerStopMode();
		if(direction == null){
			return;
		}
		if(stopMode == null){
			return;
		}
		
		TimerModeEnum newMode = TimerModesUtil.getMode(stopMode, direction);
		if(newMode == null){
			newMode = TimerModesUtil.getMode(TimerStopModeEnum.stop, direction);
		}
		if(newMode != null){
			this.mode = newMode;
		}
	}
	
	/**
	 * The mirror of setTimerDirection. It keeps the current direction and looks up the new stop
	 * mode with it. When that pair has no mode, it falls back to the down direction, and if that
	 * also fails, mode is left as it was. A null mode or a null stopMode changes nothing.
	 */
	public void setTimerStopMode (TimerStopModeEnum stopMode){
		TimerDirectionEnum direction = getTimerDirection();
		if(direction == null){
			return;
		}
		if(stopMode == null){
			return;
		}
		
		TimerModeEnum newMode = TimerModesUtil.getMode(stopMode, direction);
		if(newMode == null){
			newMode = TimerModesUtil.getMode(stopMode, TimerDirectionEnum.down);
		}
		if(newMode != null){
			this.mode = newMode;
		}

	}
}
