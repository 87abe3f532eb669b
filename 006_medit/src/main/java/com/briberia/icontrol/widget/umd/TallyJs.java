package com.briberia.icontrol.widget.umd;

/**
 * The script object of a UMD that shows an alarm (a tally).
 */
public class TallyJs extends UMDJs {

	/**
	 * UMDUI picks this for any UMDAlarmModel, before it looks at the action.
	 */
	public String getClassName() {
		return "Tally";
	}
}
