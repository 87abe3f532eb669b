package com.briberia.common.gui;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Description:
 * This class is responsible for image navigation (pan) in the attached scroll pane window.
 * You shouldn't normally have to use it directly.
 */
public class Paner
    extends JPanel
{

    protected JScrollPane m_scrollPane = null;
    protected PanerMouseListener m_listener = new PanerMouseListener();
    protected Stroke m_stroke = new BasicStroke(3.0f);
    protected BufferedImage m_image = null;
    protected BufferedImage m_proxy = null; // what we draw
    private PanerSnap m_snap = null; // to generate the above

    private double m_zoom = 1.0;
    private int m_offX = 0; // how big is the empty space due to different aspect ratios
    private int m_offY = 0;
    private Rectangle m_rect;
    private Point m_pressPoint;

    public Paner(JScrollPane scrollPane)
    {
        addComponentListener(new ComponentAdapter()
        {
            public void componentResized(ComponentEvent e)
            {
                if ( (e.getID() == ComponentEvent.COMPONENT_RESIZED) && (m_scrollPane.getViewport().getView() != null))
                {
                    generateProxy(m_scrollPane.getViewport().getView());
                    paint(getGraphics());
                }
            }
        });
        setScrollWindow(scrollPane);
        // point the mouse listeners
        setMouseListeners();
    }

    /**
     * Set up where we look for content. The scroll pane in question mush have a component attached
     * for anything to happen
     * @param scrollPane a JScrolPane to get displayed content from
     */
    public void setScrollWindow(JScrollPane scrollPane)
    {
        m_scrollPane = scrollPane;
        JViewport viewport = m_scrollPane.getViewport();
        viewport.addChangeListener(
            new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                // Runs on every viewport change, including scrolling, so subclasses are told about
                // scrollability each time the view moves, not only when it flips. Without a view
                // there is nothing to scroll.
                dependantBecomeScrollable( (viewport.getView() != null) && isScrollable());
                paint(getGraphics());
            }
        });
        Component view = viewport.getView(); // get content
        if (view != null)
        {
            if ( (view.getWidth() != 0) && (view.getHeight() != 0))
            {
                m_image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
            }
            // The listener is attached only to a view that is there, so a scroll pane without a
            // component gives no miniature. m_image is only created when the view has a non-zero
            // size.
            view.addComponentListener(
                new ComponentAdapter()
            {
                public void componentResized(ComponentEvent e)
                {
                    if (e.getID() == ComponentEvent.COMPONENT_RESIZED)
                    {
                        generateProxy(e.getComponent());
                        paint(getGraphics());
                    }
                }
            });
        }

    }

    /**
     * place holder for dependents to perform their own tasks when paner become scrollable or not
     * @param bScrollable showing if scrollable (true) or not
     */
    public void dependantBecomeScrollable(boolean bScrollable)
    {
    }

    /**
     * Find out if we need to navigate at all (scroll pane view bigger than panel)
     */
    protected boolean isScrollable()
    {
        // content
        int cWidth = m_scrollPane.getViewport().getView().getWidth();
        int cHeight = m_scrollPane.getViewport().getView().getHeight();

        // view port
        Rectangle rect = m_scrollPane.getViewport().getViewRect();

        // Scrollable when the content is larger than the visible rectangle in either direction.
        // Equal sizes count as not scrollable.
        return (rect.width < cWidth) || (rect.height < cHeight);
    }

    /**
     * Get a miniature image suitable to visualize
     * @param component to use to generate miniature
     */
    protected void generateProxy(Component component)
    {
        // The component must have a non-zero width and height, since BufferedImage rejects zero
        // sizes with an IllegalArgumentException.
        BufferedImage bi = new BufferedImage(component.getWidth(),
                                             component.getHeight(),
                                             BufferedImage.TYPE_3BYTE_BGR);
        component.paint(bi.getGraphics());

        // Scales by the zoom paint takes for the current sizes (the larger content to panel ratio);
        // a navigator of zero size keeps the last zoom.
        if ( (getWidth() != 0) && (getHeight() != 0))
        {
            m_zoom = Math.max( (double) component.getWidth() / getWidth(), (double) component.getHeight() / getHeight());
        }
        m_snap = new PanerSnap(bi, m_zoom);
        // run() is called directly, so isFinished() is already true by the time paint reads the
        // proxy.
        m_snap.run(); // calculate in the same thread
    }

    public void paint(Graphics g)
    {
        // if component is invisible
        if ( (getWidth() == 0) || (getHeight() == 0))
        {
            return;
        }

        try
        {
            // content
            Component view = m_scrollPane.getViewport().getView();
            int cWidth = view.getWidth();
            int cHeight = view.getHeight();

            m_rect = m_scrollPane.getViewport().getViewRect();

            // Drawing
            /* Assuming that the component is filling whole panel calc. the zoom level */
            double par = (double) getWidth() / (double) getHeight();
            double car = (double) cWidth / (double) cHeight;
            if (par < car)
            {
                // we constrain by width
                m_zoom = (double) cWidth / (double) getWidth();
                m_offY = (int) (getHeight() - ( (double) cHeight / m_zoom)) / 2; // top
                // and bottom
                m_offX = 0;
            }
            else
            {
                // we constrain by height
                m_zoom = (double) cHeight / (double) getHeight();
                m_offX = (int) (getWidth() - ( (double) cWidth / m_zoom)) / 2; // left
                // and right
                m_offY = 0;
            }
            // Keeps the last finished proxy when no new snap has completed, so the previous
            // picture stays on screen.
            if ( (m_snap != null) && (m_snap.isFinished()))
            {
                m_proxy = m_snap.getProxy();
            }
            if (m_proxy != null)
            {
                g.drawImage(m_proxy, m_offX, m_offY, this);
            }
            ((Graphics2D) g).setStroke(m_stroke);
            g.setColor(getForeground());
            // The viewport rectangle is mapped into panel coordinates by dividing by the zoom and
            // adding the letterbox offset.
            g.drawRect(m_offX + (int) (m_rect.getX() / m_zoom),
                       m_offY + (int) (m_rect.getY() / m_zoom),
                       (int) (m_rect.getWidth() / m_zoom),
                       (int) (m_rect.getHeight() / m_zoom));
        }
        catch (ArithmeticException ex)
        {
        } // silently ignore math
        catch (NullPointerException ex)
        {
        } // ignore nulls
    }

    /**
     * Set own mouse listener for navigation
     */
    protected void setMouseListeners()
    {
        addMouseListener(m_listener);
        addMouseMotionListener(m_listener);
    }

    /** Internal class to perform heavy duty of image generation */
    protected class PanerSnap
        implements Runnable
    {
        BufferedImage m_image = null;
        BufferedImage m_out = null;
        boolean m_finished = false;
        double m_zoom = 1.0;

        public PanerSnap(BufferedImage image, double zoom)
        {
            m_image = image;
            m_zoom = zoom;
        }

        public BufferedImage getProxy()
        {
            return m_out;
        }

        public void run()
        {
            // A reader on another thread would see isFinished() return false while the scaling is
            // in progress.
            m_finished = false;
            if (m_image != null)
            {
                m_out = scale(1.0 / m_zoom, m_image);
            }
            m_finished = true;
        }

        public boolean isFinished()
        {
            return m_finished;
        }

        /**
         * Scales one bufferd image
         * @param scale amount: 0 < 1 is shring, >1 - enlarge
         * @param src source bufferd image
         * @return scaled bufferd image
         */
        protected BufferedImage scale(double scale, BufferedImage src)
        {
            // At scale 1.0 the source image itself is returned, not a copy.
            if (scale == 1.0)
            {
                return src;
            }
            // rescale
            AffineTransformOp op = new AffineTransformOp(AffineTransform.getScaleInstance(scale,
                scale),
                null);
            // With a null destination, the filter allocates a compatible image sized to the
            // transformed bounds.
            return op.filter(src, null);
        }

    }
    // ======================= Listeners ===========================
    protected class PanerMouseListener
        implements MouseListener, MouseMotionListener
    {
        public void mouseExited(MouseEvent e)
        {
        }

        public void mouseEntered(MouseEvent e)
        {
        }

        public void mousePressed(MouseEvent e)
        {
            // The press point is stored relative to the view rectangle's top-left corner in the
            // proxy, so a drag moves the view by the drag distance from where it was.
            int locX = e.getPoint().x - m_offX - (int) (m_scrollPane.getViewport().getViewPosition().x / m_zoom);
            int locY = e.getPoint().y - m_offY - (int) (m_scrollPane.getViewport().getViewPosition().y / m_zoom);
            m_pressPoint = new Point(locX, locY);
        }

        public void mouseReleased(MouseEvent e)
        {
        }

        public void mouseClicked(MouseEvent e)
        {
        }

        public void mouseMoved(MouseEvent e)
        {
        }

        public void mouseDragged(MouseEvent e)
        {
            JViewport viewport = m_scrollPane.getViewport();
            Component view = viewport.getView();
            if (view == null)
            {
                return; // nothing to move
            }
            int cWidth = view.getWidth();
            int cHeight = view.getHeight();

            // The rectangle's new corner in the proxy, multiplied by zoom, becomes the new view
            // position in content pixels. Without a prior press, m_pressPoint is null and this
            // throws.
            int locX = (int) (m_zoom * (e.getPoint().x - m_offX - m_pressPoint.x));
            int locY = (int) (m_zoom * (e.getPoint().y - m_offY - m_pressPoint.y));
            if (locX < 0)
            {
                locX = 0;
            }
            // Clamps so the viewport never runs past the content's far edge. If the content is
            // smaller than the view, the bound is 0, so the content stays at the top-left.
            if (locX >= (cWidth - m_rect.width))
            {
                locX = Math.max(0, cWidth - m_rect.width);
            }
            if (locY < 0)
            {
                locY = 0;
            }
            if (locY >= (cHeight - m_rect.height))
            {
                locY = Math.max(0, cHeight - m_rect.height);
            }
            Point p = new Point(locX, locY);
            viewport.setViewPosition(p);
        }

    } // === End PanerMouseListener
} // === End class Paner
