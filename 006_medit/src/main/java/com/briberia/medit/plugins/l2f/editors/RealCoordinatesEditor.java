/*
 * Shows a coordinate value through a cell renderer with a button beside it; the button opens a
 * modal OK/Cancel dialog holding a two-field form for either a SafeTitleOffset or a
 * RealCoordinates. The form checks both fields on every key release, colours invalid ones red, and
 * rebuilds its value only while both are valid. Only an OK with a non-null form value replaces the
 * editor's value, updates the renderer and fires a property change; setValue changes them
 * silently. The positionEdition flag only chooses between position and dimension titles and
 * labels.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.beans.editor.AbstractPropertyEditor;
import com.briberia.commons.generic.RealCoordinates;
import com.briberia.icontrol.widget.video.SafeTitleOffset;
import com.briberia.medit.plugins.l2f.renderers.RealCoordinatesCellRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class RealCoordinatesEditor extends AbstractPropertyEditor {
    private RealCoordinatesCellRenderer label;
    private JButton button;
    private Object coordinates = null;
    /**
     * Defaults to position wording; the one-argument constructor switches it off for dimension
     * wording.
     */
    private boolean positionEdition = true;

    public RealCoordinatesEditor() {
        editor = new JPanel(new BorderLayout(0, 0));
        ((JPanel) editor).add(BorderLayout.CENTER,
                new RealCoordinatesCellRenderer());
        // The renderer was the first component added, so index 0 retrieves it; adding anything
        // before it would break this cast.
        label = (RealCoordinatesCellRenderer) ((JPanel) editor).getComponent(0);
        label.setOpaque(false);
        ((JPanel) editor).add(BorderLayout.EAST, button = new JButton());
        button.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        selectRectangle();
                    }
                });
        ((JPanel) editor).setOpaque(false);
    }

    public RealCoordinatesEditor(boolean isPositionEdition) {
        this();
        positionEdition = isPositionEdition;
    }

    public Object getValue() {
        return coordinates;
    }

    /**
     * The dialog title follows the runtime type of the current value: position or dimension text
     * for RealCoordinates, a safe-title text for SafeTitleOffset, and an empty title otherwise.
     */
    protected void selectRectangle() {
        RealEditor realChooser = new RealEditor(getValue());
        String title = "";
        if (getValue() instanceof RealCoordinates) {
            if (positionEdition)
                title = JGraphEditorResources.getString("l2f.RealChooser.position");
            else
                title = JGraphEditorResources.getString("l2f.RealChooser.dimension");
        } else if (getValue() instanceof SafeTitleOffset)
            title = JGraphEditorResources.getString("l2f.SafeTitleOffset");

        int o = JOptionPane.showConfirmDialog(editor, realChooser, title,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);
        // Cancel or closing the dialog leaves everything unchanged; a form opened on another value
        // type keeps a null value, so OK also changes nothing.
        if (o == JOptionPane.OK_OPTION) {
            Object value = realChooser.getValue();
            if (value != null) {
                Object oldValue = coordinates;
                Object newValue = value;
                label.setValue(newValue);
                coordinates = newValue;
                // The renderer and the field are updated before the event, so listeners reading
                // getValue see the new value.
                firePropertyChange(oldValue, newValue);
            }
        }
    }


    /**
     * Sets the value without firing a property change.
     */
    public void setValue(Object value) {
        coordinates = value;
        label.setValue(coordinates);
    }


    /**
     * Simple editor for Real rectangles.
     */
    public class RealEditor extends JPanel implements KeyListener{
        
        private JTextField xField, yField;
        private JLabel xLabel, yLabel;
        private Object m_coordinates=null;
        private JPanel editionPanel;
        /**
         * Maps each text field to its label so validation can colour the matching label.
         */
        private HashMap labelMap=new HashMap();

        public RealEditor(Object coordinates) {
            initComponents();

            String title="";
            String xLabelText="";
            String yLabelText="";

            if(coordinates instanceof SafeTitleOffset){
                m_coordinates = (SafeTitleOffset)coordinates;
                if (m_coordinates == null)
                    m_coordinates = new SafeTitleOffset(0, 0);

                // Fields are filled from the current value; for a type other than the two handled
                // ones they, the title and the labels stay empty.
                xField.setText(""+((SafeTitleOffset)m_coordinates).getHorizontal());
                yField.setText(""+((SafeTitleOffset)m_coordinates).getVertical());

                title = JGraphEditorResources.getString("l2f.SafeTitleOffset.title");
                xLabelText  = JGraphEditorResources.getString("l2f.SafeTitleOffset.x");
                yLabelText  = JGraphEditorResources.getString("l2f.SafeTitleOffset.y");
            }
            else if(coordinates instanceof RealCoordinates){
                m_coordinates = (RealCoordinates)coordinates;
                if (m_coordinates == null)
                    m_coordinates = new RealCoordinates(0, 0);

                xField.setText(""+((RealCoordinates)m_coordinates).getX());
                yField.setText(""+((RealCoordinates)m_coordinates).getY());

                // The inner form reads positionEdition from the enclosing editor to pick its title
                // and label keys.
                if (positionEdition) {
                    title = JGraphEditorResources.getString("l2f.RealChooser.position.title");
                    xLabelText  = JGraphEditorResources.getString("l2f.RealChooser.position.width");
                    yLabelText  = JGraphEditorResources.getString("l2f.RealChooser.position.height");
                } else {
                    title = JGraphEditorResources.getString("l2f.RealChooser.dimension.title");
                    xLabelText  = JGraphEditorResources.getString("l2f.RealChooser.dimension.width");
                    yLabelText  = JGraphEditorResources.getString("l2f.RealChooser.dimension.height");
                }
            }

            setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));

            editionPanel.setBorder(new CompoundBorder(new TitledBorder(new EtchedBorder(), title),
                                                      new EmptyBorder(new Insets(5, 5, 5, 5))));

            xLabel.setText(xLabelText);
            yLabel.setText(yLabelText);

            xLabel.setLabelFor(xField);
            yLabel.setLabelFor(yField);

            xLabel.setDisplayedMnemonic('X');
            yLabel.setDisplayedMnemonic('Y');

            labelMap.put(xField, xLabel);
            labelMap.put(yField, yLabel);
        }

        public Object getValue() {
            return m_coordinates;
        }

        /** This method is called from within the constructor to
         * initialize the form.
         */
        private void initComponents() {
        	GridBagConstraints gridBagConstraints;

        	setLayout(new BorderLayout());

        	setPreferredSize(new Dimension(140, 100));
        	editionPanel = new JPanel();
        	editionPanel.setLayout(new GridBagLayout());

        	xLabel = new JLabel();
        	xLabel.setText(null);
        	gridBagConstraints = new GridBagConstraints();
        	gridBagConstraints.anchor = GridBagConstraints.WEST;

        	editionPanel.add(xLabel, gridBagConstraints);

        	xField = new JTextField();
                xField.addKeyListener(this);
        	gridBagConstraints = new GridBagConstraints();
        	// REMAINDER ends the row after each field, so every label and field pair sits on its
        	// own row, with the field stretching to the remaining width.
        	gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        	gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        	gridBagConstraints.insets = new Insets(4, 8, 4, 0);
        	gridBagConstraints.weightx = 1.0;
        	editionPanel.add(xField, gridBagConstraints);

        	yLabel = new JLabel();
        	yLabel.setText(null);
        	gridBagConstraints = new GridBagConstraints();
        	gridBagConstraints.anchor = GridBagConstraints.WEST;

        	editionPanel.add(yLabel, gridBagConstraints);

        	yField = new JTextField();
                yField.addKeyListener(this);
        	gridBagConstraints = new GridBagConstraints();
        	gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        	gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        	gridBagConstraints.insets = new Insets(4, 8, 4, 0);
        	gridBagConstraints.weightx = 1.0;
        	editionPanel.add(yField, gridBagConstraints);

        	add(editionPanel,BorderLayout.CENTER);

        }

        /**
         * Builds a new object of the same type from the text: SafeTitleOffset from two parsed
         * floats, RealCoordinates from the raw strings. Other types are left as they are.
         */
        private void updateRectangle() {

            if(m_coordinates instanceof SafeTitleOffset)
            {
                m_coordinates = new SafeTitleOffset(Float.parseFloat(xField.getText()),Float.parseFloat(yField.getText()));
            }
            else if(m_coordinates instanceof RealCoordinates)
            {
                m_coordinates = new RealCoordinates(xField.getText(), yField.getText());
            }
            

        }

        public void keyTyped(KeyEvent e){}
        public void keyPressed(KeyEvent e){}
        public void keyReleased(KeyEvent e)
        {
            // The value changes only when both fields pass; typing "12" and "-3" turns the second
            // field red and keeps the last valid pair, which OK then returns.
            if(checkValues())updateRectangle();
        }

        private boolean checkValues(){
            Component[] comps = editionPanel.getComponents();
            boolean isOK=true;
            for(int i=0;i<comps.length;i++){
                if(comps[i] instanceof JTextField){
                    // Uses &= rather than && so every field is checked and coloured even after one
                    // has failed.
                    isOK&= validFor((JTextField)comps[i]);
                }
            }
            return isOK;
        }
        private boolean validFor(JTextField tf){
            String s=tf.getText().trim();
            int i=-1;

            try{
                if(m_coordinates instanceof SafeTitleOffset)
                {
                    float f=Float.parseFloat(s);
                    // Offsets accept any non-negative float: "2.5" and "0" pass, "-1" and "abc"
                    // are marked invalid.
                    if(f>=0f){
                        handleValid(tf);
                        return true;
                    }
                    else{
                        handleInvalid(tf);
                        return false;
                    }

                }
                else if(m_coordinates instanceof RealCoordinates)
                {
                    // A case-insensitive "mm" suffix is stripped before parsing an integer, so
                    // "120mm" and "120MM" give 120, while "1.5" throws and is marked invalid.
                    if(s.toLowerCase().endsWith("mm"))
                        i=Integer.parseInt(s.substring(0, s.length()-2));
                    else i=Integer.parseInt(s);
                }else{
                    // For any other value type the field fails without being recoloured.
                    return false;
                }

                if(i>=0){
                    handleValid(tf);
                    return true;
                }
                else{
                    handleInvalid(tf);
                    return false;
                }
            }catch(NumberFormatException e){
                handleInvalid(tf);
                return false;
            }
        }
        private void handleInvalid(JTextField tf){
            tf.setForeground(Color.RED);
            JLabel label=findLabelFor(tf);
            label.setForeground(Color.RED);
        }
        private void handleValid(JTextField tf){
            // Valid fields return to the panel's foreground colour, undoing an earlier red
            // marking.
            tf.setForeground(this.getForeground());
            JLabel label=findLabelFor(tf);
            label.setForeground(this.getForeground());
        }
        private JLabel findLabelFor(JTextField tf){
            return (JLabel)labelMap.get(tf);
        }
    }

}
