/*
 * Saves and restores per-head screen information in a Java properties file named "infoHead" plus
 * the head number, under /data/ on Linux and in the working directory elsewhere. storeDisplayInfo
 * writes the bounds and display name. getDisplayBounds and getDisplayName read them back. When
 * reading fails with an IOException, or the name key is absent, they build a platform-specific
 * device id and match it against the local screen devices. getGraphicsDevice resolves the name
 * first and then finds the screen device whose id equals it.
 */
package com.briberia.commons.display;

import com.briberia.commons.lang.NativeInfo;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DisplayInfoHelper
{
    private final static Log log = LogFactory.getLog( DisplayInfoHelper.class );

    public static void storeDisplayInfo( int headNumber, String displayName, Rectangle bound )
    {
        Properties props = new Properties();

        props.setProperty( "x", String.valueOf( bound.x ) );
        props.setProperty( "y", String.valueOf( bound.y ) );
        props.setProperty( "width", String.valueOf( bound.width ) );
        props.setProperty( "height", String.valueOf( bound.height ) );
        props.setProperty( "DisplayName", displayName );

        // With an empty prefix the relative name resolves against the working directory, so head 2
        // becomes "infoHead2" there and "/data/infoHead2" on Linux.
        String path = "";
        if ( NativeInfo.isLinux() )
        {
            path = "/data/";
        }

        // The same path rule is repeated in both readers, so a change here must be mirrored there
        // or saved files will not be found.
        File save = new File( path + "infoHead" + headNumber );

        try
        {
            BufferedOutputStream out = new BufferedOutputStream( new FileOutputStream( save ) );
            // A write failure is only logged; the caller gets no signal that nothing was saved.
            props.store( out, "Information about head " + headNumber );
        }
        catch ( IOException e )
        {
            log.error( "storeDisplayInfo - Cannot store the head " + headNumber + " information.", e );
        }
    }

    public static Rectangle getDisplayBounds( int headNumber )
    {
        Properties props = new Properties();

        String path = "";
        if ( NativeInfo.isLinux() )
        {
            path = "/data/";
        }

        File saved = new File( path + "infoHead" + headNumber );

        Rectangle bound = null;
        try
        {
            BufferedInputStream in = new BufferedInputStream( new FileInputStream( saved ) );
            props.load( in );

            // Integer.parseInt throws NumberFormatException for a missing key (null) or
            // non-numeric text, and only IOException is caught here.
            int x = Integer.parseInt( props.getProperty( "x" ) );
            int y = Integer.parseInt( props.getProperty( "y" ) );
            int width = Integer.parseInt( props.getProperty( "width" ) );
            int height = Integer.parseInt( props.getProperty( "height" ) );

            bound = new Rectangle( x, y, width, height );
        }
        catch ( IOException ex )
        {
            log.debug( "Cannot read the head " + headNumber + " info. Will return null.", ex );
        }

        // Without saved bounds, the expected device id is built per platform. For head 1 that is
        // "\Display1" on Windows, ":0.1" on other non-AXO platforms, and ":0" on AXO regardless of
        // head.
        if ( bound == null )
        {
            String displayName;
            if ( NativeInfo.isWindows() )
            {
                displayName = "\\Display" + headNumber;
            }
            else if ( !NativeInfo.isAXO() )
            {
                displayName = ":0." + headNumber;
            }
            else
            {
                displayName = ":0";
            }

            // The first non-null device with an exactly equal id string supplies its default
            // configuration's bounds. If none matches, bound stays null and null is returned.
            GraphicsDevice[] gds = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
            for ( GraphicsDevice gd : gds )
            {
                if ( gd != null && gd.getIDstring().equals( displayName ) )
                {
                    bound = gd.getDefaultConfiguration().getBounds();
                    return bound;
                }
            }
        }
        else
        {
            return bound;
        }

        return bound;
    }

    public static String getDisplayName( int headNumber )
    {
        Properties props = new Properties();

        String path = "";
        if ( NativeInfo.isLinux() )
        {
            path = "/data/";
        }

        File saved = new File( path + "infoHead" + headNumber );

        String displayName = null;
        try
        {
            BufferedInputStream in = new BufferedInputStream( new FileInputStream( saved ) );
            props.load( in );

            // getProperty yields null when the key is absent, which sends an existing file without
            // a name into the same fallback as an unreadable file.
            displayName = props.getProperty( "DisplayName" );
        }
        catch ( IOException ex )
        {
            log.debug( "Cannot read the head " + headNumber + " info. Will return hardcoded default displayName.", ex );
        }

        if ( displayName == null )
        {
            if ( NativeInfo.isWindows() )
            {
                displayName = "\\Display" + headNumber;
            }
            else if ( !NativeInfo.isAXO() )
            {
                displayName = ":0." + headNumber;
            }
            else
            {
                displayName = ":0";
            }
        }

        return displayName;
    }

    public static GraphicsDevice getGraphicsDevice( int headNumber )
    {
        // The name is either the saved one or the platform default, so the search uses the same id
        // rule as getDisplayBounds.
        String displayName = getDisplayName( headNumber );

        GraphicsDevice[] gds = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
        GraphicsDevice device = null;
        for ( GraphicsDevice gd : gds )
        {
            // The first match wins, and the method returns null when no screen device carries that
            // id.
            if ( gd != null && gd.getIDstring().equals( displayName ) )
            {
                device = gd;
                break;
            }
        }

        return device;
    }
}
