/*
 * Provides a property-sheet editor for a RoomPreferences value: a panel with a label showing the
 * preference count and a button that opens a modal dialog. The button calls selectPreferences,
 * which hands the current value to a RoomPreferencesPanel. On OK, it stores the panel's result,
 * refreshes the label and fires a property change carrying the old and new values. setValue,
 * getValue and the dialog all share the roomPreferences field. A main method shows the editor on
 * its own in a frame.
 */
package com.briberia.medit.plugins.l2f.editors.roomPreferences;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.beans.editor.AbstractPropertyEditor;
import com.briberia.monako.data.bean.user.RoomPreferences;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class RoomPreferencesEditor extends AbstractPropertyEditor {
   
  private JLabel label;   
  private JButton button;   
     
  private RoomPreferences roomPreferences = null;
  
  /**
   * Pushed into the table model each time the dialog opens, so it must be set before the button is
   * pressed to take effect.
   */
  protected boolean editingDefaults = false;

  public RoomPreferencesEditor() {
    // editor is the component inherited from AbstractPropertyEditor that the property sheet
    // displays; the zero-gap BorderLayout puts the label in the centre and the button flush
    // against the east edge.
    editor = new JPanel(new BorderLayout(0, 0));   
    ((JPanel)editor).add("Center", label=new JLabel());   
    label.setOpaque(false);   
     
    ((JPanel)editor).add("East", button=new JButton());   
    button.addActionListener(new ActionListener() {   
          public void actionPerformed(ActionEvent e) {   
            selectPreferences();
          }   
        });   
    ((JPanel)editor).setOpaque(false);   
  }   

  public Object getValue() {   
    return roomPreferences;  
  } 

  protected void selectPreferences() {   
    // The panel works on a copy of the current value, so edits made in the dialog reach
    // roomPreferences only if OK is chosen.
    RoomPreferencesPanel panel = new RoomPreferencesPanel((RoomPreferences)getValue());
    panel.getPreferencesTableModel().setEditDefaults(editingDefaults);
    String title 
        = JGraphEditorResources.getString("l2f.roomPreferences.label");   
    if (JOptionPane.showConfirmDialog(editor, panel, title,   
      JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null)==JOptionPane.OK_OPTION)   
    {   
      RoomPreferences data = (RoomPreferences)panel.getValue();   
      // A null result keeps the old value and fires no event.
      if (data!=null)   
      {   
        RoomPreferences oldValue=roomPreferences;
        RoomPreferences newValue=data;
        setLabelText(newValue);
        // The field is assigned before the event fires, so a listener that calls getValue sees the
        // new value.
        roomPreferences=newValue;   
        firePropertyChange(oldValue, newValue);   
      }   
    }   
    // Focus returns to the editor component whether the dialog was confirmed or cancelled.
    editor.requestFocus();   
  }   

  ////////////////////////////////////////////////////////////   
  //Устанавливает value   
  ////////////////////////////////////////////////////////////   
  public void setValue(Object value)   
  {   
    // Any value that is not a RoomPreferences throws ClassCastException here; null is accepted and
    // empties the label.
    roomPreferences=(RoomPreferences)value;  
    setLabelText(roomPreferences);   
  }   

  ////////////////////////////////////////////////////////////   
  //Отображает label   
  ////////////////////////////////////////////////////////////   
  private void setLabelText(RoomPreferences value)   
  {   
    String text="";   
    if (value!=null)   
    {
      Collection preferencesList = value.getPreferences(); 
      int listSize = preferencesList != null? preferencesList.size() : 0;
      // Example: a value holding three preferences shows " ...[3]"; a null preference collection
      // counts as 0, and a null value leaves the label blank.
      text=" ..."+"["+listSize+"]";   
    }   
    label.setText(text);   
  }   

  //////////////////////////////////////////////////////////////////   
  //Main   
  //////////////////////////////////////////////////////////////////   
  public static void main(String[] args)   
  {   
    javax.swing.JFrame.setDefaultLookAndFeelDecorated(true);   

    JFrame frame = new JFrame("EditorTest");   
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);   

    RoomPreferences data=new RoomPreferences();   

    RoomPreferencesEditor editor = new RoomPreferencesEditor();   
    editor.setValue(data);   

    frame.getContentPane().setLayout(new BorderLayout());   
    frame.getContentPane().add(editor.editor, BorderLayout.CENTER);   

    frame.pack();   
    frame.setVisible(true);   
  }   
}
