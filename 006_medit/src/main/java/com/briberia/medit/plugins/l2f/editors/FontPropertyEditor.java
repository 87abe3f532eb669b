/*
 * Edits a java.awt.Font property, shown as a panel holding a renderer label and a button. The
 * button opens MEditFontChooser with the current font and with family names taken from the
 * friendly names of the FONT bean metadata in the DAO layer. A non-null choice becomes the value,
 * updates the label and fires a change. The family list is rebuilt in the constructor and again
 * before each dialog, so it follows the current DAO content.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.beans.editor.AbstractPropertyEditor;
import com.l2fprod.common.swing.PercentLayout;
import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.briberia.medit.gui.component.MEditFontChooser;
import com.briberia.monako.dao.DAOEntityInfo;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.BeanClassEnum;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class FontPropertyEditor extends AbstractPropertyEditor {
	static Logger logger = Logger.getLogger(FontPropertyEditor.class);
	public static String FONT_CHOOSER_TITLE 
						= JGraphEditorResources.getString("com.briberia.medit.plugins.l2f.editors.FontPropertyEditor.fontChooserTitle");
	
	private DefaultCellRenderer label;
	private JButton button;
	private Font font;
	/**
	 * Friendly names from the last refreshFontList call; they are passed to the chooser as the
	 * offered families.
	 */
	private List requestedFontFamilies = new ArrayList();
	
	public FontPropertyEditor() {		
		refreshFontList();
		
		editor = new JPanel(new PercentLayout(PercentLayout.HORIZONTAL, 0));
		
		((JPanel)editor).add("*", label = new DefaultCellRenderer());
		label.setOpaque(false);
		
		((JPanel)editor).add(button=new JButton());
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectFont();
			}
		});
		
		((JPanel)editor).setOpaque(false);
	}
	
	public Object getValue() {
		return font;
	}
		
	public void setValue(Object value) {
		// Any non-Font value fails this cast, and setValue fires no change event.
		font = (Font)value;
		label.setValue(value);
	}
	
	protected void selectFont() {	
		refreshFontList();
		
		Font f = MEditFontChooser.showDialog(editor, 
		    		FONT_CHOOSER_TITLE, 
		    		font, getFontFamilies());
		    		
	    // A null result from the chooser leaves the font and the label unchanged.
	    if (f!=null) {
	    	Object oldValue = font;
	    	Object newValue = f;
	    	label.setValue(f);
	    	font = f;
	    	firePropertyChange(oldValue, newValue);
	    }
	}
	
	private void refreshFontList() {
		// The list is cleared first. If the DAO lookup fails part way, the list keeps only the
		// names read before the failure, and the error is just logged.
		requestedFontFamilies.clear();
		try  {
			for (Iterator iterator = ((List)DAOManager.getFactory().getBeanDAO(
					BeanClassEnum.FONT).getAllXmlBeanMetaInfo()).iterator(); iterator.hasNext();)
			{
				DAOEntityInfo one = (DAOEntityInfo) iterator.next();
				requestedFontFamilies.add(one.getFriendlyName());
			}
		}
		catch (Exception e){
			logger.warn("unable to retrieve image list e=", e);
		}
	}
	
	private String[] getFontFamilies() {
		String[] fontFamilies = new String[requestedFontFamilies.size()];
		requestedFontFamilies.toArray(fontFamilies);
		return fontFamilies;
	}
}
