package com.briberia.commons.lang;

/**
 * NativeInfo is a class that provide simple information of the Operating System
 * where this Java Virtual Machine is running and other system information
 */
public class NativeInfo {
	
	public static final String FR7_EXP_DEVICE_MODEL_ID = "3";
	public static final String FR1_DEVICE_MODEL_ID = "5"; // ECHO
	public static final String AXO_DEVICE_MODEL_ID = "6";
	
	/**
	 * These flags are read once when the class loads, from the lower-cased os.name. A missing
	 * os.name property would throw during class loading.
	 */
	private static final boolean linux = System.getProperty("os.name").toLowerCase().matches(".*linux.*");
	private static final boolean windows = System.getProperty("os.name").toLowerCase().matches(".*windows.*");
	
	/**
	 * Check if the JVM is running in a Linux machine
	 * 
	 * @return true if the JVM is running in a Linux machine 
	 */

	public static boolean isLinux() {
		return linux;
	}
	
	/**
	 * Check if the JVM is running in a Windows machine
	 * 
	 * @return true if the JVM is running in a Windows machine
	 */
	
	public static boolean isWindows() {
		return windows;
	}

	/**
	 * The default "UNKNOWN_FRAME_ID" matches none of the model ids, so isAXO, isECHO and isFR7EXP
	 * all return false until the property is set.
	 */
	public static String getFrameModelId() {
		return System.getProperty("com.briberia.monako.konnector.FrameModelId", "UNKNOWN_FRAME_ID");
	}
	
	/**
	 * This writes a JVM-wide system property, so the change is visible to every later caller of
	 * getFrameModelId.
	 */
	public static void setFrameModelId(String frameModelId) {
		System.setProperty("com.briberia.monako.konnector.FrameModelId", frameModelId);
	}
	
	public static String getFrameIPAddress() {
		return System.getProperty("com.briberia.executive.machine.inetaddress", "localhost");
	}
	
	public static String getFrameName() {
		//this "name" corresponds to the systemName
		return System.getProperty("com.briberia.executive.systemname", "unknown");
	}

	public static boolean isAXO() {
		return getFrameModelId().equals(AXO_DEVICE_MODEL_ID); 
	}
	
	public static boolean isECHO() {
		return getFrameModelId().equals(FR1_DEVICE_MODEL_ID);
	}
	
	public static boolean isFR7EXP() {
		return getFrameModelId().equals(FR7_EXP_DEVICE_MODEL_ID);
	}
	
	/**
	 * FR7EXP is not counted here; only the AXO and ECHO models count as single-node.
	 */
	public static boolean isSingleNode(){
		return isAXO() || isECHO();
	}
	
	/**
	 * Check if the system is on offline mode
	 * 
	 * @return true if the system is offline
	 */
	
	public static boolean isOffline(){
		// Boolean.getBoolean is true only when the property exists and equals "true", ignoring
		// case; if it is absent the result is false.
		return Boolean.getBoolean("com.briberia.executive.nomaster");
	}
	
}
