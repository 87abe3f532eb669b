/*
 * A JFrame subclass that nests a swappable central panel inside a BorderLayout main panel, resizes
 * itself when its edges or corners are dragged, and watches mouse and focus events across the
 * whole application. A mouse press stores the edge or corner under the pointer in m_resizePart.
 * Later drag events read it and, if m_resizeMask allows that part, move and resize the frame
 * between per-frame minimums and virtual-screen maximums, while mouse moves pick a matching
 * cursor. The toolkit listener hides the caret and selection of the previously clicked text
 * component, or raises the last window in the shared m_modals list when that list is non-empty.
 * Construction wires everything up through jbInit and initListeners, and closeWindow undoes it,
 * leaving the frame unusable.
 */
package com.briberia.common.gui;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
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
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Logger;

public class MirandaFrame extends JFrame {
  private static final Logger log = Logger.getLogger(MirandaFrame.class);
  public static final int OS_WINDOWS = 1;
  public static final int OS_LINUX = 2;
  public static final int OS_UNIX = 3;
  public static final int OS_OTHER = 0;

  /**
   * Single-bit flags combined with | into m_resizeMask; every drag and cursor test checks its own
   * bit with (mask & FLAG) == FLAG.
   */
  public static final int RESIZE_LEFT = 0x0001;
  public static final int RESIZE_RIGHT = 0x0002;
  public static final int RESIZE_TOP = 0x0004;
  public static final int RESIZE_BOTTOM = 0x0008;
  public static final int RESIZE_TOP_LEFT = 0x0010;
  public static final int RESIZE_TOP_RIGHT = 0x0020;
  public static final int RESIZE_BOTTOM_LEFT = 0x0040;
  public static final int RESIZE_BOTTOM_RIGHT = 0x0080;
  public static final int RESIZE_ALL = RESIZE_LEFT | RESIZE_RIGHT | 
      RESIZE_TOP | RESIZE_BOTTOM | RESIZE_TOP_LEFT | RESIZE_TOP_RIGHT | 
      RESIZE_BOTTOM_LEFT | RESIZE_BOTTOM_RIGHT;
  /**
   * With this mask mouseDragged returns before looking at m_resizePart, and mouseMoved always
   * falls through to the default cursor.
   */
  public static final int RESIZE_NONE = 0x0000;

  /**
   * Values of m_resizePart chosen by resizeAreaSelected; 0 matches none of them, reaches the
   * default case of mouseDragged and resizes nothing.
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
   * Shared by every frame; when non-empty, the AWT listener casts its last element to Window and
   * raises it on events from outside it.
   */
  protected static Vector m_modals = new Vector();

  /**
   * Root of this frame's own layout inside the real content pane; the central panel sits in its
   * CENTER slot.
   */
  protected JPanel m_mainPanel = new JPanel();
  /**
   * Returned by getContentPane, so callers who add to the frame's content pane add to this panel.
   */
  private JPanel m_centralPanel = new JPanel();

  protected JMenuItem m_closeMenuItem;
  protected int m_resizeMask = MirandaFrame.RESIZE_ALL;
  private int m_nOffsetX = 0;
  private int m_nOffsetY = 0;
  /**
   * Edge or corner picked on the last press, one of TOP to BOTTOM_RIGHT or 0; mouseDragged
   * switches on it.
   */
  private int m_resizePart = 0;
  /**
   * Width in pixels of the grab band along each edge, and the side of each square corner zone.
   */
  private int m_resizeCorner = 10;
  private static GraphicsDevice[] graphicsDevices = GraphicsEnvironment.
      getLocalGraphicsEnvironment().getScreenDevices();

  private static Dimension virtualSize = null;

  /**
   * Per-frame lower bounds for drag resizing in pixels; the setters raise any smaller value to 10
   * horizontally and 20 vertically.
   */
  protected int m_minHorizSize = 100;
  /**
   * Static upper bounds shared by all frames, filled from the virtual screen size in the static
   * block.
   */
  protected static int m_maxHorizSize;
  protected int m_minVertSize = 100;
  protected static int m_maxVertSize;

  static {
    // Unites the bounds of every configuration of every screen device, so the maximum drag size
    // spans all monitors together; two 1920x1080 screens side by side give maximums of 3840 and
    // 1080.
    Rectangle virtualBounds = new Rectangle();
    for (int j = 0; j < graphicsDevices.length; j++) {
      GraphicsDevice gd = graphicsDevices[j];
      GraphicsConfiguration[] gc = gd.getConfigurations();
      for (int i = 0; i < gc.length; i++)
        virtualBounds = virtualBounds.union(gc[i].getBounds());
    }

    virtualSize = virtualBounds.getSize();
    m_maxHorizSize = (int) virtualSize.width;
    m_maxVertSize = (int) virtualSize.height;
  }

  /* -------------------- Constructor ---------------------------- */

  public MirandaFrame() {
    super("Miranda application");
    try {
      // Field initializers, including the three listener fields declared further down, have
      // already run at this point, so jbInit registers non-null listeners. Any failure is only
      // logged, leaving a partly built frame.
      jbInit();
    } catch (Exception e) {
      log.error("<init>", e);
    }
  }

  /* --------------------  SIZE ---------------------------- */


  public void setMinHorizontalSize(int size) {
    // Values of 10 or less become 10; for example 5 gives 10, while 250 stays 250.
    m_minHorizSize = size > 10 ? size : 10;
  }

  public void setMinVerticalSize(int size) {
    m_minVertSize = size > 20 ? size : 20;
  }

  /* --------------------  Resize mask ------------------------ */

  public void setResizeMask(int mask) {
    // Replaces the whole mask rather than adding bits to it.
    m_resizeMask = mask;
  }

  public void update(Graphics g) {
    paint(g);
  }

  public void setTitle(String title) {
    super.setTitle(title);
  }

  /**
   * Overrides JFrame's lookup, so code that asks this frame for its content pane gets the central
   * panel; the real root content pane is reached only through super.getContentPane().
   */
  public Container getContentPane() {
    return m_centralPanel;
  }

  /**
   * An overload taking JComponent, not JFrame's Container version. The old panel is removed first,
   * so a non-JPanel argument throws ClassCastException after that removal. Null only removes the
   * old panel, which getContentPane keeps returning although it is no longer displayed.
   */
  public void setContentPane(JComponent panel) {
    m_mainPanel.remove(m_centralPanel);
    if (panel != null) {
      m_centralPanel = (JPanel) panel;
      m_mainPanel.add(m_centralPanel, BorderLayout.CENTER);
    }
  }

  /**
   * Recurses into JPanels without changing their own enabled state, leaves JLabels untouched and
   * sets every other component directly; children of containers other than JPanel, such as a
   * scroll pane, are not visited.
   */
  public static void enableComponents(Container parent, boolean en) {
    Component cmp[] = parent.getComponents();
    for (int i = 0; i < cmp.length; i++) {
      if (cmp[i] instanceof JPanel) {
        enableComponents( (Container) cmp[i], en);
      }
      else if (!(cmp[i] instanceof JLabel)) {
        cmp[i].setEnabled(en);
      }
    }
  }

  protected void initListeners() {
    // The toolkit listener receives mouse and focus events from every window in the application,
    // not just this frame, so closeWindow has to remove it again.
    Toolkit.getDefaultToolkit().addAWTEventListener(m_awtListener,
        AWTEvent.MOUSE_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
    addMouseMotionListener(m_mouseMotionListener);
    addMouseListener(m_mouseListener);
  }

  public void playCloseSound() {
    MirandaSoundFactory.play("CloseSound");
    //Give time to play sound
    try {
      // Blocks the calling thread for 150 ms because play only starts a separate playback thread
      // and returns at once; an interrupt ends the wait early and is ignored.
      Thread.sleep(150);
    } catch (Exception ex) {}
  }

  public void playMinimizeSound() {
    MirandaSoundFactory.play("MinimizeSound");
  }

  public void playMaximizeSound() {
    MirandaSoundFactory.play("MaximizeSound");
  }

  /* ------------------ Resizing functions ---------------------------- */

  protected boolean isLeftSide(int x, int y) {
    // Each zone test uses the 10-pixel band with strict comparisons. For a 400x300 frame the left
    // side is x below 10 with y strictly between 10 and 290. A point with x or y exactly 10 lies
    // in no edge or corner zone.
    return (x < m_resizeCorner && y > m_resizeCorner &&
        y < (int) getHeight() - m_resizeCorner);
  }

  protected boolean isRightSide(int x, int y) {
    // Unlike isLeftSide this has no lower y limit, so it also covers the top-right corner zone;
    // both callers test that corner earlier.
    return (x > getWidth() - m_resizeCorner &&
        y < getHeight() - m_resizeCorner);
  }

  protected boolean isBottomSide(int x, int y) {
    return (x > m_resizeCorner && x < getWidth() - m_resizeCorner &&
        y > (int) getHeight() - m_resizeCorner);
  }

  protected boolean isTopSide(int x, int y) {
    return (x > m_resizeCorner && x < (int) getWidth() - m_resizeCorner &&
        y < m_resizeCorner);
  }

  protected boolean isBottomRightCorner(int x, int y) {
    return (x > getWidth() - m_resizeCorner &&
        y > getHeight() - m_resizeCorner);
  }

  protected boolean isBottomLeftCorner(int x, int y) {
    return (x < m_resizeCorner && y > getHeight() - m_resizeCorner);
  }

  protected boolean isTopRightCorner(int x, int y) {
    return (x > (int) getWidth() - m_resizeCorner && y < m_resizeCorner);
  }

  protected boolean isTopLeftCorner(int x, int y) {
    return (x < m_resizeCorner && y < m_resizeCorner);
  }

  /**
   * resizeAreaSelected
   *
   * @param x int
   * @param y int
   */
  protected void resizeAreaSelected(int x, int y) {
    // Reset first so that a press outside every zone leaves 0 and later drags do nothing. Corners
    // are tested before sides because isRightSide overlaps the top-right corner zone.
    m_resizePart = 0;
    if (isTopRightCorner(x, y)) {
      m_resizePart = TOP_RIGHT;
      return;
    }
    if (isTopLeftCorner(x, y)) {
      m_resizePart = TOP_LEFT;
      return;
    }
    if (isLeftSide(x, y)) {
      m_resizePart = LEFT;
      return;
    }
    if (isRightSide(x, y)) {
      m_resizePart = RIGHT;
      return;
    }
    if (isTopSide(x, y)) {
      m_resizePart = TOP;
      return;
    }
    if (isBottomSide(x, y)) {
      m_resizePart = BOTTOM;
      return;
    }
    if (isBottomRightCorner(x, y)) {
      m_resizePart = BOTTOM_RIGHT;
      return;
    }
    if (isBottomLeftCorner(x, y)) {
      m_resizePart = BOTTOM_LEFT;
      return;
    }
  }

  /**
   * setVisible
   *
   * @param val boolean
   */
  public void setVisible(boolean val) {
    // Moves the frame one pixel down and right, changes visibility, then moves it back, so the net
    // position is unchanged but two moves surround the visibility change.
    Point location = getLocation();
    location.x++;
    location.y++;
    setLocation(location);
    super.setVisible(val);
    location.x--;
    location.y--;
    setLocation(location);
  }

  private void jbInit() throws Exception {
    // super.getContentPane() is needed here because this class's own getContentPane returns the
    // central panel.
    super.getContentPane().add(m_mainPanel, null);
    m_mainPanel.setLayout(new BorderLayout());
    m_mainPanel.add(m_centralPanel, BorderLayout.CENTER);
    m_closeMenuItem = new JMenuItem("Close");

    // The default mask allows the bottom, left and right edges and both bottom corners; the top
    // edge and top corners stay fixed until setResizeMask changes it.
    setResizeMask(MirandaFrame.RESIZE_BOTTOM |
        MirandaFrame.RESIZE_RIGHT | MirandaFrame.RESIZE_LEFT
        | MirandaFrame.RESIZE_BOTTOM_LEFT |
        MirandaFrame.RESIZE_BOTTOM_RIGHT);
    initListeners();
  }

  public void closeWindow(ActionEvent e) {
    // Listeners are removed while their fields still hold them, and the fields are nulled only
    // afterwards. The frame is neither hidden nor disposed. A second call throws
    // NullPointerException because m_mainPanel is already null.
    m_mainPanel.setLayout(null);
    Toolkit.getDefaultToolkit().removeAWTEventListener(m_awtListener);
    removeMouseMotionListener(m_mouseMotionListener);
    removeMouseListener(m_mouseListener);
    m_mainPanel.setBorder(null);
    m_mainPanel.remove(m_centralPanel);
    m_closeMenuItem = null;
    m_mouseListener = null;
    m_mouseMotionListener = null;
    m_awtListener = null;
    super.removeAll();
    m_centralPanel = null;
    super.getContentPane().remove(m_mainPanel);
    m_mainPanel = null;
  }

  /**
   * One instance per frame is registered with the toolkit, so each receives mouse and focus events
   * from all windows; only MOUSE_CLICKED events affect text components.
   */
  protected class MirandaAWTEventListener
      implements AWTEventListener {
    /**
     * The text component this listener saw clicked most recently; its caret and selection are
     * hidden once a different text component is clicked.
     */
    private JTextComponent lastComponent = null;

    public void eventDispatched(AWTEvent ev) {
      Object sourceObject = ev.getSource();

      // Example: clicking field A and then field B hides A's caret, clears A's selection with
      // select(0, 0), and shows B's caret and selection if B is enabled. Clicking A twice in a row
      // changes nothing, and clicks on components that are not text components leave lastComponent
      // as it is.
      if (m_modals.isEmpty()) {
        if (sourceObject instanceof JTextComponent) {
          JTextComponent textComponentSource =
              (JTextComponent) sourceObject;
          //Set focus on selected textcomponent
          if (ev instanceof MouseEvent && ev.getID() == MouseEvent.
              MOUSE_CLICKED) {
            if (sourceObject.equals(lastComponent)) {
              ;
            } //Don't hide caret, selection
            else {
              boolean textComponentSourceEnabled = textComponentSource.
                  isEnabled();
              Caret caret = textComponentSource.getCaret();
              caret.setVisible(textComponentSourceEnabled);
              caret.setSelectionVisible(textComponentSourceEnabled);
            }
          }

          //Unfocus for last textcomponent
          if (lastComponent != textComponentSource &&
              ev.getID() == MouseEvent.MOUSE_CLICKED) {
            if (lastComponent != null) {
              Caret caret = lastComponent.getCaret();
              caret.setVisible(false);
              caret.setSelectionVisible(false);
              lastComponent.select(0, 0);
            }
            // lastComponent follows the clicked text component.
            lastComponent = textComponentSource;
          }
        }
      }

      else { //some windows are active on the screen
        // Every mouse or focus event whose source lies outside the last listed window raises that
        // window. isAncestorOf is false for the window itself, so events whose source is the
        // window also call toFront.
        Window w = (Window) m_modals.lastElement();
        if (! (w.isAncestorOf( (Component) sourceObject))) {
          w.toFront();
        }
      }
    }
  }

  private MirandaAWTEventListener m_awtListener = new MirandaAWTEventListener();

  private MouseMotionListener m_mouseMotionListener
      = new MouseMotionListener() {
    // Scratch values reused by each drag event; the pointer coordinates are relative to the
    // frame's top-left corner.
    int x = 0;
    int y = 0;
    int w = 0;
    int h = 0;
    public void mouseDragged(MouseEvent e) {
      x = e.getX();
      y = e.getY();
      if (m_resizeMask == MirandaFrame.RESIZE_NONE) {
        return;
      }
      // When the left or top edge moves, each later event's x or y is measured from the new edge,
      // so negative values mean the pointer is left of or above the frame and each event applies
      // only the change since the previous one.
      Point loc = e.getComponent().getLocation();
      w = e.getComponent().getSize().width;
      h = e.getComponent().getSize().height;

      switch (m_resizePart) {
        case MirandaFrame.TOP_RIGHT:
          if (! ((m_resizeMask & RESIZE_TOP_RIGHT) ==
              RESIZE_TOP_RIGHT)) { return; }
            // Width follows the pointer and height changes by -y. Both are applied only when h - y
            // lies strictly between the vertical limits, so the width never changes on its own
            // here.
            w = x;
          w = (w < m_minHorizSize) ? m_minHorizSize : w;
          w = (w > m_maxHorizSize) ? m_maxHorizSize : w; //check bounds
            h = h < m_minVertSize ? m_minVertSize : h;
          h = h > m_maxVertSize ? m_maxVertSize : h; //check bounds
            if (h - y > m_minVertSize && h - y < m_maxVertSize) {
            e.getComponent().setLocation(loc.x, loc.y + y);
            e.getComponent().setSize(w, h - y);
          }
          break;
        case MirandaFrame.TOP_LEFT:
          if (! ((m_resizeMask & RESIZE_TOP_LEFT) ==
              RESIZE_TOP_LEFT)) { return; }
            // Applied only when both h - y and w - x lie strictly inside their limits; otherwise
            // the whole event is ignored.
            w = w < m_minHorizSize ? m_minHorizSize : w;
          w = w > m_maxHorizSize ? m_maxHorizSize : w; //check bounds
            h = h < m_minVertSize ? m_minVertSize : h;
          h = h > m_maxVertSize ? m_maxVertSize : h; //check bounds
            if (h - y > m_minVertSize && h - y < m_maxVertSize &&
              w - x > m_minHorizSize && w - x < m_maxHorizSize) {
            e.getComponent().setLocation(loc.x + x, loc.y + y);
            e.getComponent().setSize(w - x, h - y);
          }
          break;
        case MirandaFrame.BOTTOM_RIGHT:
          if (! ((m_resizeMask & RESIZE_BOTTOM_RIGHT) ==
              RESIZE_BOTTOM_RIGHT)) { return; }
            // Size follows the pointer directly; dragging to (50, 600) with minimums of 100 gives
            // width 100 and height 600, capped at the virtual screen size.
            w = x;
          h = y;
          w = w < m_minHorizSize ? m_minHorizSize : w;
          w = w > m_maxHorizSize ? m_maxHorizSize : w; //check bounds
            h = h < m_minVertSize ? m_minVertSize : h;
          h = h > m_maxVertSize ? m_maxVertSize : h; //check bounds
            e.getComponent().setSize(w, h);
          break;
        case MirandaFrame.BOTTOM_LEFT:
          if (! ((m_resizeMask & RESIZE_BOTTOM_LEFT) ==
              RESIZE_BOTTOM_LEFT)) { return; }
            // Height follows the pointer, and width grows by -x while the left edge moves. Nothing
            // is applied, not even the height, unless w - x stays strictly inside the horizontal
            // limits.
            h = y;
          w = w < m_minHorizSize ? m_minHorizSize : w;
          w = w > m_maxHorizSize ? m_maxHorizSize : w; //check bounds
            h = h < m_minVertSize ? m_minVertSize : h;
          h = h > m_maxVertSize ? m_maxVertSize : h; //check bounds
            if (w - x > m_minHorizSize && w - x < m_maxHorizSize) {
            e.getComponent().setLocation(loc.x + x, loc.y);
            e.getComponent().setSize(w - x, h);
          }
          break;
        case MirandaFrame.TOP:
          if (! ((m_resizeMask & RESIZE_TOP) ==
              RESIZE_TOP)) { return; }
            h = h < m_minVertSize ? m_minVertSize : h;
          h = h > m_maxVertSize ? m_maxVertSize : h; //check bounds
            // Same rule as the left edge, applied vertically: the top edge moves by y only while h
            // - y stays strictly inside the limits.
            if (h - y > m_minVertSize && h - y < m_maxVertSize) {
            e.getComponent().setLocation( (int) loc.getX(), (int) loc.getY() + y);
            e.getComponent().setSize(w, h - y);
          }
          break;
        case MirandaFrame.BOTTOM:
          if (! ((m_resizeMask & MirandaFrame.RESIZE_BOTTOM) ==
              MirandaFrame.RESIZE_BOTTOM)) { return; }
            // Height follows y after clamping; for example y = 40 with a minimum of 100 gives 100.
            h = y;
          h = h < m_minVertSize ? m_minVertSize : h;
          h = h > m_maxVertSize ? m_maxVertSize : h; //check bounds
            e.getComponent().setSize(w, h);
          break;
        case MirandaFrame.LEFT:
          if (! ((m_resizeMask & MirandaFrame.RESIZE_LEFT) ==
              MirandaFrame.RESIZE_LEFT)) { return; }
            w = w < m_minHorizSize ? m_minHorizSize : w;
          w = w > m_maxHorizSize ? m_maxHorizSize : w; //check bounds
            // For a 400-wide frame, dragging 30 pixels left (x = -30) moves the frame left by 30
            // and makes it 430 wide. x = 320 would give 80, below the minimum of 100, so the event
            // is ignored rather than stopping at 100.
            if (w - x > m_minHorizSize && w - x < m_maxHorizSize) {
            e.getComponent().setLocation(loc.x + x, loc.y);
            e.getComponent().setSize(w - x, h);
          }
          break;
        case MirandaFrame.RIGHT:
          if (! ((m_resizeMask & MirandaFrame.RESIZE_RIGHT) ==
              MirandaFrame.RESIZE_RIGHT)) { return; }
            // Width follows x, clamped between the horizontal limits.
            w = x;
          w = w < m_minHorizSize ? m_minHorizSize : w;
          w = w > m_maxHorizSize ? m_maxHorizSize : w; //check bounds
            e.getComponent().setSize(w, h);
          break;
        default:
          break;
      }
    }

    public void mouseMoved(MouseEvent e) {
      int x = e.getX();
      int y = e.getY();
      // Corners are checked before edges, and each test also needs its bit set in m_resizeMask; a
      // point in no allowed zone restores the default cursor.
      if ( ((m_resizeMask & RESIZE_BOTTOM_RIGHT) ==
          RESIZE_BOTTOM_RIGHT) && isBottomRightCorner(x, y)) {
        setCursor(Cursor.getPredefinedCursor(
            Cursor.SE_RESIZE_CURSOR));
      }
      else if ( ((m_resizeMask & RESIZE_BOTTOM_LEFT) == RESIZE_BOTTOM_LEFT) &&
          isBottomLeftCorner(x, y)) {
        setCursor(Cursor.getPredefinedCursor(
            Cursor.SW_RESIZE_CURSOR));
      }
      else if ( ((m_resizeMask & RESIZE_TOP_LEFT) == RESIZE_TOP_LEFT) &&
          isTopLeftCorner(x, y)) {
        setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
      }
      else if ( ((m_resizeMask & RESIZE_TOP_RIGHT) == RESIZE_TOP_RIGHT) &&
          isTopRightCorner(x, y)) {
        setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
      }
      else if ( ((m_resizeMask & MirandaFrame.RESIZE_RIGHT) ==
          MirandaFrame.RESIZE_RIGHT) && isRightSide(x, y)) {
        setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
      }
      else if ( ((m_resizeMask & MirandaFrame.RESIZE_LEFT) ==
          MirandaFrame.RESIZE_LEFT) && isLeftSide(x, y)) {
        setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
      }
      else if ( ((m_resizeMask & MirandaFrame.RESIZE_TOP) ==
          MirandaFrame.RESIZE_TOP) && isTopSide(x, y)) {
        setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
      }
      else if ( ((m_resizeMask & MirandaFrame.RESIZE_BOTTOM) ==
                MirandaFrame.RESIZE_BOTTOM) && isBottomSide(x, y)) {
        setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
      }
      else {
        setCursor(Cursor.getPredefinedCursor(
            Cursor.DEFAULT_CURSOR));
      }
    }
  };

  private MouseListener m_mouseListener = new MouseListener() {
    public void mouseClicked(MouseEvent e) {}

    public void mouseEntered(MouseEvent e) {}

    public void mouseExited(MouseEvent e) {
      // Restores the default cursor so that a resize cursor does not stay after the pointer leaves
      // the frame.
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    public void mouseReleased(MouseEvent e) {
      // Lays out the component tree again once a drag ends, because the drag events only change
      // the frame's bounds.
      validateTree();
    }

    public void mousePressed(MouseEvent e) {
      m_nOffsetX = e.getX();
      m_nOffsetY = e.getY();
      // Every press picks the part again, so a press inside the body resets it to 0 and disables
      // resizing until the next press on an edge.
      resizeAreaSelected(m_nOffsetX, m_nOffsetY);
    }
  };
}
