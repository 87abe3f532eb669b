package com.briberia.icontrol.common.gui;

/**
 * This exception is thrown when someone tries to set an illegal or not
 * authorized value.<BR>
 *
 */
public class IllegalValueException extends Exception
{
    /**
     * Checked exception for a value that is illegal or not authorized.
     */
    public IllegalValueException()
    {
    }

    public IllegalValueException(String msg)
    {
        super(msg);
    }
}
