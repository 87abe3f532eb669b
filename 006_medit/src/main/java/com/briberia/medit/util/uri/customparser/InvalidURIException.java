/*
 * Checked exception, with no message or cause, raised when a URI fails to decode.
 */
package com.briberia.medit.util.uri.customparser;

public class InvalidURIException extends Exception
{
    public InvalidURIException()
    {
    }
}
