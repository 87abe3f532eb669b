/*
 * Lets a property sheet bind a timer URI string by opening a dialog that lists the stored timers
 * plus a leading blank entry. The user can create, edit, save and delete timers there before
 * choosing one. The outer editor keeps the chosen URI in timerURI. TimerEditorPanel reads timerURI
 * to preselect a row, and on OK its getValue result becomes the new property value. Timers are
 * edited as clones inside TimerBeanWrapper objects, and each wrapper carries an unsaved flag.
 * Property-sheet edits come back through propertyChange, which marks the wrapper modified and
 * re-enables Save.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.beans.editor.AbstractPropertyEditor;
import com.l2fprod.common.propertysheet.Property;
import com.briberia.medit.gui.utilities.XEditDialogs;
import com.briberia.medit.persistence.dao.DAOUtils;
import com.briberia.medit.plugins.l2f.MirandaDefaultProperty;
import com.briberia.medit.plugins.l2f.MirandaL2FPropertySheet;
import com.briberia.medit.plugins.l2f.handlers.ApplyToHandlerInterface;
import com.briberia.medit.plugins.l2f.renderers.SystemURIRenderer;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.BeanURIEncoder;
import com.briberia.monako.data.bean.BeanURIEncoderManager;
import com.briberia.monako.data.bean.timer.TimerBean;
import com.briberia.monako.data.types.TimerModeEnum;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URI;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;

/**
 * <p>Title: TimerUriEditor.java</p>
 * <p>Description: Property editor for TimerBean URI property</p> 
 * <p>This class uses {@link TimerEditorPanel} to display a dialog box that lists available timers
 * and allows the user to select one to create a TimerBean URI</p> 
 *
 */
public class TimerUriEditor extends AbstractPropertyEditor
{
    static Logger logger = Logger.getLogger( TimerUriEditor.class );
    
    /** UI Strings */
    private static final String NEW = JGraphEditorResources.getString( "l2f.TimerUriEditor.new.name");
    private static final String SAVE = JGraphEditorResources.getString( "l2f.TimerUriEditor.save.name");
    private static final String DELETE = JGraphEditorResources.getString( "l2f.TimerUriEditor.delete.name");
    private static final String OK = JGraphEditorResources.getString( "l2f.TimerUriEditor.ok.name");
    private static final String CANCEL = JGraphEditorResources.getString( "l2f.TimerUriEditor.cancel.name");
    private static final String CLOSE = JGraphEditorResources.getString( "l2f.TimerUriEditor.close.name");
    private static final String ERROR_TITLE = JGraphEditorResources.getString( "l2f.TimerUriEditor.error.title");

    /**
     * The label shows the rendered form of timerURI, and the button opens the timer dialog; both
     * sit in the editor panel.
     */
    private JLabel label;
    private JButton button;
    /**
     * Current property value, kept as the URI string; it is also read by
     * TimerEditorPanel.refreshTimerList to pick the initial row.
     */
    private String timerURI = null;
    

    public TimerUriEditor()
    {
        editor = new JPanel(new BorderLayout());
        label = new JLabel();
        label.setOpaque(false);
        ((JPanel) editor).add(label, BorderLayout.CENTER);

        // Dots button calling the editor dialog
        button = new JButton();
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Passes false so the normal OK/Cancel dialog is used, and parents the dialog on
                // the editor panel.
                editTimerURI(false, editor);
            }
        });
        ((JPanel) editor).add(button, BorderLayout.EAST);
        ((JPanel) editor).setOpaque(false);
    }

    /** 
     * Call the dialog to edit timer uri
     */
    public void editTimerURI(boolean xeditMode, Component parent)
    {
        // The panel loads the timer list in its constructor, so it is built from the current
        // timerURI before the dialog is shown.
        TimerEditorPanel cp = new TimerEditorPanel();
        String title = JGraphEditorResources.getString( "l2f.TimerUriEditor.title");
        if ((title == null) || (title.equals("")))
            title = "Timer editor";

        // Starts as cancel, so only an explicit OK choice below changes the value.
        int validation = JOptionPane.CANCEL_OPTION;
        if (xeditMode)
        {
            validation = XEditDialogs.showOptionDialog(
                parent,
                cp,
                title,
                JOptionPane.YES_NO_OPTION,
                JOptionPane.PLAIN_MESSAGE,
                null,
                new Object[]{CLOSE},
                null,
                true);

        }
        else
        {
            // With custom options, showOptionDialog returns the index of the chosen button: OK at
            // index 0 equals OK_OPTION (0), Cancel gives 1 and closing the window gives -1.
            validation = JOptionPane.showOptionDialog(
                parent,
                cp,
                title,
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE,
                null,
                new Object[]{OK, CANCEL},
                null);
        }

        
        if (validation == JOptionPane.OK_OPTION)
        {
            String tmpstr = cp.getValue();
            // TimerEditorPanel.getValue returns null only when no row is selected, and the value
            // is then kept; an empty string is returned when the
            // blank entry or an unsaved timer is selected, and it is still applied.
            if (tmpstr != null)
            {
                String oldValue = timerURI;
                String newValue = tmpstr;
                // The label is refreshed before the event fires, so the sheet shows the new timer
                // name together with the stored value.
                label.setText(SystemURIRenderer.convertToString2(null,newValue));
                timerURI = newValue;
                // Fires old and new URI strings so the property sheet writes the value back to its
                // bean.
                firePropertyChange(oldValue, newValue);
            }
        }
    }

    public Object getValue()
    {
        return(timerURI);
    }

    public void setValue(Object value)
    {
        // A property value that is not a String fails this cast with a ClassCastException; null
        // clears the stored value.
        timerURI = (String) value;
        label.setText(SystemURIRenderer.convertToString2(null,timerURI));
    }


    /**
     * <p>Title: TimerEditorPanel</p>
     *
     */
    public class TimerEditorPanel extends JPanel implements PropertyChangeListener {
        /**
         * The list holds TimerBeanWrapper items; index 0 is always the blank entry that stands for
         * no timer.
         */
        private JList timerList;
        /**
         * Shows the properties of the selected timer, with this panel as its change listener.
         */
        private MirandaL2FPropertySheet sheet;
        private JButton newButton, saveButton, deleteButton;

        /**
         * Construct
         */
        public TimerEditorPanel() {
            super();
           
        	// Create buttons for the panel
            newButton = new JButton(NEW);
            saveButton = new JButton(SAVE);
            deleteButton = new JButton(DELETE);

            setLayout(new BorderLayout());

            // Create property sheet
            sheet = new MirandaL2FPropertySheet(false);
            sheet.setPreferredSize(new Dimension(400, 300));
            sheet.setToolBarVisible(false);
            sheet.setDescriptionVisible(false);
            String tmpstr = JGraphEditorResources.getString( "l2f.TimerUriEditor.propertySheetTitle");
            if (tmpstr==null)tmpstr="Selected Timer";
            sheet.setBorder(BorderFactory.createTitledBorder(tmpstr));

            // Create list
            DefaultListModel listModel = new DefaultListModel();
            timerList = new JList(listModel);
            timerList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            timerList.setVisibleRowCount(5);
            // The selection listener calls updateButtonState, which uses sheet and the three
            // buttons, so those are created above before refreshTimerList below sets the first
            // selection.
            timerList.addListSelectionListener(new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent e)
                {
                    // Skips the intermediate events of a drag so buttons and sheet are updated
                    // once per final selection.
                    if (!e.getValueIsAdjusting())
                    {
                        updateButtonState();
                    }
                }
            });
            
            //	Create listeners for actions on buttons
            ActionListener listener = new ActionListener() {
                // One listener serves all three buttons and dispatches on the event source.
                public void actionPerformed(ActionEvent e) {
                    if (e.getSource() == newButton)
                    {
                    	createTimer();
                    }
                    else if (e.getSource() == saveButton)
                    {
                    	saveTimer();
                    }
                    else if (e.getSource() == deleteButton)
                    {
                        deleteTimer();
                    }
                }
            };
            
            // Assign listeners to buttons            
            newButton.addActionListener(listener);
            saveButton.addActionListener(listener);
            deleteButton.addActionListener(listener);

            // Create button panel
            JPanel buttonsPanel = new JPanel();
            buttonsPanel.add(newButton);
            buttonsPanel.add(saveButton);
            buttonsPanel.add(deleteButton);

            // Load timer beans from database
            refreshTimerList();

            // Create scroll panel and add list
            JScrollPane scrollPane = new JScrollPane(timerList);
            scrollPane.setPreferredSize(new Dimension(150, 300));
            tmpstr = JGraphEditorResources.getString( "l2f.TimerUriEditor.listTitle");
            if (tmpstr==null)tmpstr="Timer List";
            scrollPane.setBorder(BorderFactory.createTitledBorder(tmpstr));
            add(sheet, BorderLayout.WEST);
            add(scrollPane, BorderLayout.EAST);

            // Add buttons
            add(buttonsPanel, BorderLayout.SOUTH);
        }

        /**
         * Create a new timerBean and set it as current
         */
        private void createTimer()
        {
            // The new timer has no UUID, so the first Save goes down the create branch.
            TimerBean timer = new TimerBean();
            DefaultListModel listModel = (DefaultListModel) timerList.getModel();
            // The name uses the list size before adding; with the blank entry and two timers the
            // size is 3, giving "Timer3".
            timer.setFriendlyName("Timer" + (listModel.getSize()));
            timer.setSource("");
            // A new wrapper starts modified, so it shows as "*Timer3" and Save is enabled.
            listModel.addElement(new TimerBeanWrapper(timer));
            // Selecting the added last row fires the selection listener, which binds the sheet to
            // the new bean.
            timerList.setSelectedIndex(timerList.getModel().getSize()-1);
        }

        /**
         * Save current timer if it has been created or modified
         */
        private void saveTimer()
        {
            TimerBeanWrapper wrapper = null;
            // Stays true unless the update branch runs, so the catch block knows whether a create
            // was attempted.
            boolean created = true;
            Object bean = null;
            
            try
            {
                // Persist timer based on current selection in list
                BeanDAO beanDao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.TIMER_BEAN);
                // The blank entry also passes this check, but Save is disabled while index 0 is
                // selected, so it is normally not reached for it.
                wrapper = (TimerBeanWrapper) timerList.getSelectedValue();
                if ((wrapper!=null) && (wrapper.getBean()!=null))
                {
                    // See if bean has been created or updated
                    if (wrapper.getBean().getUUID() == null)
                    {
                        // If UUID is not defined, create
                        wrapper.setBean((TimerBean) beanDao.create(wrapper.getBean()));
                    }
                    else
                    {
                        // If UUID is not null, update
                    	// we clone the bean as it is referenced by the propertySheet 
                    	// and therefore will receive update events from it
                    	// we want it to be synchronised with the sheet only
                        created = false;
                        beanDao.update((TimerBean) wrapper.getBean().clone());
                    }
                    
                    // Clearing the flag removes the "*" prefix; updateButtonState then disables
                    // Save and rebinds the sheet to the current bean.
                    wrapper.setModified(false);
                    updateButtonState();
                    timerList.repaint();
                }
            }
            catch (Exception e)
            {
                // Input/output error. Display message dialog box
            	logger.warn("Could not save timer : " + bean + " : " + e.getMessage());
            	// After a failed create the UUID is cleared, so a retry of Save creates the timer
            	// again instead of updating it.
            	if ( created && wrapper!=null )
            		wrapper.getBean().setUUID( null );
                
                String errorMessage = DAOUtils.getDetailedMessageFromException(e);
                // The dialog is parented on the outer editor panel and shows the DAO's detailed
                // message.
                JOptionPane.showMessageDialog(editor, errorMessage, ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
            }

        	
        }

        /**
         * Delete first selected timer in list
         */
        private void deleteTimer() {
        	Object bean = null;
            try{
                BeanDAO beanDao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.TIMER_BEAN);

                // Delete from database
                TimerBeanWrapper wrapper = (TimerBeanWrapper)timerList.getSelectedValue();
                // wrapper may be null if nothing is selected, or the first element selected
                // the first element is not in the DB (ie: it has a null UUID)
                if (wrapper!=null && wrapper.getBean().getUUID()!=null)
                {
                	// Timers without a UUID exist only in the list, so they are removed without a
                	// database call.
                	beanDao.delete(wrapper.getBean().getUUID());
                }
                
                // Remove from list
                DefaultListModel listModel = (DefaultListModel) timerList.getModel();
                // The index is read before removal so the previous row can be selected; deleting
                // row 2 selects row 1, and deleting row 1 selects the blank entry.
                int selectedIndex = timerList.getSelectedIndex();
                listModel.remove(timerList.getSelectedIndex());
                timerList.setSelectedIndex(selectedIndex - 1);
            }
            catch (Exception e)
            {
            	logger.warn("Could not delete timer : " + bean + " : " + e.getMessage());
            }
        }

        /**
         * Look a corresponding timerBeanWrapper in list given a TimerBean
         */
        private TimerBeanWrapper getWrapperInList(TimerBean bean) {
        	TimerBeanWrapper result = null;
        	if (bean==null) return null;
        	        	
        	// Searches by reference because TimerBeanWrapper.equals also matches equal beans, and
        	// only the exact instance the sheet edits should be marked.
        	for ( int i = 0 ; i < timerList.getModel().getSize() ; i++ )
        	{
        		TimerBeanWrapper w = (TimerBeanWrapper)timerList.getModel().getElementAt( i );
        		if ( bean == w.getBean() )
        			return w;
        	}
        	
        	return result;
		}

        /**
         * Update property sheet to display the selected timer. Disable/enable buttons depending on status (modified, saved, selected,...)
         */
        private void updateButtonState() {
            // Index -1 (no selection) and index 0 (blank entry) both clear the sheet and disable
            // Save and Delete.
            if (timerList.getSelectedIndex()< 1) {
                sheet.update((PropertyChangeListener) null,null);
                saveButton.setEnabled(false);
                deleteButton.setEnabled(false);
            } else {
            	TimerBeanWrapper w = (TimerBeanWrapper)timerList.getSelectedValue();
				// Binds the sheet to the wrapped bean, so sheet edits change that bean in place
				// and call propertyChange on this panel.
				sheet.update(this, w.getBean() );
                if (w.isModified()) {
                    saveButton.setEnabled(true);
                } else {
                    saveButton.setEnabled(false);
                }
                deleteButton.setEnabled(true);
            }
            // New stays enabled in every state.
            newButton.setEnabled(true);
        }

        /**
         * Get a list or timerBeans from database
         */
        private void refreshTimerList()
        {
            try
            {
                // Stays empty when timerURI is blank or cannot be decoded, so no stored timer
                // matches and the blank entry stays selected.
                String selectedId = "";
        		if ((timerURI!=null) && (!timerURI.equals("")))
        		{
        			// A malformed URI string throws here, and the outer catch logs it before the
        			// list is filled, so the list stays as it was.
        			URI beanURI = new URI(timerURI);
    				    
    				// Get selected bean uuid
    				BeanURIEncoder encoder = BeanURIEncoderManager.getURIEncoder();
    				try
    				{
    					// Only the UUID is used to match a row; the URI is not checked further.
    					selectedId = encoder.getBeanUUID(beanURI);
    				}
    				catch (IllegalArgumentException e)
    				{
    					// Exception means that uri is not a timerBean Uri that can be resolved
    				}
        		}
        		
        		// Fill list with available timers
                List result = DAOManager.getFactory().getBeanDAO(BeanClassEnum.TIMER_BEAN).getAllBeans();
                DefaultListModel listModel = (DefaultListModel) timerList.getModel();
                
                // Clears the rows so each refresh rebuilds the whole list.
                listModel.removeAllElements();
                
                // Add an empty timer in the list to represent null association
                TimerBean timerEmpty = new TimerBean();
                timerEmpty.setFriendlyName(" ");
                timerEmpty.setSource("");
                // The blank entry gets a source and mode so the sheet and renderers have values to
                // read even though it is never saved.
                timerEmpty.setMode(TimerModeEnum.DownLoop);
                TimerBeanWrapper w = new TimerBeanWrapper(timerEmpty);
                w.setModified(false);
                listModel.addElement(w);
                
                // Add timers in list and  check to select the one corresponding to current uri
                int i = 0;
                int selectedIndex = 0;
                for(Object tmptimer:result) 
                {
                	TimerBean t = (TimerBean)tmptimer;
                	// Rows hold clones, so sheet edits do not change the beans the DAO returned
                	// until Save.
                	t = (TimerBean)t.clone();
                    // Counting starts at 1 because row 0 is the blank entry; the third stored
                    // timer ends up at row 3.
                    i++;

                    // Each stored timer is expected to have a UUID; if two matched, the later row
                    // would win.
                    if (t.getUUID().equals(selectedId))
                    {
                        selectedIndex = i;
                    }

                    w = new TimerBeanWrapper(t);
                    w.setModified(false);
                    listModel.addElement(w);
                }
                
                // Selects the matching row, or row 0, and the selection listener then updates the
                // sheet and buttons.
                timerList.setSelectedIndex(selectedIndex);
            }
            catch (Exception e)
            {
                logger.warn( "unable to retrieve timer list e=",e );
            }
        }

        /**
         * Retrieve the selected timer in the editor dialog box
         */
        public String getValue()
        {
            // Results: null when no row is selected, an empty string for the blank entry, an
            // unsaved timer or a failed encoding, and the encoded timer URI otherwise.
            String uri = "";
        	TimerBeanWrapper w = (TimerBeanWrapper)timerList.getSelectedValue();
            if (w == null)
                return null;
            TimerBean tmpTimer = w.getBean();
            if( tmpTimer != null && tmpTimer.getUUID()!=null ) {
                try
                {
                    // The URI is built from the bean class and UUID only, so editing other fields
                    // of a saved timer leaves it unchanged.
                    URI beanURI = BeanURIEncoderManager.getURIEncoder().getBeanURI(BeanClassEnum.TIMER_BEAN,tmpTimer.getUUID());
                    uri = beanURI.toString();
                }
                catch (Exception e)
                {
                    logger.error( "Could not create uri from UUID : " + tmpTimer.getUUID() , e );
                }
            }

            return(uri);
        }
            

		public void propertyChange(PropertyChangeEvent arg0) {
			// The event source must be a MirandaDefaultProperty; any other source throws here
			// before the try block.
			MirandaDefaultProperty p = (MirandaDefaultProperty)arg0.getSource();
            try {
                Property property = (Property)arg0.getSource();
                Property[] applyTo = null;
                if (property instanceof MirandaDefaultProperty) {
                    applyTo = ((MirandaDefaultProperty)property).getApplyTo();
                }
                // When the changed property lists dependent properties, its handler computes each
                // dependent value from the bean, and it is written onto the same bean.
                if (applyTo != null && applyTo.length> 0) {
                    for (int i = 0; i < applyTo.length; i++) {
                        String name = applyTo[i].getName();
                        Object value  = arg0.getNewValue();
                        if (applyTo[i] instanceof MirandaDefaultProperty) {
                            // The handler comes from the changed property, not from the target,
                            // and a target is set only when that handler exists.
                            ApplyToHandlerInterface handler = ((MirandaDefaultProperty)property).getApplyToHandler();
                            if (handler !=null) {
                                value = handler.getApplyToValue((MirandaDefaultProperty)property,(MirandaDefaultProperty)applyTo[i],p.getBean());
                            	PropertyUtils.setProperty( p.getBean(), name, value);
                            }
                        }
                    }
                }
            	
            	// instruct the property sheet
                PropertyUtils.setProperty( p.getBean(), p.getName(), p.getValue());

            	// Ensure selected wrapper is marked as modified
            
            	TimerBeanWrapper w = getWrapperInList((TimerBean)p.getBean());
            	// The bean is the exact instance in a list row, so the lookup finds the row being
            	// edited and its "*" marker appears.
            	w.setModified(true);
            	
            	// Save becomes enabled because the selected wrapper is now modified; repaint
            	// redraws the prefixed name.
            	updateButtonState();
            	timerList.repaint();
            } catch (Exception e) {
                
            }
				

		}
    }

    /**
     * <p>Title: TimerBeanWrapper</p>
     * <p>Description: Wrap TimerBean to display a "*" char in front of name if data has been modified since last load from database</p>
     *
     */
    public class TimerBeanWrapper
    {
        private TimerBean bean = null;
        /**
         * Defaults to true so wrappers made by createTimer count as unsaved; refreshTimerList sets
         * it to false for loaded timers.
         */
        private boolean modified = true;

        public TimerBeanWrapper(TimerBean timerBean)
        {
            // Construct
            bean = timerBean;
        }

        public boolean isModified()
        {
            return modified;
        }

        public void setModified(boolean modified)
        {
            this.modified = modified;
        }

        public TimerBean getBean()
        {
            return bean;
        }

        public void setBean(TimerBean tmpTransaction)
        {
            bean = tmpTransaction;
        }

        /**
         * A wrapper equals itself, its own bean instance, or a wrapper or bean whose bean is equal
         * to this bean by TimerBean.equals.
         */
        public boolean equals(Object obj)
        {
            if (obj == this)
            {
                return(true);
            }

            if (bean==obj)
            	return true;
            
            if (bean != null)
            {
            	if (obj instanceof TimerBeanWrapper)
            		obj=((TimerBeanWrapper)obj).getBean();
                if (bean.equals(obj))
                {
                    return(true);
                }
            }

            return(false);
        }

        public String toString()
        {
            // The default JList renderer shows this text, so a modified timer named Timer3 appears
            // as "*Timer3".
            String tmpstr = bean.getFriendlyName();
            if (isModified())
            {
                tmpstr = "*" + tmpstr;
            }

            return(tmpstr);
        }
    }

}
