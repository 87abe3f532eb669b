/*
 * Property editor holding a widget URL as a string: a label shows its friendly name, and a button
 * opens an OK/Cancel dialog with a sorted list of all widget beans. The dialog panel reads the
 * current compositeURL field to preselect the matching widget by UUID. On OK, its selection is
 * encoded back into a URL string that replaces the field and fires a property change. setValue and
 * getValue work on the same field, and the label is refreshed on each change.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.beans.editor.AbstractPropertyEditor;
import com.briberia.commons.util.NumericalStringComparator;
import com.briberia.medit.plugins.l2f.renderers.CompositeWidgetUrlRenderer;
import com.briberia.medit.util.SortedListModel;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOFactory;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.DaoUrlEncoder;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.widget.WidgetBean;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

public class CompositeWidgetUrlEditor extends AbstractPropertyEditor {
	
	static Logger logger = Logger.getLogger(CompositeWidgetUrlEditor.class);
	
	private JLabel label;
	// button to show the CompostiteWidgetEditorPanel dialog
	private JButton button;
	
	/**
	 * Null until setValue or a confirmed dialog sets it; it can also become the empty string when
	 * the blank row is chosen.
	 */
	private String compositeURL = null;

	public CompositeWidgetUrlEditor() {
		editor = new JPanel(new BorderLayout());
		label = new JLabel();
		label.setOpaque(false);
		((JPanel)editor).add(label, BorderLayout.CENTER);
		
        button = new JButton();
        button.addActionListener(
                new ActionListener() {
                    public void actionPerformed(
                        ActionEvent evt) {
                        editCompositeURL();
                    }
                });
        ((JPanel)editor).add(button, BorderLayout.EAST);
        
        ((JPanel)editor).setOpaque(false);
	}

	protected void editCompositeURL() {
		
		// A new panel is built on each click, so the list is reloaded from the DAO and preselected
		// from the current value every time.
		CompostiteWidgetEditorPanel compositeWidgetEditor = new CompostiteWidgetEditorPanel();
		compositeWidgetEditor.setPreferredSize(new Dimension(150,200));
		
		String title = JGraphEditorResources.getString("l2f.CompositeWidgetUrlEditor.title");
		// Falls back to a fixed title when the resource lookup yields nothing.
		if (title == null || title.equals("")) {
			title = "Composite editor"; 
		}

		int showConfirmDialog = JOptionPane.showConfirmDialog(editor,
						compositeWidgetEditor, 
						title, 
						JOptionPane.OK_CANCEL_OPTION, 
						JOptionPane.PLAIN_MESSAGE,
						null);
		
		// OK_OPTION and YES_OPTION share the same value, so this is the OK branch; Cancel or
		// closing the dialog changes nothing.
		if ( showConfirmDialog == JOptionPane.YES_OPTION) {
			String url = compositeWidgetEditor.getValue();
			// The panel returns an empty string rather than null for the blank row or an encoding
			// failure, so those cases also pass here and store "" as the value.
			if (url != null) {
				String oldCompositeURL = compositeURL;
				String newCompositeURL = url;
				label.setText(CompositeWidgetUrlRenderer.getCompositeURLFriendlyName(newCompositeURL));
				compositeURL = newCompositeURL;
				firePropertyChange(oldCompositeURL, newCompositeURL);
			}
		}
	}

	public Object getValue() {
		return compositeURL;
	}

	public void setValue(Object value) {
		compositeURL = (String) value;
		label.setText(CompositeWidgetUrlRenderer.getCompositeURLFriendlyName(compositeURL));
	}
	
	private class CompostiteWidgetEditorPanel extends JPanel implements ListSelectionListener{
		private JList compositeList;

		public CompostiteWidgetEditorPanel() {
			super();
			setLayout(new BorderLayout());
			SortedListModel compositeListModel = new SortedListModel(new NumericalStringComparator());
			compositeList = new JList(compositeListModel);
			compositeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			compositeList.getSelectionModel().addListSelectionListener(this);
			refreshCompositeList();
			JScrollPane scrollPane = new JScrollPane(compositeList);

			String listTitle = JGraphEditorResources.getString("l2f.CompositeWidgetUrlEditor.listTitle");
			
			if (listTitle == null) {
				//TODO should be nls'ed
				listTitle = "Composite List";
			}
			
			scrollPane.setBorder(BorderFactory.createTitledBorder(listTitle));
			add(scrollPane, BorderLayout.CENTER);
		}
		@SuppressWarnings("unchecked")
		public void valueChanged(ListSelectionEvent arg0) {
			if (!arg0.getValueIsAdjusting())
				refreshPreview();
		}
		
		
		public void refreshPreview() {
		}

		/**
		 * Decodes the UUID from the current compositeURL, then rebuilds the model with a blank
		 * entry holding a null value followed by one entry per widget bean, and selects the entry
		 * whose bean UUID matches.
		 */
		private void refreshCompositeList() {
			try {
				String selectedUUID = "";
				if (compositeURL != null && !compositeURL.equals("")) {
					URL compositeWidgetURLRef = new URL(compositeURL);
					
					selectedUUID = DaoUrlEncoder.getInstance().decodeUuid(compositeWidgetURLRef);
				}
				
				DAOFactory manager = DAOManager.getFactory();
				BeanDAO beanDAO = manager.getBeanDAO(BeanClassEnum.WIDGETS);
				List l = beanDAO.getAllBeans();
				SortedListModel listModel = (SortedListModel) compositeList.getModel();
				listModel.clear();
				// The blank entry doubles as the default selection: if no bean matches,
				// selectedValue still points to it, so its row is selected.
				MEditComboBoxPropertyEditor.Value selectedValue = new MEditComboBoxPropertyEditor.Value(null, " ");
				listModel.add(selectedValue);
				int i = 1, currentIndex = 0;
				for (Iterator iter = l.iterator(); iter.hasNext();) {
					WidgetBean element = (WidgetBean) iter.next();
					MEditComboBoxPropertyEditor.Value value = new MEditComboBoxPropertyEditor.Value(element, element.getFriendlyName());
					// The sorted model may place items elsewhere than insertion order, so the
					// matching entry is remembered and its row is looked up after filling.
					if (((WidgetBean)element).getUUID().equals(selectedUUID)) {
						selectedValue = value;
					}
					listModel.add(value);
					i++;
				}
				// Rows are compared by identity to find where the sorted model placed the chosen
				// entry.
				for (int j = 0; j < listModel.getSize(); j++) {
					if (listModel.getElementAt(j) == selectedValue) {
						currentIndex = j;
					}
				}
				
				compositeList.setSelectedIndex(currentIndex);
			} catch (Exception e) {
				logger.warn("unable to retrieve composites list e=", e);
			}
		}

		public String getValue() {
			// Returns an empty string when nothing is selected, when the blank row is selected, or
			// when encoding fails.
			MEditComboBoxPropertyEditor.Value v = (MEditComboBoxPropertyEditor.Value) compositeList.getSelectedValue();
			String ret = "";
			if (v != null && v.getValue() != null) {
				WidgetBean widget = (WidgetBean) v.getValue();
				try {
					URL url=DaoUrlEncoder
							.getInstance()
							.encodeBeanUrl(BeanClassEnum.WIDGETS, widget.getUUID());
					ret = url.toString(); 
				} catch (Exception e) {
					logger.error("Could not create url from UUID : "+((WidgetBean)widget).getUUID(), e);
				}
			}
			return ret;
		}
		
	}
}
