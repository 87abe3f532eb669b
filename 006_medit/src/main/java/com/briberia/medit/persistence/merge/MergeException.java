package com.briberia.medit.persistence.merge;

/**
 * Exception thrown during database merge
 * @see DAOMerge
 */
public class MergeException extends Exception 
{
	public MergeException(String message)
	{
		super(message);
	}
}
