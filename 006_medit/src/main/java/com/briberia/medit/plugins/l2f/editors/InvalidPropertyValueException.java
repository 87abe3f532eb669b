/*
 * A checked exception with the four usual constructors, each passing its message and cause
 * straight to Exception; it adds no fields or behavior.
 */
package com.briberia.medit.plugins.l2f.editors;

public class InvalidPropertyValueException extends Exception {

	public InvalidPropertyValueException(){
		
	}
	
	public InvalidPropertyValueException(String msg){
		super(msg);
	}
	
	public InvalidPropertyValueException(String msg, Throwable throwable){
		super(msg,throwable);
	}
	
	public InvalidPropertyValueException(Throwable throwable){
		super(throwable);
	}
}
