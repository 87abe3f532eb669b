/*
 * Maps timer modes to and from their direction and stop-mode parts using switch tables. A static
 * table keyed by direction and stop-mode names, built once at class load from those switches,
 * serves the reverse lookup in getMode; the getValidModes overloads filter all modes by one part.
 */
package com.briberia.monako.data.types;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class TimerModesUtil {
	
	private static final Map<String, TimerModeEnum> modes;
	
	static {
		modes = new Hashtable<String, TimerModeEnum>();
		TimerModeEnum[] tmes = TimerModeEnum.values();
		for(TimerModeEnum tme : tmes) {
			// Keys join direction then stop mode, for example "up,loop" for UpLoop.
			modes.put(getDirection(tme).name()+","+getStopMode(tme).name(), tme);
		}		
	}

	public static TimerDirectionEnum getDirection(TimerModeEnum tme) {
		switch (tme) {
		case DownLoop:
		case DownOverrun:
		case DownStop:
			return TimerDirectionEnum.down;
		case Up:
		case UpLoop:
		case UpOverrun:
			return TimerDirectionEnum.up;
		case RemainingOverrun:
		case RemainingStop:
			return TimerDirectionEnum.remaining;
		default:
			return null;
		}
	}

	public static TimerStopModeEnum getStopMode(TimerModeEnum tme) {
		switch (tme) {
		case DownLoop:
		case UpLoop:
			return TimerStopModeEnum.loop;
		case DownOverrun:
		case UpOverrun:
		case RemainingOverrun:
			return TimerStopModeEnum.overrun;
		case DownStop:
		case Up:
		case RemainingStop:
			return TimerStopModeEnum.stop;
		default:
			return null;
		}
	}
	
	public static List<TimerModeEnum> getValidModes(TimerStopModeEnum stopMode) {
		TimerModeEnum[] tmes = TimerModeEnum.values();
		List<TimerModeEnum> outList = new ArrayList<TimerModeEnum>();
		for (int i = 0; i < tmes.length; i++) {
			TimerModeEnum tm =tmes[i];
			// Results follow enum declaration order: stop gives Up, DownStop, RemainingStop.
			if (getStopMode(tm).equals(stopMode)) {
				outList.add(tm);
			}	
		}
		
		return outList;
	}
	
	public static List<TimerModeEnum> getValidModes(TimerDirectionEnum directionEnum) {
		TimerModeEnum[] tmes = TimerModeEnum.values();
		List<TimerModeEnum> outList = new ArrayList<TimerModeEnum>();
		for (int i = 0; i < tmes.length; i++) {
			TimerModeEnum tm =tmes[i];
			if (getDirection(tm).equals(directionEnum)) {
				outList.add(tm);
			}	
		}
		
		return outList;
	}
	
	public static TimerModeEnum getMode(TimerStopModeEnum stopModeEnum, TimerDirectionEnum directionEnum) {
		
		// Pairs with no mode, such as remaining with loop, return null.
		return modes.get(directionEnum.name()+","+stopModeEnum.name());
	}
	
	
}
