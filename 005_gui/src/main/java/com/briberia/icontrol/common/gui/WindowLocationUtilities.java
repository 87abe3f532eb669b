package com.briberia.icontrol.common.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.lang.reflect.Method;

import org.apache.log4j.Logger;

/**
 * Static utilites for common window operations.
 */
public class WindowLocationUtilities
{
    private static final Logger log = Logger.getLogger( WindowLocationUtilities.class );

    /**
     * Looks up setAlwaysOnTop by reflection once; a null result turns setWindowAlwaysOnTop into a
     * no-op.
     */
    static
    {
        Method m = null;
        try
        {
            m = Window.class.getDeclaredMethod( "setAlwaysOnTop", new Class[] { boolean.class } );
        }
        catch ( Exception xcpt )
        {
            // In case the running JRE does not have that method.
            // Not a big deal, just that there will be no raise-above-all-windows function.
        }
        setAlwaysOnTopMethod = m;
    }

    /**
     * Calculate the 'virtual' size of the desktop.
     *
     * @param useAllMonitors true to span the bounds of all monitors, false for the default screen size only.
     */
    public static Dimension getVirtualSize( boolean useAllMonitors )
    {
        // Union of all configuration bounds only; a desktop with a gap or negative origin reports
        // a size that does not match any screen's offset.
        if( useAllMonitors )
        {
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            GraphicsDevice[] graphicsDevices =  ge.getScreenDevices();
            Rectangle virtualBounds = new Rectangle();
            for (int j = 0; j < graphicsDevices.length; j++) {
                GraphicsDevice gd = graphicsDevices[j];
                GraphicsConfiguration[] gc =
                        gd.getConfigurations();
                for (int i=0; i < gc.length; i++) {
                    virtualBounds =
				            virtualBounds.union(gc[i].getBounds());
                }
            }
            return virtualBounds.getSize();
        }

        return Toolkit.getDefaultToolkit().getScreenSize();
    }


    /**
     * Get the screen on which the rectangle is resides.
     *
     * @param rec the rectangle to locate, in screen coordinates.
     */
    private static Rectangle getContainingScreenRec( Rectangle rec )
    {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] graphicsDevices =  ge.getScreenDevices();

		// Takes the first screen whose bounds touch the rectangle, even when most of it lies on
		// another screen.
		for (int j = 0; j < graphicsDevices.length; j++)
		{
			Rectangle virtualBounds = null;
			GraphicsDevice gd = graphicsDevices[j];
			GraphicsConfiguration[] gc = gd.getConfigurations();
			for (int i=0; i < gc.length; i++)
			{
				if (virtualBounds == null)
					virtualBounds = gc[i].getBounds();
				else
					virtualBounds = virtualBounds.union(gc[i].getBounds());
			}
			if (virtualBounds.intersects(rec))
			{
				return(virtualBounds);
			}
		}

		// no intersection was found
		return(null);
    }

    /**
     * Places the dialog to the right of the component, top-aligned, then clamped to the containing
     * screen; e.g. a component at (100,50) of width 200 gives (301,51) when room allows. If the
     * component lies on no screen its own location is returned unchanged.
     */
    public static Point getLocation( Dimension openingDialog, Component component )
    {
		Point invokerLoc = component.getLocationOnScreen();
		Dimension invokerSize = component.getSize();

		Rectangle rec = new Rectangle(invokerLoc, invokerSize);
		Rectangle screenRec = getContainingScreenRec(rec);
		if (screenRec == null)
		{
		    return invokerLoc;
		}

		int x = invokerLoc.x + invokerSize.width;
		if (x < screenRec.x)
		{
			x = screenRec.x;
		}
		else if (x + openingDialog.width > screenRec.x + screenRec.width)
		{
			x = screenRec.x + screenRec.width - openingDialog.width;
		}

		int y = invokerLoc.y;
		if (y < screenRec.y)
		{
			y = screenRec.y;
		}
		else if (y + openingDialog.height > screenRec.y + screenRec.height)
		{
			y = screenRec.y + screenRec.height - openingDialog.height;
		}

        return new Point(x+1,y+1);
    }

	public static Point getCenteringLocation(Dimension openingDialog,
			Component component)
	{
		Point invokerLoc = component.getLocationOnScreen();
		Dimension invokerSize = component.getSize();

		Rectangle rec = new Rectangle(invokerLoc, invokerSize);
		Rectangle screenRec = getContainingScreenRec(rec);
		if (screenRec == null)
		{
			return invokerLoc;
		}

		// Centers on the whole screen, not on the component; a dialog larger than the screen gets
		// a position left of or above the screen origin.
		int x = screenRec.x + (screenRec.width - openingDialog.width) / 2;
		int y = screenRec.y + (screenRec.height - openingDialog.height) / 2;

		return new Point(x + 1, y + 1);
	}

    /**
     * Set a given window always on-top. Basically a reflective wrapper around Window.setAlwaysOnTop().
     * Does nothing if that method is not available.
     *
     * @param window The window to raise to top.
     * @param alwaysOnTop The top switch.
     */
    public static void setWindowAlwaysOnTop( Window window, boolean alwaysOnTop )
	{
        if ( setAlwaysOnTopMethod == null ) return; // can't do anything
        try
        {
            // The boolean is autoboxed, which is what Method.invoke takes.
            setAlwaysOnTopMethod.invoke( window, new Object[] { alwaysOnTop } );
        }
        catch ( Exception xcpt )
        {
            // who cares
        }
	}

    // the Window.setAlwaysOnTop() method, resolved once per class load;
    // null if it is not available
    private static Method setAlwaysOnTopMethod;
}
