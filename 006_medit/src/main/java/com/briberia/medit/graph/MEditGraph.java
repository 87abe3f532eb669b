/*
 * Extends the JGraphpad graph component with editor behaviour: grid snapping that rounds to whole
 * pixels at any scale, tooltips that reach into composite cells, and key and mouse-wheel bindings
 * that forward to the editor kit's zoom and move actions. A headless flag lives on the model, and
 * changing it also switches the background colour. Graph properties are kept in a business object
 * created in the constructor, whose three-argument putProperty override sets this component's
 * background when the key is "backgroundColor" and the value a Color. saveThumnail paints the
 * graph into one image on the calling thread, then a new thread cuts one PNG per head and creates
 * or updates thumbnail beans. A volatile flag and a shared lock let a newer call stop a running
 * worker.
 */
package com.briberia.medit.graph;

import com.jgraph.pad.graph.JGraphpadGraph;
import com.jgraph.pad.util.JGraphpadFocusManager;
import com.briberia.icontrol.web.region.Layout;
import com.briberia.medit.MEdit;
import com.briberia.medit.plugins.composite.CompositeBusinessObject;
import com.briberia.medit.plugins.roomset.HeadBusinessObject;
import com.briberia.medit.plugins.widgets.WidgetBusinessObject;
import com.briberia.medit.util.MEditSharedConstants;
import com.briberia.medit.util.XEditKeyboard;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.BinaryHolder;
import com.briberia.monako.data.bean.layout.HeadThumbnailBean;
import com.briberia.monako.data.bean.layout.MultiHeadLayoutBean;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.KeyStroke;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphLayoutCache;

/**
 * <p>This graph extends the basic graph with additional editor specific functionality
 */
public class MEditGraph extends JGraphpadGraph {

    /**
     * {@link Log}
     */
    private static final Log log = LogFactory.getLog(MEditGraph.class);

    /**
     * Property name of the PropertyChangeEvent that setHeadless hands to the current graph focus
     * manager.
     */
    public static final String HEADLESS_CHANGE_NOTIFICATION = "headlessChange";

    /**
     * property keys for the SMIL layout size
     */
    public static final String LAYOUT_WIDTH = "smilLayoutWidth";
    public static final String LAYOUT_HEIGHT = "smilLayoutHeight";

    private CellNameManagerInterface cellNameManager = null;

    /**
     * Created in the constructor bound to this graph; setHeadless and updateBgColorProperty change
     * the background by putting "backgroundColor" into it, and setUserObject can replace it.
     */
    private MEditGraphBusinessObject userObj = null;

    /**
     * indicates whether we are currently editing the graph from a R click menu action
     */
    private boolean editingFromMenu = false;

    protected boolean moveOverMax = false;

    /**
     * Layout this resource belongs too
     */
    private Layout layoutRegion;

    /**
     * Each saveThumnail call sets this to true before waiting for the lock, and a worker thread
     * checks it before each head and returns early when it is set. The worker resets it to false
     * once it holds the lock. It is volatile so the worker sees the caller's write without holding
     * the lock.
     */
    private volatile boolean stopThumbnailGeneration = false;

    /**
     * Serialises the painting in saveThumnail with the encoding and storing in the worker. A new
     * paint therefore waits until a running worker notices the stop flag and releases the lock.
     */
    private final Object thumbnailGenerationLock = new Object();

    /**
     * Constructor
     *
     * @param graphLayoutCache {@link GraphLayoutCache}
     */
    public MEditGraph(GraphLayoutCache graphLayoutCache) {
        super(graphLayoutCache);

        // The business object must exist before the background is set. Putting the colour through
        // it gives new graphs the very dark gray that setHeadless(true) also uses.
        userObj = new MEditGraphBusinessObject(this);
        userObj.putProperty("backgroundColor", MEditSharedConstants.VERY_DARK_GRAY);

        this.addKeyListener(new MEditGraphKeyAdapter());

        this.addMouseWheelListener(new MEditMouseWheelListener());

        // Ctrl+Plus/Minus mapped to zoom In/Out
        if (MEdit.editor != null) {
            // The zoom actions are copied into the action map only when the editor singleton
            // exists; otherwise the input-map bindings below name actions that are not in the map.
            this.getActionMap().put("zoomIn", MEdit.editor.getKit().getAction("zoomIn"));
            this.getActionMap().put("zoomOut", MEdit.editor.getKit().getAction("zoomOut"));
        }

        // Ctrl+Shift+Equals is how Ctrl+Plus is typed on a US keyboard, so it is bound to zoomIn;
        // Ctrl+Minus is bound to zoomOut.
        this.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK), "zoomIn");
        this.getInputMap().put(KeyStroke.getKeyStroke("control MINUS"), "zoomOut");
    }

    public CellNameManagerInterface getCellNameManager() {
        return cellNameManager;
    }



    public boolean isHeadless() {
        // The cast requires the graph's model to be an MEditDefaultGraphModel, here and in the
        // other model getters below.
        return ((MEditDefaultGraphModel) getModel()).isHeadless();
    }

    public void setHeadless(boolean headless) {
        // The old value is read before the model changes, and the new value is read back from the
        // model rather than taken from the argument, so the event reports what the model actually
        // holds.
        boolean oldvalue = isHeadless();

        ((MEditDefaultGraphModel) this.getModel()).setHeadless(headless);

        // we assume if someone changes this, that the background should change as well
        if (headless) {
            userObj.putProperty("backgroundColor", MEditSharedConstants.VERY_DARK_GRAY);
        } else {
            userObj.putProperty("backgroundColor", Color.WHITE);
        }

        PropertyChangeEvent propChange = new PropertyChangeEvent(this, HEADLESS_CHANGE_NOTIFICATION, oldvalue, isHeadless());

        // The event goes straight to the current focus manager rather than through this
        // component's own property change listeners.
        JGraphpadFocusManager.getCurrentGraphFocusManager().propertyChange(propChange);
    }

    public MEditGraphBusinessObject getUserObject() {
        return this.userObj;
    }

    public void setUserObject(MEditGraphBusinessObject userObj) {
        this.userObj = userObj;
    }

    public void updateBgColorProperty(Color newBgColor) {
        // Guards against a user object cleared through setUserObject.
        if (userObj != null) {
            userObj.putProperty("backgroundColor", newBgColor);
        }
    }

    public List getWidgetList() {
        return ((MEditDefaultGraphModel) this.getModel()).getBusinessObjectList(WidgetBusinessObject.class);
    }

    public List getCompositeList() {
        return ((MEditDefaultGraphModel) this.getModel()).getCompositeList();
    }

    /**
     * @param editingFromMenu {@link boolean}
     */
    public void setEditingFromMenu(boolean editingFromMenu) {
        this.editingFromMenu = editingFromMenu;
    }

    public boolean isEditingFromMenu() {
        return editingFromMenu;
    }

    public Layout getLayoutRegion() {
        return layoutRegion;
    }

    public void setLayoutRegion(Layout layoutRegion) {
        this.layoutRegion = layoutRegion;
    }

    /**
     * Rounds a rectangle's bounds to multiples of gridSize * scale. As the scale can be any value, the
     * grid step is seldom an integer (e.g. 7.9999995 or 8.000001), so each value is rounded to keep
     * dragged cells aligned.
     */
    @Override
    public Rectangle2D snap(Rectangle2D rect) {
        if (gridEnabled && rect != null) {
            // Worked example: gridSize 10 at scale 0.8 gives a grid step of 8, so x = 21 becomes
            // 21/8 = 2.625, rounds to 3, and 3 * 8 = 24. At scale 1/3 the step is about 3.333, so
            // 10 becomes 3 steps, 9.999, and the outer round gives 10.
            double grid = gridSize * getScale();
            rect.setFrame(Math.round(Math.round(rect.getX() / grid) * grid),
                    Math.round(Math.round(rect.getY() / grid) * grid),
                    Math.round(Math.round(rect.getWidth() / grid) * grid),
                    Math.round(Math.round(rect.getHeight() / grid) * grid));
        }

        return rect;
    }
    /**
     * Rounds a dimension to multiples of gridSize * scale, so that sizes stay aligned to the grid
     * whatever the current scale is.
     */
    @Override
    public Dimension2D snap(Dimension2D dimension) {
        double grid;
        if (gridEnabled && dimension != null) {
            grid = gridSize * getScale();
            // Width 13 on a step of 8 becomes 2 steps, so 16. A size under half a step rounds to
            // 0.
            dimension.setSize(Math.round(Math.round(dimension.getWidth() / grid) * grid),
                    Math.round(Math.round(dimension.getHeight() / grid) * grid));
        }
        return dimension;
    }

    /**
     * if the model is on composite mode, cause graph AND model are shared between all patterns on heads,
     * so if not transparent it messes up
     */
    @Override
    public boolean isOpaque() {
        // Only composite models turn opacity off; any other model, or no model, keeps the
        // superclass behaviour.
        if (getModel() != null && ((MEditDefaultGraphModel) getModel()).isCompositeModel()) {
            return false;
        }
        return super.isOpaque();
    }

    public boolean isCompositeGraph(){
        return ((MEditDefaultGraphModel) this.getModel()).isCompositeModel();
    }

    /**
     * Returns the tooltip of the widget under the mouse, also looking inside composites.
     * @param mouseEvent {@link MouseEvent}
     */
    @Override
    public String getToolTipText(MouseEvent mouseEvent) {
        if (mouseEvent != null) {
            // Find out which DefaultGraphCell is at this position...
            Object obj = this.getFirstCellForLocation(mouseEvent.getX(), mouseEvent.getY());
            if (obj instanceof DefaultGraphCell) {
                DefaultGraphCell selected = (DefaultGraphCell) obj;
                Object cellObj = selected.getUserObject();

                // Is there a composite behind it...?
                if (cellObj instanceof CompositeBusinessObject) {
                    // Get location in that composite/stack/group of objects
                    CompositeBusinessObject composite = (CompositeBusinessObject) cellObj;
                    MEditGraph compositeGraph = (MEditGraph) composite.getValue();
                    Rectangle2D bounds = composite.getGraphBounds();
                    // The mouse point is divided by this graph's scale to get model units, then
                    // shifted by the composite's origin to make it relative to the inner graph.
                    // For example, mouse x 200 at scale 2 with the composite at x 40 gives inner x
                    // 60.
                    double x = ((double) mouseEvent.getX()/this.getScale() - bounds.getX());
                    double y = ((double) mouseEvent.getY()/this.getScale() - bounds.getY());
                    Object innerCellObj = compositeGraph.getFirstCellForLocation(x, y);

                    // Is there a cell at that location in the composite?
                    if (innerCellObj instanceof DefaultGraphCell) {
                        DefaultGraphCell innerSelected = (DefaultGraphCell) innerCellObj;
                        cellObj = innerSelected.getUserObject();
                        // Call tooltip
                        if (cellObj instanceof WidgetBusinessObject) {
                            WidgetBusinessObject object = (WidgetBusinessObject) cellObj;
                            // When the composite has no widget at that point, the else-if below is
                            // skipped and the method returns null.
                            return object .getTooltip(x, y);
                        }
                    }
                }

                // Is this a widget business object?
                else if (cellObj instanceof WidgetBusinessObject) {
                    WidgetBusinessObject object = (WidgetBusinessObject) cellObj;
                    // A plain widget gets the mouse point in this graph's unscaled coordinates.
                    return object .getTooltip(mouseEvent.getX()/this.getScale(), mouseEvent.getY()/this.getScale());
                }
            }
        }
        // Null means no tooltip is shown.
        return null;
    }

    /**
     * Handles unmodified key presses. Space shows a hand cursor while it is held, and the arrow
     * keys run the editor kit's move actions on the selection.
     */
    public class MEditGraphKeyAdapter extends KeyAdapter {

        @Override
        public void keyPressed(KeyEvent ev) {
            // A disabled or read-only graph ignores these keys, so the cursor and the cells do not
            // change.
            if (!isEnabled() || !isEditable()) {
                return;
            }

            // Only presses with no modifier are handled, so Shift, Ctrl or Alt with an arrow key
            // or space does nothing here.
            if (ev.getModifiers() == 0) {
                switch (ev.getKeyCode()) {
                    case KeyEvent.VK_SPACE:
                        //If only Key SPACE is pressed, change the mouse cursor to HAND mode.
                        if (XEditKeyboard.getInstance().isOnlyKeyDown(KeyEvent.VK_SPACE)) {
                            MEditGraph.this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                        }
                        //Else, return it back to DEFAULT mode.
                        else {
                            MEditGraph.this.setCursor(Cursor.getDefaultCursor());
                        }
                        break;
                    case KeyEvent.VK_UP:
                        // The arrow actions are looked up from the editor singleton on each press
                        // with no null check, so the editor must exist before arrow keys reach an
                        // editable graph.
                        MEdit.editor.getKit().getAction("moveCellsUp").
                                actionPerformed(new ActionEvent(this, ev.getID(), "moveCellsUp"));
                        break;
                    case KeyEvent.VK_DOWN:
                        MEdit.editor.getKit().getAction("moveCellsDown").
                                actionPerformed(new ActionEvent(this, ev.getID(), "moveCellsDown"));
                        break;
                    case KeyEvent.VK_LEFT:
                        MEdit.editor.getKit().getAction("moveCellsLeft").
                                actionPerformed(new ActionEvent(this, ev.getID(), "moveCellsLeft"));
                        break;
                    case KeyEvent.VK_RIGHT:
                        MEdit.editor.getKit().getAction("moveCellsRight").
                                actionPerformed(new ActionEvent(this, ev.getID(), "moveCellsRight"));
                        break;
                }
            }
        }

        @Override
        public void keyReleased(KeyEvent ev) {
            // If graph is disabled or not editable
            // do not handle the event in the graph component
            if (!isEnabled() || !isEditable()) {
                return;
            }

            if (ev.getModifiers() == 0) {
                switch (ev.getKeyCode()) {
                    case KeyEvent.VK_SPACE:
                        // Releasing space always restores the default cursor, even if the hand
                        // cursor was never set.
                        MEditGraph.this.setCursor(Cursor.getDefaultCursor());
                        break;
                }

            }
        }
    }

    public boolean isMoveOverMax() {
        return moveOverMax;
    }

    public void setMoveOverMax(boolean moveOverMax) {
        this.moveOverMax = moveOverMax;
    }

    public void saveThumnail(final Bean readBean, final String oldName) {
        // Set before waiting for the lock, so a worker from an earlier call returns at its next
        // head and releases the lock.
        stopThumbnailGeneration = true;

        synchronized (thumbnailGenerationLock) {
            double actualSize = 1;
            final double currentScale;

            // check the scale and set the thumbnail to a max size if needed
            if (getScale() > 0.75) {
                // Thumbnails are capped at scale 0.75. At scale 1.5, actualSize is 1 / (1.5 /
                // 0.75) = 0.5, so the graph painted at 1.5 and shrunk by 0.5 comes out at 0.75,
                // matching the image size computed from currentScale.
                actualSize = 1 / (getScale() / .75);
                currentScale = 0.75;
            } else {
                currentScale = getScale();
            }

            log.debug("Thumbnail: currentScale=" + currentScale);

            final MEditDefaultGraphModel ronGraphModel = ((MEditDefaultGraphModel) getModel());
            // These bounds are in unscaled model units; multiplying by currentScale turns them
            // into image pixels.
            Rectangle2D totalBounds = ronGraphModel.getTotalHeadsBounds();

            // Truncation to int can give zero for tiny or empty bounds, so each side is kept at
            // least one pixel, as BufferedImage rejects a zero width or height.
            int width = Math.max(1, (int) (totalBounds.getWidth() * currentScale));
            int height = Math.max(1, (int) (totalBounds.getHeight() * currentScale));

            log.debug("Thumbnail: width=" + width + " height=" + height);

            final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g2d = (Graphics2D) image.getGraphics();

            if (actualSize != 1) {
                g2d.scale(actualSize, actualSize);
            }

            // Painting happens on the calling thread while the lock is held. Only the finished
            // image goes to the worker, which reads the model's head list later.
            paint(g2d);
            g2d.dispose();

            Runnable runnableObj = new Runnable() {
                public void run() {
                    synchronized (thumbnailGenerationLock) {
                        // If a later saveThumnail call sets the flag while this loop runs, the
                        // worker returns before dao.update and dao.create, so no beans from this
                        // run are stored.
                        stopThumbnailGeneration = false;
                        try {
                            log.debug("Generating thumbnail...");

                            List beanForUpdate = new ArrayList();
                            List beanForCreate = new ArrayList();

                            BeanDAO dao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.HEADTHUMBNAIL_BEAN);
                            int totalSize = 0;

                            // Only MultiHeadLayoutBean layouts produce thumbnails; for any other
                            // bean the worker only logs.
                            if (readBean instanceof MultiHeadLayoutBean) {
                                MultiHeadLayoutBean layoutBean = (MultiHeadLayoutBean) readBean;

                                // Every head's thumbnail of a layout is stored under this one path
                                // built from the layout UUID.
                                String catalogue = "/" + layoutBean.getUUID();

                                List<DefaultGraphCell> headList = ronGraphModel.getHeadList();

                                for (DefaultGraphCell headGraphCell : headList) {

                                    if (stopThumbnailGeneration) {
                                        log.debug("Thumbnail generation aborted.");
                                        return;
                                    }

                                    log.debug("Next thumbnail...");

                                    HeadBusinessObject head = (HeadBusinessObject) headGraphCell.getUserObject();
                                    Rectangle2D headBounds = head.getGraphBounds();

                                    // The head's bounds are scaled to image pixels, and the crop
                                    // size is capped at the image size. For example, a head at x
                                    // 800 with width 800 at scale 0.5 is cut from x 400 with width
                                    // 400.
                                    int offX = (int) (headBounds.getX() * currentScale);
                                    int offY = (int) (headBounds.getY() * currentScale);
                                    int newWidth = Math.min((int) (headBounds.getWidth() * currentScale), image.getWidth());
                                    int newHeight = Math.min((int) (headBounds.getHeight() * currentScale), image.getHeight());

                                    BufferedImage newImage = image.getSubimage(offX, offY, newWidth, newHeight);

                                    ByteArrayOutputStream os = new ByteArrayOutputStream();

                                    // Encode the head's region of the image as PNG
                                    ImageIO.write(newImage, "png", os);

                                    // Thumbnails are named "Layout/<layout name>#HeadId=<head
                                    // id>"; this name uses the layout's current name.
                                    String oldFriendlyName = "Layout/" + layoutBean.getFriendlyName() + "#HeadId=" + head.getHead().getHeadId().toString();
                                    String oldFriendlyName2 = null;

                                    // if a previous layout name is given, look up the thumbnail under that name
                                    if (!StringUtils.isEmpty(oldName)) {
                                        // A non-empty oldName lets a renamed layout find the
                                        // thumbnails stored under its previous name.
                                        oldFriendlyName2 = "Layout/" + oldName + "#HeadId=" + head.getHead().getHeadId().toString();
                                    }

                                    BinaryHolder bin = new BinaryHolder();
                                    byte[] dataArray = os.toByteArray(); // getting the data from a ByteArrayOutputStream
                                    bin.setBinaryData(dataArray);

                                    // try to get an old thumbnail for update for previous layout name
                                    String oldThumbName = oldFriendlyName;
                                    // The lookup uses the previous name when one is given, but the
                                    // current name is set on the bean below, so an updated
                                    // thumbnail also takes the layout's new name.
                                    if (oldFriendlyName2 != null) {
                                        oldThumbName = oldFriendlyName2;
                                    }

                                    // escape quotes so the name cannot break out of the literal
                                    String quotedThumbName = StringUtils.replace(oldThumbName, "'", "''");
                                    List oldthumbs = dao.getAllBeans("and path='" + catalogue + "' and friendlyName='" + quotedThumbName + "'");

                                    HeadThumbnailBean thumb = null;
                                    // Exactly one match is updated in place. No match, or more
                                    // than one, creates a new bean.
                                    if (oldthumbs != null && oldthumbs.size() == 1) {
                                        thumb = (HeadThumbnailBean) oldthumbs.get(0);
                                        beanForUpdate.add(thumb);
                                    } else {
                                        thumb = new HeadThumbnailBean();
                                        beanForCreate.add(thumb);
                                    }

                                    thumb.setFriendlyName(oldFriendlyName);
                                    thumb.setPath(catalogue);
                                    thumb.setBinary(bin);
                                    thumb.setHeadId(head.getHead().getHeadId());

                                    totalSize += os.size();
                                }

                                // Store the thumbnail beans in the database
                                dao.update(beanForUpdate);
                                dao.create(beanForCreate);
                            }

                            log.debug("Thumbnails Generated.");

                        } catch (Exception io) {
                            // Any failure, including one from the DAO calls, is only printed, and
                            // the worker ends.
                            io.printStackTrace();
                        }
                    }
                }
            };
            // A new thread starts for each call and is not joined, so saveThumnail returns as soon
            // as painting is done.
            Thread thread = new Thread(runnableObj);
            thread.start();
        }
    }

    /**
     * With Ctrl held, wheel rotation toward the user (negative) zooms in and any other rotation
     * zooms out. Without Ctrl this listener does nothing.
     */
    public class MEditMouseWheelListener implements MouseWheelListener {

        public void mouseWheelMoved(MouseWheelEvent ev) {
            // The Ctrl state comes from the shared keyboard tracker rather than the event's
            // modifiers. Like the arrow keys, this requires the editor singleton to exist.
            if (XEditKeyboard.getInstance().isKeyDown(KeyEvent.VK_CONTROL)) {
                if (ev.getWheelRotation() < 0) {
                    MEdit.editor.getKit().getAction("zoomIn").
                            actionPerformed(new ActionEvent(this, ev.getID(), "zoomIn"));
                } else {
                    MEdit.editor.getKit().getAction("zoomOut").
                            actionPerformed(new ActionEvent(this, ev.getID(), "zoomOut"));
                }
            }
        }
    }

}
