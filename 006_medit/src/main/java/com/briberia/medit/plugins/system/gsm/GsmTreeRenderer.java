/*
 * Renders system-tree rows with the parent renderer, then swaps the icon for a drawn folder on
 * nodes whose isFolder is true. FolderIcon fills and outlines a seven-point body, then adds either
 * an open flap when the row is expanded or a single line when it is not.
 */
package com.briberia.medit.plugins.system.gsm;

import com.briberia.icontrol.gsm.client.AlarmColor;
import com.briberia.medit.gui.component.TreeRenderer;
import com.briberia.medit.plugins.system.explorer.SystemNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;

/**
* Tree renderer that draws a folder icon for folder nodes.
*/
public class GsmTreeRenderer extends TreeRenderer {

	private static final long serialVersionUID = -8141361110905699985L;

	/**
	 * One icon serves every row; its expanded flag is set from each folder row just before the
	 * label is returned.
	 */
	private FolderIcon folderIcon = new FolderIcon();

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {

		JLabel result = (JLabel) super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

		if (value instanceof SystemNode) {
			SystemNode node = (SystemNode) value;
			if (node.isFolder()) {
				this.folderIcon.expanded = expanded;
				result.setIcon(this.folderIcon);
			}

		}

		return result;
	}

	public class FolderIcon implements Icon {
		
		protected boolean expanded = false;

		/**
		 * The xs/ys pair outlines the folder body within 0..12 on both axes, and the xx/yy pair
		 * below outlines the open flap.
		 */
		final int[] xs = {
			0,
			2,
			5,
			7,
			12,
			12,
			0
		};

		final int[] ys = {
			4,
			2,
			2,
			4,
			4,
			12,
			12
		};

		final int[] xx = {
			0,
			3,
			16,
			13
		};

		final int[] yy = {
			12,
			7,
			6,
			12
		};

		public void paintIcon(Component c, Graphics g, int x, int y) {
			Graphics2D g2d = (Graphics2D) g;

			// The fill color is the alarm color for a fixed status byte, so it does not change
			// with the node.
			Color color = AlarmColor.getColorForStatus((byte) 40);

			g2d.setPaint(new GradientPaint(3, 3, color, 7, 16, Color.BLACK));
			g2d.fillPolygon(xs, ys, xs.length);	
			g2d.setColor(Color.BLACK);
			g2d.drawPolygon(xs, ys, xs.length);
			
			if (expanded) {
				g2d.setPaint(new GradientPaint(3, 6, color, 16, 16, Color.BLACK));
				g2d.fillPolygon(xx, yy, xx.length);
				g2d.setColor(Color.BLACK);
				g2d.drawPolygon(xx, yy, xx.length);
			}
			else {
				g2d.drawLine(0, 5, 6, 5);
				
			}
		}

		/**
		 * Reports 16 by 16, which leaves room for the open flap that reaches x = 16.
		 */
		public int getIconHeight() {
			return 16;
		}

		public int getIconWidth() {
			return 16;
		}

	}
}
