/*
 * Exception that carries several underlying throwables at once, with the first one also registered
 * as the standard cause so ordinary stack traces show it; getMessages joins this exception's
 * message with each cause's message.
 */
package com.briberia.medit.util;

import java.util.List;

public class MultipleCausesException extends Exception
{
    private final Throwable[] causes;

    public MultipleCausesException( String message, Throwable... causes )
    {
        super( message );
        this.causes = causes;

        if( causes != null && causes.length >= 1 )
        {
            // Only the first cause becomes the standard cause; the others are reachable only
            // through getCauses.
            initCause( causes[ 0 ] );
        }
    }

    public MultipleCausesException( String message, List<? extends Throwable> causesList )
    {
        // Converts the list to an array of its size and delegates, so both constructors share the
        // cause handling.
        this( message, causesList.toArray( new Throwable[ causesList.size() ] ) );
    }

    public Throwable[] getCauses()
    {
        return this.causes;
    }

    public String getMessages()
    {
        StringBuilder messages = new StringBuilder( getMessage() );

        // Each cause adds a new line after the main message, so message "A" with causes "x" and
        // "y" gives "A\nx\ny".
        for( Throwable cause : this.causes )
        {
            messages.append( "\n" );
            messages.append( cause.getMessage() );
        }

        return messages.toString();
    }

}
