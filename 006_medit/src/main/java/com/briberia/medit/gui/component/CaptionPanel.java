package com.briberia.medit.gui.component;

import com.briberia.medit.gui.utilities.MEditConstants;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Breadcrumb-style caption: each added label is indented below the previous one, and only the last
 * label uses the dark colour.
 */
public class CaptionPanel extends GradientPanel
{
	private static final int INDENT_SIZE = 12;

	private Color lastCaptionColor = Color.BLACK; //last componet in the caption
	private Color foregroundCaptionColor = Color.GRAY; //non last components

	/**
	 * Constructor
	 */
	public CaptionPanel()
	{
		super();
		setGradientColors( MEditConstants.COLOR_MIRANDA_LIGHTER, MEditConstants.COLOR_MIRANDA_LIGHT );
		init();
	}

	private void init()
	{
		setLayout( new BoxLayout( this, BoxLayout.PAGE_AXIS ) );
		setBorder( MEditConstants.STANDARD_EMPTY_BORDER );
	}

	/**
	 * Adds a label with the given text to the caption, indented below the previous one.
	 * Returns the added component
	 */
	public JLabel addToCaption( ImageIcon icon, String text )
	{
		JLabel c = null;

		// Null or empty text adds nothing, and the method then returns null.
		if ( text != null && text.length() > 0 )
		{
			c = new JLabel( text, icon, SwingConstants.LEFT );
			c.setForeground( lastCaptionColor );
			if ( getComponentCount() > 0 )
			{
				// The previous last label is greyed out, and its insets plus INDENT_SIZE become
				// the new label's border, so the indent grows at each level.
				JComponent lastComponent = (JComponent) getComponent( getComponentCount() - 1 );
				lastComponent.setForeground( foregroundCaptionColor );
				Insets i = lastComponent.getInsets();
				if ( i == null )
				{
					i = new Insets( 0, INDENT_SIZE, 0, 0 );
				} else
				{
					i.left += INDENT_SIZE;
				}
				c.setBorder( new EmptyBorder( i ) );
			}
			add( c );
		}
		return c;
	}

	/**
	 * Adds the full path to the caption panel
	 */
	public void addToCaption( TreePath treePath )
	{
		if ( treePath != null )
		{
			Object[] path = treePath.getPath();

			for ( int i = 0; i < path.length; i++ )
			{
				// Every path element is assumed to be a DefaultMutableTreeNode; any other node
				// type throws ClassCastException.
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) path[ i ];

				if ( node.getUserObject() != null )
				{
					addToCaption( null, node.getUserObject().toString() );
				}
			}
		}
	}

	/**
	 * Wipes out the caption panel
	 */
	public void clearCaption()
	{
		// Swing does not re-lay out or repaint after removeAll, so both calls are needed.
		removeAll();
		revalidate();
		repaint();
	}

	/**
	 * Wipes out the caption and adds the new text
	 */
	public void setCaption( ImageIcon icon, String text )
	{
		clearCaption();
		addToCaption( icon, text );
	}
}
