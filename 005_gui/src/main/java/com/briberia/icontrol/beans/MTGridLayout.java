package com.briberia.icontrol.beans;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Grid of equal cells in which each component covers the rectangle of cells its
 * {@link MTGridLayoutConstraint} gives.
 */
public class MTGridLayout implements LayoutManager2 {

    private final int columns;
    private final int rows;
    /**
     * Keyed by component; a component added without a constraint, or with null, keeps its bounds.
     */
    private final Map constraints = new HashMap();

    public MTGridLayout(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
    }

    public void addLayoutComponent(Component comp, Object constraint) {
        constraints.put(comp, constraint);
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
        constraints.remove(comp);
    }

    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        // The cell size stays a double so rounding happens once per edge, not per cell.
        double cw = (parent.getWidth() - in.left - in.right) / (double) columns;
        double ch = (parent.getHeight() - in.top - in.bottom) / (double) rows;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponent(i);
            MTGridLayoutConstraint constraint = (MTGridLayoutConstraint) constraints.get(c);
            if (constraint != null) {
                // Both edges are rounded from grid positions and the size is their difference, so
                // neighbours meet without gap or overlap. Width 100 in 3 columns: cells 33.33;
                // column 1 spans 33 to 67, so it is 34 wide and columns 0 and 2 are 33.
                int x = in.left + (int) Math.round(constraint.x * cw);
                int y = in.top + (int) Math.round(constraint.y * ch);
                c.setBounds(x, y, in.left + (int) Math.round((constraint.x + constraint.width) * cw) - x,
                        in.top + (int) Math.round((constraint.y + constraint.height) * ch) - y);
            }
        }
    }

    public Dimension preferredLayoutSize(Container parent) {
        return size(parent, true);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return size(parent, false);
    }

    public Dimension maximumLayoutSize(Container parent) {
        // No upper bound.
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /** Cells big enough for every component at its preferred (minimum) size. */
    private Dimension size(Container parent, boolean preferred) {
        double cw = 0;
        double ch = 0;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponent(i);
            MTGridLayoutConstraint constraint = (MTGridLayoutConstraint) constraints.get(c);
            if (constraint != null) {
                Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
                // A component over several cells needs a share per cell: preferred width 90 over 2
                // columns asks 45 per cell. The largest ask over all components wins.
                cw = Math.max(cw, d.width / (double) constraint.width);
                ch = Math.max(ch, d.height / (double) constraint.height);
            }
        }
        Insets in = parent.getInsets();
        // Rounded up so the total is never below what the cells need.
        return new Dimension((int) Math.ceil(cw * columns) + in.left + in.right,
                (int) Math.ceil(ch * rows) + in.top + in.bottom);
    }

    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    /**
     * Nothing is cached, so there is nothing to clear.
     */
    public void invalidateLayout(Container target) {
    }
}
