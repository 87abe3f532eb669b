/*
 * Renders vertices through a replacement wrapper. Outside a preview it paints the cell's component
 * directly; during a preview it draws only an XOR outline. getRendererComponent returns the real
 * Swing component when it has children and is not being edited, otherwise the wrapper. A nested
 * MEditGraph takes its background from its "backgroundColor" property. clear drops the references
 * kept from the last rendered cell.
 */
package com.briberia.medit.graph;

import com.jgraph.pad.graph.JGraphpadVertexRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import javax.swing.JComponent;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;

public class MEditVertexRenderer extends JGraphpadVertexRenderer
{

	private static final String JGraphpadGraphConstants = null;

	/**
	 * Constructor for MEditVertexRenderer.
	 */
	public MEditVertexRenderer()
	{
		super();

		//override superclass implementation
		wrapperRenderer = new JComponent()
		{

			public void paintComponent(Graphics g)
			{
				super.paintComponent(g);

				// preview is set by getRendererComponent, which Swing calls before painting the
				// wrapper.
				showHeavyweight = !preview;
				valueComponent.setSize(getSize());

				if (showHeavyweight)
				{
					valueComponent.setSize(getSize());

					if (!isEditing)
					{
						valueComponent.paint(g);
					}
				}
				else
				{
					// Drawing in XOR mode with the marquee colour lets a second identical draw
					// erase the outline.
					Color background = graph.getBackground();
					Color marqueeColor = graph.getMarqueeColor();
					Graphics2D g2 = (Graphics2D) g;
					Stroke oldStroke = g2.getStroke();
					int w, h;
					// we cannot allow an integer overflow...
					w = (getWidth() - 1 <= 10000) ? getWidth() - 1 : 10000;
					h = (getHeight() - 1 <= 10000) ? getHeight() - 1 : 10000;

					g2.setStroke(GraphConstants.SELECTION_STROKE);
					g2.setColor(background);
					g2.setXORMode(marqueeColor);
					g2.drawRect(0, 0, w, h);
					g2.setStroke(oldStroke);
				}
			}
		};

		wrapperRenderer.setDoubleBuffered(true);
	}

	public Component getRendererComponent(JGraph graph, CellView view,
			boolean sel, boolean focus, boolean preview)
	{
		Component c = super.getRendererComponent(graph, view, sel, focus, preview);

		if (valueComponent != null)
		{
			showHeavyweight = !preview;

			if (valueComponent instanceof JComponent)
			{
				JComponent javaComponent = (JComponent) valueComponent;
				if (valueComponent instanceof MEditGraph)
				{
				  // The cell's user object must be an MEditBusinessObject whose value is an
				  // MEditGraph, and its "backgroundColor" property must be a Color.
				  Object box = ((MEditBusinessObject)((DefaultGraphCell)view.getCell()).getUserObject()).getValue();
					javaComponent.setBackground((Color)((MEditGraph)box).getUserObject().getProperty("backgroundColor"));

				}
				// painted outside any window, where the repaint manager's buffer needs one (JDK 7+)
				javaComponent.setDoubleBuffered(false);

				// Returning the component itself lets its child components paint; in every other
				// case the wrapper does the painting.
				if ((javaComponent.getComponentCount() > 0) && (!isEditing) && showHeavyweight)
					return javaComponent;
			}

			return wrapperRenderer;
		}

		return c;
	}
	
	/**
	 * Drops the view, component, user object and graph kept from the last render.
	 */
	public void clear(){
    view = null;
    valueComponent = null;
    userObject = null;
    graph = null;	  
	}
}
