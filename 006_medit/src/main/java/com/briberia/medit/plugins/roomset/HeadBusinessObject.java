/*
 * Wraps an MEditHead bean as a graph-cell business object: a Swing panel with a HeadLabel shows
 * it, and its properties are edited through putProperty. The three-argument putProperty routes to
 * addProperty. That method writes each value to the bean through PropertyUtils and mirrors it into
 * the properties map, then recomputes linked values (width/height against aspect ratio/diagonal)
 * and the cell bounds. The bean holds sizes and position in millimetres and the cell holds pixels;
 * getBounds, getDimension and getPosition convert between them, and PositionCache keeps the exact
 * millimetre position behind the last bounds written. Room mode, read from the current context,
 * decides whether the cell is editable and which properties and images it gets.
 */
package com.briberia.medit.plugins.roomset;

import com.jgraph.pad.util.JGraphpadFocusManager;
import com.briberia.commons.generic.RealCoordinates;
import com.briberia.medit.ContextManager;
import com.briberia.medit.XmlPersister;
import com.briberia.medit.data.ImageReference;
import com.briberia.medit.framework.MirandaEditorSettings;
import com.briberia.medit.framework.factory.MirandaEditorDiagramPane;
import com.briberia.medit.graph.InvalidNameException;
import com.briberia.medit.graph.LayoutResolutionInterface;
import com.briberia.medit.graph.MEditBusinessObject;
import com.briberia.medit.gui.utilities.MEditIconUtilities;
import com.briberia.medit.gui.utilities.MEditTransferHandler;
import com.briberia.medit.plugins.common.DimensionFormatType;
import com.briberia.medit.plugins.common.Flavors;
import com.briberia.medit.plugins.common.HeadInfo;
import com.briberia.medit.plugins.roomset.script.OnInitScript;
import com.briberia.medit.plugins.roomset.script.OnLoadScript;
import com.briberia.medit.plugins.roomset.script.OnUnloadScript;
import com.briberia.medit.plugins.system.SystemHelper;
import com.briberia.medit.plugins.system.model.FederationManager;
import com.briberia.medit.plugins.system.model.SlotHeadFriendlyNamesUpdater;
import com.briberia.medit.util.ImageUtil;
import com.briberia.medit.util.MEditDimension;
import com.briberia.medit.util.MEditSharedConstants;
import com.briberia.monako.data.types.AspectRatio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.SerializationUtils;
import org.apache.commons.lang.StringUtils;
import org.jgraph.JGraph;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Acts as the head's drag-and-drop target, XML persister and layout participant. The MEditHead in
 * the head field is the bean that every property edit is written to.
 */
public class HeadBusinessObject
        extends MEditBusinessObject
        implements MEditTransferHandler, XmlPersister, LayoutResolutionInterface {

    /**
     * Set by initializeHead. addProperty does nothing while this is null.
     */
    private MEditHead head = null;

	private static final String HEAD_ID_PREFIX = "";
	/**
	 * The three rotation icons are loaded once when the class loads. getHeadImage picks one of
	 * them by the head's rotation, in room mode only.
	 */
	public static String PATH_HEADIMAGE_NORMAL = "/com/briberia/medit/images/head_normal.png";
	public static ImageIcon HEADIMAGE_NORMAL = MEditIconUtilities.getInstance().
			getImageFromUri(PATH_HEADIMAGE_NORMAL);
	public static String PATH_HEADIMAGE_90_CLOCKWISE = "/com/briberia/medit/images/head_90_clockwise.png";
	public static ImageIcon HEADIMAGE_90_CLOCKWISE = MEditIconUtilities.getInstance().
			getImageFromUri(PATH_HEADIMAGE_90_CLOCKWISE);
	public static String PATH_HEADIMAGE_90_REVERSE = "/com/briberia/medit/images/head_90_reverse_clockwise.png";
	public static ImageIcon HEADIMAGE_90_REVERSE = MEditIconUtilities.getInstance().
			getImageFromUri(PATH_HEADIMAGE_90_REVERSE);
    /**
     * Rebuilt by each initializeHead call. It is transient, so it is not serialized with the
     * object.
     */
    private transient HeadLabel label = null;

    private static final String BACKGROUNDCOLOR_PROPERTY = "backgroundColor";
    private static final String BACKGROUNDIMAGE_PROPERTY = "backgroundImage";
    private static final String ON_INIT_ACTION = "onInitAction";
    private static final String ON_LOAD_ACTION = "onLoadAction";
    private static final String ON_UNLOAD_ACTION = "onUnloadAction";
    private static final String LOGICAL_ID = "logicalID";

    /**
     * Replaced only through the background image property path, which also reloads the label image
     * via loadImage.
     */
    private ImageReference backgroundImage = new ImageReference();
    private transient JPanel panel = null;
    private boolean stretchedImage = true;

	/**
	 * addProperty swaps these out when the matching action key is set. Outside room mode
	 * initializeHead also registers them as properties.
	 */
	private OnInitScript initScript = new OnInitScript();
	private OnLoadScript loadScript = new OnLoadScript();
	private OnUnloadScript unloadScript = new OnUnloadScript();

	/**
	 * Created once in the static block. getInstance uses the transformer to turn a DOM node back
	 * into text before parsing.
	 */
	private static DocumentBuilderFactory builderFactory;
	private static DocumentBuilder builder;
	private static TransformerFactory tFactory;
	private static Transformer transformer;
    /**
     * True while a friendly-name lookup is pending, so updateHtmlShortDesc does not start a second
     * one. The updater callback resets it; volatile makes that reset visible to whichever thread
     * next reads it.
     */
    private volatile boolean alreadyGettingHeadInfo = false;

	/**
	 * An image paired with the size to draw it at. A width or height of -1 means the image's own
	 * size, which paintComponent resolves on first paint.
	 */
	class ImageWrapper {
		Image image;
		int width;
		int height;

		public ImageWrapper(Image image, int width, int height) {
			this.image = image;
			this.width = width;
			this.height = height;
		}

	}

	/**
	 * Stored in a cell attribute map under POSITION_CACHE and holds a single bounds-to-coordinates
	 * entry, because each setPosition replaces the whole cache. boundsUpdated uses it to get back
	 * the millimetre position that produced a given set of pixel bounds, instead of the rounded
	 * value from reconverting pixels.
	 */
	public static class PositionCache implements Serializable {

		private static final String POSITION_CACHE = "POSITION_CACHE";

	    /**
	     * Lookups use Rectangle2D equality, so they succeed only when x, y, width and height all
	     * equal the stored bounds.
	     */
	    private Map<Rectangle2D, RealCoordinates> cache =
	            new HashMap<Rectangle2D, RealCoordinates>();

	    private PositionCache(Rectangle2D bounds, RealCoordinates ReelCoordinates) {
			cache.put(bounds, ReelCoordinates);
		}

		private RealCoordinates getReelCoordinates(Rectangle2D bounds) {
			return cache.get(bounds);
		}

		/**
		 * A null map is ignored. Otherwise any earlier cache in the map is overwritten, so only
		 * the latest bounds can be looked up.
		 */
		public static void setPosition(Map map, Rectangle2D bounds, RealCoordinates coordinates) {

			if (map == null)
				return;

			PositionCache cache = new PositionCache(bounds, coordinates);

			map.put(POSITION_CACHE, cache);
		}

		/**
		 * Returns null when the map is null, when it has no cache, or when the bounds differ from
		 * the stored ones. For example, a cache stored for (40,80,1200,800) returns nothing for
		 * (41,80,1200,800).
		 */
		public static RealCoordinates getPosition(Map map, Rectangle2D bounds) {

			if (map == null) {
				return null;
			}

			PositionCache cache = (PositionCache)map.get(POSITION_CACHE);

			if (cache == null) {
				return null;
			}

			RealCoordinates reelCoordinates =
					cache.getReelCoordinates(bounds);

			return reelCoordinates;
		}

	}

    /**
     * Paints the label and the wrapped image in an order set by isImageInFront. When true, the
     * label's background and text are painted first and the image is drawn over them. When false,
     * the image is drawn first and the label paints non-opaque on top, so its text stays readable
     * over the image.
     */
    public class HeadLabel extends JLabel {

        private HeadBusinessObject head = null;
        private ImageWrapper img = null;
        /**
         * Passed to ImageUtil.drawImage. It is kept across calls to the one-argument setImage.
         */
        private int regionFit = 0;
        private boolean isImageInFront = false;

        public HeadLabel(HeadBusinessObject head, boolean isImageInFront) {
            this.head = head;
            this.isImageInFront = isImageInFront;
        }

		/**
		 * Keeps the current regionFit and replaces only the image.
		 */
		public void setImage(ImageWrapper wrapper)
		{
			this.setImage(wrapper, regionFit);
		}

        public void setImage(ImageWrapper img, int regionFit) {

            this.img = img;
            this.regionFit = regionFit;

            this.setOpaque(true);
        }

		protected void paintComponent(Graphics g) {

            if (isImageInFront) {
                this.setOpaque(true);
                super.paintComponent(g);
            }

            if (img != null) {

                // Draws into the cell's bounds, so the owning object must already have a cell when
                // the label is painted.
                Rectangle2D bounds = GraphConstants.getBounds(head.getCell().getAttributes());

                // Replaces the -1 sentinel with the image's size minus one. The value is stored
                // back into the wrapper, so later paints reuse it.
                if (img.width == -1)
                {
                    img.width = img.image.getWidth(null)-1;
                    logger.warn("paintComponent width equals to -1, now equals to=" + img.width);
                }
                if (img.height == -1)
                {
                    img.height = img.image.getHeight(null)-1;
                    logger.warn("paintComponent height equals to -1, now equals to=" + img.height);
                }

                ImageUtil.drawImage(g, bounds, img.image, img.width, img.height, regionFit);

                // Clears any icon so that the label's own paint, which follows in the not-in-front
                // case, draws no icon besides the custom image.
                setIcon(null);
            }

            if (!isImageInFront) {
                this.setOpaque(false);
                super.paintComponent(g);
            }
		}

    }

    /**
     * Starts from a blank MEditHead.
     */
    public HeadBusinessObject() {

        this(new MEditHead());
    }

    public HeadBusinessObject(MEditHead head) {

        initializeHead(head);
    }

    /**
     * Rebuilds the panel and label from scratch and clears the properties map, so it serves both
     * construction and clone rebinding to a copied head. head is assigned and the label built
     * before any putProperty call, because addProperty ignores keys while head is null and writes
     * the background colour to the label. Exceptions and Errors raised while registering
     * properties are printed, not thrown.
     */
    public void initializeHead(MEditHead head) {

        this.head = head;

        this.setToolName("headTool");

        panel = new JPanel(new BorderLayout());

        // In room mode isImageInFront is false, so the rotation icon is drawn behind the label
        // text.
        label = new HeadLabel(this, !isRoomMode());

		label.setOpaque(true);
		label.setForeground(Color.WHITE);

		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setFont(new Font("SansSerif", Font.PLAIN, 10));

        label.setBorder(BorderFactory.createLineBorder(MEditSharedConstants.MEDIUM_GRAY));

        // Non-null only in room mode. The -1 sizes make the icon draw at its own size.
        ImageIcon headImage = getHeadImage();

        if (headImage != null)
        {
            label.setImage(new ImageWrapper(headImage.getImage(), -1, -1));
        }

        panel.add(label, BorderLayout.CENTER);

        // Everything set before is dropped here. Outside room mode only the five display and
        // script properties are put back below.
        getProperties().clear();

        try {

            // Outside room mode the head gets a background colour, an empty background image, the
            // three scripts and a thicker border.
            if (!isRoomMode()) {

                this.putProperty(BACKGROUNDCOLOR_PROPERTY, MEditSharedConstants.DARK_GRAY);
                this.putProperty(BACKGROUNDIMAGE_PROPERTY, new ImageReference());

                this.putProperty(ON_INIT_ACTION, initScript);
                this.putProperty(ON_LOAD_ACTION, loadScript);
                this.putProperty(ON_UNLOAD_ACTION, unloadScript);

                Border border = BorderFactory.createLineBorder(MEditSharedConstants.MEDIUM_GRAY, 2);
                label.setBorder(border);

            }

            //clear the known descriptors
            PropertyUtils.clearDescriptors();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        catch (Error e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Shows whatever names are known right away, which is only the "Display" heading when none
     * are. If none are known and no lookup is running, it asks FederationManager for them. The
     * flag is set before the request, so a callback that runs during getFriendlyName itself still
     * clears it afterwards. The callback rewrites the label and repaints the focused graph so the
     * new text appears.
     */
    public void updateHtmlShortDesc() {

        if (head != null) {

            // are there friendly names to use?
            SystemHelper.SlotHeadFriendlyNames headNames = head.getHeadInfo().getSlotHeadFriendlyNames();

            updateHeadLabel(headNames);

            if ((headNames == null) &&
                    (!alreadyGettingHeadInfo)) {
                // need to fetch the friendly names

                SlotHeadFriendlyNamesUpdater updater = new SlotHeadFriendlyNamesUpdater() {
                    public void update(SystemHelper.SlotHeadFriendlyNames names) {

                        updateHeadLabel(names);

                        JGraph focusedGraph = JGraphpadFocusManager.getCurrentGraphFocusManager().getFocusedGraph();

                        if (focusedGraph != null) {
                            // repaint the focused graph so the updated label is shown
                            focusedGraph.repaint();
                        }

                        alreadyGettingHeadInfo = false;
                    }
                };

                alreadyGettingHeadInfo = true;

                FederationManager.getInstance().getFriendlyName(head.getHeadInfo(), updater);
            }
        }
        else
            updateHeadLabel(null);
    }

    /**
     * Builds the label's HTML. With null names only the "Display" heading is shown, so the head is
     * never read in that case. When both friendly names are null and slot and head numbers are set
     * (not -1), the numbers are shown; for example, slot 2 and head 1 give lines "SLOT_TAG: 2" and
     * "HEAD_TAG: 1". Otherwise the frame name appears when present, and slot and head names follow
     * with "-" for any missing one. A system line is added when the frame name is non-empty.
     */
    private void updateHeadLabel(SystemHelper.SlotHeadFriendlyNames headNames) {

        String text = "<html><strong>Display</strong><br>";

        if (headNames != null) {
            String headFriendlyName = "-";
            String slotFriendlyName = "-";

            if (headNames.slotFriendlyName != null)
                slotFriendlyName = headNames.slotFriendlyName;

            if (headNames.headFriendlyName != null)
                headFriendlyName = headNames.headFriendlyName;

            if ((headNames.slotFriendlyName == null) &&
                (headNames.headFriendlyName == null) &&
                (head.getHeadInfo().getSlotNumber() != -1) &&
                (head.getHeadInfo().getHeadNumber() != -1)) {

            // use manually set slot and head info
                text += HeadInfo.SLOT_TAG + ": " + head.getHeadInfo().getSlotNumber() +
                        "<br>";

                text += HeadInfo.HEAD_TAG + ": " + head.getHeadInfo().getHeadNumber() +
                        "<br>";
            }
            else {

                if (headNames.frameFriendlyName != null)
                    text += HeadInfo.FRAME_TAG + ": " + headNames.frameFriendlyName +
                            "<br>";

                text += HeadInfo.SLOT_TAG + ": " + slotFriendlyName + "<br>" +
                        HeadInfo.HEAD_TAG + ": " + headFriendlyName + "<br>";
            }

            String frameName = head.getHeadInfo().getFrameName();

            if (!StringUtils.isEmpty(frameName))
                text += HeadInfo.SYSTEM_TAG + ": " + frameName + "<br>";
        }

        text += "</html>";

        label.setText(text);
    }

	/**
	 * Returns null outside room mode and for any rotation other than the three listed. In room
	 * mode the rotation must be non-null, because equals is called on it.
	 */
	public ImageIcon getHeadImage() {

		ImageIcon icon = null;

		if (isRoomMode())
		{
			HeadRotation headRotation = head.getRotation();

			if (headRotation.equals(HeadRotation.NORMAL))
			{
				icon = HEADIMAGE_NORMAL;
			}
			else if (headRotation.equals(HeadRotation.CLOCKWISE_NINETY))
			{
				icon = HEADIMAGE_90_CLOCKWISE;
			}
			else if (headRotation.equals(HeadRotation.REVERSE_CLOCKWISE_NINETY))
			{
				icon = HEADIMAGE_90_REVERSE;
			}
		}

		return icon;
	}

	/**
	 * With an image, scales it to the head and keeps the reference's regionFit. Without one,
	 * clears the label image, using the reference's regionFit or 2 when there is no reference.
	 */
	public void loadImage() {

        Image image = null;

        if (backgroundImage != null)
            image = backgroundImage.getImage();

		if (image != null) {
			ImageWrapper wrapper = scaleImageRelativeToHead(image);

            label.setImage(wrapper, backgroundImage.getRegionFit());
		}
		else {

            label.setImage(null, backgroundImage != null ? backgroundImage.getRegionFit() :
                    2);
        }
	}

    /**
     * forceSet does not change the result. Every call goes to addProperty with fireEvent false, so
     * the linked size and ratio recalculation and the bounds update below always run for these
     * keys.
     */
    public Object putProperty(Object key, Object value, boolean forceSet) {

        return addProperty(key, value, false);
    }

    /**
     * Ignores null keys, null values and a null head, and returns null for them. Special keys
     * update the label or the script and image fields; other keys go to the bean when it has a
     * writable property of that name. The value is then stored in the properties map, whose
     * previous entry is returned, and linked values are recomputed. Exceptions are printed, not
     * thrown.
     */
    private Object addProperty(Object key, Object value, boolean fireEvent) {

        Object originalValue = null;

        if (key != null && value != null && head != null) {
            try {
                if (key.equals(BACKGROUNDCOLOR_PROPERTY)) {
                    label.setBackground((Color)value);
                }
                else if (key.equals(ON_INIT_ACTION)) {
                    initScript = (OnInitScript)value;
                }
                else if (key.equals(ON_LOAD_ACTION)) {
                    loadScript = (OnLoadScript)value;
                }
                else if (key.equals(ON_UNLOAD_ACTION)) {
                    unloadScript = (OnUnloadScript)value;
                }
                else if (key.equals(BACKGROUNDIMAGE_PROPERTY)) {

                    backgroundImage = (ImageReference)value;

                    loadImage();
                }
                else if (key.equals(LOGICAL_ID)) {

	                if (isRoomMode())
	                {
		                // In room mode the id is validated against the graph's names and may be
		                // replaced by a generated one. The replacement, not the caller's value, is
		                // what gets stored, and the selected room file is marked as needing a
		                // save.
		                Object l_value = updateLogicalId(value);

		                if (PropertyUtils.isWriteable(head, (String)key)    )
		                {
                            PropertyUtils.setProperty(head, (String)key, l_value);
		                }

		                if (!l_value.equals(value)) {

			                value = l_value;

			                RoomFile selectedFile = (RoomFile)RoomDocumentTracker.getInstance().getSelectedFile();
			                if (selectedFile != null)
			                {
		                        selectedFile.setSaveNeeded(true);
			                }
		                }

	                } // outside room mode the head's logical id is left unchanged
                }
                else if (PropertyUtils.isWriteable(head, (String)key)) {

                    PropertyUtils.setProperty(head, (String)key, value);
                }

                // Keys outside the special cases still land in the map even when the bean has no
                // writable property of that name.
                originalValue = getProperties().put(key, value);

                if (key.equals("position")) {

                    updateBounds();
                }
                else if (key.equals("width") ||
                        key.equals("height")) {

                    // For example, setting width recomputes aspect ratio and diagonal from the new
                    // width and height, then resizes the cell. Setting aspectRatio or diagonal
                    // instead recomputes width and height.
                    if (!fireEvent) {

                        updateRatioFromSize();

                        updateBounds();
                    }
                }
                else if (key.equals("aspectRatio") ||
                        key.equals("diagonal")) {

                    if (!fireEvent) {

                        updateSizeFromRatio();

                        updateBounds();
                    }
                }
                else if (key.equals("rotation")) {

                    // A new rotation changes the icon, and updateBounds resizes the cell from the
                    // rotated width and height.
                    ImageIcon headImage = getHeadImage();

                    if (headImage != null)
                    {
                        label.setImage(new ImageWrapper(headImage.getImage(), -1, -1));
                    }

                    if (!fireEvent) {

                        updateBounds();
                    }
                } else if ((key.equals("headInfo")) ||
                        (key.equals(LOGICAL_ID))) {

                    // Head info and logical id both appear in the label text, so it is rebuilt in
                    // room mode.
                    if (isRoomMode())
                        updateHtmlShortDesc();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        return originalValue;
    }

    /**
     * Asks ImageUtil for the drawing size from the head's resolution, the cell's pixel size and
     * the image's pixel size. The cell must exist.
     */
    private ImageWrapper scaleImageRelativeToHead(Image image) {

        int imageWidth = image.getWidth(null);
        int imageHeight = image.getHeight(null);

        Rectangle2D bounds = GraphConstants.getBounds(getCell().getAttributes());

        Point widgetEditorDimension = ImageUtil.getWidgetEditorDimension(
			new Point(head.getHorizontalResolution(), head.getVerticalResolution()),
			new Point((int)bounds.getWidth(), (int)bounds.getHeight()),
			new Point(imageWidth, imageHeight));

        return new ImageWrapper(image, widgetEditorDimension.x, widgetEditorDimension.y);
    }

    /**
     * Writes the aspect ratio and diagonal straight into the bean and the map rather than through
     * addProperty, so they do not trigger the size-from-ratio branch again. The diagonal keeps the
     * display format of the previous diagonal.
     */
    private void updateRatioFromSize() {

        MEditDimension width = head.getWidth();
        MEditDimension height = head.getHeight();

        AspectRatio aspectRatio = MEditDimension.getAspectRatio(width, height);

        MEditDimension diagonal = MEditDimension.diagonal(width, height);
        diagonal.setCurrentFormat(head.getDiagonal().getCurrentFormat());

        try {

            PropertyUtils.setProperty(head, "aspectRatio", aspectRatio);
            this.getProperties().put("aspectRatio", aspectRatio);

            PropertyUtils.setProperty(head, "diagonal", diagonal);
            this.getProperties().put("diagonal", diagonal);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Derives width and height in millimetres from aspect ratio and diagonal, formatted like the
     * rotated width and height. They are written directly to avoid going back through the
     * ratio-from-size branch.
     */
    private void updateSizeFromRatio() {

        AspectRatio aspectRatio = head.getAspectRatio();
        MEditDimension diagonal = head.getDiagonal();

        double width = MEditDimension.getWidthFrom(aspectRatio, diagonal);
        double height = MEditDimension.getHeightFrom(aspectRatio, diagonal);

        MEditDimension widthDim = new MEditDimension(width, DimensionFormatType.MM);
        widthDim.setCurrentFormat(head.getRotatedWidth().getCurrentFormat());
        MEditDimension heightDim = new MEditDimension(height, DimensionFormatType.MM);
        heightDim.setCurrentFormat(head.getRotatedHeight().getCurrentFormat());

        try {

            PropertyUtils.setProperty(head, "width", widthDim);
            this.getProperties().put("width", widthDim);

            PropertyUtils.setProperty(head, "height", heightDim);
            this.getProperties().put("height", heightDim);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The panel is what the graph shows for this object. setValue accepts only a JPanel and
     * ignores any other value.
     */
    public Object getValue() {

        return panel;
    }

    public void setValue(Object value) {

        if (value instanceof JPanel) {
            panel = (JPanel)value;
        }
    }

    public void setStretchedImage(boolean stretchedImage) {
        this.stretchedImage = stretchedImage;
    }

    /**
     * Copies this object shallowly (falling back to a new instance) and deep-copies the head by
     * serialization. The copy is detached from any cell and graph model, and its logical id is set
     * to 0. initializeHead then gives it its own label and panel, so the two objects share no
     * Swing components.
     */
    public Object clone() {

        HeadBusinessObject o = null;

        try {

            o = (HeadBusinessObject)super.clone();
        }
        catch (Exception e) {

            o = new HeadBusinessObject();
        }

        MEditHead head = null;

        try {

            head = (MEditHead)SerializationUtils.clone(this.head);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        o.setCell(null);
        o.setGraphModel(null);

        // Reset the logical id, shouldn't copy logical id
        head.setLogicalID(0);
        o.initializeHead(head);

        return o;
    }

    public Object getBean() {

        return head;
    }

    public MEditHead getHead() {

        return head;
    }

    public String getMirandaTagName() {

        return "MEditHead";
    }

    /**
     * After the base setup, returns early when there is no cell. Outside room mode the cell is
     * locked against moving, selecting and sizing. Any zero width, height or diagonal, or an unset
     * (null or -1/-1) aspect ratio, is filled from the cell's pixel bounds; new width and height
     * are in millimetres and displayed in inches. The position always comes from the bounds.
     * Failures while setting these are silently ignored.
     */
    public void initializeCell(DefaultGraphCell cell, Map factoryDefaults) {

        super.initializeCell(cell, factoryDefaults);

        if (getCell() == null) return;

        if (!isRoomMode()) {

            GraphConstants.setMoveable(cell.getAttributes(), false);
            GraphConstants.setSelectable(cell.getAttributes(), false);
            GraphConstants.setSizeable(cell.getAttributes(), false);
        }

        Rectangle2D bounds = GraphConstants.getBounds(cell.getAttributes());

        if (bounds != null) {

            RealCoordinates ReelCoordinates = getDimension(bounds);
            MEditDimension width = head.getWidth();
            // A zero value marks an unset dimension. For example, if the pixel ratio were 4 px per
            // mm, a 400 px wide cell would give 100 mm.
            if((width.getValue() == 0.0)) {
                width = new MEditDimension(ReelCoordinates.getX(),
                    DimensionFormatType.MM);
                width.setCurrentFormat(DimensionFormatType.INCH);
            }

            MEditDimension height = head.getHeight();
            if ((height.getValue() == 0.0)) {
                height = new MEditDimension(ReelCoordinates.getY(),
                        DimensionFormatType.MM);
                height.setCurrentFormat(DimensionFormatType.INCH);
            }

            MEditDimension diagonal = head.getDiagonal();
            if ((diagonal.getValue() == 0.0)) {
                diagonal = MEditDimension.diagonal(width, height);
                diagonal.setCurrentFormat(head.getDiagonal().getCurrentFormat());
            }

            AspectRatio aspectRatio = head.getAspectRatio();
            // Reads as null, or both numerator and denominator equal to -1.
            if (aspectRatio == null ||
                    aspectRatio.getDenominator() == -1 &&
                            aspectRatio.getNumerator() == -1) {
                aspectRatio = MEditDimension.getAspectRatio(width, height);
            }

            try {

                RealCoordinates coords = getPosition(bounds);

                PropertyUtils.setProperty(head, "position", coords);
                this.getProperties().put("position", coords);

                PropertyUtils.setProperty(head, "diagonal", diagonal);
                this.getProperties().put("diagonal", diagonal);

                PropertyUtils.setProperty(head, "aspectRatio", aspectRatio);
                this.getProperties().put("aspectRatio", aspectRatio);

                PropertyUtils.setProperty(head, "width", width);
                this.getProperties().put("width", width);

                PropertyUtils.setProperty(head, "height", height);
                this.getProperties().put("height", height);
            }
            catch (Exception e) {

            }
        }

        // Recomputes the cell bounds from the bean, so the cell is rounded to the bean's
        // whole-millimetre values, and records the position cache.
        updateBounds();

        initializeProperties(getBean());

        if (getGraphModel() != null) {

            // Moves the head's cell behind the other cells in the model.
            getGraphModel().toBack(new Object[] {getCell()});
        }
    }

	/**
	 * Does nothing unless the first map has bounds. Both maps go to boundsUpdated, along with the
	 * first map for the position-cache lookup.
	 */
	public void updateCellAttributes(Map oldMap, Map newMap) {

		Rectangle2D oldBounds = GraphConstants.getBounds(oldMap);

        if (oldBounds != null) {

            Rectangle2D newBounds = GraphConstants.getBounds(newMap);

            boundsUpdated(oldBounds, newBounds, oldMap);
        }
	}

    /**
     * Converts the bean's size and position to pixel bounds and writes them to the cell. It
     * records the exact millimetre position for those bounds, so boundsUpdated can later find it.
     * It does nothing without a cell.
     */
    protected void updateBounds() {

        if (getCell() == null) return;

        Rectangle2D bounds = getBounds();

        GraphConstants.setBounds(getCell().getAttributes(), bounds);

        PositionCache.setPosition(getCell().getAttributes(), bounds, head.getPosition());
    }

    /**
     * Sizes the cell from the rotated width and height and rounds every edge to whole pixels. For
     * example, if pxPerMM were 3.78, an x of 10 mm gives 37.8 and becomes 38 px. A graph model is
     * required.
     */
    private Rectangle2D getBounds() {

        double mmWidth = head.getRotatedWidth().getFormattedValue(DimensionFormatType.MM);
        double mmHeight = head.getRotatedHeight().getFormattedValue(DimensionFormatType.MM);

        double ppi = getGraphModel().getHighestPxPerInch();

        double pxPerMM = MirandaEditorDiagramPane.getPixelRatio(MirandaEditorDiagramPane.Unit.MM, ppi);

        double pxWidth = mmWidth * pxPerMM;
        double pxHeight = mmHeight * pxPerMM;

        double pxX = head.getPosition().getX() * pxPerMM;
        double pxY = head.getPosition().getY() * pxPerMM;

        Rectangle2D bounds = new AttributeMap.SerializableRectangle2D();
        bounds.setRect(Math.round(pxX), Math.round(pxY), Math.round(pxWidth), Math.round(pxHeight));

        return bounds;
    }

	/**
	 * Position is taken from the first bounds in whole millimetres. An axis whose coordinate is
	 * equal in both bounds keeps the bean's exact value, and a cache entry for the first bounds
	 * replaces the result entirely. Width and height are rewritten only where the two bounds
	 * differ in size. When either changes, the ratio saved beforehand is reapplied if the cell's
	 * keep_aspectRatio attribute is true. That goes through putProperty, which resizes from the
	 * ratio and updates the bounds.
	 */
	private void boundsUpdated(Rectangle2D oldBounds, Rectangle2D newBounds, Map map) {

		try
		{
			if (PropertyUtils.isWriteable(head, "position"))
			{
				RealCoordinates ReelCoordinates = getPosition(oldBounds);

				if (oldBounds.getX() == newBounds.getX()) {
					ReelCoordinates.setX(head.getPosition().getX());
				}

				if (oldBounds.getY() == newBounds.getY()) {
					ReelCoordinates.setY(head.getPosition().getY());
				}

				RealCoordinates cachedPosition = PositionCache.getPosition(map, oldBounds);
				if (cachedPosition != null)
				{
					ReelCoordinates = cachedPosition;
				}

				PropertyUtils.setProperty(head, "position", ReelCoordinates);
	            this.getProperties().put("position", ReelCoordinates);
			}

			RealCoordinates ReelCoordinates = getDimension(oldBounds);

			boolean changed = false;

            if ((newBounds != null) &&
                    (oldBounds.getWidth() != newBounds.getWidth()) &&
                    PropertyUtils.isWriteable(head, "width")) {

				MEditDimension width = new MEditDimension(ReelCoordinates.getX(),
                        DimensionFormatType.MM);
                width.setCurrentFormat(head.getWidth().getCurrentFormat());

				PropertyUtils.setProperty(head, "width", width);
	            this.getProperties().put("width", width);

				changed = true;
			}

            if ((newBounds != null) &&
                    (oldBounds.getHeight() != newBounds.getHeight()) &&
				PropertyUtils.isWriteable(head, "height")) {

                MEditDimension height = new MEditDimension(ReelCoordinates.getY(),
                        DimensionFormatType.MM);
                height.setCurrentFormat(head.getHeight().getCurrentFormat());

				PropertyUtils.setProperty(head, "height", height);
	            this.getProperties().put("height", height);

				changed = true;
			}

			if (changed)
			{
				// Read before updateRatioFromSize, which overwrites the stored ratio.
				AspectRatio aspectRatio = (AspectRatio)getProperties().get("aspectRatio");

                updateRatioFromSize();

				Object keep = getCell().getAttributes().get("keep_aspectRatio");
				if (keep != null && keep instanceof Boolean && (Boolean)keep)
				{
                    putProperty("aspectRatio", aspectRatio);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

    /**
     * Converts pixel size to whole millimetres and swaps width and height for any rotation other
     * than NORMAL. This matches getBounds, which sizes the cell from the rotated dimensions. For
     * example, at 4 px per mm a rotated 400x300 px cell gives 75 by 100 mm.
     */
    private RealCoordinates getDimension(Rectangle2D bounds) {

        double ppi = getGraphModel().getHighestPxPerInch();

        double pxPerMM = MirandaEditorDiagramPane.getPixelRatio(MirandaEditorDiagramPane.Unit.MM, ppi);

        double mmWidth = bounds.getWidth() / pxPerMM;
        double mmHeight = bounds.getHeight() / pxPerMM;

        if (!head.getRotation().equals(HeadRotation.NORMAL)) {

            double swapValue = mmWidth;
            mmWidth = mmHeight;
            mmHeight = swapValue;
        }

        int width = (int)Math.round(mmWidth);
        int height = (int)Math.round(mmHeight);

        return new RealCoordinates(width, height);
    }

    /**
     * Converts the pixel origin to whole millimetres. The fraction is rounded away here, and the
     * PositionCache lookup in boundsUpdated can supply the exact value instead.
     */
    private RealCoordinates getPosition(Rectangle2D bounds) {

        double ppi = getGraphModel().getHighestPxPerInch();

        double pxPerMM = MirandaEditorDiagramPane.getPixelRatio(MirandaEditorDiagramPane.Unit.MM, ppi);

        double mmX = bounds.getX() / pxPerMM;
        double mmY = bounds.getY() / pxPerMM;

        int x = (int)Math.round(mmX);
        int y = (int)Math.round(mmY);

        return new RealCoordinates(x, y);
    }

    // transfer support

    public String getTransferableString() {

        return toXmlString();
    }

	/**
	 * No transferable is created from this object.
	 */
	public Transferable createTransferable(Point2D location) {

		return null;
	}

	/**
	 * Accepts data only when some offered flavor equals the head flavor, and applies the received
	 * HeadInfo through setHeadInfo. IO, unsupported-flavor and number-format failures are logged
	 * and make the result false; other exceptions propagate.
	 */
	public boolean importData(Transferable transferable, Point2D location) {

		boolean imported = canImport(transferable.getTransferDataFlavors(),
				location);

		if (imported) {

	        try {

		        Object data = transferable.getTransferData(Flavors.HeadFlavor);

				setHeadInfo((HeadInfo)data);
	        }
	        catch (IOException ex) {
				logger.warn("unable to import head e=" + ex);
				imported = false;
	        }
	        catch (UnsupportedFlavorException ex) {
				logger.warn("unable to import head e=" + ex);
				imported = false;
	        }
			catch (NumberFormatException ex) {
				logger.warn("unable to import head e=" + ex);
				imported = false;
			}
		}

		return imported;
	}

    /**
     * Edits only when a headInfo property already exists; otherwise the value is dropped without
     * notice.
     */
    public void setHeadInfo(HeadInfo value) {

        Object headInfo = this.getProperty("headInfo");
        if (headInfo != null) {
            editProperty("headInfo", value);
        }
    }

	/**
	 * True when any flavor equals the head flavor. An empty array gives false, and location does
	 * not affect the result.
	 */
	public boolean canImport(DataFlavor[] flavors, Point2D location) {

		boolean result = false;

		for (DataFlavor flavor : flavors)
		{
			if (flavor.equals(Flavors.HeadFlavor))
			{
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Heads can be inserted only in room mode. The move, delete, align and group checks below
	 * follow the same rule through canEditCellView.
	 */
	public boolean canInsert(JGraph graph) {

		if (isRoomMode()) {

            return true;
        }

        return false;
    }

    public boolean canMove() {

        return canEditCellView();
    }

    public boolean canDelete() {

        return canEditCellView();
    }

    public boolean canAlign() {

        return canEditCellView();
    }

    public boolean canChangeOrder() {

        return false;
    }

	public int getLevel() {

		return 0;
	}

    public boolean canGroup() {

        return canEditCellView();
    }

    private boolean canEditCellView() {

        if (isRoomMode()) {

            return true;
        }

        return false;
    }

    /**
     * Evaluated on each call from the current context, so it can change as the context switches.
     * Label layering and registered properties are fixed when initializeHead runs, but addProperty
     * and the permission checks read the mode fresh each time.
     */
    public static boolean isRoomMode() {

        Object context = ContextManager.getInstance().getCurrentContext();

        if (context instanceof RoomTaskPanel) {

            return true;
        }

        return false;
    }

    /**
     * Returns null when there is no background image or it has no URL. Otherwise returns a
     * smil:img element whose region is the given z-order and whose src is the image URL.
     */
    public Element getSmilBodyElement(Document doc, String zOrder) {

        Element smilElement = null;

        if (getBackgroundImage() != null &&
                getBackgroundImage().getURL() != null) {

            smilElement = doc.createElement("smil:img");

            Attr zOrderAttr = doc.createAttribute("region");
            zOrderAttr.setValue(zOrder);
            smilElement.setAttributeNode(zOrderAttr);

            Attr srcAttribute = doc.createAttribute("src");
            srcAttribute.setValue(getBackgroundImage().getURL());
            smilElement.setAttributeNode(srcAttribute);
        }

        return smilElement;
    }

	public Document getXmlConfigDoc() {

		return ((MirandaEditorSettings)RoomPlugin.getEditor().getSettings()).getDocument(
				"HEAD_CONFIG");
	}

	public String toXmlString() {

		return new MEditHeadXmlConverter().toXmlString(getBean());
	}

	/**
	 * Writes the node out as text with the shared transformer and parses it into a head. If any
	 * step fails, the error is printed and the result wraps a blank MEditHead.
	 */
	public Object getInstance(Node data) {

		StreamResult result;
		DOMSource source;

		MEditHeadXmlConverter converter = new MEditHeadXmlConverter();

		MEditHead head = new MEditHead();

		try {

			source = new DOMSource(data);

			StringWriter writer = new StringWriter();

			result = new StreamResult(writer);

			transformer.transform(source, result);

			head = converter.parse(writer.getBuffer().toString());
		}
		catch (Exception e) {

			e.printStackTrace();
		}

		return new HeadBusinessObject(head);
	}

    public OnInitScript getInitScript() {

        return initScript;
    }

    /**
     * The script setters go through putProperty, so the field and the properties map change
     * together.
     */
    public void setInitScript(OnInitScript initScript) {

        putProperty(ON_INIT_ACTION, initScript);
    }

    public OnLoadScript getLoadScript() {

        return loadScript;
    }

    public void setLoadScript(OnLoadScript loadScript) {

        putProperty(ON_LOAD_ACTION, loadScript);
    }

    public OnUnloadScript getUnloadScript() {

        return unloadScript;
    }

    public void setUnloadScript(OnUnloadScript unloadScript) {

        putProperty(ON_UNLOAD_ACTION, unloadScript);
    }

    /**
     * Reads the colour back from the label, which is where addProperty stores it.
     */
    public Color getBackgroundColor() {

        return label.getBackground();
    }

    public void setBackgroundColor(Color color) {

        putProperty(BACKGROUNDCOLOR_PROPERTY, color);
    }

    public void setBackgroundImage(ImageReference image) {

        putProperty(BACKGROUNDIMAGE_PROPERTY, image);
    }

    public ImageReference getBackgroundImage() {

        return backgroundImage;
    }

	public int getHorizontalResolution() {

		return head.getHorizontalResolution();
	}

	public int getVerticalResolution() {

		return head.getVerticalResolution();
	}

	public MEditDimension getRotatedHeight() {

		return head.getRotatedHeight();
	}

	public MEditDimension getRotatedWidth() {

		return head.getRotatedWidth();
	}

	public String toString() {

		if (head != null)
			return head.getHeadInfo().toString();

		return super.toString();
	}

    /**
     * Applies only with a graph model and an Integer value. An id other than -1 is checked against
     * the name manager and replaced by the next valid name when rejected. An id of -1 is always
     * replaced. If no name is available, the value is kept. A name that is not numeric throws
     * NumberFormatException, which addProperty catches before storing anything.
     */
    private Object updateLogicalId(Object value) throws InvalidNameException {

	    if ((getGraphModel() != null) &&
			    (value instanceof Integer))
	    {
		    Integer id = (Integer)value;

		    if (id != -1)
		    {
			    try {

				    getGraphModel().getCellNameManager().validateName(this, "", StringUtils.substring(value.toString(),0), HeadBusinessObject.class);
			    } catch (InvalidNameException e) {

				    // try generating a new name
				    String nextValidName = getGraphModel().getCellNameManager().getNextValidName("", HeadBusinessObject.class);

				    if (nextValidName != null) {
					    logger.warn(e.getMessage() + " Generating a new name: " + nextValidName);

					    value = new Integer(nextValidName);
				    }
			    }
		    }
		    else {

			    String nextValidName = getGraphModel().getCellNameManager().getNextValidName("", HeadBusinessObject.class);

			    if (nextValidName != null) {

				    value = new Integer(nextValidName);

                    logger.warn("Currently set to -1, generating a new name: " + nextValidName);
			    }
		    }
	    }

	    return value;
    }

	/**
	 * The logical id as a decimal string.
	 */
	public String getId() {

		return new Integer(head.getLogicalID().intValue()).toString();
	}

	public boolean existsInDb () {

		return true;
	}

	static {

		// Runs once per class load. The transformer writes XML without a declaration, indented
		// three spaces. A failure is printed and leaves these fields null, so the transform in
		// getInstance then fails inside its own catch.
		try {

			builderFactory = DocumentBuilderFactory.newInstance();
			builder = builderFactory.newDocumentBuilder();
			tFactory = TransformerFactory.newInstance();
			transformer = tFactory.newTransformer();

			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "3");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

}
