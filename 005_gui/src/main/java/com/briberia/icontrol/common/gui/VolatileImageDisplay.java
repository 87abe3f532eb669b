package com.briberia.icontrol.common.gui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.VolatileImage;

import javax.swing.JComponent;

/**
 * Renders an image using the renderer's render method, whith
 * hardware acceleration (is available on the PC)
 */
public class VolatileImageDisplay extends JComponent
{
    /** the renderer used on paint **/
    private VolatileImageRenderer renderer;

    /** the back buffer on which you can draw to **/
    private VolatileImage backBuffer = null;

    public interface VolatileImageRenderer {

        /**
         * Call this method to render the scene you want to.
         * @param g2d The graphics instance of the volatile image.
         */
        public void render( Graphics2D g2d, int width, int height );

    }


    /**
     * @param renderer the renderer for this display
     */
    public VolatileImageDisplay( VolatileImageRenderer renderer )
    {
        this.renderer=renderer;
    }

    /**
     * After cleanUp, paint still copies the buffer but nothing renders into it, since the renderer
     * is null.
     */
    public void cleanUp()
    {
        renderer = null;
        if ( backBuffer != null )
        {
            backBuffer.flush();
        }
    }

    public void paint( final Graphics g )
    {
        if ( backBuffer == null )
        {
            // createVolatileImage cannot make a zero-sized buffer, so nothing is painted until the
            // component has been laid out.
            if ( getWidth() <= 0 || getHeight() <= 0 )
                return;
            createBackBuffer();
        }

          // main rendering loop. Volatile images may lose their contents.
        // This loop will continually render to (and produce) volatile
        // images while they are valid. If the image is lost, it
        // needs to be validated. That involves examining a return code,
        // and potentially creating a new image, then re-rendering to it
        do
        {
            // validate the image. If they is lost, re-create again.
            int valCode = backBuffer.validate( getGraphicsConfiguration() );

            // IMAGE_RESTORED also falls through to re-render; only IMAGE_INCOMPATIBLE needs a new
            // buffer.
            if ( valCode == VolatileImage.IMAGE_OK )
            {
              // OK - No need to re-create
            }
            else if ( valCode == VolatileImage.IMAGE_INCOMPATIBLE )
            {
              // the image is incompatible with the current
              // graphics configuration (recreate it)
                createBackBuffer();
            }

            // draw something to the back buffer surface
            Graphics2D gBB = (Graphics2D)backBuffer.getGraphics();

            // use the renderer to do the actual drawing on the BB
            if ( renderer != null ) renderer.render( gBB, getWidth(), getHeight() );

            // copy back buffer contents to the screen
            g.drawImage( backBuffer, 0, 0, this );
        }
        // loop again if your then image lost (this prevents a pop when
        // getGraphics() is called and the volatile image is lost)
        while ( backBuffer.contentsLost() );
    }

    /**
     * The buffer is made only when none exists or it turns incompatible, so it keeps its first
     * size when the component is resized.
     */
    private void createBackBuffer()
    {
        if ( backBuffer != null )
        {
            backBuffer.flush();
            backBuffer = null;
        }
        // the back buffer has the size of the component
        final int w = getWidth();
        backBuffer = createVolatileImage( w, getHeight() );
    }

}
