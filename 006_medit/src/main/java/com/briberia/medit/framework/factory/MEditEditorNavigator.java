/*
 * Shows a scaled-down copy of the current graph with a frame that marks the visible area, and lets
 * the user drag that frame to scroll the graph. The constructor replaces the base class's
 * navigator pane with the inner MEditNavigatorPane and moves the graph mouse listeners to it.
 * setCurrentGraph moves the model, layout cache, property and scroll-bar listeners between graphs
 * and shares the current graph's layout cache with the backing graph. updateScale then fits the
 * backing graph and raises the updated flag. The pane's paint re-renders its cached image only
 * when that flag is set and then clears it.
 */
package com.briberia.medit.framework.factory;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.factory.JGraphEditorDiagramPane;
import com.jgraph.editor.factory.JGraphEditorFactoryMethod;
import com.jgraph.editor.factory.JGraphEditorNavigator;
import com.briberia.medit.graph.MEditGraphLayoutCache;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.lang.ref.WeakReference;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;

import org.jgraph.JGraph;
import org.w3c.dom.Node;

/**
 * Wrapper til JGraphEditorNavigator der retter på sliderne i underkanten ...
 */
public class MEditEditorNavigator extends JGraphEditorNavigator
{
	/**
	 * The flag is set by updateScale and cleared by every paint of the pane; its accessors are
	 * synchronized.
	 */
	private boolean updated = false;
	
	private MEditNavigatorPane mEditNavigatorPane = null;

	/**
	 * The graph passed in is the backing graph that is displayed, not the graph being edited.
	 */
	public MEditEditorNavigator(JGraph graph)
	{
		super(graph);

		// Fjerner de uvedkommende sliders ...
		this.remove(this.navigatorPane);
		// The inherited pane's listeners are removed along with the pane, so only the new pane
		// reacts to mouse input on the graph.
		graph.removeMouseListener(this.navigatorPane);
		graph.removeMouseMotionListener(this.navigatorPane);
		this.navigatorPane = null;

		this.mEditNavigatorPane = new MEditNavigatorPane(graph);
		graph.addMouseListener(this.mEditNavigatorPane);
		graph.addMouseMotionListener(this.mEditNavigatorPane);
		add(this.mEditNavigatorPane, BorderLayout.CENTER);
	}
	
	public void setCurrentGraph(JGraph graph)
	{
		JGraph oldGraph = getCurrentGraph();

		// Passing null detaches listeners from the previous graph; if there was no previous graph
		// either, nothing happens.
		if (graph == null)
		{
			if (oldGraph != graph)
			{
				oldGraph.getModel().removeGraphModelListener(this);
				oldGraph.getGraphLayoutCache().removeGraphLayoutCacheListener(this);
				oldGraph.removePropertyChangeListener(this);
				JScrollPane scrollPane = (JScrollPane) JGraphEditorNavigator.getParentScrollPane(oldGraph);
				if (scrollPane != null)
				{
					scrollPane.removeComponentListener(componentListener);
					scrollPane.getVerticalScrollBar().removeAdjustmentListener(this);
					scrollPane.getHorizontalScrollBar().removeAdjustmentListener(this);
					scrollPane.removePropertyChangeListener(this);
				}

				// The backing graph goes back to its initial layout cache, so it no longer mirrors
				// the removed graph.
				backingGraph.setGraphLayoutCache(initialLayoutCache);

				currentGraph = null;

				updateScale();
			}
		}
		else if (oldGraph != graph)
		{
			graph.getModel().addGraphModelListener(this);
			graph.getGraphLayoutCache().addGraphLayoutCacheListener(this);
			graph.addPropertyChangeListener(this);
			JScrollPane scrollPane = (JScrollPane) JGraphEditorNavigator.getParentScrollPane(graph);
			if (scrollPane != null)
			{
				scrollPane.addComponentListener(componentListener);
				scrollPane.getVerticalScrollBar().addAdjustmentListener(this);
				scrollPane.getHorizontalScrollBar().addAdjustmentListener(this);
				scrollPane.addPropertyChangeListener(this);
			}

			backingGraph.setGraphLayoutCache(graph.getGraphLayoutCache());

			// A weak reference means the navigator alone does not keep the graph reachable.
			currentGraph = new WeakReference(graph);

			updateScale();
		}
	}
	
	/**
	 * Scales the backing graph so the current graph fits into the navigator pane.
	 */
	protected void updateScale()
	{
		JGraph current = getCurrentGraph();

		if (current != null)
		{
			// The larger of the preferred size and the actual size is divided by the graph's scale
			// to get the unscaled extent. For example, 1000x500 at scale 2 gives 500x250, and a
			// 200x200 viewport then gives min(0.4, 0.8) = 0.4.
			Dimension size1 = current.getPreferredSize();
			Dimension size2 = current.getBounds().getSize();
			size1.width = Math.max(size1.width, size2.width);
			size1.height = Math.max(size1.height, size2.height);

			double scale = current.getScale();
			size1.setSize(size1.width * 1 / scale, size1.height * 1 / scale);

			Dimension pnSize = getMEditNavigatorPane().getViewport().getSize();
			// A zero width or height yields Infinity for that ratio, so the other ratio or the
			// maximum scale decides.
			double s = Math.min(pnSize.getWidth() / size1.getWidth(), pnSize.getHeight() / size1.getHeight());
			s = Math.min(s, getMaximumScale());

			getBackingGraph().setScale(s);
		}

		// The flag is raised even without a current graph, so the next paint rebuilds the cached
		// image.
		setUpdated(true);

		repaint();
	}

	public MEditNavigatorPane getMEditNavigatorPane()
	{
		return this.mEditNavigatorPane;
	}
	
	/**
	 * Scroll-bar moves only repaint the pane; the flag stays clear, so the cached image is reused
	 * and only the frame moves.
	 */
	public void adjustmentValueChanged(AdjustmentEvent adjEvt)
	{
		this.mEditNavigatorPane.repaint();
	}
	
	public synchronized boolean isUpdated() 
	{
		return updated;
	}

	public synchronized void setUpdated(boolean updated) 
	{
		this.updated = updated;
	}

	public static class FactoryMethod extends JGraphEditorFactoryMethod
	{
		public static String NAME = "createMEditNavigator";
		
		protected JGraphEditor editor = null;

		public FactoryMethod(JGraphEditor graphEditor)
		{
			super(NAME);
			this.editor = graphEditor;
		}

		public Component createInstance(Node value)
		{
			// The backing graph shares no model with the editor graphs until setCurrentGraph hands
			// it a layout cache. It is disabled and unfocusable.
			JGraph graph = editor.getFactory().createGraph(new MEditGraphLayoutCache());

			graph.setEnabled(false);
			graph.setFocusable(false);

			return new MEditEditorNavigator(graph);
		}

	}
	
	/**
	 * Navigator pane that draws the scaled graph and marks the visible area of the current graph.
	 */
	public class MEditNavigatorPane extends JScrollPane implements MouseListener, MouseMotionListener
	{
		/**
		 * This image caches the rendered backing graph between repaints.
		 */
		private Image offScreenImage = null;

		/**
		 * The frame is kept in pane coordinates and is also the hit area for the mouse handlers.
		 */
		protected Rectangle currentViewport = new Rectangle();

		/**
		 * The point is non-null only during a drag that started inside the frame.
		 */
		protected Point lastPoint = null;		
		
		public MEditNavigatorPane(JGraph graph)
		{
			super(graph);

			// The pane and its viewport are transparent, so the background image drawn in paint
			// can show behind the cached graph image.
			this.setOpaque(false);
			getViewport().setOpaque(false);
		}
		
		public void paint(Graphics g)
		{
			JGraph current = MEditEditorNavigator.this.getCurrentGraph();
			JScrollPane scrollPane = JGraphEditorNavigator.getParentScrollPane(current);

			if (isUpdated() || this.offScreenImage == null)
			{
				this.offScreenImage = this.createImage(getWidth(), getHeight());
				Graphics offscreenGraphics = this.offScreenImage.getGraphics();

				if (current != null)
				{
					offscreenGraphics.setColor(current.getBackground());
					MEditEditorNavigator.this.backingGraph.setBackground(current.getBackground());
					offscreenGraphics.fillRect(0, 0, getWidth(), getHeight());
					// The scroll pane, including the backing graph, is painted into the cached
					// image rather than onto the screen.
					super.paint(offscreenGraphics);
				}
				else
				{
					// Without a graph the frame becomes empty, so presses never start a drag.
					currentViewport.setFrame(0, 0, 0, 0);
				}				
			}

			if (scrollPane != null && current != null)
			{
				Rectangle viewRect = scrollPane.getViewport().getViewRect();
				// The ratio maps editor pixels to navigator pixels. With a backing scale of 0.4
				// and an editor scale of 2 it is 0.2, so a view rectangle at x=500 gives a frame
				// at x=100; the +1 offsets the size lost to truncation.
				double s = MEditEditorNavigator.this.backingGraph.getScale() / current.getScale();

				currentViewport.setFrame(
					(int) (viewRect.getX() * s),
					(int) (viewRect.getY() * s),
					(int) (viewRect.getWidth() * s) + 1,
					(int) (viewRect.getHeight() * s) + 1);

				if (isBackgroundImageVisible() && (Object) scrollPane instanceof JGraphEditorDiagramPane)
				{
					JGraphEditorDiagramPane diagramPane = (JGraphEditorDiagramPane) (Object) scrollPane;
					ImageIcon imageIcon = diagramPane.getBackgroundImage();

					if (imageIcon != null)
					{
						// The diagram's background image is drawn first, so the cached graph image
						// lands on top of it.
						g.drawImage(imageIcon.getImage(), 0, 0, (int) (imageIcon.getIconWidth() * s), (int) (imageIcon.getIconHeight() * s), this);
					}
				}

				g.drawImage(this.offScreenImage, 0, 0, this);

				// The frame is drawn as a red outline with a black outline one pixel inside it.
				g.setColor(Color.RED);
				g.drawRect(currentViewport.x, currentViewport.y, currentViewport.width, currentViewport.height);
				g.setColor(Color.BLACK);
				g.drawRect(currentViewport.x + 1, currentViewport.y + 1, currentViewport.width - 2, currentViewport.height - 2);
			}

			setUpdated(false);

		}
		
		public void mouseClicked(MouseEvent event)
		{
		}

		public void mousePressed(MouseEvent event)
		{
			// A drag starts only when the press falls inside the frame.
			if (this.currentViewport.contains(event.getX(), event.getY()))
			{
				this.lastPoint = event.getPoint();
			}
		}
		
		public void mouseReleased(MouseEvent event)
		{
			this.lastPoint = null;
		}

		public void mouseEntered(MouseEvent event)
		{
		}

		public void mouseExited(MouseEvent event)
		{
		}

		public void mouseDragged(MouseEvent event)
		{
			if (this.lastPoint != null)
			{
				JGraph current = MEditEditorNavigator.this.getCurrentGraph();
				JScrollPane scrollPane = JGraphEditorNavigator.getParentScrollPane(current);

				if (scrollPane != null && MEditEditorNavigator.this.currentGraph != null)
				{
					Rectangle viewRect = scrollPane.getViewport().getViewRect();
					double s = MEditEditorNavigator.this.backingGraph.getScale() / current.getScale();
					// Navigator movement is divided by the ratio to get editor pixels; at 0.2, a
					// 10-pixel drag becomes 50.
					double dx = (event.getX() - this.lastPoint.getX()) / s;
					double dy = (event.getY() - this.lastPoint.getY()) / s;

					// The last point moves with each event, so every delta is incremental.
					this.lastPoint = event.getPoint();

					// Targeting the view edge in the drag direction plus the delta makes
					// scrollPointToVisible shift the view by about that delta.
					current.scrollPointToVisible(
						new Point2D.Double(viewRect.getX() + ((dx > 0) ? viewRect.getWidth() : 0) + dx * 1,
							viewRect.getY() + ((dy > 0) ? viewRect.getHeight() : 0) + dy * 1));
				}
			}
		}

		public void mouseMoved(MouseEvent event)
		{
			if (this.currentViewport.contains(event.getPoint()))
			{
				setCursor(CURSOR_HAND);
			}
			else
			{
				setCursor(CURSOR_DEFAULT);
			}
		}

	}
}
