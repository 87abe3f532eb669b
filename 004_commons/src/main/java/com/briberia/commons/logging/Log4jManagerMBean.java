/*
 * Management interface that Log4jManager implements and registers under MBEAN_NAME, naming the
 * logger-level operations it offers over JMX.
 */
package com.briberia.commons.logging;

import java.io.IOException;

import org.apache.commons.lang.ClassUtils;

public interface Log4jManagerMBean  {
	
	/**
	 * The interface's package name followed by ":name=Log4jManager".
	 */
	public static final String MBEAN_NAME = ClassUtils.getPackageName(Log4jManagerMBean.class) + ":name=Log4jManager";
	
	void setLoggerLevel(final String aLoggerNameRegex, final String aLevelName);

	void setDynamicLoggerLevel(final String aLoggerNameRegex, final String aLevelName);

	void saveDynamicLoggerLevel() throws IOException;

	String getLoggerLevel(final String aLoggerName);

	String[] getLoggerNames();
}
