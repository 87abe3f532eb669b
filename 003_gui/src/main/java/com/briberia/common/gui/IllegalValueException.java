/*
 * Checked exception signalling a rejected field value, as caught in CalendarField.validateValue.
 */
package com.briberia.common.gui;

public class IllegalValueException extends Exception
{
	public IllegalValueException()
	{
		super();
	}
	public IllegalValueException(String msg)
	{
		super(msg);
	}
}
