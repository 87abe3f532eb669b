/*
 * Provides a dialog base whose apparent content pane is an inner panel nested in the CENTER of a
 * BorderLayout main panel, with a menu bar holding a Close item that tears the window down through
 * closeWindow. Mouse moves over the window pick an edge or corner band through resizeAreaSelected
 * and set a matching cursor; the drag that follows moves or resizes the window between per-window
 * minimums and screen-wide maximums, filtered by the resize mask. A toolkit-wide listener keeps
 * carets in step with the pressed text component or, while the shared modal list is non-empty,
 * raises the newest modal window.
 */
package com.briberia.common.gui;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Logger;

/**
 * Miranda main window
 */
public class MirandaWindow extends javax.swing.JDialog
{
	private static final Logger log = Logger.getLogger(MirandaWindow.class);
	
  /**
   * Operating system version identifiers
   */
  public static final int OS_WINDOWS = 0x1;
  public static final int OS_LINUX = 0x2;
  public static final int OS_UNIX = 0x3;
  public static final int OS_OTHER = 0x0;

  /**
   * Bit flags combined in m_resizeMask; they are a separate numbering from the part codes
   * TOP..BOTTOM_RIGHT below.
   */
  public static final int RESIZE_LEFT = 0x01;
  public static final int RESIZE_RIGHT = 0x02;
  public static final int RESIZE_TOP = 0x04;
  public static final int RESIZE_BOTTOM = 0x08;
  public static final int RESIZE_TOP_LEFT = 0x10;
  public static final int RESIZE_TOP_RIGHT = 0x20;
  public static final int RESIZE_BOTTOM_LEFT = 0x40;
  public static final int RESIZE_BOTTOM_RIGHT = 0x80;
  public static final int RESIZE_ALL = RESIZE_LEFT | RESIZE_RIGHT | RESIZE_TOP | RESIZE_BOTTOM |
                                             RESIZE_TOP_LEFT | RESIZE_TOP_RIGHT | RESIZE_BOTTOM_LEFT | RESIZE_BOTTOM_RIGHT;
  public static final int RESIZE_NONE = 0x00;

  /**
   * Part codes 1 to 8 stored in m_resizePart and matched by the drag switch.
   */
  protected static final int TOP = 1;
  protected static final int BOTTOM = 2;
  protected static final int LEFT = 3;
  protected static final int RIGHT = 4;
  protected static final int TOP_LEFT = 5;
  protected static final int TOP_RIGHT = 6;
  protected static final int BOTTOM_LEFT = 7;
  protected static final int BOTTOM_RIGHT = 8;

  /**
   * Shared by every window: when non-empty, its last element is cast to Window and raised for any
   * mouse or focus event whose source lies outside it, so elements must be Windows. This class
   * only reads it.
   */
  protected static Vector m_modals = new Vector();

  /**
   * Wraps the central panel and is the only child this class adds to the dialog's real content
   * pane.
   */
  protected JPanel m_mainPanel = new JPanel();
  /**
   * Returned by getContentPane, so components callers add go here.
   */
  protected JPanel m_centralPanel = new JPanel();

  protected JMenuItem m_closeMenuItem;
  protected ActionListener m_currentCloseListener = null;

  /**
   * A drag on a band resizes only if that band's bit is set. jbInit replaces this default with
   * left, right, bottom and both bottom corners, so the top band and top corners stay off unless
   * setResizeMask changes it.
   */
  protected int m_resizeMask = RESIZE_ALL;
  /**
   * Holds a part code, not a RESIZE_* bit; RESIZE_NONE (0) matches no drag case, so a drag then
   * does nothing.
   */
  private int m_resizePart = RESIZE_NONE;
  /**
   * Width in pixels of the edge bands and corner squares used by the side and corner tests.
   */
  private int m_resizeCorner = 10;

  private static GraphicsDevice[] graphicsDevices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
  private static Dimension virtualSize = null;

  /**
   * Lower bounds for drag resizing; the setters floor them at 10 and 20 pixels.
   */
  protected int m_minHorizSize = 100;
  /**
   * Upper bounds shared by every window, set once in the static block.
   */
  protected static int m_maxHorizSize;
  protected int m_minVertSize = 100;
  protected static int m_maxVertSize;

  private MirandaAWTEventListener m_awtListener = new MirandaAWTEventListener();
  /**
   * Unions the bounds of every configuration of every screen, so the maximum size spans the whole
   * virtual desktop; e.g. two 1920x1080 screens side by side starting at the origin give
   * 3840x1080.
   */
  static
  {
    Rectangle virtualBounds = new Rectangle();
    GraphicsConfiguration[] gc;
    for(int j=0; j<graphicsDevices.length; j++)
    {
    GraphicsDevice gd = graphicsDevices[j];
    gc = gd.getConfigurations();
    for(int i=0; i < gc.length; i++)
    {
    virtualBounds = virtualBounds.union(gc[i].getBounds());
    }
    }
    virtualSize = virtualBounds.getSize();
    m_maxHorizSize = virtualSize.width;
    m_maxVertSize = virtualSize.height;
  }

  /**
   * Constructor
   */
  public MirandaWindow()
  {
    // The cast selects the Frame overload, giving a window with no owner.
    this((Frame)null);
  }

  public MirandaWindow(Dialog owner)
  {
    super(owner);
    // A failure in jbInit is only logged and construction still completes.
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
			log.error("<init>", e);
    }
  }

  public MirandaWindow(Frame owner)
  {
    super(owner);
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
			log.error("<init>", e);
    }
  }

  public void setMinHorizontalSize(int size)
  {
    // E.g. setMinHorizontalSize(5) stores 10; there is no check against the maximum.
    m_minHorizSize = size > 10 ? size : 10;
  }

  public void setMinVerticalSize(int size)
  {
    m_minVertSize = size > 20 ? size : 20;
  }

  public void setResizeMask(int mask)
  {
    // Takes effect on the next drag; the value is stored as given.
    m_resizeMask = mask;
  }

  public void update(Graphics g)
  {
    paint(g);
  }

  /**
   * Returns the inner panel, not the dialog's real content pane, so add calls through it land in
   * the CENTER of m_mainPanel. After closeWindow this returns null.
   */
  public Container getContentPane()
  {
    return m_centralPanel;
  }

  /**
   * The argument must be a JPanel, or the cast throws after the old panel has been removed. Null
   * leaves the CENTER empty while m_centralPanel still refers to the removed panel.
   */
  public void setContentPane(JComponent panel)
  {
    m_mainPanel.remove(m_centralPanel);
    
    if(panel != null)
    { 
    	m_centralPanel = (JPanel) panel;
      m_mainPanel.add(m_centralPanel, BorderLayout.CENTER); 
    }
  }

  /**
   * Walks the tree depth-first: JPanels are descended into rather than toggled, JLabels are
   * skipped, and every other component, including non-panel containers, gets setEnabled without
   * descending. A null parent is logged and ignored.
   */
  public static void enableComponents(Container parent, boolean en)
  {
    if(parent == null)
    {
			log.error("enableComponents - parent is null, can't "+(en?"enable":"disable")+ " components");
      return;
    }

    Component[] cmp = parent.getComponents();

    for(int i=0; i<cmp.length; i++)
    {
      if(cmp[i] instanceof JPanel)
        enableComponents((Container) cmp[i], en);
      else if(! (cmp[i] instanceof JLabel) )
        cmp[i].setEnabled(en);
    }
  }

  protected void initListeners()
  {
    // This listener is registered on the toolkit, so it sees events from every window in the
    // application until closeWindow removes it or the window is disposed.
    Toolkit.getDefaultToolkit().addAWTEventListener(m_awtListener, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
    addMouseMotionListener(m_mouseMotionListener);
  }

  /**
   * A window disposed without closeWindow, e.g. by the system close button, drops the toolkit
   * listener here, and takes it back when it is shown again.
   */
  public void addNotify()
  {
    super.addNotify();
    Toolkit.getDefaultToolkit().addAWTEventListener(m_awtListener, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
  }

  public void removeNotify()
  {
    Toolkit.getDefaultToolkit().removeAWTEventListener(m_awtListener);
    super.removeNotify();
  }

  /**
   * Starts the sound, then blocks the calling thread for 150 ms; an interruption or other
   * exception from sleep is swallowed.
   */
  public void playCloseSound()
  {
    MirandaSoundFactory.play("CloseSound");

    try
    {
      Thread.sleep(150);
    }
    catch(Exception ex)
    {
    }
  }

  public void playMinimizeSound()
  {
    MirandaSoundFactory.play("MinimizeSound");
  }

  public void playMaximizeSound()
  {
    MirandaSoundFactory.play("MaximizeSound");
  }

  /**
   * The side tests leave out the corner squares, except that isRightSide has no lower bound on y,
   * so resizeAreaSelected tests the top-right corner before it.
   */
  protected boolean isLeftSide(int x, int y)
  {
    return (x < m_resizeCorner) && (y > m_resizeCorner) && (y < getHeight() - m_resizeCorner);
  }

  protected boolean isRightSide(int x, int y)
  {
    return (x > getWidth() - m_resizeCorner) && (y < getHeight() - m_resizeCorner);
  }

  protected boolean isBottomSide(int x, int y)
  {
    return (x > m_resizeCorner) && (x < getWidth() - m_resizeCorner) && (y > getHeight() - m_resizeCorner);
  }

  protected boolean isTopSide(int x, int y)
  {
    return (x > m_resizeCorner) && (x < getWidth() - m_resizeCorner) && (y < m_resizeCorner);
  }

  protected boolean isBottomRightCorner(int x, int y)
  {
    return (x > getWidth() - m_resizeCorner) && (y > getHeight() - m_resizeCorner);
  }

  protected boolean isBottomLeftCorner(int x, int y)
  {
    return(x < m_resizeCorner) && (y > getHeight() - m_resizeCorner);
  }

  protected boolean isTopRightCorner(int x, int y)
  {
    return (x > getWidth() - m_resizeCorner) && (y < m_resizeCorner);
  }

  protected boolean isTopLeftCorner(int x, int y)
  {
    return (x < m_resizeCorner) && (y < m_resizeCorner);
  }

  /**
   * Tests run top corners, left, right, top, bottom, then bottom corners, stopping at the first
   * hit. In a 300x200 window with a 10-pixel band, (5,100) gives LEFT, (295,5) gives TOP_RIGHT
   * because that test precedes isRightSide, (295,195) reaches BOTTOM_RIGHT since isRightSide needs
   * y < 190, and a boundary point such as (10,5) matches nothing and leaves RESIZE_NONE.
   */
  protected void resizeAreaSelected(int x, int y)
  {
    m_resizePart = RESIZE_NONE;

    if(isTopRightCorner(x, y))
    {
      m_resizePart = TOP_RIGHT;
      return;
    }

    if(isTopLeftCorner(x, y))
    {
      m_resizePart = TOP_LEFT;
      return;
    }
    if(isLeftSide(x, y))
    {
      m_resizePart = LEFT;
      return;
    }
    if(isRightSide(x, y))
    {
      m_resizePart = RIGHT;
      return;
    }
    if(isTopSide(x, y))
    {
      m_resizePart = TOP;
      return;
    }
    if(isBottomSide(x, y))
    {
      m_resizePart = BOTTOM;
      return;
    }
    if(isBottomRightCorner(x, y))
    {
      m_resizePart = BOTTOM_RIGHT;
      return;
    }
    if(isBottomLeftCorner(x, y))
    {
      m_resizePart = BOTTOM_LEFT;
      return;
    }
  }

  /**
   * Moves the window one pixel right and down, shows or hides it, then moves it back, so it ends
   * at its starting location.
   */
  public void setVisible(boolean val)
  {
    Point location = getLocation();
    location.x++;
    location.y++;
    setLocation(location);
    super.setVisible(val);
    location.x--;
    location.y--;
    setLocation(location);
  }

  private void jbInit() throws Exception
  {
    // Goes through super because this class's getContentPane returns the inner panel.
    super.getContentPane().add(m_mainPanel,  null);
    m_mainPanel.setLayout(new BorderLayout());
    m_mainPanel.add(m_centralPanel, BorderLayout.CENTER);

    m_closeMenuItem = new JMenuItem("Close");
    m_closeMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { closeWindow(e); }
    });
    // The Close item sits directly on the menu bar, so clicking it runs closeWindow.
    setJMenuBar(new JMenuBar());
    getJMenuBar().add(m_closeMenuItem);

    setResizeMask(RESIZE_LEFT | RESIZE_RIGHT | RESIZE_BOTTOM |
                  RESIZE_BOTTOM_LEFT | RESIZE_BOTTOM_RIGHT);

  	// Listeners are attached last, after the panels exist.
  	initListeners();
  }

  /**
   * Registered on this window, so e.getComponent() is the window and event coordinates are
   * relative to its top-left corner. x, y, w and h are fields reused across events.
   */
  private MouseMotionListener m_mouseMotionListener = new MouseMotionListener(){
          int x = 0, y = 0, w = 0, h = 0;

    public void mouseDragged(MouseEvent e){
      x = e.getX();
      y = e.getY();

      // m_resizePart is set by resizeAreaSelected, which mouseMoved calls before a drag starts.
      if (m_resizeMask == RESIZE_NONE)
        return;

      // Each case checks its own mask bit, clamps the current or dragged size into the limits,
      // then applies it.
      Point loc = e.getComponent().getLocation();
      w = e.getComponent().getSize().width;
      h = e.getComponent().getSize().height;
      switch (m_resizePart){
        case TOP:
          if ((m_resizeMask & RESIZE_TOP) != RESIZE_TOP)
            break;
          // A negative y means the pointer is above the top edge: with h 300 and y -20, the window
          // moves up 20 and becomes 320 high. Nothing changes unless h - y lies strictly between
          // the limits.
          h = (h<m_minVertSize)? m_minVertSize : h;
          h  = (h>m_maxVertSize)? m_maxVertSize : h;
          if ( ((h - y) > m_minVertSize) && ((h - y) < m_maxVertSize))
          {
            e.getComponent().setLocation(loc.x, loc.y + y);
            e.getComponent().setSize(w, h - y);
          }
          break;
        case BOTTOM:
          if ((m_resizeMask & RESIZE_BOTTOM) != RESIZE_BOTTOM)
            break;
          // The pointer's y becomes the height; e.g. with a minimum of 100, dragging to y = 80
          // gives height 100.
          h = y;
          h  = (h<m_minVertSize)? m_minVertSize : h;
          h  = (h>m_maxVertSize)? m_maxVertSize : h;
          e.getComponent().setSize(w, h);
          break;
        case LEFT:
          if ((m_resizeMask & RESIZE_LEFT) != RESIZE_LEFT)
            break;
          // TOP on the x axis: with w 400 and x 15, the window moves right 15 and narrows to 385,
          // if 385 is strictly inside the limits.
          w = (w<m_minHorizSize)? m_minHorizSize : w;
          w  = (w>m_maxHorizSize)? m_maxHorizSize : w;
          if ( ((w - x) > m_minHorizSize) && ((w - x) < m_maxHorizSize) )
          {
            e.getComponent().setLocation(loc.x + x, loc.y);
            e.getComponent().setSize(w - x, h);
          }
          break;
        case RIGHT:
          if ((m_resizeMask & RESIZE_RIGHT) != RESIZE_RIGHT)
            break;
          // The pointer's x becomes the width, clamped, with no move.
          w = x;
          w  = (w<m_minHorizSize)? m_minHorizSize : w;
          w  = (w>m_maxHorizSize)? m_maxHorizSize : w;
          e.getComponent().setSize(w, h);
          break;
        case TOP_LEFT:
          if ((m_resizeMask & RESIZE_TOP_LEFT) != RESIZE_TOP_LEFT)
            break;
          w  = (w<m_minHorizSize)? m_minHorizSize : w;
          w  = (w>m_maxHorizSize)? m_maxHorizSize : w;

          h  = (h<m_minVertSize)? m_minVertSize : h;
          h  = (h>m_maxVertSize)? m_maxVertSize : h;
          if ( ((h - y) > m_minVertSize) && ((h - y) < m_maxVertSize) &&
               ((w - x) > m_minHorizSize) && ((w - x) < m_maxHorizSize))
          {
            e.getComponent().setLocation(loc.x + x, loc.y + y);
            e.getComponent().setSize(w - x, h - y);
          }
          break;
        case TOP_RIGHT:
          if ((m_resizeMask & RESIZE_TOP_RIGHT) != RESIZE_TOP_RIGHT)
            break;
          // Width follows x and is clamped, but is applied only together with the height, inside
          // the test on h - y, so both change or neither.
          w = x;
          w  = (w<m_minHorizSize)? m_minHorizSize : w;
          w  = (w>m_maxHorizSize)? m_maxHorizSize : w;
          h  = (h<m_minVertSize)? m_minVertSize : h;
          h  = (h>m_maxVertSize)? m_maxVertSize : h;
          if ( ((h - y) > m_minVertSize) && ((h - y) < m_maxVertSize))
          {
            e.getComponent().setLocation(loc.x, loc.y + y);
            e.getComponent().setSize(w, h - y);
          }
          break;
        case BOTTOM_LEFT:
          if ((m_resizeMask & RESIZE_BOTTOM_LEFT) != RESIZE_BOTTOM_LEFT)
            break;
          // Height follows y and is clamped; both sizes change only when w - x passes the strict
          // range test.
          h = y;
          w  = (w<m_minHorizSize)? m_minHorizSize : w;
          w  = (w>m_maxHorizSize)? m_maxHorizSize : w;
          h  = (h<m_minVertSize)? m_minVertSize : h;
          h  = (h>m_maxVertSize)? m_maxVertSize : h;
          if ( ((w - x) > m_minHorizSize) && ((w - x) < m_maxHorizSize) )
          {
            e.getComponent().setLocation(loc.x + x, loc.y);
            e.getComponent().setSize(w - x, h);
          }
          break;
        case BOTTOM_RIGHT:
          if ((m_resizeMask & RESIZE_BOTTOM_RIGHT) != RESIZE_BOTTOM_RIGHT)
            break;
          // Both sizes follow the pointer, clamped, and the location is kept.
          w = x;
          h = y;
          w  = (w<m_minHorizSize)? m_minHorizSize : w;
          w  = (w>m_maxHorizSize)? m_maxHorizSize : w;
          h  = (h<m_minVertSize)? m_minVertSize : h;
          h  = (h>m_maxVertSize)? m_maxVertSize : h;
          e.getComponent().setSize(w, h);
          break;
      }
    }

    // Records the band under the pointer for the next drag whatever the mask, then sets a cursor
    // only for bands whose bit is set, checking bottom corners, top corners, right, left, top,
    // then bottom; anything else gets the default cursor.
    public void mouseMoved(MouseEvent e){
      int x = e.getX(); int y = e.getY();
      resizeAreaSelected(x, y);

      if( ((m_resizeMask & RESIZE_BOTTOM_RIGHT) == RESIZE_BOTTOM_RIGHT) &&
          (isBottomRightCorner(x, y))) {
            setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
            return;
      }
      if( ((m_resizeMask & RESIZE_BOTTOM_LEFT) == RESIZE_BOTTOM_LEFT) &&
          (isBottomLeftCorner(x, y))) {
            setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
            return;
      }
      if( ((m_resizeMask & RESIZE_TOP_LEFT) == RESIZE_TOP_LEFT) &&
          (isTopLeftCorner(x, y))) {
            setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
            return;
      }
      if( ((m_resizeMask & RESIZE_TOP_RIGHT) == RESIZE_TOP_RIGHT) &&
          (isTopRightCorner(x, y))) {
            setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
            return;
      }
      if( ((m_resizeMask & RESIZE_RIGHT) == RESIZE_RIGHT) &&
          (isRightSide(x, y))) {
            setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
            return;
      }
      if( ((m_resizeMask & RESIZE_LEFT) == RESIZE_LEFT) &&
          (isLeftSide(x, y))) {
            setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
            return;
      }
      if( ((m_resizeMask & RESIZE_TOP) == RESIZE_TOP) &&
          (isTopSide(x, y))) {
            setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
            return;
      }
      if( ((m_resizeMask & RESIZE_BOTTOM) == RESIZE_BOTTOM) &&
          (isBottomSide(x, y))) {
            setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
            return;
      }
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
  };

  /**
   * Detaches both listeners and empties the panel tree, but does not hide or dispose the window.
   * Run it once, as the window's last use: afterwards m_mainPanel, m_centralPanel and the listener
   * fields are null and getContentPane returns null.
   */
  public void closeWindow(ActionEvent e)
  {
    m_mainPanel.setLayout(null);
 
    Toolkit.getDefaultToolkit().removeAWTEventListener(m_awtListener);
    removeMouseMotionListener(m_mouseMotionListener);

    m_mainPanel.setBorder(null);
    m_mainPanel.remove(m_centralPanel);
    m_closeMenuItem = null;

    m_mouseMotionListener = null;
    m_awtListener = null;
    super.removeAll();
    
    m_centralPanel = null;
    // Uses super because this class's getContentPane now returns null.
    super.getContentPane().remove(m_mainPanel);
    m_mainPanel = null;
  }
	
  /**
   * Added on the toolkit, so it runs for mouse and focus events of every component in the
   * application.
   */
  protected class MirandaAWTEventListener implements AWTEventListener
  {
    private JTextComponent lastComponent = null;
    
    public void eventDispatched(AWTEvent ev)
    {
      Object sourceObject = ev.getSource();
            
      // With no modal open, only presses on text components are acted on; other events pass
      // through untouched.
      if(m_modals.isEmpty())
      {
      	if(sourceObject instanceof JTextComponent)
        {
      		JTextComponent textComponentSource = (JTextComponent)sourceObject;
      		
      		// A press on a text component other than the last one shows its caret and selection
      		// when it is enabled and hides them when it is disabled.
      		if(ev instanceof MouseEvent && ev.getID() == MouseEvent.MOUSE_PRESSED && !sourceObject.equals(lastComponent))
	        {
                boolean textComponentSourceEnabled = textComponentSource.isEnabled();
	          	Caret caret = textComponentSource.getCaret();

	          	caret.setVisible(textComponentSourceEnabled);
	            caret.setSelectionVisible(textComponentSourceEnabled);
	        }
	        
		    	// On a press in a new text component, the previous component's caret and selection
		    	// are hidden and cleared, and lastComponent follows the pressed component.
		    	if(lastComponent != textComponentSource && ev.getID() == MouseEvent.MOUSE_PRESSED)
		    	{
		    		if(lastComponent != null)
		    		{
		    			Caret caret = lastComponent.getCaret();
		    			
		    			caret.setVisible(false);
		    			caret.setSelectionVisible(false);
		    			
		    			lastComponent.select(0, 0);
		    		}
                    lastComponent = textComponentSource;
		    	}
        }
      }
      else
      {
        // The newest modal wins. The source must be a Component, since it is cast for
        // isAncestorOf, and an event whose source is the modal window itself is not its
        // descendant, so it also calls toFront.
        Window w = (Window) m_modals.lastElement();

        if(!w.isAncestorOf((Component) sourceObject))
        {
          w.toFront();
        }
      }
    }
  }
}
