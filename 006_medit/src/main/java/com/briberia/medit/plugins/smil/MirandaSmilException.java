/*
 * Checked exception whose message may be a resource key, optionally with format parameters.
 * getLocalizedMessage looks up that key in the editor's resource bundles. It falls back to the raw
 * message when the lookup gives null or an empty string.
 */
package com.briberia.medit.plugins.smil;

import com.jgraph.editor.JGraphEditorResources;

public class MirandaSmilException extends Exception
{
    private Object[] parameters = null;
    
    public MirandaSmilException()
    {
        super();
    }

    public MirandaSmilException( String message )
    {
        super(message);
    }

    public MirandaSmilException( String message, Object[] params )
    {
        super(message);
        parameters = params;
    }

    
    public MirandaSmilException( Throwable cause)
    {
        super(cause);
    }
    
    public MirandaSmilException( String message,Throwable cause )
    {
        super(message,cause);
    }
              
    public String getLocalizedMessage()
    {
        String retVal = null;
        
        // The localized text is tried first; the raw message is used only if the lookup is null or
        // empty.
        if( retVal == null || retVal.equals( "" ) )
        {
            retVal = constructLocalizedMessageFromMessage();
        }
        
        if( retVal == null || retVal.equals( "" ) )
        {
            retVal = getMessage();           
        }
        
        
        return retVal;
    }

    private String constructLocalizedMessageFromMessage()
    {
        String retVal = null;
        
        if(this.parameters != null)
        {
            // The message is used as the resource key, and the parameters are passed along for
            // substitution into the looked-up text.
            retVal = JGraphEditorResources.getString( getMessage(), parameters );
        }
        else
        {
            retVal = JGraphEditorResources.getString( getMessage() );
        }
        
        return retVal;
    }
}
