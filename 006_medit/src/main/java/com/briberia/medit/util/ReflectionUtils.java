/*
 * Calls a bean's public no-argument getter, found by field name through reflection.
 */
package com.briberia.medit.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtils {

	public static final String GETTER_PREFIX = "get";
	public static final String SETTER_PREFIX = "set";	

	public static Object invokeGetter(Object bean, String fieldName) 
	throws NoSuchMethodException,
	IllegalAccessException,
	InvocationTargetException {
		// Capitalises the first letter, so "systemName" becomes "getSystemName". An empty name
		// makes substring throw, and a missing getter gives NoSuchMethodException.
		String methodSuffix = String.valueOf(fieldName);
		methodSuffix = methodSuffix.substring(0,1).toUpperCase() + 
		methodSuffix.substring(1);

		Method method = bean.getClass().getMethod(GETTER_PREFIX + 
				methodSuffix,
				((Class[])null));
		return method.invoke(bean, (Object[])null);
	}

}
