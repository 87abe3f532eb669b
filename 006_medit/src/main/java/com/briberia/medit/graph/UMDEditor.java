package com.briberia.medit.graph;

import com.jgraph.JGraphpad;
import com.briberia.icontrol.widget.umd.UMDModel;
import com.briberia.medit.MEdit;
import com.briberia.medit.gui.utilities.XEditDialogs;
import com.briberia.medit.persistence.PersisterException;
import com.briberia.medit.persistence.dao.DAOUtils;
import com.briberia.medit.plugins.l2f.renderers.LevelBeanRenderer;
import com.briberia.medit.plugins.l2f.renderers.URIRenderer;
import com.briberia.medit.plugins.widgets.WidgetBusinessObject;
import com.briberia.monako.data.bean.channel.LevelBean;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.net.URI;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;
import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphCellEditor;
import org.jgraph.graph.GraphCellEditor;

/**
 * The {@link UMDEditor} is the custom editor for UMDs, particularly for the
 * Edit Mode to find out if the UMD channel source is not specified then allows
 * the editing of the source of the UMD's channel.
 * 
 */
public class UMDEditor extends DefaultGraphCellEditor
{
    /** The logger for this class */
    static Logger logger = Logger.getLogger(UMDEditor.class);

    /** Renderers for asking the user if the levels channel source should also be changed- >*/
    private static LevelBeanRenderer levelRenderer = new LevelBeanRenderer();
    /**
     * The renderers are shared and static; they turn the channel URI and level into text for the
     * confirmation dialog.
     */
    private static URIRenderer uriRenderer = new URIRenderer();
    
    /**
     * Specify a particular editor for UMDs
     * 
     * @see org.jgraph.graph.DefaultGraphCellEditor#createGraphCellEditor()
     */
    protected GraphCellEditor createGraphCellEditor()
    {
	return new RealCellEditor();
    }

    /**
     * Provide a custom editor for UMD - this should edit the source of the
     * UMD's channel bean.
     * 
     */
    class RealCellEditor extends AbstractCellEditor implements GraphCellEditor
    {
	private JTextField editorComponent = new JTextField();
	private WidgetBusinessObject wbo;

	public RealCellEditor()

	{
	}

	/**
	 * Create the editor to be used for editing a particular cell
	 * 
	 * @see org.jgraph.graph.GraphCellEditor#getGraphCellEditorComponent(org.jgraph.JGraph,
	 *      java.lang.Object, boolean)
	 */
	public Component getGraphCellEditorComponent(JGraph graph,
		Object cell, boolean isSelected)
	{
	    Rectangle2D bounds = graph.getCellBounds(cell);
	    Object value = graph.getModel().getValue(cell);
	    double scale = graph.getScale();

	    double componentWidth = bounds.getWidth() * scale;
	    double componentHeight = bounds.getHeight() * scale;

	    // The text box is limited to 40% of the scaled cell width. Example: a 250-pixel cell at
	    // scale 1 gives at most 100 pixels.
	    Dimension newSize = new Dimension((int) (componentWidth / 2.5),
		    (int) componentHeight);

	    // constrain size of text box
	    editorComponent.setMaximumSize(newSize);

	    // start the "Enter Key Taking Action Hack"

	    editorComponent.getInputMap(JComponent.WHEN_FOCUSED).put(
		    KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enter");
	    // Enter commits the new text, but only after the user agrees in updateChannel. Either way,
	    // editing ends through cancelCellEditing.
	    editorComponent.getActionMap().put("enter", new AbstractAction()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    if (wbo != null)
		    {
			// test the user if they really want to change the UMD
			// source AND the associated UMD channel source.
			
			if(updateChannel())
			{
			    wbo.editProperty("src", getDataSource(editorComponent.getText()));
			}
		    }
		    cancelCellEditing();
		}
	    });
	    // end the "hack"

	    // figure out what font we should use for this UMD
	    
	    if (value instanceof WidgetBusinessObject)
	    {
	        wbo = (WidgetBusinessObject) value;
	        // Assumes any widget edited here has a UMDModel; any other model fails with a
	        // ClassCastException.
	        Font font = ((UMDModel)wbo.getModel()).getFont();

	        editorComponent.setFont(font);
	        // The editor shows the source without its "data:," prefix; getDataSource adds the
	        // prefix back on save.
	        editorComponent.setText(getCleanSource((String) wbo.getProperty("src")));

	        /**
	         * sync the size of the editor component with the actual size of
	         * the string. Highly inefficient using a 2nd text field, but the code
	         * works in this context.
	         */
	        JTextField temp = new JTextField(editorComponent.getText());
	        temp.setFont(editorComponent.getFont());
	        // A throwaway field measures the preferred width of the current text, so the editor
	        // starts at the text's width.
	        editorComponent.setPreferredSize(temp.getPreferredSize());
	    }
	    editorComponent.selectAll();

	    // A listener is added on every call and none is removed, so a reused editor collects
	    // listeners.
	    editorComponent.getDocument().addDocumentListener(
		    new DocumentListener()
		    {
			public void updateSize()
			{
			    // Resizing is deferred so it runs after the document change has been applied.
			    javax.swing.SwingUtilities.invokeLater(new Runnable() {
			        public void run() {
			       
			            Container parent = editorComponent
			            .getParent();
			            
			            if (parent != null)
			            {
			                parent.doLayout();
			                parent.setSize(editingContainer.getPreferredSize());
			                parent.invalidate();
			       
					}

				    } });
			}

			public void insertUpdate(DocumentEvent e)
			{
			    updateSize();
			}

			public void removeUpdate(DocumentEvent e)
			{
			    updateSize();
			}
			public void changedUpdate(DocumentEvent e)
			{
			    updateSize();
			}
		    });

	    // The preferred width is also capped at the limit, so long text scrolls in the box instead
	    // of widening it.
	    if (editorComponent.getPreferredSize().getWidth() > newSize.getWidth())
	    {
		editorComponent.setPreferredSize(new Dimension((int) newSize
			.getWidth(), (int) editorComponent.getPreferredSize()
			.getHeight()));
	    }
	    return editorComponent;
	}

	/**
	 * Return the value contained in the editor
	 * 
	 * @see org.jgraph.graph.CellEditor#getCellEditorValue()
	 */
	public Object getCellEditorValue()
	{
	    // changing UMD source hasn't been requested.
	    return null;
	}

	/**
	 * Do not allow this cell to be deleted by focus traversal or
	 * circumvention of the delete node... disable
	 * 
	 * @see javax.swing.CellEditor#stopCellEditing()
	 */
	public boolean stopCellEditing()
	{
	    // Focus loss and other stop requests are treated as a cancel, so only Enter applies a
	    // change.
	    cancelCellEditing();
	    return true;
	}

	/**
	 * Ensure that the component keeps the focus
	 * 
	 * @see javax.swing.tree.TreeCellEditor#shouldSelectCell(java.util.EventObject)
	 */
	public boolean shouldSelectCell(EventObject anEvent)
	{
	    editorComponent.requestFocus();
	    return super.shouldSelectCell(anEvent);
	}

	/**
	 * Update the UMD ;s channel with a new source - .e.g. change the text on
	 * the UMD.
	 * 
	 * It seems that the UMD source does not have the channel source is a
	 * formal relationship, so we need to perform some legwork on the channel
	 * bean.
	 * 
	 * @return false if the user declines the change
	 */
	private boolean updateChannel()
	{
	    // error handling, if there are any - then just update the edit in the
	    // UMD.
	    
	    Object channelURI = fetchChannelURI();
	    Object levelBean = wbo.getProperty("js_umd_text_level");
	    
	    // The user is asked only when both a non-empty channel URI and a level with a non-empty
	    // UUID exist. Otherwise the UMD text changes without asking.
	    if(channelURI instanceof URI)
	    {
	    	if(!(((URI) channelURI).toASCIIString().equals("")))
	    	{
	    	    if(levelBean instanceof LevelBean)
	    	    {
	    	        if(!((LevelBean)levelBean).getUUID().equals(""))
	    	        {
	    	            String channelSource = uriRenderer.convertToString(channelURI);
	    	            String levelBeanSource = levelRenderer.convertToString(levelBean); 
	    	            
	    	            // enquire the user if they would like the level bean source changed as well.
	    	            Window mainFrame = (Window) MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW);
	    	            if(!XEditDialogs.getSharedInstance().confirmDialog(mainFrame, "Changing the text of the UMD will also change the level \"" 
	    	                    + levelBeanSource + "\"\n" +
	    	            		"from channel \"" + channelSource + "\".\n" + 
	    	            		"\n" + 
	    	            		"Do you want to proceed with change?", true, false))
	    	            {
	    	                return false; // the user has not confirmed the operation.
	    	            }
	    	            
	    	           
	    	            // change the channel text on the level
	    	            
	    	            try
	    	            {
	    	                // A persistence failure is logged only; true is still returned, so the
	    	                // UMD text changes even if the channel update fails.
	    	                DAOUtils.updateChannel((URI) channelURI, (LevelBean) levelBean,getDataSource(editorComponent.getText()));
	    	            }
	    	            catch (PersisterException e)
	    	            {
	    	                logger.error("Unable to update channel " + channelSource, e);
	    	            }
	    	        }
	    	    }
	    	}
	    }	    
	    return true; // the UMD source may be changed
	}

	/**
	 * Fetches the channel URI of the UMD, falling back to the one of its
	 * composite.
	 * 
	 * @return
	 */
	private Object fetchChannelURI()
	{
	    Object channelURI = wbo.getProperty("channelURI");
	    // The widget's own channel URI takes precedence; the composite's URI is only a fallback,
	    // used when this UMD sits in a composite model.
	    if(!(channelURI instanceof URI))
	    {
	        // check if the composite model has a channelURI
	        MEditDefaultGraphModel gm = (MEditDefaultGraphModel) wbo.getGraphModel();
	        if (gm.isCompositeModel())
	        {
	            channelURI = gm.getCompositeBo().getProperty("channelURI");
	        }
	    }
	    return channelURI;

	}

	/**
	 * Retrieve the data source without extraneous junk
	 * @param source
	 * @return
	 */
	private String getCleanSource(String source)
	{
	    // Assumes src is non-null; a missing property throws NullPointerException. Only a leading
	    // "data:," is removed.
	    if (source.startsWith("data:,"))
	    {
		    return source.replaceFirst("data:,", "");
		}
		else
		    return source;

	}
	
	private String getDataSource(String source)
	{
	    // Any text that already contains "data:," anywhere is kept unchanged instead of being
	    // prefixed again.
	    if(source.indexOf("data:,") == -1)
	    {
	        return "data:," + source;
	    }
	    else
	        return source;
	}
    }
}
