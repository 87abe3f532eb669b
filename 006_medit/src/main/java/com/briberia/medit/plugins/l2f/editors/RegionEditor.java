/*
 * Provides a property-sheet editor for Region values: a label shows the current region, and a
 * button opens a modal OK/Cancel dialog. The dialog holds a RegionEditorPanel, which edits a
 * serialization clone of the region through one text field and one unit combo per coordinate, plus
 * combos for reference points and alignments. Static helpers convert a RegionCoordinate between
 * percent, pixels, inches and millimetres, using the size and pixel ratios of the region's parent.
 * On OK, the edited clone replaces the held region only if its computed width and height both lie
 * in [1, 100000), and a property change is then fired.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.beans.editor.AbstractPropertyEditor;
import com.briberia.icontrol.web.region.InvalidRegionAlignmentException;
import com.briberia.icontrol.web.region.Layout;
import com.briberia.icontrol.web.region.Region;
import com.briberia.icontrol.web.region.RegionAlign;
import com.briberia.icontrol.web.region.RegionCoordinate;
import com.briberia.icontrol.web.region.RegionPoint;
import com.briberia.icontrol.web.region.RootLayout;
import com.briberia.medit.plugins.common.SpringUtilities;
import com.briberia.medit.plugins.l2f.renderers.GenericEnumCellRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang.SerializationUtils;
import org.apache.log4j.Logger;

/**
 * Property editor whose inherited editor component is a panel holding a text label and a button;
 * the held Region is replaced only by setValue or by a committed dialog.
 */
@SuppressWarnings("serial")
public class RegionEditor extends AbstractPropertyEditor {

	/**
	 * Unit names shown in the unit combos and appended by format(). FORMAT_MM and FORMAT_PIXEL
	 * double as RegionCoordinate suffixes, but coordinate strings use "in" for inches, so "inches"
	 * is only ever display text.
	 */
	static final String FORMAT_INCH = "inches";
	static final String FORMAT_MM = "mm";
	static final String FORMAT_PERCENTAGE = "%";
	static final String FORMAT_PIXEL = "px";
	
	
	/**
	 * Selecting this unit disables the matching text field; format() shows the word alone, while
	 * formatValue() yields an empty string.
	 */
	static final String FORMAT_AUTO = "auto";
	static Logger logger = Logger.getLogger(RegionEditor.class);

	/**
	 * Items for both reference point combos: index 0 is a one-space String meaning no point, and
	 * indexes 1 to 25 are RegionPoint objects. The static block below fills the array as soon as
	 * the class loads.
	 */
	public static Object[] regpoints;
	/**
	 * Has the same text as regpoints[0], so a null point matched by text selects that blank entry,
	 * and selecting NONE clears othRefPointCombo.
	 */
	public final static String NONE = " ";
		
	
	static {
		// The size must equal the 26 slots that initializeRegPoints assigns; a larger array would
		// leave null items in the combos.
		regpoints = new Object[26];
		initializeRegPoints();
	}
	
	/**
	 * Items for both alignment combos. There is no blank entry, so a null alignment mapped to NONE
	 * finds no match here, and the combo keeps whatever it already shows.
	 */
	public static final Object[] regaligns = {
		RegionAlign.TOP_LEFT, RegionAlign.TOP_MID, RegionAlign.TOP_RIGHT,
		RegionAlign.MID_LEFT, RegionAlign.CENTER, RegionAlign.MID_RIGHT,
		RegionAlign.BOTTOM_MID, RegionAlign.BOTTOM_LEFT, RegionAlign.BOTTOM_RIGHT
	};
	
	/**
	 * The smallest computed width or height, in pixels, that selectBounds accepts.
	 */
	private static final int REGION_PIXEL_MIN_LIMIT = 1;
	
	/**
	 * Exclusive upper bound for the computed width and height, in pixels; a value of exactly
	 * 100000 is rejected.
	 */
	private static final int REGION_PIXEL_MAX_LIMIT = 100000;
	/** Field names
	 */
	public static String LEFT_FIELD = "Left";
	public static String TOP_FIELD = "Top";
	public static String RIGHT_FIELD = "Right";
	public static String BOTTOM_FIELD = "Bottom";
	public static String WIDTH_FIELD = "Width";
	public static String HEIGHT_FIELD = "Height";
	public static String XOFFSET_FIELD = "XOffset";
	public static String YOFFSET_FIELD = "YOffset";
	public static String OTH_XOFFSET_FIELD = "OthXOffset";
	public static String OTH_YOFFSET_FIELD = "OthYOffset";	
	
	/**
	 * Shows a text summary of the held region inside the property sheet cell.
	 */
	private JLabel label;
	/**
	 * Opens the region dialog through selectBounds.
	 */
	private JButton button;
	/**
	 * holds the Region
	 */
	private Region m_region = null;

	
	/**
	 * Constructor.
	 */
	public RegionEditor() {
		// Builds the cell component: the label fills the centre, the button sits east, and both
		// the panel and the label are non-opaque so the sheet's background shows through.
		editor = new JPanel(new BorderLayout(0, 0));
		((JPanel) editor).add("Center", label = new JLabel());
		label.setOpaque(false);
		((JPanel) editor).add("East", button = new JButton());
		// A single click is the only way into the dialog; the label itself does not react to
		// clicks.
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectBounds();
			}
		});
		((JPanel) editor).setOpaque(false);
	}

	/**
	 * Looks up each point by name on a fresh Layout; the index order is the order the combos
	 * display. Every name must exist on the Layout, or that slot holds whatever getRegionPoint
	 * returns for an unknown name.
	 */
	private static void initializeRegPoints(){
		Layout layout = Layout.newLayout();
		regpoints[0] = " ";
		regpoints[1] = layout.getRegionPoint("topLeft");
		regpoints[2] = layout.getRegionPoint("p01");
		regpoints[3] = layout.getRegionPoint("midLeft");
		regpoints[4] = layout.getRegionPoint("p03");
		regpoints[5] = layout.getRegionPoint("bottomLeft");
		regpoints[6] = layout.getRegionPoint("p10");
		regpoints[7] = layout.getRegionPoint("p11");
		regpoints[8] = layout.getRegionPoint("p12");
		regpoints[9] = layout.getRegionPoint("p13");
		regpoints[10] = layout.getRegionPoint("p14");
		regpoints[11] = layout.getRegionPoint("topMid");
		regpoints[12] = layout.getRegionPoint("p21");
		regpoints[13] = layout.getRegionPoint("center");
		regpoints[14] = layout.getRegionPoint("p23");
		regpoints[15] = layout.getRegionPoint("bottomMid");
		regpoints[16] = layout.getRegionPoint("p30");
		regpoints[17] = layout.getRegionPoint("p31");
		regpoints[18] = layout.getRegionPoint("p32");
		regpoints[19] = layout.getRegionPoint("p33");
		regpoints[20] = layout.getRegionPoint("p34");
		regpoints[21] = layout.getRegionPoint("topRight");
		regpoints[22] = layout.getRegionPoint("p41");
		regpoints[23] = layout.getRegionPoint("midRight");
		regpoints[24] = layout.getRegionPoint("p43");
		regpoints[25] = layout.getRegionPoint("bottomRight");
	}

	/**
	 * Returns the Region.
	 */
	public Object getValue() {
		// Returns the held instance, not a copy; selectBounds passes it to the panel, which clones
		// it before any edit.
		return m_region;
	}

	/**
	 * Shows the given panel in a modal OK/Cancel dialog.
	 * 
	 * @param component
	 * @param title
	 * @return the selected option, or CLOSED_OPTION if none was selected
	 */
	private int showDialog(JPanel component, String title) {
		// Stays CLOSED_OPTION unless the pane's value is an Integer, which happens only when one
		// of its buttons was pressed.
		int result = JOptionPane.CLOSED_OPTION;
		JOptionPane pane = new JOptionPane(component,
				JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null);
		// The dialog is parented to the cell component, but the later setLocationRelativeTo(null)
		// centres it on the screen instead.
		JDialog dialog = pane.createDialog(editor, title);
		Dimension size = dialog.getPreferredSize();
		// Adds 100 pixels to the computed preferred height; pack() then sizes the dialog to that
		// enlarged preference.
		dialog.setPreferredSize(new Dimension(size.width, size.height + 100));
		dialog.pack();
		dialog.setLocationRelativeTo(null);
		// Blocks here until the dialog closes, because JOptionPane dialogs are modal.
		dialog.setVisible(true);
		Object selectedValue = pane.getValue();
		if (selectedValue instanceof Integer) {
			result = (Integer) selectedValue;
		}
		// The pane's value is read before dispose, so the chosen option is not lost.
		dialog.dispose();
		return result;
	}
	
	/**
	 * Opens the editor dialog for Region.
	 */
	protected void selectBounds() {
		// The panel clones the current region, so pressing Cancel or closing the dialog leaves
		// m_region untouched.
		RegionEditorPanel editPanel = new RegionEditorPanel((Region) getValue());
		// Resource lookups fall back to an English default whenever the key yields null or an
		// empty string.
		String title = JGraphEditorResources.getString("l2f.RegionEditor.title");
		if (title == null || title.equals("")) {
			title = "Region editor";
		}
		int answer = showDialog(editPanel, title);
		// Only OK commits; CANCEL_OPTION and CLOSED_OPTION both discard the edited copy.
		if (answer == JOptionPane.OK_OPTION) {
			Region newValue = editPanel.getValue();			
			try {
				// Both computed sizes must lie in [1, 100000) pixels. For example, a 200x150
				// region is committed, while a width of 0 or 100000 is dropped with no message,
				// and the label keeps its old text.
				if (newValue != null && newValue.calcWidth() >= REGION_PIXEL_MIN_LIMIT && newValue.calcWidth()<REGION_PIXEL_MAX_LIMIT && newValue.calcHeight() >= REGION_PIXEL_MIN_LIMIT && newValue.calcHeight()< REGION_PIXEL_MAX_LIMIT) {
					Region oldValue = m_region;
					Region value = newValue;
					// A committed value is shown with Region.toString, whereas setValue builds its
					// own bracketed summary of left, top, width and height.
					label.setText(value.toString());
					m_region = value;
					// Notifies the sheet's listeners with the old and new regions; this happens
					// only after m_region has been replaced.
					firePropertyChange(oldValue, value);
				}
			} catch (InvalidRegionAlignmentException e) {
				logger.error("unable to retrieve region width and/or height ex="+e);
			}
		}
	}

	/**
	 * Sets the Region.
	 */
	public void setValue(Object value) {
		// Expects a non-null Region, because each getter result is formatted at once. For example,
		// a region with left 50%, top 10px, width auto and height 2in shows as [left=50.000%,
		// top=10px, w=auto, h=2.000inches].
		m_region = (Region) value;
		StringBuffer s = new StringBuffer();
		s.append("[left=" + format(m_region.getLeft()));
		s.append(", top=" + format(m_region.getTop()));
		s.append(", w=" + format(m_region.getWidth()));
		s.append(", h=" + format(m_region.getHeight()) + "]");
		label.setText(s.toString());
	}

	/**
	 * Formats based on the region type a RegionCoordinate instance specified by 
	 * fieldName belonging to source RegionObjects, so to appear correctly formatted on the destination RegionObject.
	 * Each of the fields has a different reference to an object on an l2f layout.
	 * Each l2f layout has a context associated. This information is important and necessary when dealing with
	 * relative coordinates.
	 * @param sourceObj
	 * @param destinationObj
	 * @param fieldName
	 */
	public static RegionCoordinate formatValue(Region sourceObj,Region destinationObj, String fieldName){
		// Converts destinationObj's coordinate for fieldName into the unit that sourceObj uses for
		// the same field, stores the result back into destinationObj, and returns it. Only the six
		// box fields are handled; for offset names or unknown names, both coordinates stay null
		// and null is returned.
		RegionCoordinate source = null;
		RegionCoordinate destination = null;
		if(fieldName.equals(LEFT_FIELD)){
			source = sourceObj.getLeft();
			destination = destinationObj.getLeft();
		}else if(fieldName.equals(TOP_FIELD)){
			source = sourceObj.getTop();
			destination = destinationObj.getTop();
		}else if(fieldName.equals(RIGHT_FIELD)){
			source = sourceObj.getRight();
			destination = destinationObj.getRight();
		}else if(fieldName.equals(BOTTOM_FIELD)){
			source = sourceObj.getBottom();
			destination = destinationObj.getBottom();
		}else if(fieldName.equals(WIDTH_FIELD)){
			source = sourceObj.getWidth();
			destination = destinationObj.getWidth();
		}else if(fieldName.equals(HEIGHT_FIELD)){
			source = sourceObj.getHeight();
			destination = destinationObj.getHeight();
		}
		
		// The unit is taken from the source, while the number comes from the destination. For
		// example, with a source left of 2in and a destination left of 192px, where the parent's
		// horizontal ratio is 96, the destination becomes 2.0in.
		if(source != null){
			if(source.isRelative()){
				destination = relativeValue(destinationObj,destination,fieldName);
			}else if(source.isInches()){
				destination = inchesValue(destinationObj,destination,fieldName);
			}else if(source.isAbsolute()){
				destination = absolutValue(destinationObj,destination,fieldName);
			}else if(source.isMillimeters()){
				destination = millimetersValue(destinationObj,destination,fieldName);
			}else if(source.isAuto()){
				// An auto source also goes through relativeValue, so the destination ends up as a
				// percentage.
				destination = relativeValue(destinationObj,destination,fieldName);
			}
		}
		// Stores the converted coordinate back into the caller's destination region, so that
		// region is changed as well as being returned.
		if(fieldName.equals(LEFT_FIELD)){
			destinationObj.setLeft(destination);
		}else if(fieldName.equals(TOP_FIELD)){
			destinationObj.setTop(destination);
		}else if(fieldName.equals(RIGHT_FIELD)){
			destinationObj.setRight(destination);
		}else if(fieldName.equals(BOTTOM_FIELD)){
			destinationObj.setBottom(destination);
		}else if(fieldName.equals(WIDTH_FIELD)){
			destinationObj.setWidth(destination);
		}else if(fieldName.equals(HEIGHT_FIELD)){
			destinationObj.setHeight(destination);
		}	
		return destination;
	}
	
	
	/**
	 * Returns a relative RegionCoordinate instance specified by fieldName belonging to a Region object.
	 * The region object belongs to an l2f layout associated to a specific context-size.
	 * @param source
	 * @param fieldName
	 * @return
	 */
	public static RegionCoordinate relativeValue(Region source,String fieldName){
		// Reads the named box field from the region and returns it as a percentage without storing
		// it back; offset names or unknown names give null.
		RegionCoordinate sourceCoordinate = null;
		if(fieldName.equals(LEFT_FIELD)){
			sourceCoordinate = source.getLeft();
		}else if(fieldName.equals(TOP_FIELD)){
			sourceCoordinate = source.getTop();
		}else if(fieldName.equals(RIGHT_FIELD)){
			sourceCoordinate = source.getRight();
		}else if(fieldName.equals(BOTTOM_FIELD)){
			sourceCoordinate = source.getBottom();
		}else if(fieldName.equals(WIDTH_FIELD)){
			sourceCoordinate = source.getWidth();
		}else if(fieldName.equals(HEIGHT_FIELD)){
			sourceCoordinate = source.getHeight();
		}
		if(sourceCoordinate != null){
			sourceCoordinate = relativeValue(source,sourceCoordinate,fieldName);
		}
		return sourceCoordinate;
	}
	
	/**
	 * Returns a relative RegionCoordinate instance specified by fieldName belonging to a Region object.
	 * The region object belongs to an l2f layout associated to a specific context-size.
	 * @param source
	 * @param sourceCoordinate
	 * @param fieldName
	 * @return
	 */
	public static RegionCoordinate relativeValue(Region source,RegionCoordinate sourceCoordinate,String fieldName){
		// Converts to a percentage of the parent: Left, Right, Width and the X offsets use the parent width;
		// every other field uses the parent height. Example: 100px on a 400px-wide parent gives
		// 25%.
		RegionCoordinate destination = sourceCoordinate;
		
		// Both parent sizes are read first; if either calculation throws, the input coordinate is
		// returned unchanged.
		try {
			double regionParentWidth = source.getParent().calcWidth();
			double regionParentHeight = source.getParent().calcHeight();
			
			double dest = sourceCoordinate.getCoordinate();
	
			double centurySource = 0;
			
			// Pixels are divided by the parent extent along the field's axis. For example, 100px
			// on a 300px-high parent, as Top, gives about 33.333%.
			if(sourceCoordinate.isAbsolute()){
				if(fieldName.equals(LEFT_FIELD) || fieldName.equals(RIGHT_FIELD) || fieldName.equals(WIDTH_FIELD) || fieldName.equals(XOFFSET_FIELD) || fieldName.equals(OTH_XOFFSET_FIELD)){
					centurySource = (dest * 100)/regionParentWidth;
				}else{
					centurySource = (dest * 100)/regionParentHeight;
				}
			}else if(sourceCoordinate.isInches()){
				// These ratios turn inches into pixels, so inches are first converted to pixels.
				// For example, 2in at 96 on a 400px-wide parent gives 2*96*100/400 = 48%.
				double convertionFactorWidth = source.getParent().getHorizontalPixelToInchesRatio();
				double convertionFactorHeight = source.getParent().getVerticalPixelToInchesRatio();
				if(fieldName.equals(LEFT_FIELD) || fieldName.equals(RIGHT_FIELD) || fieldName.equals(WIDTH_FIELD) || fieldName.equals(XOFFSET_FIELD) || fieldName.equals(OTH_XOFFSET_FIELD)){
					centurySource = (dest * convertionFactorWidth * 100)/(regionParentWidth);
				}else{
					centurySource = (dest * convertionFactorHeight * 100)/(regionParentHeight);
				}
			}else if(sourceCoordinate.isMillimeters()){
				double convertionFactorWidth = source.getParent().getHorizontalPixelToInchesRatio();
				double convertionFactorHeight = source.getParent().getVerticalPixelToInchesRatio();
				if(fieldName.equals(LEFT_FIELD) || fieldName.equals(RIGHT_FIELD) || fieldName.equals(WIDTH_FIELD) || fieldName.equals(XOFFSET_FIELD) || fieldName.equals(OTH_XOFFSET_FIELD)){
					// Millimetres are scaled by the same factor inchesValue uses to turn
					// millimetres into inches, then treated as inches. For example, 10mm at 96 on
					// a 400px parent gives about 9.449%.
					centurySource = (dest * 0.0393700787 * convertionFactorWidth * 100)/(regionParentWidth);
				}else{
					centurySource = (dest * 0.0393700787 * convertionFactorHeight * 100)/(regionParentHeight)	;
				}
			}else if(sourceCoordinate.isRelative()){
				centurySource = dest;
			}
			// Builds the text from the raw double, for example "25.0%". A coordinate that matches
			// none of the four unit checks leaves the value at 0, giving "0.0%".
			destination = new RegionCoordinate(centurySource+FORMAT_PERCENTAGE);
		} catch (InvalidRegionAlignmentException e) {
			logger.error("unable to retrieve region width and/or height ex="+e);
		}
		return destination;
	}
	
	/**
	 * Specifying a region and a field, returns an abosolute coordinate based on any type present on the region.
	 * @param source
	 * @param sourceCoordinate
	 * @param fieldName
	 * @return
	 */
	public static RegionCoordinate absolutValue(Region source,RegionCoordinate sourceCoordinate,String fieldName){
		// Returns the input coordinate unchanged if reading the parent's sizes or ratios throws
		// InvalidRegionAlignmentException.
		RegionCoordinate destination = sourceCoordinate;
		
		try {
			double regionParentWidth = source.getParent().calcWidth();
			double regionParentHeight = source.getParent().calcHeight();
			double convertionFactorWidth = source.getParent().getHorizontalPixelToInchesRatio();
			double convertionFactorHeight = source.getParent().getVerticalPixelToInchesRatio();
			double dest = 0.0d;
			if(sourceCoordinate != null){
				dest = sourceCoordinate.getCoordinate();
			}
			
			double centurySource = 0;
	
			// A percentage of the parent extent along the field's axis. For example, 50% as Left
			// on a 400px-wide parent gives 200px, and 50% as Top on a 300px-high parent gives
			// 150px.
			if(sourceCoordinate.isRelative()){
				if(fieldName.equals(LEFT_FIELD) || fieldName.equals(RIGHT_FIELD) || fieldName.equals(WIDTH_FIELD) || fieldName.equals(XOFFSET_FIELD) || fieldName.equals(OTH_XOFFSET_FIELD)){
					centurySource = (dest * regionParentWidth )/(100);
				}else{
					centurySource = (dest * regionParentHeight )/(100);
				}
			}else if(sourceCoordinate.isInches()){
				if(fieldName.equals(LEFT_FIELD) || fieldName.equals(RIGHT_FIELD) || fieldName.equals(WIDTH_FIELD) || fieldName.equals(XOFFSET_FIELD) || fieldName.equals(OTH_XOFFSET_FIELD)){
					// Inches times the parent's ratio for that axis. For example, 2in at 96 gives
					// 192px.
					centurySource = (dest * convertionFactorWidth );
				}else{
					centurySource = (dest * convertionFactorHeight );
				}
			}else if(sourceCoordinate.isMillimeters()){
				if(fieldName.equals(LEFT_FIELD) || fieldName.equals(RIGHT_FIELD) || fieldName.equals(WIDTH_FIELD) || fieldName.equals(XOFFSET_FIELD) || fieldName.equals(OTH_XOFFSET_FIELD)){
					// Millimetres go to inches first, then to pixels. For example, 10mm at 96
					// gives about 37.795px.
					centurySource = (dest * 0.0393700787  * convertionFactorWidth );
				}else{
					centurySource = (dest * 0.0393700787 * convertionFactorHeight);
				}
			}else if(sourceCoordinate.isAbsolute()){
				centurySource = (dest  );
			}
			// The pixel value keeps its fraction, for example "37.79527552px"; rounding happens
			// only when formatValue displays it.
			destination = new RegionCoordinate(centurySource+FORMAT_PIXEL);
		} catch (InvalidRegionAlignmentException e) {
			logger.error("unable to retrieve region width and/or height ex="+e);
		}
		return destination;
	}
	

	/**
	 * Specifying a region and a field, returns an inches coordinate based on any type present on the region.
	 * @param source
	 * @param sourceCoordinate
	 * @param fieldName
	 * @return
	 */
	public static RegionCoordinate inchesValue(Region source,RegionCoordinate sourceCoordinate,String fieldName){
		// Returns the input coordinate unchanged if reading the parent's sizes or ratios throws
		// InvalidRegionAlignmentException.
		RegionCoordinate destination = sourceCoordinate;
		try {
			double regionParentWidth = source.getParent().calcWidth();
			double regionParentHeight = source.getParent().calcHeight();
			double convertionFactorWidth = source.getParent().getHorizontalPixelToInchesRatio();
			double convertionFactorHeight = source.getParent().getVerticalPixelToInchesRatio();
			
			double dest = sourceCoordinate.getCoordinate();
			
			double centurySource = 0;
	
			// Pixels are divided by the axis ratio. For example, 192px at 96 gives 2.0in.
			if(sourceCoordinate.isAbsolute()){
				if(fieldName.equals(LEFT_FIELD) || fieldName.equals(RIGHT_FIELD) || fieldName.equals(WIDTH_FIELD) || fieldName.equals(XOFFSET_FIELD) || fieldName.equals(OTH_XOFFSET_FIELD)){
					centurySource = (dest /convertionFactorWidth);
				}else{
					centurySource = (dest /convertionFactorHeight);
				}
			}else if(sourceCoordinate.isRelative()){
				if(fieldName.equals(LEFT_FIELD) || fieldName.equals(RIGHT_FIELD) || fieldName.equals(WIDTH_FIELD) || fieldName.equals(XOFFSET_FIELD) || fieldName.equals(OTH_XOFFSET_FIELD)){
					// Percent goes to pixels, then to inches. For example, 50% of a 400px-wide
					// parent is 200px, which at 96 gives about 2.083in.
					centurySource = dest * regionParentWidth / 100 / convertionFactorWidth;
				}else{
					centurySource = dest * regionParentHeight / 100 / convertionFactorHeight;
				}
			}else if(sourceCoordinate.isInches()){
				centurySource = dest;
			}
			// Only a millimetre coordinate gets here, because the chain above has no millimetre
			// branch. Both arms apply the same factor, so every field maps 10mm to about 0.394in.
			if(sourceCoordinate.isMillimeters()){
				if(fieldName.equals(LEFT_FIELD) || fieldName.equals(RIGHT_FIELD) || fieldName.equals(WIDTH_FIELD)){
					centurySource = (dest  * 0.0393700787);
				}else{
					centurySource = (dest  * 0.0393700787);
				}
			}
			// Uses the coordinate suffix "in" rather than FORMAT_INCH, which is display text only.
			destination = new RegionCoordinate(centurySource+"in");
		} catch (InvalidRegionAlignmentException e) {
			logger.error("unable to retrieve region width and/or height ex="+e);
		}
		return destination;
	}


	/**
	 * Specifying a region and a field, returns an mm coordinate based on any type present on the region.
	 * @param source
	 * @param sourceCoordinate
	 * @param fieldName
	 * @return
	 */
	public static RegionCoordinate millimetersValue(Region source,RegionCoordinate sourceCoordinate,String fieldName){
		// Returns the input coordinate unchanged if reading the parent's sizes or ratios throws
		// InvalidRegionAlignmentException.
		RegionCoordinate destination = sourceCoordinate;
		try {
			double regionParentWidth = source.getParent().calcWidth();
			double regionParentHeight = source.getParent().calcHeight();
			double convertionFactorWidth = source.getParent().getHorizontalPixelToInchesRatio();
			double convertionFactorHeight = source.getParent().getVerticalPixelToInchesRatio();
			
			double dest = sourceCoordinate.getCoordinate();
			
			double centurySource = 0;
	
			if(sourceCoordinate.isAbsolute()){
				if(fieldName.equals(LEFT_FIELD) || fieldName.equals(RIGHT_FIELD) || fieldName.equals(WIDTH_FIELD) || fieldName.equals(XOFFSET_FIELD) || fieldName.equals(OTH_XOFFSET_FIELD)){
					// Pixels go to inches, then to millimetres. For example, 192px at 96 is 2in,
					// which gives about 50.8mm.
					centurySource = (dest /convertionFactorWidth / 0.0393700787);
				}else{
					centurySource = (dest /convertionFactorHeight / 0.0393700787);
				}
			}else if(sourceCoordinate.isRelative()){
				if(fieldName.equals(LEFT_FIELD) || fieldName.equals(RIGHT_FIELD) || fieldName.equals(WIDTH_FIELD) || fieldName.equals(XOFFSET_FIELD) || fieldName.equals(OTH_XOFFSET_FIELD)){
					// Percent goes to pixels, then inches, then millimetres. For example, 50% of
					// 400px at 96 gives about 52.917mm.
					centurySource = dest * regionParentWidth / 100 / convertionFactorWidth / 0.0393700787;
				}else{
					centurySource = dest * regionParentHeight / 100 / convertionFactorHeight / 0.0393700787;
				}
			}else if(sourceCoordinate.isInches()){
				if(fieldName.equals(LEFT_FIELD) || fieldName.equals(RIGHT_FIELD) || fieldName.equals(WIDTH_FIELD)){
					// Both arms divide by the same factor, so the field name does not matter here.
					// For example, 2in gives about 50.8mm.
					centurySource = (dest / 0.0393700787 );
				}else{
					centurySource = (dest / 0.0393700787  );
				}
			}else if(sourceCoordinate.isMillimeters()){
				centurySource = dest;
			}
			// Builds the coordinate string with the "mm" suffix, which matches FORMAT_MM.
			destination = new RegionCoordinate(centurySource+FORMAT_MM);
		} catch (InvalidRegionAlignmentException e) {
			logger.error("unable to retrieve region width and/or height ex="+e);
		}
		return destination;
	}

	
	public static void main(String[] args) {
		RootLayout rootRegion = new RootLayout(400.0d,300.0d);
		RegionPoint p = (RegionPoint) regpoints[0];
		RegionAlign a = RegionAlign.getEnum("topRight");
		Region region = new Region(rootRegion,"TextField",p,a,"50%","50%",1);
		
		// Shows only the editor's cell component in a frame whose close button exits the JVM.
		JFrame.setDefaultLookAndFeelDecorated(true);
		final JFrame frame = new JFrame("EditorTest");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		final RegionEditor editor = new RegionEditor();
		editor.setValue(region);
		frame.getContentPane().setLayout(new BorderLayout());
		// editor is the inherited component field that the constructor filled with the label and
		// button panel.
		frame.getContentPane().add(editor.editor, BorderLayout.CENTER);
		frame.pack();
		frame.setVisible(true);
	}
	
	/**
	 * Gives display digits only. Pixels are rounded half-up to whole numbers, for example 37.795
	 * becomes "38"; every other unit keeps three decimals, for example 9.4488 becomes "9.449".
	 * Auto and null coordinates give an empty string.
	 */
	private static String formatValue(RegionCoordinate coord){
		String retVal = "";
		if(coord != null){
			if(coord.isAbsolute()){
				retVal = format(new BigDecimal(coord.getCoordinate()),0,BigDecimal.ROUND_HALF_UP).toString();
			}else{
				retVal = format(new BigDecimal(coord.getCoordinate()),3,BigDecimal.ROUND_HALF_UP).toString();
			}
			// This check runs after the number is computed, so an auto coordinate always shows
			// blank whatever value it carries.
			if(convertToFormat(coord).equals(FORMAT_AUTO)){
				retVal = "";
			}
		}
		return retVal;
	}
	
	
	/**
	 * Joins the digits and the display unit, for example "38px", "2.000inches" or "9.449%"; an
	 * auto coordinate gives just "auto".
	 */
	public static String format(RegionCoordinate coord) {
		String retVal="";
		String value = formatValue(coord);
		String suffix = convertToFormat(coord);
		if(suffix.equals(FORMAT_AUTO)){
			retVal = suffix;
		}else{
			retVal = value + suffix;
		}
		
		return retVal;
	}

	/**
	 * Applies BigDecimal.setScale with the given rounding mode; with ROUND_HALF_UP, 2.5 at scale 0
	 * becomes 3.
	 */
	private static BigDecimal format(BigDecimal d, int scale, int roundingMode) {
		return d.setScale(scale, roundingMode);
	}
	
	/**
	 * Auto is tested first, and anything that is not auto, pixels, inches or millimetres is
	 * reported as a percentage. The returned strings are the exact combo items, so setSelectedItem
	 * can find them.
	 */
	private static String convertToFormat(RegionCoordinate coord){
		if(coord.isAuto()){
			return FORMAT_AUTO;
		}
		if(coord.isAbsolute()){
			return FORMAT_PIXEL;
		}
		if(coord.isInches()){
			return FORMAT_INCH;
		}
		if(coord.isMillimeters()){
			return FORMAT_MM;
		}
		return FORMAT_PERCENTAGE;
	}
	
	/**
	 * Panel class for this editor.
	 */
	public class RegionEditorPanel extends JPanel {

		/**
		 * True if all values in the panel are valid.
		 */
		boolean validValues = true;

		/**
		 * Units offered for the four box edges and the two sizes; auto is the last choice.
		 */
		private final Object[] formats = new Object[] {FORMAT_INCH,FORMAT_MM, FORMAT_PERCENTAGE, FORMAT_PIXEL, FORMAT_AUTO };
		
		/**
		 * Offsets leave out auto, so an offset combo can only choose a measurable unit.
		 */
		private final Object[] offsetformats = new Object[] {FORMAT_INCH,FORMAT_MM, FORMAT_PERCENTAGE, FORMAT_PIXEL};

		/**
		 * Map of field to label.
		 */
		private HashMap labelMap = new HashMap();
		
		/**
		 * Three titled sections laid out as compact SpringLayout grids of three columns each:
		 * label, then field or combo, then unit combo or an empty filler label.
		 */
		private JPanel standardPositionPanel;
		private JPanel refPointPanel;
		private JPanel dimensionPanel;
		
		private JLabel leftLabel;
		private JTextField leftField;
		private JComboBox leftCombo;
		
		private JLabel topLabel;
		private JTextField topField;
		private JComboBox topCombo;
		
		private JLabel rightLabel;
		private JTextField rightField;
		private JComboBox rightCombo;
		
		private JLabel bottomLabel;
		private JTextField bottomField;
		private JComboBox bottomCombo;
		
		private JLabel widthLabel;
		private JTextField widthField;
		private JComboBox widthCombo;
		
		private JLabel heightLabel;
		private JTextField heightField;
		private JComboBox heightCombo;
		
		private JLabel refPointLabel;
		private JComboBox refPointCombo;
		
		private JLabel refAlignLabel;
		private JComboBox refAlignCombo;
		
		private JLabel othRefPointLabel;
		private JComboBox othRefPointCombo;

		private JLabel othRefAlignLabel;
		private JComboBox othRefAlignCombo;

		private JLabel xoffsetLabel;
		private JTextField xoffsetField;
		private JComboBox xoffsetCombo;

		private JLabel yoffsetLabel;
		private JTextField yoffsetField;
		private JComboBox yoffsetCombo;
		
		private JLabel othXoffsetLabel;
		private JTextField othXoffsetField;
		private JComboBox othXoffsetCombo;
		
		private JLabel othYoffsetLabel;
		private JTextField othYoffsetField;
		private JComboBox othYoffsetCombo;
		
		
		
		/**
		 * Copy of the region being edited.
		 */
		private Region region = null;
		
		/**
		 * Every text field whose content is refreshed from the region. Each field's name is one of
		 * the field constants, which getRegionCoordinate uses as its key.
		 */
		private List textFieldsList = new Vector();

		/**
		 * Constructs a panel for the specified region.
		 * 
		 * @param region
		 *            Region to be edited in this panel.
		 */
		public RegionEditorPanel(Region region) {
			// Takes a deep copy through Java serialization, so Region must be serializable. Edits
			// then stay on this copy until selectBounds commits it.
			if(region != null){
				this.region = (Region)SerializationUtils.clone(region);
			}
			// Listeners are attached only after the initial combo selections, because
			// setSelectedItem fires action events, and an early listener would convert coordinates
			// during setup.
			initializeUI();
			
			updateComboBoxesSelection();
			updateTextFieldsContent();
			initializeListeners();
			
			// Runs after the listeners exist, so forcing the four edge combos to auto when both
			// points are set goes through their conversion listeners.
			updateStateOfRefPointsDependants();
		}

		/**
		 * Returns the edited copy, which selectBounds validates before committing.
		 */
		public Region getValue(){
			return region;
		}
		
		/**
		 * Builds every row with a null label text and fills in the localized text afterwards. The
		 * row counts passed to makeCompactGrid must match the components added to each section,
		 * three per row.
		 */
		private void initializeUI() {
			setLayout(new javax.swing.BoxLayout(this, BoxLayout.Y_AXIS));
			
			standardPositionPanel = new JPanel();
			standardPositionPanel.setLayout(new SpringLayout());
			String title = JGraphEditorResources.getString("l2f.RegionEditor.position.title");
			if (title == null || title.equals("")) {
				title = "Position";
			}
			standardPositionPanel.setBorder(new CompoundBorder(new TitledBorder(new EtchedBorder(), title), new EmptyBorder(new Insets(5, 5, 5, 5))));
			refPointPanel = new JPanel();
			refPointPanel.setLayout(new SpringLayout());
			title = JGraphEditorResources.getString("l2f.RegionEditor.refpoints.title");
			if (title == null || title.equals("")) {
				title = "RefPoints";
			}
			refPointPanel.setBorder(new CompoundBorder(new TitledBorder(new EtchedBorder(), title), new EmptyBorder(new Insets(5, 5, 5, 5))));
			dimensionPanel = new JPanel();
			dimensionPanel.setLayout(new SpringLayout());
			title = JGraphEditorResources.getString("l2f.RegionEditor.dimension.title");
			if (title == null || title.equals("")) {
				title = "Dimension";
			}
			dimensionPanel.setBorder(new CompoundBorder(new TitledBorder(new EtchedBorder(), title), new EmptyBorder(new Insets(5, 5, 5, 5))));
			
			leftLabel = new JLabel();
			leftLabel.setText(null);
			leftCombo = new JComboBox(formats);
			leftCombo.setRenderer(new GenericEnumCellRenderer());
			// Both the combo and the field carry the field constant as their name. The listeners
			// and getRegionCoordinate rely on the field's name to find the coordinate.
			leftCombo.setName(LEFT_FIELD);
			leftField = new JTextField();
			leftField.setName(LEFT_FIELD);
			// The adapter writes the field back into the region on every key release, but only
			// while its text parses as a number.
			leftField.addKeyListener(new TextFieldKeyAdapter(leftField,leftCombo));
			leftLabel.setLabelFor(leftField);
			standardPositionPanel.add(leftLabel);
			standardPositionPanel.add(leftField);
			standardPositionPanel.add(leftCombo);
			textFieldsList.add(leftField);
			
			topLabel = new JLabel();
			topLabel.setText(null);
			topCombo = new JComboBox(formats);
			topCombo.setRenderer(new GenericEnumCellRenderer());
			topCombo.setName(TOP_FIELD);
			topField = new JTextField();
			topField.setName(TOP_FIELD);
			topField.addKeyListener(new TextFieldKeyAdapter(topField,topCombo));
			topLabel.setLabelFor(topField);
			standardPositionPanel.add(topLabel);
			standardPositionPanel.add(topField);
			standardPositionPanel.add(topCombo);
			textFieldsList.add(topField);

			rightLabel = new JLabel();
			rightLabel.setText(null);
			rightCombo = new JComboBox(formats);
			rightCombo.setRenderer(new GenericEnumCellRenderer());
			rightCombo.setName(RIGHT_FIELD);
			rightField = new JTextField();
			rightField.setName(RIGHT_FIELD);
			rightField.addKeyListener(new TextFieldKeyAdapter(rightField,rightCombo));
			rightLabel.setLabelFor(rightField);		
			standardPositionPanel.add(rightLabel);
			standardPositionPanel.add(rightField);
			standardPositionPanel.add(rightCombo);
			textFieldsList.add(rightField);

			bottomLabel = new JLabel();
			bottomLabel.setText(null);
			bottomCombo = new JComboBox(formats);
			bottomCombo.setRenderer(new GenericEnumCellRenderer());
			bottomCombo.setName(BOTTOM_FIELD);
			bottomField = new JTextField();
			bottomField.setName(BOTTOM_FIELD);
			bottomField.addKeyListener(new TextFieldKeyAdapter(bottomField,bottomCombo));
			bottomLabel.setLabelFor(bottomField);
			standardPositionPanel.add(bottomLabel);
			standardPositionPanel.add(bottomField);
			standardPositionPanel.add(bottomCombo);
			textFieldsList.add(bottomField);
			
			refPointLabel = new JLabel();
			refPointLabel.setText(null);
			refPointCombo = new JComboBox(regpoints);
			refPointLabel.setLabelFor(refPointCombo);
			refPointCombo.setRenderer(new GenericEnumCellRenderer());
			refPointPanel.add(refPointLabel);
			refPointPanel.add(refPointCombo);
			// Empty filler label that keeps this row at three cells, so the 8x3 grid of the
			// section stays aligned.
			refPointPanel.add(new JLabel());
			
			refAlignLabel = new JLabel();
			refAlignLabel.setText(null);
			refAlignCombo = new JComboBox(regaligns);
			refAlignLabel.setLabelFor(refAlignCombo);
			refAlignCombo.setRenderer(new GenericEnumCellRenderer());
			refPointPanel.add(refAlignLabel);
			refPointPanel.add(refAlignCombo);
			refPointPanel.add(new JLabel());
			
			othRefPointLabel = new JLabel();
			othRefPointLabel.setText(null);
			othRefPointCombo = new JComboBox(regpoints);
			othRefPointLabel.setLabelFor(othRefPointCombo);
			othRefPointCombo.setRenderer(new GenericEnumCellRenderer());
			refPointPanel.add(othRefPointLabel);
			refPointPanel.add(othRefPointCombo);
			refPointPanel.add(new JLabel());

			othRefAlignLabel = new JLabel();
			othRefAlignLabel.setText(null);
			othRefAlignCombo = new JComboBox(regaligns);
			othRefAlignLabel.setLabelFor(othRefAlignCombo);
			othRefAlignCombo.setRenderer(new GenericEnumCellRenderer());
			refPointPanel.add(othRefAlignLabel);
			refPointPanel.add(othRefAlignCombo);
			refPointPanel.add(new JLabel());

			xoffsetLabel = new JLabel();
			xoffsetLabel.setText(null);
			xoffsetCombo = new JComboBox(offsetformats);
			xoffsetCombo.setRenderer(new GenericEnumCellRenderer());
			xoffsetCombo.setName(XOFFSET_FIELD);
			xoffsetField = new JTextField();
			xoffsetField.setName(XOFFSET_FIELD);
			xoffsetField.addKeyListener(new TextFieldKeyAdapter(xoffsetField,xoffsetCombo));
			xoffsetLabel.setLabelFor(xoffsetField);
			refPointPanel.add(xoffsetLabel);
			refPointPanel.add(xoffsetField);
			refPointPanel.add(xoffsetCombo);
			textFieldsList.add(xoffsetField);
			
			yoffsetLabel = new JLabel();
			yoffsetLabel.setText(null);
			yoffsetCombo = new JComboBox(offsetformats);
			yoffsetCombo.setRenderer(new GenericEnumCellRenderer());
			yoffsetCombo.setName(YOFFSET_FIELD);
			yoffsetField = new JTextField();
			yoffsetField.setName(YOFFSET_FIELD);
			yoffsetField.addKeyListener(new TextFieldKeyAdapter(yoffsetField,yoffsetCombo));
			yoffsetLabel.setLabelFor(yoffsetField);
			refPointPanel.add(yoffsetLabel);
			refPointPanel.add(yoffsetField);
			refPointPanel.add(yoffsetCombo);
			textFieldsList.add(yoffsetField);
			
			othXoffsetLabel = new JLabel();
			othXoffsetLabel.setText(null);
			othXoffsetCombo = new JComboBox(offsetformats);
			othXoffsetCombo.setRenderer(new GenericEnumCellRenderer());
			othXoffsetCombo.setName(OTH_XOFFSET_FIELD);
			othXoffsetField = new JTextField();
			othXoffsetField.setName(OTH_XOFFSET_FIELD);
			othXoffsetField.addKeyListener(new TextFieldKeyAdapter(othXoffsetField,othXoffsetCombo));
			othXoffsetLabel.setLabelFor(othXoffsetField);
			refPointPanel.add(othXoffsetLabel);
			refPointPanel.add(othXoffsetField);
			refPointPanel.add(othXoffsetCombo);
			textFieldsList.add(othXoffsetField);
			
			othYoffsetLabel = new JLabel();
			othYoffsetLabel.setText(null);
			othYoffsetCombo = new JComboBox(offsetformats);
			othYoffsetCombo.setRenderer(new GenericEnumCellRenderer());
			othYoffsetCombo.setName(OTH_YOFFSET_FIELD);
			othYoffsetField = new JTextField();
			othYoffsetField.setName(OTH_YOFFSET_FIELD);
			othYoffsetField.addKeyListener(new TextFieldKeyAdapter(othYoffsetField,othYoffsetCombo));
			othYoffsetLabel.setLabelFor(othYoffsetField);
			refPointPanel.add(othYoffsetLabel);
			refPointPanel.add(othYoffsetField);
			refPointPanel.add(othYoffsetCombo);
			textFieldsList.add(othYoffsetField);
			
			widthLabel = new JLabel();
			widthLabel.setText(null);
			widthCombo = new JComboBox(formats);
			widthCombo.setRenderer(new GenericEnumCellRenderer());
			widthCombo.setName(WIDTH_FIELD);
			widthField = new JTextField();
			widthField.setName(WIDTH_FIELD);
			widthField.addKeyListener(new TextFieldKeyAdapter(widthField,widthCombo));
			widthLabel.setLabelFor(widthField);
			dimensionPanel.add(widthLabel);
			dimensionPanel.add(widthField);
			dimensionPanel.add(widthCombo);
			textFieldsList.add(widthField);
			
			heightLabel = new JLabel();
			heightLabel.setText(null);
			heightCombo = new JComboBox(formats);
			heightCombo.setRenderer(new GenericEnumCellRenderer());
			heightCombo.setName(HEIGHT_FIELD);
			heightField = new JTextField();
			heightField.setName(HEIGHT_FIELD);
			heightField.addKeyListener(new TextFieldKeyAdapter(heightField,heightCombo));
			heightLabel.setLabelFor(heightField);
			textFieldsList.add(heightField);
			dimensionPanel.add(heightLabel);
			dimensionPanel.add(heightField);
			dimensionPanel.add(heightCombo);
			
	        //Lay out the panel.
	        SpringUtilities.makeCompactGrid(standardPositionPanel,
	                                        4, 3,
	                                        3, 0,        //initX, initY
	                                        3, 3);       //xPad, yPad
	        add(standardPositionPanel);

	        // Eight rows: four combo rows, each with a filler label, plus four offset rows, for 24
	        // components in total.
	        SpringUtilities.makeCompactGrid(refPointPanel,
					8, 3,
					3, 0,        //initX, initY
					3, 3);       //xPad, yPad
	        add(refPointPanel);

			// Two rows, width and height, in the dimension section.
			SpringUtilities.makeCompactGrid(dimensionPanel,
					2, 3,
					3, 0,        //initX, initY
					3, 3);       //xPad, yPad
			add(dimensionPanel);
			
			/*
			 * label text and mnemonic
			 */
			String labelText = JGraphEditorResources.getString("l2f.RegionEditor.left");
			// The fallback guarantees a non-empty text, so charAt(0) always has a character to use
			// as the mnemonic.
			if (labelText == null || labelText.equals("")) {
				labelText = "Left";
			}
			leftLabel.setText(labelText);
			leftLabel.setDisplayedMnemonic(labelText.charAt(0));
			
			labelText = JGraphEditorResources.getString("l2f.RegionEditor.top");
			if (labelText == null || labelText.equals("")) {
				labelText = "Top";
			}
			topLabel.setText(labelText);
			topLabel.setDisplayedMnemonic(labelText.charAt(0));
			
			labelText = JGraphEditorResources.getString("l2f.RegionEditor.right");
			if (labelText == null || labelText.equals("")) {
				labelText = "Right";
			}
			rightLabel.setText(labelText);
			rightLabel.setDisplayedMnemonic(labelText.charAt(0));
			
			labelText = JGraphEditorResources.getString("l2f.RegionEditor.bottom");
			if (labelText == null || labelText.equals("")) {
				labelText = "Bottom";
			}
			bottomLabel.setText(labelText);
			bottomLabel.setDisplayedMnemonic(labelText.charAt(0));
			
			labelText = JGraphEditorResources.getString("l2f.RegionEditor.refpoint");
			if (labelText == null || labelText.equals("")) {
				labelText = "RefPoint";
			}
			refPointLabel.setText(labelText);
			refPointLabel.setDisplayedMnemonic(labelText.charAt(0));

			labelText = JGraphEditorResources.getString("l2f.RegionEditor.refalign");
			if (labelText == null || labelText.equals("")) {
				labelText = "RefAlign";
			}
			refAlignLabel.setText(labelText);
			refAlignLabel.setDisplayedMnemonic(labelText.charAt(0));

			labelText = JGraphEditorResources.getString("l2f.RegionEditor.othRefpoint");
			if (labelText == null || labelText.equals("")) {
				labelText = "OthRefPoint";
			}
			othRefPointLabel.setText(labelText);
			othRefPointLabel.setDisplayedMnemonic(labelText.charAt(0));
			
			labelText = JGraphEditorResources.getString("l2f.RegionEditor.othRefalign");
			if (labelText == null || labelText.equals("")) {
				labelText = "OthRefAlign";
			}
			othRefAlignLabel.setText(labelText);
			othRefAlignLabel.setDisplayedMnemonic(labelText.charAt(0));

			labelText = JGraphEditorResources.getString("l2f.RegionEditor.xoffset");
			if (labelText == null || labelText.equals("")) {
				labelText = "XOffset";
			}
			xoffsetLabel.setText(labelText);
			xoffsetLabel.setDisplayedMnemonic(labelText.charAt(0));
	
			labelText = JGraphEditorResources.getString("l2f.RegionEditor.yoffset");
			if (labelText == null || labelText.equals("")) {
				labelText = "YOffset";
			}
			yoffsetLabel.setText(labelText);
			yoffsetLabel.setDisplayedMnemonic(labelText.charAt(0));
			
			labelText = JGraphEditorResources.getString("l2f.RegionEditor.xothoffset");
			if (labelText == null || labelText.equals("")) {
				labelText = "OthXOffset";
			}
			othXoffsetLabel.setText(labelText);
			othXoffsetLabel.setDisplayedMnemonic(labelText.charAt(0));
			
			labelText = JGraphEditorResources.getString("l2f.RegionEditor.yothoffset");
			if (labelText == null || labelText.equals("")) {
				labelText = "OthYOffset";
			}
			othYoffsetLabel.setText(labelText);
			othYoffsetLabel.setDisplayedMnemonic(labelText.charAt(0));
			
			labelText = JGraphEditorResources.getString("l2f.RegionEditor.width");
			if (labelText == null || labelText.equals("")) {
				labelText = "Width";
			}
			widthLabel.setText(labelText);
			widthLabel.setDisplayedMnemonic(labelText.charAt(0));
			
			labelText = JGraphEditorResources.getString("l2f.RegionEditor.height");
			if (labelText == null || labelText.equals("")) {
				labelText = "Height";
			}
			heightLabel.setText(labelText);
			heightLabel.setDisplayedMnemonic(labelText.charAt(0));
			
			// Keyed by text field for findLabelFor. Every field that validFor can check must be
			// registered here, because handleValid and handleInvalid call setForeground on the
			// label they get back.
			labelMap.put(leftField,leftLabel);
			labelMap.put(topField,topLabel);
			labelMap.put(rightField,rightLabel);
			labelMap.put(bottomField,bottomLabel);
			labelMap.put(widthField,widthLabel);
			labelMap.put(heightField,heightLabel);
			labelMap.put(xoffsetField,xoffsetLabel);
			labelMap.put(yoffsetField,yoffsetLabel);
			labelMap.put(othXoffsetField,othXoffsetLabel);
			labelMap.put(othYoffsetField,othYoffsetLabel);
						
		}
		
		private void initializeListeners(){
			// Each listener is handed the coordinate object the copy holds at this moment, then
			// tracks its own reference from there; region must be non-null by now.
			leftCombo.addActionListener(new RegionEditor.RegionEditorPanel.ComboBoxActionListener(region.getLeft(),leftField,leftLabel));
			topCombo.addActionListener(new RegionEditor.RegionEditorPanel.ComboBoxActionListener(region.getTop(),topField,topLabel));
			rightCombo.addActionListener(new RegionEditor.RegionEditorPanel.ComboBoxActionListener(region.getRight(),rightField,rightLabel));
			bottomCombo.addActionListener(new RegionEditor.RegionEditorPanel.ComboBoxActionListener(region.getBottom(),bottomField,bottomLabel));
			refPointCombo.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					refPointComboUpdated(evt);
				}
			});
			refAlignCombo.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					refAlignComboUpdated(evt);
				}
			});
			othRefPointCombo.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					othRefPointComboUpdated(evt);
				}
			});
			othRefAlignCombo.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					othRefAlignComboUpdated(evt);
				}
			});
			xoffsetCombo.addActionListener(new RegionEditor.RegionEditorPanel.ComboBoxActionListener(region.getRefXOffset(),xoffsetField,xoffsetLabel));
			yoffsetCombo.addActionListener(new RegionEditor.RegionEditorPanel.ComboBoxActionListener(region.getRefYOffset(),yoffsetField,yoffsetLabel));
			othXoffsetCombo.addActionListener(new RegionEditor.RegionEditorPanel.ComboBoxActionListener(region.getOthRefXOffset(),othXoffsetField,othXoffsetLabel));
			othYoffsetCombo.addActionListener(new RegionEditor.RegionEditorPanel.ComboBoxActionListener(region.getOthRefYOffset(),othYoffsetField,othYoffsetLabel));
			widthCombo.addActionListener(new RegionEditor.RegionEditorPanel.ComboBoxActionListener(region.getWidth(),widthField,widthLabel));
			heightCombo.addActionListener(new RegionEditor.RegionEditorPanel.ComboBoxActionListener(region.getHeight(),heightField,heightLabel));
		}
		
		/**
		 * handler for refPoint combobox update
		 * @param evt
		 */
		private void refPointComboUpdated(java.awt.event.ActionEvent evt){
			// Choosing the blank first entry clears the reference point; text fields are refreshed
			// only when a real point is chosen.
			Object selected = ((JComboBox)evt.getSource()).getSelectedItem();
			if(selected instanceof RegionPoint){
				region.setRefPoint((RegionPoint)selected);
				updateTextFieldsContent();
			}else{
				region.setRefPoint(null);
			}
			// Re-evaluates which combos and fields are enabled, for all three cases: no point,
			// reference point only, and both points.
			updateStateOfRefPointsDependants();
		}
		
		private void othRefPointComboUpdated(java.awt.event.ActionEvent evt){
			Object selected = ((JComboBox)evt.getSource()).getSelectedItem();
			if(selected instanceof RegionPoint){
				region.setOthRefPoint((RegionPoint)selected);
				updateTextFieldsContent();
			}else{
				region.setOthRefPoint(null);
			}
			updateStateOfRefPointsDependants();
		}
		
		/**
		 * Unlike the point handlers, a change of alignment does not change which controls are
		 * enabled.
		 */
		private void refAlignComboUpdated(java.awt.event.ActionEvent evt){
			Object selected = ((JComboBox)evt.getSource()).getSelectedItem();
			if(selected instanceof RegionAlign){
				region.setRefAlign((RegionAlign)selected);
				updateTextFieldsContent();
			}else{
				region.setRefAlign(null);
			}
		}
		private void othRefAlignComboUpdated(java.awt.event.ActionEvent evt){
			Object selected = ((JComboBox)evt.getSource()).getSelectedItem();
			if(selected instanceof RegionAlign){
				RegionAlign newRegionAlign = (RegionAlign)selected;
				region.setOthRefAlign(newRegionAlign);
				updateTextFieldsContent();
			}else{
				region.setOthRefAlign(null);
			}
		}
		
		/**
		 * Matches by text rather than identity, so the combo selects the shared static item equal
		 * in text to the region's alignment. A null alignment becomes NONE, which has no match
		 * among the alignments.
		 */
		private Object getSelectedRefAlign(RegionAlign refalign){
			Object returnValue = NONE;
			if(refalign != null){
				returnValue = refalign;
			}
			for (int count = 0; count < regaligns.length; count++) {
				if(regaligns[count].toString().equals(returnValue.toString())){
					returnValue = regaligns[count];
					break;
				}
			}
			return returnValue;
		}
		
		/**
		 * Matches by text against regpoints, so a null point becomes NONE and selects the blank
		 * entry at index 0.
		 */
		private Object getSelectedRefPoint(RegionPoint refpoint){
			Object returnValue = NONE;
			if(refpoint != null){
				returnValue = refpoint;
			}
			
			for (int count = 0; count < regpoints.length; count++) {
				if(regpoints[count].toString().equals(returnValue.toString())){
					returnValue = regpoints[count];
					break;
				}
			}
			return returnValue;
		}
		
		/**
		 * Maps a field constant to the matching coordinate of the edited copy; returns null for
		 * any other name.
		 */
		private RegionCoordinate getRegionCoordinate(String field){
			RegionCoordinate setting = null;
			if(field.equals(LEFT_FIELD)){
				setting = region.getLeft();
			}else if(field.equals(TOP_FIELD)){
				setting = region.getTop();
			}else if(field.equals(RIGHT_FIELD)){
				setting = region.getRight();
			}else if(field.equals(BOTTOM_FIELD)){
				setting = region.getBottom();
			}else if(field.equals(WIDTH_FIELD)){
				setting = region.getWidth();
			}else if(field.equals(HEIGHT_FIELD)){
				setting = region.getHeight();
			}else if(field.equals(XOFFSET_FIELD)){
				setting = region.getRefXOffset();
			}else if(field.equals(YOFFSET_FIELD)){
				setting = region.getRefYOffset();
			}else if(field.equals(OTH_XOFFSET_FIELD)){
				setting = region.getOthRefXOffset();
			}else if(field.equals(OTH_YOFFSET_FIELD)){
				setting = region.getOthRefYOffset();
			}
			return setting;
		}
		
		/**
		 * Rewrites every listed field from the copy's current coordinates; auto coordinates show
		 * as empty text.
		 */
		private void updateTextFieldsContent(){
			for (Iterator iterator = textFieldsList.iterator(); iterator.hasNext();) {
				JTextField field = (JTextField) iterator.next();
				RegionCoordinate setting = getRegionCoordinate(field.getName());
				if(setting != null){
					String fieldText = RegionEditor.formatValue(setting);
					if(fieldText != null){
						field.setText(fieldText);
					}
				}
			}
		}
		
		/**
		 * Sets the initial unit and point selections from the copy; each value is an exact combo
		 * item, or NONE for an empty point.
		 */
		private void updateComboBoxesSelection(){
			leftCombo.setSelectedItem(RegionEditor.convertToFormat(region.getLeft()));
			topCombo.setSelectedItem(RegionEditor.convertToFormat(region.getTop()));
			rightCombo.setSelectedItem(RegionEditor.convertToFormat(region.getRight()));
			bottomCombo.setSelectedItem(RegionEditor.convertToFormat(region.getBottom()));
			widthCombo.setSelectedItem(RegionEditor.convertToFormat(region.getWidth()));
			heightCombo.setSelectedItem(RegionEditor.convertToFormat(region.getHeight()));
			xoffsetCombo.setSelectedItem(RegionEditor.convertToFormat(region.getRefXOffset()));
			yoffsetCombo.setSelectedItem(RegionEditor.convertToFormat(region.getRefYOffset()));
			othXoffsetCombo.setSelectedItem(RegionEditor.convertToFormat(region.getOthRefXOffset()));
			othYoffsetCombo.setSelectedItem(RegionEditor.convertToFormat(region.getOthRefYOffset()));
			refPointCombo.setSelectedItem(getSelectedRefPoint(region.getRefPoint()));
			refAlignCombo.setSelectedItem(getSelectedRefAlign(region.getRefAlign()));
			othRefPointCombo.setSelectedItem(getSelectedRefPoint(region.getOthRefPoint()));
			othRefAlignCombo.setSelectedItem(getSelectedRefAlign(region.getOthRefAlign()));
		}
		

		/**
		 * Maps a display unit to its coordinate suffix, for example "inches" to "in"; any other
		 * string gives null.
		 */
		private String convertToRegionCoordinateUnit(String jComboUnit){
			String retVal = null;
			if(jComboUnit.equals(FORMAT_INCH)){
				retVal = "in";
			}else if(jComboUnit.equals(FORMAT_PIXEL)){
				retVal = "px";
			}else if(jComboUnit.equals(FORMAT_AUTO)){
				retVal = "auto";
			}else if(jComboUnit.equals(FORMAT_PERCENTAGE)){
				retVal = "%";
			}else if(jComboUnit.equals(FORMAT_MM)){
				retVal = "mm";
			}
			return retVal;
		}
		
		/**
		 * Parses the field text, appends the suffix of the chosen unit and writes it into the
		 * existing coordinate object. For example, "12.5" with "%" becomes "12.5%". Any exception
		 * is printed and then ignored.
		 */
		private void updateRegionAttributeFromJTextField(JTextField txt,JComboBox combo){
			try{
				RegionCoordinate text = getRegionCoordinate(txt.getName());
				String unit = convertToRegionCoordinateUnit(combo.getSelectedItem().toString()); 
				double coord = Double.parseDouble(txt.getText());
				text.setCoordinate(coord + unit);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
				
		/**
		 * Checks all fields in this panel and returns true if all values are
		 * valid.
		 */
		private boolean checkValues() {
			
			// Uses &= rather than a short-circuit test, so validFor runs on every field and each
			// invalid field is colored, not only the first one.
			Component[] comps_standardPanel = standardPositionPanel.getComponents();
			boolean isValid = true;
			for(int i = 0; i< comps_standardPanel.length; i++){
				if(comps_standardPanel[i] instanceof JTextField){
					isValid &= validFor((JTextField)comps_standardPanel[i]);
				}
			}
			
			Component[] comps_refPointPanel = refPointPanel.getComponents();
			for(int i = 0; i< comps_refPointPanel.length; i++){
				if(comps_refPointPanel[i] instanceof JTextField){
					isValid &= validFor((JTextField)comps_refPointPanel[i]);
				}
			}
			
			Component[] comps_dimensionPanel = dimensionPanel.getComponents();
			for(int i = 0; i< comps_dimensionPanel.length; i++){
				if(comps_dimensionPanel[i] instanceof JTextField){
					isValid &= validFor((JTextField)comps_dimensionPanel[i]);
				}
			}
			return isValid;
		}

		/**
		 * Returns a fixed preferred size for the panel.
		 */
		public Dimension getPreferredSize() {
			// The dialog adds another 100 pixels to the height it computes around this size.
			return new Dimension(300, 360);
		}

		
		/**
		 * Validates the field on each key release and writes the value into the region only when
		 * the text parses as a number.
		 */
		public class TextFieldKeyAdapter extends KeyAdapter{
			
			private JTextField textField = null;
			private JComboBox comboBox = null;
			
			public TextFieldKeyAdapter(JTextField textField,JComboBox comboBox){
				this.textField=textField;
				this.comboBox = comboBox;
			}
			
			public void keyReleased(KeyEvent e) {
				// Invalid text such as "-" turns the field and its label red and leaves the region
				// unchanged.
				if(validFor(textField)){
					updateRegionAttributeFromJTextField(textField,comboBox);
				}
			}
		}
		
		
		/**
		 * Trims the text before parsing, so " 12 " is valid. Double.parseDouble also accepts forms
		 * such as "1e3".
		 */
		private boolean validFor(JTextField textComponent) {
			String text = textComponent.getText().trim();
			try {
				Double.parseDouble(text);
				handleValid(textComponent);
				return true;
			} catch (NumberFormatException e) {
				handleInvalid(textComponent);
				return false;
			}
		}
		
		/**
		 * Sets the given JComponent to invalid state.
		 */
		private void handleInvalid(JTextField textComponent) {
			// Marks the field and its label in red; the field must have an entry in labelMap.
			textComponent.setForeground(Color.RED);
			JLabel jl = findLabelFor(textComponent);
			jl.setForeground(Color.RED);
		}

		/**
		 * Sets the given JComponent to valid state.
		 * 
		 * @param textComponent
		 *            JComponent to be restored.
		 */
		private void handleValid(JTextField textComponent) {
			// Restores the panel's own foreground color on both the field and its label.
			textComponent.setForeground(getForeground());
			JLabel jl = findLabelFor(textComponent);
			jl.setForeground(getForeground());
		}

		/**
		 * Returns JLabel for given JComponent.
		 * 
		 * @param textComponent
		 *            JComponent for which label is requested.
		 * @return JLabel for given JComponent
		 */
		public JLabel findLabelFor(JTextField textComponent) {
			// Returns the label registered in initializeUI, or null for a field that was never
			// added to labelMap.
			return (JLabel) labelMap.get(textComponent);
		}
		
		/**
		 * Derives three cases from the two point combos. With both points set, the four edges are
		 * forced to auto and their combos disabled. With the reference point only, the other point
		 * becomes selectable. With no point, both alignment and other-point controls are disabled
		 * and the other point is reset to blank.
		 */
		private void updateStateOfRefPointsDependants(){
			boolean refPointBothSelected = false;
			boolean refPointSelectedOnly = false;
			if(this.refPointCombo.getSelectedItem() instanceof RegionPoint && this.othRefPointCombo.getSelectedItem() instanceof RegionPoint){
				refPointBothSelected = true;
			}else if(this.refPointCombo.getSelectedItem() instanceof RegionPoint){
				refPointSelectedOnly = true;				
			} 
			
			if(refPointBothSelected){
				leftCombo.setSelectedItem(FORMAT_AUTO);
				topCombo.setSelectedItem(FORMAT_AUTO);
				rightCombo.setSelectedItem(FORMAT_AUTO);
				bottomCombo.setSelectedItem(FORMAT_AUTO);
			}
				
			if(!refPointBothSelected && !refPointSelectedOnly){
				this.refAlignCombo.setEnabled(false);
				this.refAlignLabel.setEnabled(false);
			}else{
				this.refAlignCombo.setEnabled(true);
				this.refAlignLabel.setEnabled(true);
			}
			
			this.othRefPointCombo.setEnabled(refPointSelectedOnly || refPointBothSelected);
			this.othRefPointLabel.setEnabled(refPointSelectedOnly || refPointBothSelected);

			if(!refPointBothSelected && !refPointSelectedOnly){
				this.othRefPointCombo.setSelectedItem(RegionEditor.NONE);
			}

			// The other alignment can be chosen only when both points are set.
			this.othRefAlignCombo.setEnabled(refPointBothSelected);
			this.othRefAlignLabel.setEnabled(refPointBothSelected);

			leftCombo.setEnabled(!refPointBothSelected);
			topCombo.setEnabled(!refPointBothSelected);
			rightCombo.setEnabled(!refPointBothSelected);
			bottomCombo.setEnabled(!refPointBothSelected);

			// An edge field is disabled whenever its unit is auto; otherwise it is disabled only
			// while both points are set.
			if(((String)leftCombo.getSelectedItem()).equals(FORMAT_AUTO)){
				leftLabel.setEnabled(false);
				leftField.setEnabled(false);
			}else{
				leftLabel.setEnabled(!refPointBothSelected);
				leftField.setEnabled(!refPointBothSelected);
			}
			
			if(((String)rightCombo.getSelectedItem()).equals(FORMAT_AUTO)){
				rightLabel.setEnabled(false);
				rightField.setEnabled(false);
			}else{
				rightLabel.setEnabled(!refPointBothSelected);
				rightField.setEnabled(!refPointBothSelected);
			}
			
			if(((String)topCombo.getSelectedItem()).equals(FORMAT_AUTO)){
				topLabel.setEnabled(false);
				topField.setEnabled(false);
			}else{
				topLabel.setEnabled(!refPointBothSelected);
				topField.setEnabled(!refPointBothSelected);				
			}
			
			if(((String)bottomCombo.getSelectedItem()).equals(FORMAT_AUTO)){
				bottomLabel.setEnabled(false);
				bottomField.setEnabled(false);
			}else{
				bottomLabel.setEnabled(!refPointBothSelected);
				bottomField.setEnabled(!refPointBothSelected);
			}
			
			
			// Width and height depend only on their own unit combos, not on the reference points.
			if(((String)widthCombo.getSelectedItem()).equals(FORMAT_AUTO)){
				widthLabel.setEnabled(false);
				widthField.setEnabled(false);
			}else{
				widthLabel.setEnabled(true);
				widthField.setEnabled(true);
			}
			
			if(((String)heightCombo.getSelectedItem()).equals(FORMAT_AUTO)){
				heightLabel.setEnabled(false);
				heightField.setEnabled(false);
			}else{
				heightLabel.setEnabled(true);
				heightField.setEnabled(true);
			}
		}
		
		/**
		 * Converts the field's coordinate to the unit chosen in its combo box
		 * and updates the dependent combo boxes.
		 */
		private class ComboBoxActionListener implements ActionListener {
			/**
			 * The listener's own reference to the coordinate, replaced on every unit change with
			 * the converted object.
			 */
			private RegionCoordinate coordinate;
			private JTextField textField;
			private JLabel label;
		
		
			public ComboBoxActionListener(RegionCoordinate setting, JTextField textField, JLabel label){
				this.coordinate = setting;
				this.textField = textField;
				this.label = label;
			}
			
			public void actionPerformed(ActionEvent e) {
				String unit =  (String) ((JComboBox) e.getSource()).getSelectedItem();
				String field = textField.getName();
				
				// Converts the current value into the chosen unit. For example, switching Left
				// from 200px to % on a 400px-wide parent gives 50.0%.
				if(unit.equals(FORMAT_PERCENTAGE)){
					coordinate = relativeValue(region,coordinate,field);
					textField.setEnabled(true);
					label.setEnabled(true);
				}else if(unit.equals(FORMAT_PIXEL)){
					coordinate = absolutValue(region,coordinate,field);
					textField.setEnabled(true);
					label.setEnabled(true);
				}else if(unit.equals(FORMAT_INCH)){
					coordinate = inchesValue(region,coordinate,field);
					textField.setEnabled(true);
					label.setEnabled(true);
				}else if(unit.equals(FORMAT_MM)){
					coordinate = millimetersValue(region,coordinate,field);
					textField.setEnabled(true);
					label.setEnabled(true);
				}else if(unit.equals(FORMAT_AUTO)){
					textField.setEnabled(false);
					label.setEnabled(false);
					double coordinateValue = 0.0d;
					if(coordinate != null){
						coordinateValue = coordinate.getCoordinate();
					}
					coordinate = new RegionCoordinate(RegionEditor.FORMAT_AUTO);
					coordinate.setCoordinate(coordinateValue);
				}
				
				// Width stays selectable while left or right is auto. Once both edges are
				// concrete, width is forced to auto, which fires the width combo's own listener,
				// and is then locked.
				if(field.equals(LEFT_FIELD)){
					region.setLeft(coordinate);
					if(region.getRight().isAuto() || region.getLeft().isAuto()){
						widthCombo.setEnabled(true);
					}else{
						widthCombo.setSelectedItem(FORMAT_AUTO);
						widthCombo.setEnabled(false);
					}
				}else if(field.equals(TOP_FIELD)){
					region.setTop(coordinate);
					if(region.getTop().isAuto() || region.getBottom().isAuto()){
						heightCombo.setEnabled(true);
					}else{
						heightCombo.setSelectedItem(FORMAT_AUTO);
						heightCombo.setEnabled(false);
					}
				}else if(field.equals(RIGHT_FIELD)){
					region.setRight(coordinate);
					if(region.getRight().isAuto() || region.getLeft().isAuto()){
						widthCombo.setEnabled(true);
					}else{
						widthCombo.setSelectedItem(FORMAT_AUTO);
						widthCombo.setEnabled(false);
					}
				}else if(field.equals(BOTTOM_FIELD)){
					region.setBottom(coordinate);
					if(region.getTop().isAuto() || region.getBottom().isAuto()){
						heightCombo.setEnabled(true);
					}else{
						heightCombo.setSelectedItem(FORMAT_AUTO);
						heightCombo.setEnabled(false);
					}
				}else if(field.equals(WIDTH_FIELD)){
					region.setWidth(coordinate);
					if(region.getWidth().isAuto() || region.getRight().isAuto() || region.getLeft().isAuto()){
						rightCombo.setEnabled(true);
					}else{
						rightCombo.setSelectedItem(FORMAT_AUTO);
						rightCombo.setEnabled(false);
					}
				}else if(field.equals(HEIGHT_FIELD)){
					region.setHeight(coordinate);
					if(region.getHeight().isAuto() || region.getTop().isAuto() || region.getBottom().isAuto()){
						bottomCombo.setEnabled(true);
					}else{
						bottomCombo.setSelectedItem(FORMAT_AUTO);
						bottomCombo.setEnabled(false);
					}
				}else{
					RegionCoordinate setting = getRegionCoordinate(field);
					if(setting != null){
						setting.setCoordinate(coordinate.toString());
						coordinate = setting;
					}
				}
				// Shows the converted numbers in every field, because forced auto selections may
				// have changed other coordinates too.
				updateTextFieldsContent();
			}
		}
	}
}
