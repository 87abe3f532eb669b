package com.briberia.medit.persistence;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.monako.dao.constraints.DataConstraintErrorEnum;
import com.briberia.monako.dao.constraints.DataConstraintException;
import com.briberia.monako.data.bean.Bean;

/**
 * A class that inherits from Exception.
 * It is used to pass an error message and contextual data if necessary to the error dialog.
 * The error message can be shown if the message is formated in such a way : the error
 * message have to match the key of the String that specifies this error in the editor resources and
 * the arguments of the error message are specified sequentially as argument of the PersisterException.<p>
 * If for some reasons the message couldn't be put in the dialog error message, the try to find the
 * cause in order to show the root cause, and if the message couldn't be found then the message specified through the getMessage() is put. 
 */
public class PersisterException extends Exception
{
	/** The collection of arguments. */
	private Object[] args;

	/** Constructs a new PersisterException. */
	public PersisterException()
	{
		super();
	}

	/**
	 * Constructs a new PersisterException with the specified message.
	 * @param message The message of this exception.
	 */
	public PersisterException(String message)
	{
		super(message);
	}

	/**
	 * Constructs a new PersisterException with the specified message and arguments.
	 * @param message The message of this exception.
	 * @param args The arguments of the message.
	 */
	public PersisterException(String message, Object... args)
	{
		super(message);
		this.args = args;
	}

	/**
	 * Constructs a new PersisterException with the specified cause.
	 * @param cause The cause of this exception.
	 */
	public PersisterException(Throwable cause)
	{
		super(cause);
	}

	/**
	 * Constructs a new PersisterException with the specified cause and message.
	 * @param message The message of this exception.
	 * @param cause The cause of this exception.
	 */
	public PersisterException(String message, Throwable cause)
	{
		super(message, cause);
	}

	/**
	 * Constructs a new PersisterException with the specified cause and message.
	 * @param message The message of this exception.
	 * @param cause The cause of this exception.
	 * @param args The arguments of the message.
	 */
	public PersisterException(String message, Throwable cause, Object... args)
	{
		super(message, cause);
		this.args = args;
	}

	/**
	 * The lookups run in order: this message as a resource key with args, then the cause's
	 * constraint error, then the raw message. Each step runs only when the previous result is null
	 * or empty.
	 */
	public String getLocalizedMessage()
	{
		String res = null;

		// Try to find a message in the resources for the message of this exception.
		if (res == null || res.equals(""))
		{
			res = constructLocalizedMessageFromMessage();
		}

		// If nothing was found, try to find a message in the resources for the cause.
		if (res == null || res.equals(""))
		{
			res = constructLocalizedMessageFromCause();
		}

		// If nothing was found, return the message.
		if (res == null || res.equals(""))
		{
			res = getMessage();
		}

		return res;
	}

	/** Constructs the message from the PersisterException. */
	private String constructLocalizedMessageFromMessage()
	{
		// The message is used as a resource key; args stays null unless a varargs constructor set
		// it.
		return JGraphEditorResources.getString(getMessage(), args);
	}

	/** Constructs the message from the cause. */
	private String constructLocalizedMessageFromCause()
	{
		Throwable cause = this.getCause();
		String res = null;

		// Only a DataConstraintException cause yields a message; any other cause gives null here.
		if (cause instanceof DataConstraintException)
		{
			// In case of a DataConstraintException get the bean and the error first.
		    DataConstraintException dcE = (DataConstraintException) cause;
		    Bean bean = dcE.getBean();
		    DataConstraintErrorEnum error = dcE.getError();

		    // If the bean is unreachable show "..." instead.
		    Object[] tmpArgs = new Object[2];
		    if (bean != null)
		    {
		        tmpArgs[0] = bean.getPath();
		        tmpArgs[1] = bean.getFriendlyName();
		    }
		    else
		    {
		        tmpArgs[0] = "...";
		        tmpArgs[1] = "...";
		    }
		    // The error's name is the resource key.
		    res = JGraphEditorResources.getString(error.getName(), tmpArgs);
		}

		return res;
	}
}
