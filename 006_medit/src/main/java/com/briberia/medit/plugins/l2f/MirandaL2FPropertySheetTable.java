/*
 * Customizes an l2fprod property sheet table so that column 0 shows names through one shared
 * NameRenderer and column 1 shows values through a per-property renderer or a blank category
 * renderer. NameRenderer relies on a CellBorder, which is reconfigured for each row before
 * painting, to indent the name and draw the expand/collapse icon; the indent comes from
 * getFieldIndent. Editors come from the editor factory and are wrapped in CellEditorAdapters
 * cached per editor instance. Resizable editors may change the height of the row being edited, and
 * removeEditor sets that row back to 16 before the editor goes away.
 */
package com.briberia.medit.plugins.l2f;

import com.l2fprod.common.propertysheet.CellEditorAdapter;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetTable;
import com.l2fprod.common.propertysheet.PropertySheetTableModel;
import com.briberia.medit.plugins.l2f.renderers.MirandaCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.beans.PropertyEditor;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

@SuppressWarnings("serial")
public class MirandaL2FPropertySheetTable extends PropertySheetTable {

	/**
	 * Pixel width of one nesting level and of the toggle hotspot; indents are multiples of it.
	 */
	private static final int HOTSPOT_SIZE = 18;

	private static final String TREE_EXPANDED_ICON_KEY = "Tree.expandedIcon";
	private static final String TREE_COLLAPSED_ICON_KEY = "Tree.collapsedIcon";
	private static final String TABLE_BACKGROUND_COLOR_KEY = "Table.background";
	private static final String TABLE_FOREGROUND_COLOR_KEY = "Table.foreground";
	private static final String TABLE_SELECTED_BACKGROUND_COLOR_KEY = "Table.selectionBackground";
	private static final String TABLE_SELECTED_FOREGROUND_COLOR_KEY = "Table.selectionForeground";
	private static final String PANEL_BACKGROUND_COLOR_KEY = "Panel.background";
	public static final Color PROPERTY_BG_COLOR = new Color(0xcf, 0xc9, 0xc9);
	public static final Color PROPERTY_FG_COLOR = Color.BLACK;
	public static final Color CATEGORY_BG_COLOR = Color.GRAY;
	public static final Color CATEGORY_FG_COLOR = Color.WHITE;
	
	/**
	 * Used for the name cell of any property that has a toggle, whether or not the row is
	 * selected.
	 */
	public static final Color PROPERTY_TOGGLE_BG_COLOR = new Color(0x66, 0x36, 0x66);
	public static final Color PROPERTY_TOGGLE_FG_COLOR = Color.WHITE;
	
	/**
	 * One instance serves every row; it is reconfigured on each render call, so it keeps no state
	 * between rows.
	 */
	private TableCellRenderer nameRenderer;
	private TableCellRenderer categoryValueRenderer;
	/**
	 * Weak keys let an adapter be dropped once its editor is no longer referenced elsewhere. A
	 * factory that returns the same editor instance gets the same adapter. Each adapter is held
	 * weakly so that it does not keep its own weak key reachable.
	 */
	private Map<PropertyEditor, WeakReference<CellEditorAdapter>> cellEditorAdapterMap = new WeakHashMap<PropertyEditor, WeakReference<CellEditorAdapter>>();
	
	/**
	 * Creates a new PropertySheetTable.
	 */
	public MirandaL2FPropertySheetTable() {
		super();

		categoryValueRenderer = new CategoryValueRenderer();
		nameRenderer = new NameRenderer();

		// getFieldIndent reads this flag: top-level properties get 18 pixels, and sheet mode 1
		// adds another 18.
		setWantsExtraIndent(true);
	}

	/**
	 * Gets the cellRenderer attribute of the PropertySheetTable object.
	 * 
	 * @param row The row number.
	 * @param column The column number.
	 * @return The cellRenderer value.
	 */
	public TableCellRenderer getCellRenderer(int row, int column) {
		
		// The row's model item decides between category and property handling; the model must be a
		// PropertySheetTableModel.
		PropertySheetTableModel.Item p = ((PropertySheetTableModel) getModel())
				.getPropertySheetElement(row);
		
		switch (column) {
		case 0:
			return nameRenderer;
		case 1:
			if (!p.isProperty()) {
				return categoryValueRenderer;
			}

			// custom renderer
			Property property = p.getProperty();
			// A renderer registered for this exact property wins; otherwise the lookup falls back
			// to the property's type and then its superclasses.
			TableCellRenderer renderer = getRendererFactory()
					.createTableCellRenderer(property);
			if (renderer == null) {
				renderer = getCellRenderer(property);
			}

			// A new wrapper is created on every call, so nothing is shared between rows.
			return new WrappedRenderer(renderer);

		default:
			// Columns after the second use the standard JTable lookup.
			return super.getCellRenderer(row, column);
		}
	}

	private TableCellRenderer getCellRenderer(Property property) {
		TableCellRenderer renderer = getRendererFactory()
				.createTableCellRenderer(property);
		if ((renderer == null) && (property != null)) {
			renderer = getCellRenderer(property.getType());
		}
		return renderer;
	}

	/**
	 * Recurses up the class hierarchy, for example Integer, then Number, then Object, then null;
	 * once the class is null, the table's default Object renderer is used.
	 */
	private TableCellRenderer getCellRenderer(Class clazz) {
		TableCellRenderer renderer = getRendererFactory()
				.createTableCellRenderer(clazz);
		if ((renderer == null) && (clazz != null)) {
			renderer = getCellRenderer(clazz.getSuperclass());
		}
		if (renderer == null) {
			renderer = super.getDefaultRenderer(Object.class);
		}
		return renderer;
	}

	/**
	 * Decorates a value renderer so that value cells ignore selection and focus, reflect
	 * editability and expose their text as a tooltip.
	 */
	private static class WrappedRenderer implements TableCellRenderer {
		private TableCellRenderer renderer;

		public WrappedRenderer(TableCellRenderer renderer) {
			this.renderer = renderer;
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			
			Component component;
			// always render as not-selected when it's in a PropertySheet
			Object obj = table.getValueAt(row, 0);
			PropertySheetTableModel.Item item = (PropertySheetTableModel.Item) obj;
			if (renderer instanceof MirandaCellRenderer) {
				// MirandaCellRenderer also receives the Property, so it can render based on more
				// than the raw value.
				component = ((MirandaCellRenderer)renderer).getTableCellRendererComponent(table, item.getProperty(), value, false, false, row, column);
			} else {
				component = renderer.getTableCellRendererComponent(table, value, false, false, row, column);
			}
			
			if (item != null && component != null) {
				// Category rows stay enabled; non-editable properties are rendered disabled.
				component.setEnabled(item.isProperty() ? item.getProperty().isEditable() : true);
			}
				
			if (component instanceof DefaultTableCellRenderer) {
				// -- A tool tip must contain the field value for cases when fields are too long to be read.
				((DefaultTableCellRenderer)component).setToolTipText(((DefaultTableCellRenderer)component).getText());
			}
			
			return component;
		}
	}

	/**
	 * Gets the cellEditor attribute of the PropertySheetTable object.
	 * 
	 * @param row The row number.
	 * @param column The column number.
	 * @return The cellEditor value.
	 */
	public TableCellEditor getCellEditor(int row, int column) {
		// The name column is never editable.
		if (column == 0) {
			return null;
		}

		PropertySheetTableModel.Item p = getSheetModel().getPropertySheetElement(row);
		// Category rows have no editor.
		if (!p.isProperty()) {
			return null;
		}
		
		PropertyEditor propertyEditor = null;
		CellEditorAdapter cellEditorAdapter = null;

		Property property = p.getProperty();
		
		// The resize hook below runs on every call, before the adapter lookup; a null editor skips
		// both steps and yields a null adapter, so the cell cannot be edited.
		propertyEditor = getEditorFactory().createPropertyEditor(property);
		
		// let resizable editors adjust the row they are edited in
		if (propertyEditor instanceof ResizableEditorInterface) {
			((ResizableEditorInterface)propertyEditor).resizeEditor(this, row, column);
		}
		
		if (propertyEditor != null) {
			// If the factory returns the same editor instance again, its existing adapter is
			// reused; if the adapter has been garbage-collected, a new one replaces it in the map.
			WeakReference<CellEditorAdapter> adapterRef = cellEditorAdapterMap.get(propertyEditor);
			cellEditorAdapter = (adapterRef == null) ? null : adapterRef.get();
			if (cellEditorAdapter == null) {
				cellEditorAdapter = new CellEditorAdapter(propertyEditor);
				cellEditorAdapterMap.put(propertyEditor, new WeakReference<CellEditorAdapter>(cellEditorAdapter));
			}
		}
		
		return cellEditorAdapter;
	}

	/**
	 * Border for name cells: the left inset reserves room for the indent and the toggle hotspot,
	 * and painting fills a strip for categories and draws the toggle icon.
	 */
	private static class CellBorder implements Border {
		/**
		 * Read once from the look and feel when the border is created.
		 */
		private Color background = UIManager.getColor(PANEL_BACKGROUND_COLOR_KEY);
		private int indentWidth;
		private boolean showToggle;
		private boolean toggleState;
		private Icon expandedIcon; 
		private Icon collapsedIcon;
		/**
		 * configure rewrites only the left inset, so the shared object holds the values of the
		 * last configured row.
		 */
		private Insets insets = new Insets(1, 0, 1, 1);
		private boolean isProperty;

		public CellBorder() {
			// init icons
			expandedIcon = (Icon) UIManager.get(TREE_EXPANDED_ICON_KEY);
			collapsedIcon = (Icon) UIManager.get(TREE_COLLAPSED_ICON_KEY);
		}

		public void configure(PropertySheetTable table, PropertySheetTableModel.Item item) {
			this.isProperty = item.isProperty();
			this.toggleState = item.isVisible();
			this.showToggle = item.hasToggle();
			this.indentWidth = getFieldIndent(table, item);
			// Example: a toggle property at depth 2 outside sheet mode 1 has an indent of 36, so
			// the left inset is 36 + 18 + 2 = 56.
			insets.left = indentWidth + (showToggle ? HOTSPOT_SIZE : 0) + 2;
		}

		public Insets getBorderInsets(Component component) {
			return insets;
		}

		public void paintBorder(Component component, Graphics g, int offsX, int offsY, int width, int height) {
			if (!isProperty) {
				Color col = g.getColor();
				g.setColor(background);
				g.fillRect(offsX, offsY, offsX + HOTSPOT_SIZE - 2, offsY + height);
				g.setColor(col);
			}
			if (showToggle) {
				// draw toggle
				Icon icon = (toggleState ? expandedIcon : collapsedIcon);
				// The icon is centered horizontally within a 16-pixel slot placed after the
				// indent, and vertically within the cell height.
				icon.paintIcon(component, g, offsX + indentWidth
						+ (16 - icon.getIconWidth()) / 2, offsY
						+ (height - icon.getIconHeight()) / 2);
			}
		}

		public boolean isBorderOpaque() {
			return true;
		}
	}

	/**
	 * Renders the name column for both categories and properties; categories get bold text and the
	 * category colors.
	 */
	private static class NameRenderer extends DefaultTableCellRenderer {
		
		private Color background;
		private Color foreground;
		private Color propertyBackground;
		private Color propertyForeground;
		private Color selectedBackground;
		private Color selectedForeground;

		private CellBorder border;

		public NameRenderer() {
			// Takes the category colors; property colors are fixed constants, and selection colors
			// come from UIManager.
			this(CATEGORY_BG_COLOR, CATEGORY_FG_COLOR);
		}

		public NameRenderer(Color background, Color foreground) {
			this.background = background;
			this.foreground = foreground;

			propertyBackground = PROPERTY_BG_COLOR;
			propertyForeground = PROPERTY_FG_COLOR;
			selectedBackground = UIManager
					.getColor(TABLE_SELECTED_BACKGROUND_COLOR_KEY);
			selectedForeground = UIManager
					.getColor(TABLE_SELECTED_FOREGROUND_COLOR_KEY);

			border = new CellBorder();
		}

		private Color getForeground(boolean propertyRendering, boolean selected) {
			return propertyRendering ? (selected ? selectedForeground
					: propertyForeground) : foreground;
		}

		private Color getBackground(boolean propertyRendering, boolean selected) {
			return propertyRendering ? (selected ? selectedBackground
					: propertyBackground) : background;
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean selected, boolean focus, int row,
				int column) {
			// The superclass call sets up the base state; every visual attribute is then
			// overridden below.
			super.getTableCellRendererComponent(table, value, selected, focus, row, column);

			setBorder(border);

			PropertySheetTableModel.Item p = (PropertySheetTableModel.Item) value;

			// The border is shared, so it must be configured for this row before Swing paints it.
			border.configure((PropertySheetTable) table, p);

			// Toggle properties keep the fixed toggle colors even when selected.
			if (p.isProperty() && p.hasToggle()) {
				setBackground(PROPERTY_TOGGLE_BG_COLOR);
				setForeground(PROPERTY_TOGGLE_FG_COLOR);
			} else {
				setBackground(getBackground(p.isProperty(), selected));
				setForeground(getForeground(p.isProperty(), selected));
			}

			// Selected rows and categories are always enabled; only an unselected, non-editable
			// property appears disabled.
			setEnabled(selected || !p.isProperty() ? true : p.getProperty().isEditable());
			setFont(getFont().deriveFont(p.isProperty() ? Font.PLAIN : Font.BOLD));
			if (!p.isProperty()) {
				// A name shorter than two characters makes substring throw, and the catch falls
				// back to the full name.
				try {
					// -- category names are shown without their first two characters
					setText(p.getName().substring(2));
				} catch (Exception ex) {
					setText(p.getName());
				}
			} else {
				setText(p.getName());
			}
			// -- A tool tip must contain the field value for cases when fields are too long to be read.
			setToolTipText(getText());
			setVerticalAlignment(TOP);

			return this;
		}
	}

	/**
	 * Blank value cell for category rows, drawn with the panel background and a text color three
	 * shades darker.
	 */
	private static class CategoryValueRenderer extends DefaultTableCellRenderer {
		private Color background;
		private Color foreground;

		public CategoryValueRenderer() {
			this(UIManager.getColor(PANEL_BACKGROUND_COLOR_KEY),
					UIManager.getColor(PANEL_BACKGROUND_COLOR_KEY)
							.darker().darker().darker());
		}

		public CategoryValueRenderer(Color background, Color foreground) {
			this.background = background;
			this.foreground = foreground;
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean selected, boolean focus, int row,
				int column) {
			
			setBackground(background);
			setForeground(foreground);
			setText("");

			return this;
		}
	}
	
	/**
	 * Restores the default height of the editing row before the editor is removed.
	 */
	public void removeEditor() {
		// -1 means no row is being edited.
		if (getEditingRow() != -1) {
			// Undoes height changes made by ResizableEditorInterface editors, setting the row back
			// to the fixed height of 16.
			if (getRowHeight(getEditingRow()) != 16) {
				this.setRowHeight(getEditingRow(), 16);
			}
		}
		super.removeEditor();
	}

	/**
	 * Left indentation in pixels for a name cell; category rows always get 0.
	 */
	static int getFieldIndent(PropertySheetTable table, PropertySheetTableModel.Item p) {
		int indent = 0;
		if (p.isProperty()) {
			// Example: a subproperty without a toggle at depth 1 gets (1 + 1) * 18 = 36, and a
			// toggle property at depth 2 gets 2 * 18 = 36.
			if ((p.getParent() != null && p.getParent().isProperty()) || p.hasToggle()) {
				// create additional indent for subproperty rows and rows with
				// interactive toggle
				indent = (p.hasToggle() ? p.getDepth() : p.getDepth() + 1)
						* HOTSPOT_SIZE;
			} else {
				// A top-level property without a toggle gets 18 when extra indent is wanted,
				// otherwise 0.
				indent = (table.getWantsExtraIndent() ? 2 * (HOTSPOT_SIZE / 2)
						: 0);
			}

			// create additional indent in sheet mode 1 when extra indent is wanted
			if ((table.getSheetModel().getMode() == 1)
					&& table.getWantsExtraIndent()) {
				// Example: in mode 1 a top-level property moves from 18 to 36.
				indent = indent + HOTSPOT_SIZE;
			}
		}
		return indent;
	}
}
