/*
 * Draws catalog list rows, sending each value by runtime type to one of three shared delegates:
 * categories become bold header rows, entries become indented rows that show selection, and other
 * values get the default look. Each catalog delegate builds a new panel and label on every call.
 * Fonts, colors and borders are read from the look and feel once, when the class loads.
 */
package com.briberia.medit.plugins.system.catalog;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;

public class CatalogCellRenderer extends DefaultListCellRenderer {

    private static final ListCellRenderer DEFAULT_RENDERER = new DefaultListCellRenderer();
    private static final ListCellRenderer CATALOG_CATEGORY_RENDERER = new CatalogCategoryCellRenderer();
    private static final ListCellRenderer CATALOG_ENTRY_RENDERER = new CatalogEntryCellRenderer();

    private static final Font DEFAULT_LABEL_FONT = UIManager.getFont("Label.font");
    /**
     * Bold copy of the look-and-feel label font, with the same face and size, so headers differ
     * from entries only by weight.
     */
    private static final Font CATALOG_CATEGORY_FONT = new Font(DEFAULT_LABEL_FONT.getName(), Font.BOLD, DEFAULT_LABEL_FONT.getSize());

    private static final Color CATEGORY_FOREGROUND_COLOR = UIManager.getColor("TableHeader.foreground");
    private static final Color CATEGORY_BACKGROUND_COLOR = UIManager.getColor("TableHeader.background");
    private static final Color SELECTED_BACKGROUND_COLOR = UIManager.getColor("List.selectionBackground");
    private static final Color SELECTED_FOREFGROUND_COLOR = UIManager.getColor("List.selectionForeground");
    private static final Color LIST_FOREGROUND_COLOR = UIManager.getColor("List.foreground");
    private static final Color LIST_BACKGROUND_COLOR = UIManager.getColor("List.background");

    private static final Border ALL_AROUND_BORDER = new LineBorder(Color.BLACK);
    /**
     * Draws top, left and right lines but no bottom; the next row's top line closes the cell, so
     * only the last row needs ALL_AROUND_BORDER.
     */
    private static final Border OPEN_BOTTOM_BORDER = new TopBottomBorder(Color.BLACK, true, false);
    private static final Border SELECTED_CELL_BORDER = UIManager.getBorder("Table.focusCellHighlightBorder");

    public CatalogCellRenderer() {
    }

    /**
     * Null and any other type fall through to the default renderer, since instanceof is false for
     * null.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Component renderer;

        if (value instanceof CatalogCategory) {
            renderer = CATALOG_CATEGORY_RENDERER.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        } else if (value instanceof CatalogEntry) {
            renderer = CATALOG_ENTRY_RENDERER.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        } else {
            renderer = DEFAULT_RENDERER.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }

        return renderer;
    }

    private static class CatalogCategoryCellRenderer extends DefaultListCellRenderer {
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // Left-aligned with a 2-pixel gap, against 17 for entries, which makes entries look
            // indented under their header.
            JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
            String categoryDisplayName = ((CatalogCategory) value).getName();
            JLabel label = new JLabel(categoryDisplayName);

            // Category rows ignore isSelected and cellHasFocus, so a selected header looks the
            // same as an unselected one.
            panel.setBackground(CATEGORY_BACKGROUND_COLOR);
            label.setForeground(CATEGORY_FOREGROUND_COLOR);
            label.setFont(CATALOG_CATEGORY_FONT);
            panel.add(label, 0);
            // Size minus one picks the bottom row: in a model of 5 rows only index 4 gets the
            // closed border.
            if (index == (list.getModel().getSize() - 1)) {
                panel.setBorder(ALL_AROUND_BORDER);
            } else {
                panel.setBorder(OPEN_BOTTOM_BORDER);
            }
            return panel;
        }
    }

    private static class CatalogEntryCellRenderer extends DefaultListCellRenderer {
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 17, 0));
            // Text comes from the value's toString, while headers use getName.
            JLabel label = new JLabel(value.toString());

            panel.setBackground(LIST_BACKGROUND_COLOR);
            label.setForeground(LIST_FOREGROUND_COLOR);
            panel.add(label, 0);
            if (index == (list.getModel().getSize() - 1)) {
                panel.setBorder(ALL_AROUND_BORDER);
            } else {
                panel.setBorder(OPEN_BOTTOM_BORDER);
            }

            // Selection is applied last so it overrides the colors and border set above; the focus
            // highlight border also replaces the closed border on a selected last row.
            if (isSelected) {
                label.setForeground(SELECTED_FOREFGROUND_COLOR);
                panel.setBackground(SELECTED_BACKGROUND_COLOR);

                panel.setBorder(SELECTED_CELL_BORDER);
            }

            return panel;
        }
    }

    /**
     * The insets set the line width per side: (true, false) yields top 1, left 1, bottom 0, right
     * 1.
     */
    private static class TopBottomBorder extends MatteBorder {
        public TopBottomBorder(Color color, boolean displayTopBorder, boolean displayBottomBorder) {
            super(new Insets(displayTopBorder ? 1 : 0, 1, displayBottomBorder ? 1 : 0, 1), color);
        }
    }

}
